/*
 * Reads and writes alert notification records through the repository inside Spring transactions.
 * Each public method logs any exception and rethrows it wrapped in AlertServiceException. Lookup
 * by alert id and type fails when no row exists, so the three-argument update only changes
 * existing rows. The single-argument update saves whatever entity it receives.
 */
package com.cyvira.manage.alert.service;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.manage.alert.dao.AlertNotificationRepository;
import com.cyvira.manage.alert.exception.AlertNotificationEntityNotFoundException;
import com.cyvira.manage.alert.exception.AlertServiceException;
import com.cyvira.manage.alert.model.AlertNotificationRecord;
import com.cyvira.nbenums.domain.enums.NotificationType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class AlertNotificationStateServiceImpl implements AlertNotificationStateService
{
    @Autowired
    private AlertNotificationRepository alertNotificationRepository;

    private static final ILogger LOGGER = LoggerFactory.getLogger(AlertNotificationStateServiceImpl.class);
    
    /**
     * A read-only transaction, since this path only runs a lookup.
     */
    @Transactional(readOnly = true)
    @Override
    public AlertNotificationRecord getAlertNotification(Long alertId, NotificationType type)
    {
        return getAlertNotificationByAlertIdAndNotificationType(alertId, type);
    }

    @Transactional
    @Override
    public AlertNotificationRecord updateAlertNotification(AlertNotificationRecord notification)
    {
        try
        {
            // Flushing inside the try makes database errors surface here, where they are wrapped,
            // rather than at commit. The entity returned by the repository is what callers get
            // back.
            return alertNotificationRepository.saveAndFlush(notification);
        }
        catch (Exception e)
        {
            LOGGER.error(e);
            throw new AlertServiceException(e.getMessage(), e);
        }
    }    

    @Transactional
    @Override
    public void updateAlertNotification(Long alertId, NotificationType type, AlertNotificationRecord notification)
    {
        try
        {   
            // Only the notification type and status are copied from the argument. Any other fields
            // it carries are ignored.
            AlertNotificationRecord existingNotification =  getAlertNotificationByAlertIdAndNotificationType(alertId, type);                   
            existingNotification.setNotificationType(notification.getNotificationType());
            existingNotification.setStatusCode(notification.getStatusCode());                 
            alertNotificationRepository.save(existingNotification);            
            return;
        }
        catch (Exception e)
        {
            LOGGER.error(e);
            throw new AlertServiceException(e.getMessage(), e);
        }
    }

    private AlertNotificationRecord getAlertNotificationByAlertIdAndNotificationType(Long alertId, NotificationType type)
    {
        try {
        AlertNotificationRecord notification = alertNotificationRepository.findByAlertIdAndNotificationType(alertId,
                type);
        // The not-found exception is thrown inside the try, so the catch below rewraps it. Callers
        // therefore see AlertServiceException, wrapped a second time when reached from the
        // three-argument update.
        if (null == notification)
            throw new AlertNotificationEntityNotFoundException(
                    "Could not find notification record with alert ID and Notification Type" + alertId + "," + type);
        return notification;
        }
        catch (Exception e)
        {
            LOGGER.error(e);
            throw new AlertServiceException(e.getMessage(), e);
        }
    }
}
