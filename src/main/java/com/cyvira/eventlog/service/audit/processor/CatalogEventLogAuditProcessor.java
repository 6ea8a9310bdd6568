/*
 * Turns catalog audit records into event log notifications. A fixed table of message IDs, built
 * once in the constructor, serves both as the filter for incoming records and as the lookup for
 * each event's message key. Each accepted record becomes one event request. Its severity, priority
 * and extended attributes depend on the message ID and on how many audit keys the record has. All
 * events are sent to the helper service in a single batch, and success means only that the helper
 * returned a response.
 */
package com.cyvira.eventlog.service.audit.processor;

import com.cyvira.auditing.enums.AuditCategoryEnum;
import com.cyvira.eventlog.dto.notifications.EventsRequestDto;
import com.cyvira.eventlog.dto.notifications.EventsShortResponseDto;
import com.cyvira.eventlog.service.EventLogHelperService;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.NotificationPriorityEnum;
import com.cyvira.nbenums.domain.enums.NotificationSeverityEnum;
import com.cyvira.security.audit.beans.AuditRecordAttribute;
import com.cyvira.security.audit.beans.AuditRecordDetailsV2;
import com.cyvira.security.audit.beans.AuditRecordKey;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CatalogEventLogAuditProcessor implements EventLogAuditProcessor {
    private static final ILogger LOGGER = LoggerFactory.getLogger(CatalogEventLogAuditProcessor.class);

    private final Map<Integer, String> messageIdToMessageKeyMap;
    /**
     * Live key-set view of the unmodifiable map, so an ID added to the map in the constructor is
     * also accepted by the filter.
     */
    private final Set<Integer> supportedCatalogMessageIds;
    private final EventLogHelperService eventLogHelperService;

    @Autowired
    public CatalogEventLogAuditProcessor(EventLogHelperService eventLogHelperService) {
        Map<Integer, String> map = new HashMap<>();
        map.put(704, "eventlog.vrts.nbu.audit.catalog.modify");
        map.put(711, "eventlog.vrts.nbu.audit.catalog.modify");
        map.put(712, "eventlog.vrts.nbu.audit.catalog.expire");
        map.put(713, "eventlog.vrts.nbu.audit.catalog.expire");
        map.put(714, "eventlog.vrts.nbu.audit.catalog.expire");
        messageIdToMessageKeyMap = Collections.unmodifiableMap(map);
        supportedCatalogMessageIds = messageIdToMessageKeyMap.keySet();
        this.eventLogHelperService = eventLogHelperService;
    }

    @Override
    public boolean processAuditRecords(List<AuditRecordDetailsV2> auditRecords) {
        // Any exception from building or sending events is logged and reported as false. For
        // example, one non-numeric expiration value drops the whole batch, not just its own
        // record.
        try {
            // Filter the approved message IDs
            List<AuditRecordDetailsV2> approvedRecords = auditRecords.stream()
                    // Check for the message ID.
                    .filter(r -> supportedCatalogMessageIds.contains(r.getMessageId()))
                    .collect(Collectors.toList());

            // Empty input, or input with no supported IDs, returns false without calling the
            // helper service.
            if (approvedRecords.isEmpty()) {
                return false;
            }

            return generateAndSendNotifications(approvedRecords);
        } catch (Exception e) {
            LOGGER.error(e);
        }
        return false;
    }
    
    public boolean generateAndSendNotifications(List<AuditRecordDetailsV2> approvedRecords) {
        List<EventsRequestDto> events = new ArrayList<>();
        for (AuditRecordDetailsV2 auditRecord : approvedRecords) {
            events.add(eventsBuilder(auditRecord));
        }
        Optional<List<EventsShortResponseDto>> result = eventLogHelperService.sendNotifications(events);
        // Success depends only on whether the Optional holds a value; the number of responses is
        // not compared with the number of events sent.
        return result.isPresent();
    }

    public EventsRequestDto eventsBuilder(AuditRecordDetailsV2 auditRecordDetailsV2) {
        // The default message key and the server name and UUID set here stay on the event even
        // when the display data below is skipped by an early return.
        EventsRequestDto.EventsRequestDtoBuilder builder = EventsRequestDto.EventsRequestDtoBuilder.anEventsRequestDto(
                "CyviRa",
                "Audit",
                "Catalog",
                "eventlog.vrts.nbu.audit.catalog.default",
                eventLogHelperService.getMasterServerName(),
                eventLogHelperService.getMasterServerUUID()
        );
        buildDisplayableMessageData(builder, auditRecordDetailsV2);
        return builder
                .withCreatedDateTime(auditRecordDetailsV2.getAuditDateTime())
                .build();
    }

    public void buildDisplayableMessageData(EventsRequestDto.EventsRequestDtoBuilder builder, AuditRecordDetailsV2 auditRecordDetailsV2) {
        Map<String, String> extendedAttributes = new HashMap<>();
        boolean lastCopy = false;
        int messageId = auditRecordDetailsV2.getMessageId();
        AuditRecordKey[] auditRecordKeys = auditRecordDetailsV2.getAuditKeyList();
        
        // With two keys, only 704 and 712 are accepted. Another supported ID with two keys, such
        // as 711, returns early and is sent without severity, priority or extended attributes.
        if (auditRecordKeys.length == 2) {
            switch (messageId) {
                case 704:
                case 712:
                    builder.withSeverity(NotificationSeverityEnum.CRITICAL);
                    builder.withPriority(NotificationPriorityEnum.HIGH);
                    extendedAttributes.put("imageName", auditRecordKeys[0].getTypeIdDisplayString());
                    break;
                default:
                    LOGGER.error("Message ID not valid for the record key length. Not setting the display message attributes");
                    return;
            }
        } else if (auditRecordKeys.length == 4) {
            // With four keys, 711 and 714 mark the last copy and 713 does not. The copy number is
            // taken from the first key and the image name from the second.
            switch (auditRecordDetailsV2.getMessageId()) {
                case 711:
                case 714:
                    builder.withSeverity(NotificationSeverityEnum.CRITICAL);
                    builder.withPriority(NotificationPriorityEnum.HIGH);
                    lastCopy = true;
                    break;
                case 713:
                    builder.withSeverity(NotificationSeverityEnum.CRITICAL);
                    builder.withPriority(NotificationPriorityEnum.HIGH);
                    break;
                default:
                    LOGGER.error("Message ID not valid for the record key length. Not setting the display message attributes");
                    return;
            }
            extendedAttributes.put("copyNumber", auditRecordKeys[0].getTypeIdDisplayString());
            extendedAttributes.put("imageName", auditRecordKeys[1].getTypeIdDisplayString());
        } else {
            LOGGER.error("Audit record key list is not valid. Not setting the display message attributes.");
            return;
        }

        // For the two-key IDs and for 713, this is always "false".
        extendedAttributes.put("lastCopy", String.valueOf(lastCopy));

        // The attribute name is matched ignoring case, and blank values are skipped. If several
        // attributes match, the last non-blank value wins.
        for (AuditRecordAttribute auditRecordAttribute: auditRecordDetailsV2.getAuditRecordAttributeList()) {
            if (auditRecordAttribute.getAttributeName().equalsIgnoreCase("Expiration time")) {
                if (StringUtils.isNotBlank(auditRecordAttribute.getNewValueDisplayString())) {
                    extendedAttributes.put("newExpirationTime", convertToReadableFormat(auditRecordAttribute.getNewValueDisplayString()));
                }
                if (StringUtils.isNotBlank(auditRecordAttribute.getOldValueDisplayString())) {
                    extendedAttributes.put("oldExpirationTime", convertToReadableFormat(auditRecordAttribute.getOldValueDisplayString()));
                }
            }
        }

        builder.withExtendedAttributes(extendedAttributes);
        // Every record that passed the filter has an entry, so this check only matters when the
        // method is called directly with other IDs.
        if (messageIdToMessageKeyMap.containsKey(messageId)) {
            builder.withMessageKey(messageIdToMessageKeyMap.get(messageId));
        }
    }

    private String convertToReadableFormat(String epochDateTime) {
        // The input is read as seconds since the epoch and scaled to milliseconds, so "90" becomes
        // 90000. The result is formatted in the JVM's default time zone, and a non-numeric value
        // throws NumberFormatException to the caller.
        return new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date(Long.parseLong(epochDateTime) * 1000));
    }

    @Override
    public AuditCategoryEnum getAuditCategory() {
        return AuditCategoryEnum.CATALOG;
    }
}
