package com.cyvira.eventlog.service.audit.processor;

import com.cyvira.auditing.enums.AuditCategoryEnum;
import com.cyvira.eventlog.dto.notifications.EventsRequestDto;
import com.cyvira.eventlog.dto.notifications.EventsShortResponseDto;
import com.cyvira.eventlog.service.EventLogHelperService;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.NotificationPriorityEnum;
import com.cyvira.nbenums.domain.enums.NotificationSeverityEnum;
import com.cyvira.security.audit.beans.AuditRecordDetailsV2;
import com.cyvira.security.audit.beans.AuditRecordKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 *This class implements EventLogAuditProcessor interface and is responsible for handling
 * the processing/filtering of audit records for slp. Based on the filtered audit record,
 * it will build the EventsRequestDto object and make a call to the Events endpoint
 * to store the slp notification in the database
 */
@Component
public class SLPEventLogAuditProcessor implements EventLogAuditProcessor {

    private static final ILogger LOGGER = LoggerFactory.getLogger(SLPEventLogAuditProcessor.class);
    private final Map<Integer, String> messageIdToMessageKeyMap;
    private final Set<Integer> supportedSLPMessageIds;
    private final EventLogHelperService eventLogHelperService;

    /**
     * Constructor for initializing the EventLogHelper and the
     * map of the <MessageId:MessageKey> pairs for slp
     * @param eventLogHelperService eventLogHelperService
     */
    @Autowired
    public SLPEventLogAuditProcessor(EventLogHelperService eventLogHelperService){
        Map<Integer, String> map = new HashMap<>();
        map.put(3000, "eventlog.vrts.nbu.audit.slp.create");
        map.put(3001, "eventlog.vrts.nbu.audit.slp.delete");
        map.put(3002, "eventlog.vrts.nbu.audit.slp.delete.version");
        this.messageIdToMessageKeyMap = Collections.unmodifiableMap(map);
        this.supportedSLPMessageIds = messageIdToMessageKeyMap.keySet();
        this.eventLogHelperService = eventLogHelperService;
    }

    /**
     * This method takes a list of audit records of SLP audit category, removes the ones with unsupported messageIds,
     * auto managed SLP policies and generates the list of EventsRequestDto objects using the EventLogHelper
     * service. The EventLogHelperService will call the Events endpoint to store the notifications in the database
     * Return true or false if the notification was successfully written to the store or not
     * @param supportedAuditRecords supportedAuditRecords
     * @return true or false if the notification was successfully written to the store or not
     */
    @Override
    public boolean processAuditRecords(List<AuditRecordDetailsV2> supportedAuditRecords){
        try {
            supportedAuditRecords = supportedAuditRecords.stream()
                    .filter(supportedRecord -> supportedSLPMessageIds.contains(supportedRecord.getMessageId()))
                    .collect(Collectors.toList());

            supportedAuditRecords = removeAutoManagedSLPs(supportedAuditRecords);

            // No surviving records means nothing is sent and the method returns false, the same
            // result as a failed send.
            if(supportedAuditRecords.isEmpty()){
                return false;
            }

            else{
                return generateAndSendNotifications(supportedAuditRecords);
            }
        } catch (Exception e){
            LOGGER.error(e);
            return false;
        }
    }

    /**
     * This method takes a list of supported AuditRecordDetailsV2 objects, extracts the policy name inside it
     * and uses that policy name to check if the policy is auto-managed or not. If it is not auto-managed,
     * the audit record is approved and is added to the list of approved records. Otherwise, it is rejected and not
     * added to the list of approved records.
     * Return this list of approved records.
     * @param auditRecordDetailsV2s auditRecordDetailsV2s
     * @return approvedRecords
     */
    public List<AuditRecordDetailsV2> removeAutoManagedSLPs(List<AuditRecordDetailsV2> auditRecordDetailsV2s){
        List<AuditRecordDetailsV2> approvedRecords = new ArrayList<>();
        for (AuditRecordDetailsV2 auditRecordDetailsV2 : auditRecordDetailsV2s){
            // For every SLP message id, the SLP name is at key index 0. A record with an empty key
            // array would throw here and make the whole batch return false.
            String policyName = auditRecordDetailsV2.getAuditKeyList()[0].getTypeIdDisplayString();
            if (null != policyName) {
                // The pattern matches system-generated names built as SLO_UUID_, a UUID, a known
                // backup type, and a trailing UUID. Matching records and records with a null name
                // are dropped.
                if (!policyName.matches("(?:(?:SLO_UUID_+[a-fA-F0-9]{8}-[a-fA-F0-9]{4}-[1-5][a-fA-F0-9]{3}-[a-fA-F0-9]{4}-[a-fA-F0-9]{12}+_+)(?:Backup_Only|Backup_Replication|Backup_Duplication|Backup_Replication_Duplication_inline|Cloud_Snapshot_Index|Cloud_Snapshot_Replication|Cloud_Snapshot_Replication_Index_inline|Snapshot_Only)(?:_+[a-fA-F0-9]{8}-[a-fA-F0-9]{4}-[1-5][a-fA-F0-9]{3}-[a-fA-F0-9]{4}-[a-fA-F0-9]{12}))")) {
                    approvedRecords.add(auditRecordDetailsV2);
                }
            }
        }

        return approvedRecords;
    }

