package com.cyvira.manage.alert.audit;

import com.cyvira.nbenums.domain.enums.AlertCategoryEnum;

import java.util.Map;

/**
 * Defines the contract for the classes that will utilized to auditing the
 * alert.
 */
public interface AlertDetailsAuditable {

    /**
     * @return the alertCategory
     */
    AlertCategoryEnum getAlertCategory();

    /**
     * Returns the audit attributes
     * 
     * @return Audit attributes which are needed for auditing
     */
    Map<String, String> getAuditAttributes();
}
