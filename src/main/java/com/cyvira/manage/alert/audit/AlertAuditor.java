package com.cyvira.manage.alert.audit;

import com.cyvira.nbenums.domain.enums.AlertFailureComponentEnum;

/**
 * This is an auditor interface which helps in logging audit details for alert
 * component.
 */
public interface AlertAuditor {

    /**
     * This is the main entry point to kick off the auditing process when alert
     * processing fails.
     * 
     * @param obj
     *                         the object containing audit details
     * @param failureComponent
     *                         the component which has failed during alert
     *                         creation
     */
    void auditAlertFailures(AlertDetailsAuditable obj, AlertFailureComponentEnum failureComponent);

}
