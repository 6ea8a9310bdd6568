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

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.CaseUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This class implements EventLogAuditProcessor interface and is responsible for handling
 * the processing/filtering of audit records for policy. Based on the audit audit record,
 * it will build the EventsRequestDto object and make a call to the Events endpoint
 * to store the policy notification in the database
 */
@Component
public class PolicyEventLogAuditProcessor implements EventLogAuditProcessor {

    private static final ILogger LOGGER = LoggerFactory.getLogger(PolicyEventLogAuditProcessor.class);
    private final Map<Integer, String> messageIdToMessageKeyMap;
    private final Set<Integer> supportedPolicyMessageIds;

    // for create policy and delete policy,
    // aggregate the audit records into one notification with all relevant audit details
    private final EventLogHelperService eventLogHelperService;
    /**
     * These maps are static, so every instance and every concurrent call shares them.
     * aggregateRecordsByPolicyNameAndAction fills them and buildDisplayableMessageData consumes
     * them within the same processAuditRecords call, so two overlapping calls would overwrite each
     * other's aggregation state.
     */
    private static Map<String, Map<String, String>> policyNameAuditRecordCreateMap = new HashMap<>();
    private static Map<String, Map<String, String>> policyNameAuditRecordDeleteMap = new HashMap<>();

    /**
     * Constructor for initializing the EventLogHelper and the
     * map of the <MessageId:MessageKey> pairs for policy
     * @param eventLogHelperService eventLogHelperService
     */
    @Autowired
    public PolicyEventLogAuditProcessor(EventLogHelperService eventLogHelperService){
        Map<Integer, String> map = new HashMap<>();
        map.put(4, "eventlog.vrts.nbu.audit.policy.activate");
        map.put(5, "eventlog.vrts.nbu.audit.policy.deactivate");
        map.put(1, "eventlog.vrts.nbu.audit.policy.create");
        map.put(3, "eventlog.vrts.nbu.audit.policy.update");
        map.put(2, "eventlog.vrts.nbu.audit.policy.delete");
        map.put(6, "eventlog.vrts.nbu.audit.schedule.create");
        map.put(7, "eventlog.vrts.nbu.audit.schedule.delete");
        map.put(9, "eventlog.vrts.nbu.audit.policy.client.create");
        map.put(10, "eventlog.vrts.nbu.audit.policy.client.delete");
        this.messageIdToMessageKeyMap = Collections.unmodifiableMap(map);
        this.supportedPolicyMessageIds = messageIdToMessageKeyMap.keySet();
        this.eventLogHelperService = eventLogHelperService;
    }

