package com.cyvira.manage.notification.audit;

import com.cyvira.nbenums.domain.enums.AlertCategoryEnum;

import java.util.Map;

/**
 * Notification settings auditable interface
 *
 */
public interface NotificationCtgyDetailsAuditable {

    /**
     * Its name is the placeholder in the audit message, so it must not return null for the new
     * object.
     */
    AlertCategoryEnum getNotificationCategory();

    /**
     * get audit attributes map with Key as UMI message Id and value as attribute to update or insert
     * Map can be empty
     * @return audit attributes map
     */
    Map<Integer, String> getAuditAttributes();

}
