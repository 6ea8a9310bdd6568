/*
 * Acts as the gate for new alert notifications. Given an alert ID, it loads the alert and rejects
 * it if it is missing, excluded by the notification settings, or a duplicate; otherwise it caches
 * the alert and lets it through. A true result forwards the ID to the output channel, where the
 * e-mail and SSE subscribers take it, and false sends it to the discard channel. The checks run in
 * order and stop at the first rejection, so the cache is written only for alerts that are
 * forwarded.
 */
package com.cyvira.manage.alert.messagebroker.endpoint;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.manage.alert.converter.Converter;
import com.cyvira.manage.alert.dto.AlertRecordDto;
import com.cyvira.manage.alert.messagebroker.MessageBrokerConstants;
import com.cyvira.manage.alert.model.AlertRecord;
import com.cyvira.manage.alert.service.AlertCacheMapHandler;
import com.cyvira.manage.alert.service.AlertDuplicateEmailFilterService;
import com.cyvira.manage.alert.service.AlertService;
import com.cyvira.manage.alert.utils.AlertUtil;
import com.cyvira.manage.notification.service.NotificationExcludeCodesHandler;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.integration.annotation.Filter;
import org.springframework.integration.annotation.MessageEndpoint;
import org.springframework.messaging.Message;

/**
 * Pre-filter for the Streaming new alerts
 */
@MessageEndpoint
public class NewAlertNotificationFilter
{
	private static final ILogger LOGGER = LoggerFactory.getLogger(NewAlertNotificationFilter.class);
	
	@Autowired
	private AlertDuplicateEmailFilterService alertDuplicateEmailFilterService;
	
	@Autowired
	private AlertService alertService;
	
	@Autowired
	private Converter converter;
	
	@Autowired
    private NotificationExcludeCodesHandler notificationSettings;
	
	/**
	 * Pre-filter the new alert Notification, based on certain and given condition.
	 * 
	 * @param msg
	 */
	@Filter(inputChannel=MessageBrokerConstants.NEW_ALERT_NOTIFICATION_INPUT_CHANNEL,
    outputChannel=MessageBrokerConstants.NEW_ALERT_NOTIFICATION_OUTPUT_CHANNEL,
    discardChannel=MessageBrokerConstants.NEW_ALERT_NOTIFICATION_DISCARD_CHANNEL)
    public boolean validateAlert(Message<Integer> msg )
    {
		// Unboxes the Integer payload. The alert is then fetched with a fixed US locale.
		int alertId = msg.getPayload();
		Optional<AlertRecordDto> alertRecordDto = alertService.getAlert(alertId, Locale.US);
		
		// A missing record is logged as an error and discarded rather than thrown, so the flow
		// moves on to the next ID.
		if( !alertRecordDto.isPresent() )
		{
			LOGGER.error("No alert record found for the alert ID: "+ alertId);
			return false;
		}

		AlertRecordDto alert = alertRecordDto.get();
		final int statusCode = AlertUtil.getStatusCodeFromAlert( alert.getParams());
		LOGGER.debug("Validating the alert with ID "+ alertId +" and status code "+ statusCode);
		
		// Exclusion by the settings is checked before duplicates, so an excluded alert never
		// reaches the duplicate service.
		if(isExcludedInNotificationSettings(alert.getAlertCategory().getId(), statusCode))
			return false;
		
		/* Check for duplicate alert */
		if( alertDuplicateEmailFilterService.checkMapForDuplicateAlert(alert, statusCode))
			return false;
		
		/* Everything is fine, 
		 * Add the alert in Cache map */
		AlertRecord alertRecord = converter.convert(alert, AlertRecord.class);
		AlertCacheMapHandler.addAlertInMap(alertRecord);
		
		LOGGER.debug("The alert with ID "+ alertId +" will be notified.");
		return true;
    }
	
	/**
	 * Verify whether the category id or status code is excluded in notification settings category
	 * @param ctgyId
	 * @param statusCode
	 * @return
	 */
	
	private boolean isExcludedInNotificationSettings( final int ctgyId , final int statusCode)
	{
		// If the whole category is excluded, the alert is rejected before any status code is
		// looked at.
		if( notificationSettings.isCategoryExcluded(ctgyId) )
		{
			LOGGER.debug("The category ID "+ ctgyId +" is excluded from the Notification Settings.");
			return true;
		}
			
		final List<Integer> excludedStatusCodesList = notificationSettings.getExcludedStatusCodeForCategory(ctgyId);
		// A null list and an empty list both mean that nothing is excluded for this category.
		if( excludedStatusCodesList == null || excludedStatusCodesList.isEmpty() )
		{
			LOGGER.debug("No status codes have been listed to be excluded in the Notification Settings for the category ID "+ ctgyId);
			return false;
		}
		
		// The int is boxed, so a list holding 7 excludes status code 7 by equality.
		return excludedStatusCodesList.contains( statusCode );
	}
}
