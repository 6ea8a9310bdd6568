package com.cyvira.admin.jobs.notification.dto;

/**
 * A job notification sent to the subscribers of one notification id.
 */
public class JobNotificationResponse {
}
