package com.cyvira.manage.alert.audit;

import com.cyvira.nbenums.domain.enums.AlertFailureComponentEnum;

/**
 * Failure component event which holds the alert detail structure and failed
 * component details.
 */
public class FailureOperationCreateAuditEvent {

    private AlertDetailsAuditable value;
    private AlertFailureComponentEnum failureComponent;

    /**
     * Default empty constructor.
     */
    public FailureOperationCreateAuditEvent() {
        super();
    }

    /**
     * Constructor with details
     * 
     * @param value
     *                         the Audit AlertDetails object
     * @param failureComponent
     *                         the failure component
     */
    public FailureOperationCreateAuditEvent(AlertDetailsAuditable value, AlertFailureComponentEnum failureComponent) {
        super();
        this.value = value;
        this.failureComponent = failureComponent;
    }

    /**
     * @return the value
     */
    public AlertDetailsAuditable getValue() {
        return value;
    }

    /**
     * @param value
     *              the value to set
     */
    public void setValue(AlertDetailsAuditable value) {
        this.value = value;
    }

    /**
     * @return the failureComponent
     */
    public AlertFailureComponentEnum getFailureComponent() {
        return failureComponent;
    }

    /**
     * @param failureComponent
     *                         the failureComponent to set
     */
    public void setFailureComponent(AlertFailureComponentEnum failureComponent) {
        this.failureComponent = failureComponent;
    }
}