    /**
     * This method takes the list of audit records of POLICY audit category, removes the ones with unsupported messageIds,
     * removes those that are auto managed, aggregates the records by policy name.
     * If any of the above operations return an empty list, simply return false as there are no valid audit records to process.
     * If the above methods successfully complete and the list of AuditRecordDetailsV2, use this list to generate and send
     * the list of EventsRequestDto objects using the EventLogHelper service
     * @param supportedAuditRecords supportedAuditRecords
     * @return true or false if the notification was successfully written to the store or not
     */
    @Override
    public boolean processAuditRecords(List<AuditRecordDetailsV2> supportedAuditRecords){
        try {
            supportedAuditRecords = supportedAuditRecords.stream()
                    .filter(supportedRecord -> supportedPolicyMessageIds.contains(supportedRecord.getMessageId()))
                    .collect(Collectors.toList());

            // The order of these steps matters. Auto-managed names are dropped before aggregation,
            // so their child records never join a notification, and aggregation relies on only
            // supported ids being present.
            supportedAuditRecords = removeAutoManagedPolicies(supportedAuditRecords);
            supportedAuditRecords = aggregateRecordsByPolicyNameAndAction(supportedAuditRecords);

            if (supportedAuditRecords.isEmpty()){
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
     * Generate EventsRequestDto objects using the audit record details
     * Use the EventLogHelper service to call the Events endpoint and
     * Return true or false if the generated notifications were successfully
     * written to the store
     * @param auditRecordDetails auditRecordDetails
     * @return true or false if the notification was successfully written to the store or not
     */
    public boolean generateAndSendNotifications(List<AuditRecordDetailsV2> auditRecordDetails){
        List<EventsRequestDto> events = new ArrayList<>();
        for (AuditRecordDetailsV2 auditRecord : auditRecordDetails) {
            events.add(eventsBuilder(auditRecord));
        }

        // An empty Optional is treated as a failed write for the whole batch. There is no
        // per-event result.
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
                        "Policy",
                        "eventlog.vrts.nbu.audit.policy.default",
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
    public void buildDisplayableMessageData(EventsRequestDto.EventsRequestDtoBuilder builder, AuditRecordDetailsV2 auditRecordDetailsV2){

        Map<String, String> extendedAttributes = new HashMap<>();

        int messageId = auditRecordDetailsV2.getMessageId();
        AuditRecordKey[] auditRecordKeys = auditRecordDetailsV2.getAuditKeyList();
        String action;

        // Single-key records carry only the policy name, and only message ids 1 to 5 are valid
        // here. A mismatch returns early, leaving the builder with its default message key and no
        // severity, priority or attributes.
        if (auditRecordKeys.length == 1) {
            String policyName = auditRecordKeys[0].getTypeIdDisplayString();

            Map<String, String> attributeMap = createAttributeMap(auditRecordDetailsV2);
            String policyType;
            // The new value is preferred. For a delete, only the old type is normally present, and
            // the value stays null when neither exists.
            if (attributeMap.containsKey("newPolicyType")){
                policyType = attributeMap.get("newPolicyType");
            }
            else{
                policyType = attributeMap.get("oldPolicyType");
            }

            switch (messageId) {
                case 4:
                    extendedAttributes.put("policyState", "Active");
                    extendedAttributes.put("policyName", policyName);
                    builder.withSeverity(NotificationSeverityEnum.INFO);
                    builder.withPriority(NotificationPriorityEnum.MEDIUM);
                    action = "Update";
                    break;
                case 5:
                    extendedAttributes.put("policyState", "Inactive");
                    extendedAttributes.put("policyName", policyName);
                    builder.withSeverity(NotificationSeverityEnum.CRITICAL);
                    builder.withPriority(NotificationPriorityEnum.HIGH);
                    action = "Update";
                    break;
                case 1:
                    // The aggregated map is only present when this record was the single create
                    // for its policy name in the batch. The entry is removed once used, so the
                    // same policy's attributes are never attached to a second notification.
                    if (policyNameAuditRecordCreateMap.get(policyName) != null) {
                        extendedAttributes = policyNameAuditRecordCreateMap.get(policyName);
                        policyNameAuditRecordCreateMap.remove(policyName);
                    }
                    else{
                        extendedAttributes.put("policyName", policyName);
                    }
                    // The policy type is added after the aggregated map is taken, so it is stored
                    // in that shared map as well.
                    extendedAttributes.put("policyType", policyType);
                    builder.withSeverity(NotificationSeverityEnum.INFO);
                    builder.withPriority(NotificationPriorityEnum.HIGH);
                    action = "Create";
                    break;
                case 3:
                    extendedAttributes.putAll(attributeMap);
                    extendedAttributes.put("policyName", policyName);
                    builder.withSeverity(NotificationSeverityEnum.INFO);
                    builder.withPriority(NotificationPriorityEnum.HIGH);
                    action = "Update";
                    break;
                case 2:
                    // This mirrors the create branch: the child schedule and client deletions
                    // folded in during aggregation are read once and then dropped from the shared
                    // map.
                    if (policyNameAuditRecordDeleteMap.get(policyName) != null) {
                        extendedAttributes = policyNameAuditRecordDeleteMap.get(policyName);
                        policyNameAuditRecordDeleteMap.remove(policyName);
                    }
                    else{
                        extendedAttributes.put("policyName", policyName);
                    }
                    extendedAttributes.put("policyType", policyType);
                    builder.withSeverity(NotificationSeverityEnum.CRITICAL);
                    builder.withPriority(NotificationPriorityEnum.HIGH);
                    action = "Delete";
                    break;
                default:
                    LOGGER.error("Message ID not valid for the record key length. Not setting the display message attributes");
                    return;

            }
        }

        else if (auditRecordKeys.length == 2) {
            String auditRecordKeyFirstValue = auditRecordKeys[0].getTypeIdDisplayString();
            extendedAttributes.put("policyName", auditRecordKeys[1].getTypeIdDisplayString());
            switch (messageId) {
                case 6:
                    extendedAttributes.put("scheduleNames", auditRecordKeyFirstValue);
                    builder.withSeverity(NotificationSeverityEnum.INFO);
                    builder.withPriority(NotificationPriorityEnum.HIGH);
                    break;
                case 7:
                    builder.withSeverity(NotificationSeverityEnum.CRITICAL);
                    builder.withPriority(NotificationPriorityEnum.HIGH);
                    extendedAttributes.put("scheduleNames", auditRecordKeyFirstValue);
                    break;
                case 9:
                    builder.withSeverity(NotificationSeverityEnum.INFO);
                    builder.withPriority(NotificationPriorityEnum.HIGH);
                    extendedAttributes.put("clientNames", auditRecordKeyFirstValue);
                    break;
                case 10:
                    builder.withSeverity(NotificationSeverityEnum.CRITICAL);
                    builder.withPriority(NotificationPriorityEnum.HIGH);
                    extendedAttributes.put("clientNames", auditRecordKeyFirstValue);
                    break;
                default:
                    LOGGER.error("Message ID not valid for the record key length. Not setting the display message attributes");
                    return;

            }
            action = "Update";
        }

        else {
            LOGGER.error("Audit record key list is not valid. Not setting the display message attributes.");
            return;
        }

        extendedAttributes.put("action", action);
        builder.withExtendedAttributes(extendedAttributes);

        // This is always true for ids that reached this point. The guard keeps the default key
        // from the builder for any id missing from the map.
        if (messageIdToMessageKeyMap.containsKey(messageId)) {
            builder.withMessageKey(messageIdToMessageKeyMap.get(messageId));
        }
    }

    /**
     * This method is responsible for aggregating all the audit records by policy name and action.
     * If either the create or delete messageId is present, extract the policy name for the
     * audit record and fill in policyNameAuditRecordCreateMap or policyNameAuditRecordDeleteMap
     * according to the action. This handles the case where we find any duplicate policy names during
     * aggregation.
     * If a duplicate create or delete policy name is anywhere in the audit record list, return the
     * given list without aggregation.
     * Otherwise, as we loop through the records again,
     * Start aggregation of records for update, create and delete and return approvedRecords
     *
     * @param auditRecordDetails auditRecordDetails
     * @return approvedRecords
     */
    public List<AuditRecordDetailsV2> aggregateRecordsByPolicyNameAndAction(List<AuditRecordDetailsV2> auditRecordDetails){

        List<AuditRecordDetailsV2> approvedRecords = new ArrayList<>();
        boolean multipleCreateOrDeleteWithSamePolicyName = false;

        policyNameAuditRecordCreateMap.clear();
        policyNameAuditRecordDeleteMap.clear();

        for (AuditRecordDetailsV2 auditRecord : auditRecordDetails) {

            int messageId = auditRecord.getMessageId();
            // The first pass registers every create (1) and delete (2) record by policy name
            // before any child record is examined. This lets the second pass fold schedule and
            // client records in regardless of whether they appear before or after the create or
            // delete.
            if ((1 == messageId || 2 == messageId)) {
                String policyName = auditRecord.getAuditKeyList()[0].getTypeIdDisplayString();
                // A second create or delete for the same name would make it unclear which
                // notification the child records belong to. Aggregation is therefore abandoned for
                // the whole batch.
                if ((1 == messageId && policyNameAuditRecordCreateMap.get(policyName) != null) ||
                        (2 == messageId && policyNameAuditRecordDeleteMap.get(policyName) != null)){
                    multipleCreateOrDeleteWithSamePolicyName = true;
                    break;
                }
                Map <String, String> extendedAttributes = new HashMap<>();
                extendedAttributes.put("policyName", policyName);
                if (1 == messageId) {
                    policyNameAuditRecordCreateMap.put(policyName, extendedAttributes);
                }
                else {
                    policyNameAuditRecordDeleteMap.put(policyName, extendedAttributes);
                }
                // Create and delete records are added in the first pass. The second pass has no
                // case for 1 or 2, so its default branch skips them and they are never added
                // twice.
                approvedRecords.add(auditRecord);
            }
        }

        if (multipleCreateOrDeleteWithSamePolicyName){
            policyNameAuditRecordCreateMap.clear();
            policyNameAuditRecordDeleteMap.clear();
            // The unfiltered input is returned, so every record, including each schedule and
            // client record, becomes its own notification. The maps are cleared first, so
            // buildDisplayableMessageData falls back to a map holding only the policy name.
            approvedRecords = auditRecordDetails;
            return approvedRecords;
        }

        for (AuditRecordDetailsV2 auditRecord : auditRecordDetails) {

            String policyName = null;
            String schedOrClientName = null;
            boolean addToApprovedRecords = true;
            AuditRecordKey[] auditRecordKeys = auditRecord.getAuditKeyList();
            int messageId = auditRecord.getMessageId();

            // Two-key records hold the schedule or client at index 0 and the policy at index 1.
            // Records with any other key count keep policyName null and so never match a map
            // entry.
            if (auditRecordKeys.length == 2) {
                policyName = auditRecordKeys[1].getTypeIdDisplayString();
                // name of the updated client/schedule
                schedOrClientName = auditRecordKeys[0].getTypeIdDisplayString();
            }
            else if (auditRecordKeys.length == 1) {
                policyName = auditRecordKeys[0].getTypeIdDisplayString();
            }

            switch (messageId) {
                case 4:
                case 5:
                    break;

                case 9:
                    if (policyNameAuditRecordCreateMap.containsKey(policyName)){
                        updateExtendedAttributes(policyName, "Create", "clientNames", schedOrClientName, null);
                        addToApprovedRecords = false;
                    }
                    break;

                case 10:
                    if (policyNameAuditRecordDeleteMap.containsKey(policyName)){
                        updateExtendedAttributes(policyName, "Delete", "clientNames", schedOrClientName, null);
                        addToApprovedRecords = false;
                    }
                    break;

                case 6:
                    if (policyNameAuditRecordCreateMap.containsKey(policyName)){
                        updateExtendedAttributes(policyName, "Create", "scheduleNames", schedOrClientName, null);
                        addToApprovedRecords = false;
                    }
                    break;

                case 7:
                    if (policyNameAuditRecordDeleteMap.containsKey(policyName)){
                        updateExtendedAttributes(policyName, "Delete", "scheduleNames", schedOrClientName, null);
                        addToApprovedRecords = false;
                    }
                    break;

                // Updates are folded into the notification only when the policy is created in the
                // same batch. There is no matching check against the delete map, so an update on a
                // policy deleted in this batch is still sent separately.
                case 3:
                    if (policyNameAuditRecordCreateMap.containsKey(policyName)){
                        updateExtendedAttributes(policyName, "Update", null, schedOrClientName, auditRecord);
                        addToApprovedRecords = false;
                    }
                    break;

                // Message ids 1 and 2 land here. They were already approved in the first pass.
                default:
                    addToApprovedRecords = false;
                    break;

            }

            // records not folded into a create/delete notification are sent on their own
            if (addToApprovedRecords){
                approvedRecords.add(auditRecord);
            }
        }

        return approvedRecords;
    }

    /**
     * Given a list of AuditRecordDetailsV2 object, extract the policy name for
     * each AuditRecordDetailsV2 object and run a regex filter to remove the
     * ones that are auto-managed. Return a new AuditRecordDetailsV2 list
     * with the policies that are not auto-managed
     *
     * @param auditRecordDetailsV2s auditRecordDetailsV2s
     * @return approvedRecords
     */
    public List<AuditRecordDetailsV2> removeAutoManagedPolicies(List<AuditRecordDetailsV2> auditRecordDetailsV2s){

        List<AuditRecordDetailsV2> approvedRecords = new ArrayList<>();
        for (AuditRecordDetailsV2 auditRecordDetailsV2 : auditRecordDetailsV2s){
            String policyName;
            // Any key count other than 1 reads index 1. A record with no keys would throw here,
            // and the catch in processAuditRecords would turn the whole batch into false.
            if (1 == auditRecordDetailsV2.getAuditKeyList().length){
                policyName = auditRecordDetailsV2.getAuditKeyList()[0].getTypeIdDisplayString();
            }
            else{
                policyName = auditRecordDetailsV2.getAuditKeyList()[1].getTypeIdDisplayString();
            }
            if (null != policyName) {
                // auto-managed policy names end with "+<UUID>"
                if (!policyName.matches(".+\\+[a-fA-F0-9]{8}-[a-fA-F0-9]{4}-[1-5][a-fA-F0-9]{3}-[a-fA-F0-9]{4}-[a-fA-F0-9]{12}")) {
                    approvedRecords.add(auditRecordDetailsV2);
                }
            }
        }

        return approvedRecords;
    }

    /**
     * Fetch the appropriate map of extended attributes based on the action and
     * update the necessary extended attributes so that all relevant fields can be
     * packaged into one notification per policy
     *
     * @param policyName        policyName
     * @param action            action
     * @param key               key
     * @param value             value
     * @param auditRecord       auditRecord
     */
    public void updateExtendedAttributes(String policyName, String action, String key, String value, AuditRecordDetailsV2 auditRecord){

        Map<String, String> extendedAttributes;
        // For Update, the new attribute values come from the record itself, so a null record
        // leaves nothing to merge.
        if (null == action || (action.equals("Update") && null == auditRecord)){
            return;
        }

        if (action.equals("Delete")){
            extendedAttributes = policyNameAuditRecordDeleteMap.get(policyName);
        }
        else {
            // Both Create and Update merge into the create map. The caller only passes "Update"
            // when the policy is in that map.
            extendedAttributes = policyNameAuditRecordCreateMap.get(policyName);
        }

        if (action.equals("Update")){
            AuditRecordAttribute[] auditRecordAttributes = auditRecord.getAuditRecordAttributeList();
            for (AuditRecordAttribute auditRecordAttribute : auditRecordAttributes){
                if (StringUtils.isNotBlank(auditRecordAttribute.getNewValueDisplayString())){
                    // The camel case here starts lowercase, for example "Policy Type" becomes
                    // "policyType". Later updates overwrite earlier values under the same key.
                    extendedAttributes.put(CaseUtils.toCamelCase(auditRecordAttribute.getAttributeName(), false, ' '), auditRecordAttribute.getNewValueDisplayString());
                }
            }
        }

        else{
            StringBuilder finalValueToSetInMap = new StringBuilder();
            // The newest name is placed first. For example, adding client "b" after "a" gives "b,
            // a".
            finalValueToSetInMap.append(value);
            if (extendedAttributes.containsKey(key)){
                finalValueToSetInMap.append(", ").append(extendedAttributes.get(key));
            }
            extendedAttributes.put(key, finalValueToSetInMap.toString());
        }

        if (action.equals("Delete")){
            policyNameAuditRecordDeleteMap.put(policyName, extendedAttributes);
        }
        else{
            policyNameAuditRecordCreateMap.put(policyName, extendedAttributes);
        }
    }

    /**
     * Given an auditRecord, this method fills a map of attribute name and
     * new/old value pairs by extracting out the old/new value pairs from the
     * attributes in the audit record
     *
     * @param auditRecord auditRecord
     * @return attributeMap
     */
    public Map<String, String> createAttributeMap(AuditRecordDetailsV2 auditRecord){
        Map<String, String> attributeMap = new HashMap<>();
        AuditRecordAttribute[] auditRecordAttributes = auditRecord.getAuditRecordAttributeList();
        for (AuditRecordAttribute auditRecordAttribute : auditRecordAttributes){
            // The camel case starts uppercase so that the prefix joins cleanly. For example,
            // "Policy Type" yields "newPolicyType" and "oldPolicyType". Blank values are skipped,
            // so a key may be absent.
            String attributeName = CaseUtils.toCamelCase(auditRecordAttribute.getAttributeName(), true, ' ');
            if (StringUtils.isNotBlank(auditRecordAttribute.getNewValueDisplayString())){
                attributeMap.put("new" + attributeName, auditRecordAttribute.getNewValueDisplayString());
            }
            if (StringUtils.isNotBlank(auditRecordAttribute.getOldValueDisplayString())){
                attributeMap.put("old" + attributeName, auditRecordAttribute.getOldValueDisplayString());
            }
        }
        return attributeMap;
    }

    /**
     * Gets the AuditCategoryEnum
     * @return AuditCategoryEnum POLICY
     */
    @Override
    public AuditCategoryEnum getAuditCategory(){
        return AuditCategoryEnum.POLICY;
    }
}