    /**
     * Generate EventsRequestDto objects using the audit record details
     * Use the EventLogHelper service to call the Events endpoint and
     * Return true or false if the generated notifications were successfully
     * written to the store
     * @param approvedRecords approvedRecords
     * @return true or false if the notification was successfully written to the store or not
     */
    public boolean generateAndSendNotifications(List<AuditRecordDetailsV2> approvedRecords){
        List<EventsRequestDto> events = new ArrayList<>();
        for (AuditRecordDetailsV2 auditRecord : approvedRecords) {
            events.add(eventsBuilder(auditRecord));
        }
        Optional<List<EventsShortResponseDto>> result = eventLogHelperService.sendNotifications(events);
        return result.isPresent();
    }

    /**
     * This method builds the EventsRequestDto object by setting all appropriate fields, including the
     * displayable message details, based on the audit record details
     *
     * @param auditRecordDetailsV2 auditRecordDetailsV2
     * @return EventsRequestDto object
     */
    public EventsRequestDto eventsBuilder(AuditRecordDetailsV2 auditRecordDetailsV2){
        EventsRequestDto.EventsRequestDtoBuilder builder = EventsRequestDto.EventsRequestDtoBuilder
                .anEventsRequestDto("CyviRa",
                                    "Audit",
                                    "SLP",
                                    "eventlog.vrts.nbu.audit.slp.default",
                                    eventLogHelperService.getMasterServerName(),
                                    eventLogHelperService.getMasterServerUUID());
        buildDisplayableMessageData(builder, auditRecordDetailsV2);
        return builder.withCreatedDateTime(auditRecordDetailsV2.getAuditDateTime()).build();
    }

    /**
     * This method generates the displayable message notification key, severity, priority, and extended attributes
     * based on the records present in the AuditRecordDetailsV2 object and the EventsRequestDtoBuilder object.
     *
     * @param builder builder
     * @param auditRecordDetailsV2 auditRecordDetailsV2
     */
    public void buildDisplayableMessageData(EventsRequestDto.EventsRequestDtoBuilder builder,
                                            AuditRecordDetailsV2 auditRecordDetailsV2){

        Map<String, String> extendedAttributes = new HashMap<>();

        int messageId = auditRecordDetailsV2.getMessageId();
        AuditRecordKey[] auditRecordKeys = auditRecordDetailsV2.getAuditKeyList();
        // Duplicate attribute names keep the last value, and a null value, for example when both
        // the new and old values are blank, is stored as null.
        Map<String, String> attributeMap = Arrays.stream(auditRecordDetailsV2.getAuditRecordAttributeList())
                .collect(HashMap<String, String>::new, (map, record) -> map.put(record.getAttributeName(),
                        (StringUtils.isNotBlank(record.getNewValueDisplayString())) ? record.getNewValueDisplayString() : record.getOldValueDisplayString()), Map::putAll);

        // Ids 3000 and 3001 carry one key, the SLP name. Id 3002 carries two keys, with the
        // version at index 1. Any other combination returns without attributes or severity.
        if (auditRecordKeys.length == 1) {
            switch (messageId) {
                case 3000 :
                    builder.withSeverity(NotificationSeverityEnum.INFO);
                    builder.withPriority(NotificationPriorityEnum.HIGH);
                    break;
                case 3001 :
                    builder.withSeverity(NotificationSeverityEnum.CRITICAL);
                    builder.withPriority(NotificationPriorityEnum.HIGH);
                    break;
                default :
                    LOGGER.error("Message ID not valid for the record key length. Not setting the display message attributes");
                    return;
            }
        }

        else if (auditRecordKeys.length == 2){
            switch (messageId) {
                case 3002 :
                    extendedAttributes.put("version", auditRecordKeys[1].getTypeIdDisplayString());
                    builder.withSeverity(NotificationSeverityEnum.CRITICAL);
                    builder.withPriority(NotificationPriorityEnum.HIGH);
                    break;
                default :
                    LOGGER.error("Message ID not valid for the record key length. Not setting the display message attributes");
                    return;
            }
        }

        else{
            LOGGER.error("Audit record key list is not valid. Not setting the display message attributes.");
            return;
        }

        // This value is null when the record has no "Use for" attribute. The null is stored as is.
        extendedAttributes.put("operation", attributeMap.get("Use for"));
        extendedAttributes.put("policyName", auditRecordKeys[0].getTypeIdDisplayString());
        // Unlike the policy processor, the action comes from the record's own operation display
        // string rather than a fixed value.
        extendedAttributes.put("action", auditRecordDetailsV2.getOperationIdDisplayString());
        builder.withExtendedAttributes(extendedAttributes);

        if (messageIdToMessageKeyMap.containsKey(messageId)) {
            builder.withMessageKey(messageIdToMessageKeyMap.get(messageId));
        }
    }

    /**
     * Gets the AuditCategoryEnum
     * @return AuditCategoryEnum SLP
     */
    @Override
    public AuditCategoryEnum getAuditCategory() {
        return AuditCategoryEnum.SLP;
    }


}
