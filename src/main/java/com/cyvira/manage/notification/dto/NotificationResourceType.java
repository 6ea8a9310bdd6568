/*
 * Holds the JSON:API type name used by the category settings resource.
 */
package com.cyvira.manage.notification.dto;

public class NotificationResourceType {
        public static final String NOTIFICATION_CATEGORIES_TYPE                      = "notificationCategory";
}
