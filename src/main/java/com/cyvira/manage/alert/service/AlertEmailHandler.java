/*
 * Sends an email for one alert and records how the attempt went as an EMAIL_FOR_TICKETING_SYSTEM
 * notification record. sendEmailNotification first calls readSMTPConfigDetails, which loads the
 * SMTP settings into smtpConfigDTO once and reuses them until resetSMTPConfiguration clears the
 * field on an update event. It then loads the alert and hands it to sendEmail, which renders the
 * message, builds the server settings, sends, and saves a SUCCESS record. A message that cannot be
 * rendered, or an EmailException, leads to a FAILED record. SMTP lookup and IO errors are only
 * logged and leave no record.
 */
package com.cyvira.manage.alert.service;

import com.cyvira.config.smtp.dto.SMTPConfigurationDto;
import com.cyvira.config.smtp.events.SMTPConfigurationUpdatedEvent;
import com.cyvira.config.smtp.service.SMTPConfigurationService;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.manage.alert.audit.FailureOperationCreateAuditEvent;
import com.cyvira.manage.alert.beans.MailMessage;
import com.cyvira.manage.alert.converter.Converter;
import com.cyvira.manage.alert.dto.AlertRecordDto;
import com.cyvira.manage.alert.dto.AlertSMTPServerConfigDto;
import com.cyvira.manage.alert.exception.AlertSMTPConfigurationServiceException;
import com.cyvira.manage.alert.exception.EmailException;
import com.cyvira.manage.alert.model.AlertNotificationRecord;
import com.cyvira.manage.alert.model.AlertRecord;
import com.cyvira.nbenums.domain.enums.AlertFailureComponentEnum;
import com.cyvira.nbenums.domain.enums.NotificationStatusEnum;
import com.cyvira.nbenums.domain.enums.NotificationType;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Service;

@Service
public class AlertEmailHandler
{
    private static final ILogger LOGGER = LoggerFactory.getLogger(AlertEmailHandler.class);
    
    @Autowired
    private EmailRenderer emailRenderer;
    
    @Autowired
    private AlertSMTPConfigurationService alertSMTPConfigurationService;

    @Autowired
    private EmailSenderService emailSenderService;
    
    @Autowired
    private AlertNotificationStateService alertNotificationStateService;
    
    @Autowired
    private Converter converter;
    
    @Autowired
    private ApplicationEventPublisher eventPublisher;
    
    @Autowired
    private SMTPConfigurationService smtpService;
    
    @Autowired
    private AlertService alertService;
    
    /**
     * Sentinel for "not a retry". It is compared against the long notificationId, so the int is
     * widened to -1L.
     */
    private static final int DEFAULT_NOTIFICATION_ID = -1;
    
    /**
     * Cached SMTP settings shared by every call on this bean. Null means either not loaded yet or
     * cleared by an update event. If the service returns no row, the field stays null and the next
     * call queries again.
     */
    private SMTPConfigurationDto smtpConfigDTO = null;
    
    @EventListener
    public void resetSMTPConfiguration(SMTPConfigurationUpdatedEvent event)
    {
        if (event.isSmtpConfigUpdated())
        {
            // Clearing the cache makes the next readSMTPConfigDetails call fetch fresh settings.
            // Events whose update flag is false leave the cached copy in place.
            smtpConfigDTO = null;
            LOGGER.debug("SMTP configuration details reset, next time it will read from DB");
        }
    }
    
