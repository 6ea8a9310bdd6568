/*
 * Builds and posts event-log notifications for protection plans and their subscriptions that are
 * raised during policy upgrade. Each public method picks a message key and a severity from the
 * action string and, for plans, a failure flag. It then builds one EventsRequestDto stamped with
 * the master server name and UUID taken from the injected EventLogHelperService, attaches string
 * extended attributes, logs it at debug level and sends it as a single-element list. No state is
 * kept between calls beyond the injected service and the static logger.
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
 * Posts SLO notifications raised while upgrading policies to protection plans.
 *
 */
@Component
public class CloudUpgradeSloNotificationHelperServiceImpl
{

    /**
     * Set once by the constructor and then only read; it provides the master server identity for
     * every event and delivers each built request.
     */
    private EventLogHelperService eventLogHelperService;
    private static final ILogger LOGGER = LoggerFactory.getLogger(SloNotificationHelperServiceImpl.class);

    /**
     * Constructor for the CloudUpgradeSloNotificationHelperServiceImpl class.
     *
     * @param eventLogHelperService Service to post events to event log
     */
    @Autowired
    public CloudUpgradeSloNotificationHelperServiceImpl(EventLogHelperService eventLogHelperService)
    {
        this.eventLogHelperService = eventLogHelperService;
    }

    /**
     * setting subscription message key
     * 
     * @param assetDisplayName name of the asset
     * @param assetType type of the asset
     * @param action state of the asset mentioned
     * @param sloName name of the plan
     * @param isCustomized whether the subscription overrides the plan settings
     * @param assetClass class of the asset mentioned
     */
    public void sendProtectionPlanSubscriptionNotification(String assetDisplayName,
            String assetType, String action, String sloName, Boolean isCustomized, String assetClass,
            String workloadType)
    {
        String messageKey;
        NotificationSeverityEnum notificationSeverityEnum = NotificationSeverityEnum.INFO;
        
        // Only the exact, case-sensitive action "Create" selects the upgrade-failure key and
        // CRITICAL severity. Any other value, including "Update", "create" or null, falls to the
        // default subscription key at INFO, because the literal-first equals never throws on null.
        if ("Create".equals(action))
        {
        	messageKey = "eventlog.vrts.nbu.cip.slo.upgrade.subscription.failed";
        	notificationSeverityEnum = NotificationSeverityEnum.CRITICAL;
        }
        else 
        {
        	messageKey = "eventlog.vrts.nbu.slo.subscription.default";
        }

        // Identifies the event as the SLO component's ProtectionPlanSubscription type, using the
        // chosen key. The server name and UUID are fetched from the helper service on every call
        // rather than cached.
        EventsRequestDto.EventsRequestDtoBuilder builder = EventsRequestDto.EventsRequestDtoBuilder.anEventsRequestDto(
                "CyviRa", "SLO",
                "ProtectionPlanSubscription", messageKey,
                eventLogHelperService.getMasterServerName(), eventLogHelperService.getMasterServerUUID());
        // Priority is HIGH for both outcomes; only severity differs between the failure case and
        // the default case.
        builder.withPriority(NotificationPriorityEnum.HIGH);
        builder.withSeverity(notificationSeverityEnum);

        // Values are stored as passed, so a null display name, workload type or plan name becomes
        // a null map value.
        Map<String, String> extendedAttributes = new HashMap<String, String>();
        extendedAttributes.put("action", action);
        extendedAttributes.put("assetDisplayName", assetDisplayName);
        extendedAttributes.put("workloadType", workloadType);
        extendedAttributes.put("protectionPlanName", sloName);
        // Only an assetClass equal to the enum constant name "ASSET" is labelled "asset". Anything
        // else, including null, "asset" in lower case or any other AssetType name, is labelled
        // "asset group".
        if (BaseAsset.AssetType.ASSET.name().equals(assetClass))
        	extendedAttributes.put("assetClass", "asset");
        else
        	extendedAttributes.put("assetClass", "asset group");
        // isCustomized must be non-null; a null throws NullPointerException here, before any event
        // is built or sent.
        extendedAttributes.put("override", isCustomized.toString());
        extendedAttributes.put("assetType", assetType);
        EventsRequestDto requestDto = builder.withExtendedAttributes(extendedAttributes).build();

        LOGGER.debug(
                "Posting notification for Protection Plan subscription. Notification:" + requestDto.toString());
        // Exactly one event goes out per call, and any runtime exception from the send reaches the
        // caller because nothing here catches it.
        eventLogHelperService.sendNotifications(Collections.singletonList(requestDto));
    }

    /**
     * Posts a notification event about a protection plan.
     *
     * @param action Type of operation (Create/Update)
     * @param sloName Name for this protection plan
     * @param isAccessDefinitionFailed this field is used if assetdb details not fetched successfully while converting policy to protection plan
     */
    public void sendProtectionPlanNotification(String action, String sloName, String workloadType, Boolean isAccessDefinitionFailed)
    {
        String messageKey;
        
        // The resulting key is as follows: "Create" with the flag true gives the access key,
        // "Create" with the flag false gives the create key, "Update" gives the convert key, and
        // any other action, including null, gives the default plan key.
        if ("Create".equals(action))
        {
        	// The Boolean is unboxed here, so a null flag on the Create path throws
        	// NullPointerException.
        	if (isAccessDefinitionFailed) {
        		messageKey = "eventlog.vrts.nbu.cip.slo.upgrade.protection.plan.access";
        	}
        	else {
        		messageKey = "eventlog.vrts.nbu.cip.slo.upgrade.protection.plan.create";
        	}
        } else if ("Update".equals(action)) {
        	messageKey = "eventlog.vrts.nbu.cip.slo.upgrade.protection.plan.convert";
        }

        else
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
        
        // Severity follows only the flag and not the action. For example, action "Update" with the
        // flag true yields the convert key at CRITICAL. The unboxing here also means a null flag
        // throws for every action.
        if (isAccessDefinitionFailed) {
        	builder.withSeverity(NotificationSeverityEnum.CRITICAL);
        	builder.withPriority(NotificationPriorityEnum.HIGH);
       } else {
    	   builder.withSeverity(NotificationSeverityEnum.INFO);  
    	   builder.withPriority(NotificationPriorityEnum.HIGH);
       }
        
        // Unlike subscription events, no asset fields are attached; only the action, plan name and
        // workload type are sent.
        Map<String, String> extendedAttributes = new HashMap<String, String>();
        extendedAttributes.put("action", action);
        extendedAttributes.put("protectionPlanName", sloName);
        extendedAttributes.put("workloadType", workloadType);
        EventsRequestDto requestDto = builder.withExtendedAttributes(extendedAttributes).build();

        LOGGER.debug("Posting notification for Protection Plan. Notification:" + requestDto.toString());
        eventLogHelperService.sendNotifications(Collections.singletonList(requestDto));
    }

 
}
