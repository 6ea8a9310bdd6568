/*
 * Implements SloNotificationHelperService by turning protection plan and subscription lifecycle
 * actions into event-log notifications. Each method maps the action string ("Create", "Update",
 * "Delete" or anything else) to a message key and uses CRITICAL severity for deletes and INFO
 * otherwise, always at HIGH priority. It then builds one EventsRequestDto carrying the master
 * server name and UUID from the injected EventLogHelperService, adds string extended attributes,
 * logs it at debug level and sends it as a one-element list. The only shared state is the injected
 * service and the static logger.
 */
package com.cyvira.sloengine.notification;

import com.cyvira.eventlog.dto.notifications.EventsRequestDto;
import com.cyvira.eventlog.service.EventLogHelperService;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.NotificationPriorityEnum;
import com.cyvira.nbenums.domain.enums.NotificationSeverityEnum;
import com.cyvira.sloengine.beans.assetdb.BaseAsset;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Implementation of SloNotification Helper Service
 *
 */
@Component
public class SloNotificationHelperServiceImpl implements SloNotificationHelperService
{

    /**
     * Assigned once in the constructor; used on every call both to fetch the server identity and
     * to send the event.
     */
    private EventLogHelperService eventLogHelperService;
    private static final ILogger LOGGER = LoggerFactory.getLogger(SloNotificationHelperServiceImpl.class);

    /**
     * Constructor for the SloNotificationHelperServiceImpl class.
     *
     * @param eventLogHelperService Service to post events to event log
     */
    @Autowired
    public SloNotificationHelperServiceImpl(EventLogHelperService eventLogHelperService)
    {
        this.eventLogHelperService = eventLogHelperService;
    }

    /**
     * set subscription messgae
     * 
     * @param assetDisplayName name of the asset
     * @param assetType type of the asset
     * @param action state of the asset mentioned
     * @param sloName name of the plan
     * @param isCustomized whether the subscription overrides the plan settings
     * @param assetClass class of the asset mentioned
     */
    @Override
    public void sendProtectionPlanSubscriptionNotification(String assetDisplayName,
            String assetType, String action, String sloName, Boolean isCustomized, String assetClass, String workloadType)
    {
        String messageKey;
        NotificationSeverityEnum notificationSeverityEnum = NotificationSeverityEnum.INFO;
        
        // Matching is exact and case-sensitive. For example, "Delete" selects the delete key at
        // CRITICAL, while "delete" or null selects the default key at INFO.
        if ("Create".equals(action))
        {
            messageKey = "eventlog.vrts.nbu.slo.subscription.create";
        }
        else if("Update".equals(action))
        {
        	messageKey = "eventlog.vrts.nbu.slo.subscription.update";
        }
        else if ("Delete".equals(action))
        {
        	messageKey = "eventlog.vrts.nbu.slo.subscription.delete";
        	// Deletion is the only subscription action raised above INFO.
        	notificationSeverityEnum = NotificationSeverityEnum.CRITICAL;
        }
        else 
        {
        	messageKey = "eventlog.vrts.nbu.slo.subscription.default";
        }

        // Marks the event as the SLO component's ProtectionPlanSubscription type; the server name
        // and UUID are looked up again on each call.
        EventsRequestDto.EventsRequestDtoBuilder builder = EventsRequestDto.EventsRequestDtoBuilder.anEventsRequestDto(
                "CyviRa", "SLO",
                "ProtectionPlanSubscription", messageKey,
                eventLogHelperService.getMasterServerName(), eventLogHelperService.getMasterServerUUID());
        builder.withPriority(NotificationPriorityEnum.HIGH);
        builder.withSeverity(notificationSeverityEnum);

        Map<String, String> extendedAttributes = new HashMap<String, String>();
        extendedAttributes.put("action", action);
        extendedAttributes.put("assetDisplayName", assetDisplayName);
        extendedAttributes.put("workloadType", workloadType);
        extendedAttributes.put("protectionPlanName", sloName);
        // Only the exact enum name "ASSET" gives the label "asset"; every other value, null
        // included, is labelled "asset group".
        if (BaseAsset.AssetType.ASSET.name().equals(assetClass))
        	extendedAttributes.put("assetClass", "asset");
        else
        	extendedAttributes.put("assetClass", "asset group");
        // A null isCustomized throws NullPointerException here, so nothing is sent for that call.
        extendedAttributes.put("override", isCustomized.toString());
        extendedAttributes.put("assetType", assetType);
        EventsRequestDto requestDto = builder.withExtendedAttributes(extendedAttributes).build();

        LOGGER.debug(
                "Posting notification for Protection Plan subscription. Notification:" + requestDto.toString());
        // Sends a single immutable one-element list; exceptions from the event-log service
        // propagate uncaught.
        eventLogHelperService.sendNotifications(Collections.singletonList(requestDto));
    }

    /**
     * Posts a notification about a protection plan.
     *
     * @param action Type of operation (Create/Update/Delete)
     * @param sloName Name for this protection plan
     * @param isCreatedFromExistingPolicy whether the plan was converted from an existing policy
     */
    @Override
    public void sendProtectionPlanNotification(String action, String sloName, String workloadType, Boolean isCreatedFromExistingPolicy)
    {
        String messageKey;
        
        if ("Create".equals(action))
        {
        	// isCreatedFromExistingPolicy is unboxed only on the Create path: true gives the
        	// convert key, false gives the create key, and null throws NullPointerException. Other
        	// actions never read the flag.
        	if (isCreatedFromExistingPolicy) 
        		messageKey = "eventlog.vrts.nbu.protection.plan.convert";
        	else
        		messageKey = "eventlog.vrts.nbu.protection.plan.create";
        	
        } else if ("Update".equals(action))
        {
            // update
            messageKey = "eventlog.vrts.nbu.protection.plan.update";
        } else if ("Delete".equals(action))
        {
            // delete
            messageKey = "eventlog.vrts.nbu.protection.plan.delete";
        } else
        {
            messageKey = "eventlog.vrts.nbu.protection.plan.default";
        }

        EventsRequestDto.EventsRequestDtoBuilder builder = EventsRequestDto.EventsRequestDtoBuilder.anEventsRequestDto(
                "CyviRa",
                "SLO",
                "ProtectionPlan",
                messageKey,
                eventLogHelperService.getMasterServerName(),
                eventLogHelperService.getMasterServerUUID());
        
        // Severity here keys off the action, so a Delete is CRITICAL and every other action,
        // including unknown ones, is INFO; priority is HIGH in both branches.
        if ("Delete".equals(action)) {
        	builder.withSeverity(NotificationSeverityEnum.CRITICAL);
        	builder.withPriority(NotificationPriorityEnum.HIGH);
       } else {
    	   builder.withSeverity(NotificationSeverityEnum.INFO);  
    	   builder.withPriority(NotificationPriorityEnum.HIGH);
       }
        
        // Plan events carry only the action, plan name and workload type, with no asset details.
        Map<String, String> extendedAttributes = new HashMap<String, String>();
        extendedAttributes.put("action", action);
        extendedAttributes.put("protectionPlanName", sloName);
        extendedAttributes.put("workloadType", workloadType);
        EventsRequestDto requestDto = builder.withExtendedAttributes(extendedAttributes).build();

        // The DTO's toString is concatenated into the debug message on every call.
        LOGGER.debug("Posting notification for Protection Plan. Notification:" + requestDto.toString());
        eventLogHelperService.sendNotifications(Collections.singletonList(requestDto));
    }

 
}
