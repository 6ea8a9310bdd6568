package com.cyvira.config.slpsettings.notification;

/**
 * Interface for SLP Settings Notification Service
 */
public interface SLPSettingsNotificationHelperService {
    /**
     * Sends an SLP settings audit notification for the given action.
     */
    void sendSLPSettingsNotification(String action);
}