    /**
     * Send email notification for alert Id
     *
     * @param alertId
     * @param notificationId notification id when retrying, otherwise -1
     */
    public void sendEmailNotification(int alertId, long notificationId)
    {
        AlertRecordDto alert = null;
        try
        {
            readSMTPConfigDetails();    //Get cached SMTP configuration
            // Checked after the read because readSMTPConfigDetails can leave the field null. A
            // disabled configuration stops the flow the same way a missing one does, and no
            // notification record is written in either case.
            if (smtpConfigDTO == null || !smtpConfigDTO.isEmailConfigurationEnabled())
            {
                LOGGER.debug("No SMTP record found or SMTP configuration is disabled, not creating ticket for alert: " + alertId);
                return;
            }
            LOGGER.debug("Getting alert record from db for alertId : " + alertId);
            LOGGER.debug("Sending hard code Locale.US from email");
        	// The alert is always fetched with Locale.US, whatever locale the caller uses, so the
        	// rendered email text follows that locale.
        	Optional<AlertRecordDto> alertRecord = alertService.getAlert(alertId, Locale.US);
            if (!alertRecord.isPresent())
            {
                LOGGER.error("No alert record found for alertId: " + alertId); // Log error if no alert record found
                return;
            }
          alert = alertRecord.get();
          sendEmail(alertId, alert,notificationId);
        }
        catch (AlertSMTPConfigurationServiceException | IOException e)
        {
            // This branch also catches the exception thrown when the configuration service returns
            // null, and IO errors from that service. Neither path publishes an audit event or
            // saves a FAILED record.
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("SMTP configuration not found so skip to send email:", e);
            }
        }
        catch (EmailException e)
        {
            // Failure audit message mail is not sent, create audit event on failure with alert details
            eventPublisher.publishEvent(new FailureOperationCreateAuditEvent(alert, AlertFailureComponentEnum.EMAIL));
            LOGGER.error("Email could not be sent:", e);
            // Saves FAILED with the same notificationId. On a retry,
            // saveOrUpdateNotificationRecord skips the database write, so the existing row keeps
            // its earlier state.
            saveOrUpdateNotificationRecord(alertId, NotificationStatusEnum.FAILED, notificationId);
        }
        catch (Exception e)
        {
            // Exceptions that fall through to here are only logged and leave no record, for
            // example a ParseException declared by sendEmail.
            LOGGER.error("Unknown exception occured:", e);
        }
    }
    
    private void readSMTPConfigDetails()
    {
        // Only a null cache triggers a service call. Otherwise the previously loaded object is
        // reused as it is.
        if (smtpConfigDTO == null)
        {
            LOGGER.debug("Fetching SMTP configuration from service...");
            Optional<SMTPConfigurationDto> smtpRecord = smtpService.getSMTPConfigurationRecord();
            if (!smtpRecord.isPresent())
            {
                LOGGER.debug("No record found in SMTP configuration table");
                return;
            }
            smtpConfigDTO = smtpRecord.get();
        }
        else
        {
            LOGGER.debug("Returning cached SMTP configuration details object");
        }
    }
    
    private void sendEmail(int alertId, AlertRecordDto alertDto, long notificationId) throws EmailException, ParseException, IOException
    {
        // A null message means the body could not be built. That case takes the else branch below
        // instead of sending.
        MailMessage mailMessage = emailRenderer.populateEmailSubjectAndBody(alertDto);
        if (mailMessage != null)
        {
            LOGGER.debug("Sending Email for alert Id :" + alertId);
            if (notificationId != DEFAULT_NOTIFICATION_ID)
            {
                LOGGER.debug("Sending mail from retry scheduler, notification id: " + notificationId);
            }
            AlertSMTPServerConfigDto smtpConfiguration = null;
            // A non-blank user name means credentials are needed, so the full configuration, which
            // includes the password, comes from AlertSMTPConfigurationService. A blank or null
            // user name skips that call and copies the cached fields instead, leaving the password
            // unset.
            if (smtpConfigDTO.getUserName() != null && !smtpConfigDTO.getUserName().trim().isEmpty())   //password should be available with user name
            {
                LOGGER.debug("User name is set, invoking corba call to get decrypted password");
                smtpConfiguration = alertSMTPConfigurationService.fetchSMTPConfiguration();
                if (smtpConfiguration == null)
                {
                    // Thrown here, this propagates to sendEmailNotification, where it is only
                    // logged at debug level.
                    throw new AlertSMTPConfigurationServiceException("Failed to get SMTP configuration");
                }
            }
            else
            {
                // No need to fetch password since it is blank.
                smtpConfiguration = new AlertSMTPServerConfigDto();
                smtpConfiguration.setConfigId(smtpConfigDTO.getConfigId());
                smtpConfiguration.setServerName(smtpConfigDTO.getServerName());
                smtpConfiguration.setPort(smtpConfigDTO.getPort());
                smtpConfiguration.setUserName(smtpConfigDTO.getUserName());
                smtpConfiguration.setSenderEmailAddress(smtpConfigDTO.getSenderEmailAddress());
                smtpConfiguration.setSenderDisplayName(smtpConfigDTO.getSenderDisplayName());
                smtpConfiguration.setRecipientEmailAddress(smtpConfigDTO.getRecipientEmailAddress());
                smtpConfiguration.setEmailConfigurationEnabled(smtpConfigDTO.isEmailConfigurationEnabled());
            }
            emailSenderService.sendMail(smtpConfiguration, mailMessage);
            // Reached only after sendMail returns normally. If sendMail throws EmailException, no
            // SUCCESS record is written and the caller's catch saves FAILED instead.
            AlertNotificationRecord alertNotificationRecord = saveOrUpdateNotificationRecord(alertId, NotificationStatusEnum.SUCCESS, notificationId);
            LOGGER.debug("Updated the notification status as SUCCESS in DB...");
            updateAlertNotificationSentTime(alertDto, alertNotificationRecord);
        }
        else
        {
            LOGGER.debug("Not sending email. Email body could not be populated for alertId :" + alertId);
            saveOrUpdateNotificationRecord(alertId, NotificationStatusEnum.FAILED, notificationId);
        }
    }
    
    private void updateAlertNotificationSentTime(AlertRecordDto alertDto, AlertNotificationRecord alertNotificationRecord)
            throws ParseException
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentDate = dateFormat.format(Calendar.getInstance().getTime());
        LOGGER.debug("Updating the time for notification record in the table :" + currentDate);
        List<AlertNotificationRecord> notificationList = new ArrayList<>();
        notificationList.add(alertNotificationRecord);

        // Builds an entity copy of the alert whose notification list holds only the record just
        // saved.
        AlertRecord alertRecord = converter.convert(alertDto, AlertRecord.class);
        alertRecord.setAlertNotifications(notificationList);
    }
    
    private AlertNotificationRecord saveOrUpdateNotificationRecord(int alertId, NotificationStatusEnum status, long notificationId)
    {
        AlertNotificationRecord alertNotificationRecord = new AlertNotificationRecord();
        LOGGER.debug("Notification Id: " + notificationId);
        // For a first attempt (-1), a new record without a notification id is built and saved with
        // the given status.
        if (notificationId != DEFAULT_NOTIFICATION_ID)
        {
            LOGGER.debug("Retry case...");
            // Example: with notificationId 42 and FAILED, a blank unsaved record is returned and
            // the table is untouched. With 42 and SUCCESS, the record carries id 42 and status
            // SUCCESS into the save.
            if (status == NotificationStatusEnum.FAILED)
            {
                LOGGER.debug("Retry notification failed, not updating notification table");
                return alertNotificationRecord;
            }
            else if (status == NotificationStatusEnum.SUCCESS)
            {
                LOGGER.debug("Retry notification successful, updating notification table");
                alertNotificationRecord.setNotificationId(notificationId);
            }
        }
        alertNotificationRecord.setAlertId(alertId);
        alertNotificationRecord.setStatusCode(status);
        alertNotificationRecord.setNotificationType(NotificationType.EMAIL_FOR_TICKETING_SYSTEM);
        LOGGER.debug("Alert notification status is set to: " + status + " for alert Id:" + alertId);
        // Goes through the single-argument update, which saves and flushes the entity and wraps
        // any error in AlertServiceException.
        return alertNotificationStateService.updateAlertNotification(alertNotificationRecord);
    }
}
