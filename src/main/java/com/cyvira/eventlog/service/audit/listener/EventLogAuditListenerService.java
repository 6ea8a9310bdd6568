package com.cyvira.eventlog.service.audit.listener;

import Veritas.NetBackup.ActionFailedException;

import com.cyvira.eventlog.service.audit.processor.EventLogAuditProcessor;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.security.audit.beans.AuditRecordDetailsV2;
import com.cyvira.security.audit.service.AuditClientService;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * Reads the audit records of the registered categories and routes them to the Event Log audit processors.
 */
@Service
public class EventLogAuditListenerService {

    private static final ZoneId UTC_ZONE = ZoneId.of("UTC");
    private static final ILogger LOGGER = LoggerFactory.getLogger(EventLogAuditListenerService.class);
    private final Set<EventLogAuditProcessor> serviceList;
    private AuditClientService auditClientService;
    private AtomicReference<ZonedDateTime> lastInvokedTimeInUTC;


    @Autowired
    public EventLogAuditListenerService(Set<EventLogAuditProcessor> serviceList, AuditClientService auditClientService) {
        this.serviceList = serviceList;
        //Remove the services that do not want to listen to audit records.
        if (!serviceList.isEmpty()) {
            this.serviceList.removeIf(service -> null == service.getAuditCategory());
        }
        this.auditClientService = auditClientService;
        this.lastInvokedTimeInUTC = new AtomicReference<>();
    }

    /**
     * Fetches the audit records created since the last run and passes them to the processors.
     */
    public void start() {
        // The very first run looks back one minute. Each run then takes over the previous end time
        // as its start, so the windows [start, end) are contiguous and do not overlap.
        lastInvokedTimeInUTC.compareAndSet(null, ZonedDateTime.now(UTC_ZONE).minusMinutes(1));
        ZonedDateTime currentTimeInUTC = ZonedDateTime.now(UTC_ZONE);
        Set<AuditRecordDetailsV2> auditRecords = fetchAllAuditRecords(lastInvokedTimeInUTC.getAndSet(currentTimeInUTC),
            currentTimeInUTC);
        if(!CollectionUtils.isEmpty(auditRecords)) {
            processAuditRecordsByCategory(auditRecords);
        }
    }

    /**
     * Fetches all the audit logs between the period {from} and {to}.
     *
     * @return The set of audit records.
     */
    public Set<AuditRecordDetailsV2> fetchAllAuditRecords(ZonedDateTime from, ZonedDateTime to) {
        int offset = 0;
        int pageSize = 100;
        int iteration = 1;
        int countRemaining = 0;
        // Because this is a set, a record returned on two pages is kept only once.
        Set<AuditRecordDetailsV2> auditRecords = new CopyOnWriteArraySet<>();
        // With no listening processors, nothing is fetched and the category clause is never built
        // empty.
        if(serviceList.isEmpty()) {
            return auditRecords;
        }

        String filter = getFilterQuery(from, to);
        // For example, with 250 total records the checks are 250-100=150, then 250-200=50, then
        // 250-300=-50, so three pages are read. Math.toIntExact throws if the difference overflows
        // an int.
        do {
            try {
                LimitOffsetPageRequest pageRequest = new LimitOffsetPageRequest(pageSize, offset,
                    Sort.by(Sort.Order.desc("auditDateTime")));
                Page<AuditRecordDetailsV2> pagedRecords = auditClientService.fetchPaginatedAuditRecords(filter, pageRequest, Locale.US);
                if (!pagedRecords.isEmpty()) {
                    auditRecords.addAll(pagedRecords.getContent());
                }
                countRemaining = Math.toIntExact(pagedRecords.getTotalElements()-(pageSize*iteration++));
                offset += pageSize;
            } catch (ActionFailedException exception) {
                LOGGER.error("Error occurred while fetching the audit records", exception);
                // On a failure, no records are returned and the time window is moved back to
                // {from}, so the whole window is fetched again on the next run.
                lastInvokedTimeInUTC.compareAndSet(to, from);
                auditRecords.clear();
                return auditRecords;
            }
        } while (countRemaining > 0);

        return  auditRecords;
    }

    /**
     * Form the filter query to fetch the audit records.
     *
     * @return The filter query.
     */
    public String getFilterQuery(ZonedDateTime from, ZonedDateTime to) {

        // The pattern writes a literal 'Z', so the times passed in must already be in UTC.
        DateTimeFormatter dateFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
        String endTime = to.format(dateFormat);
        String startTime = from.format(dateFormat);

        StringBuilder builder = new StringBuilder();
        // The upper bound is exclusive and the lower bound inclusive, which matches the contiguous
        // windows used in start().
        builder.append("(auditDateTime").append(" ").append("lt ").append(endTime).append(") and ");
        builder.append("(auditDateTime").append(" ").append("ge ").append(startTime).append(")");

        List<String> categories = new ArrayList<>();
        for (EventLogAuditProcessor service: serviceList) {
            categories.add("(category eq '" + service.getAuditCategory().name() + "')");
        }
        if(!categories.isEmpty()) {
            builder.append(" and ").append("(").append(StringUtils.join(categories, " or ")).append(")");
        }
        return builder.toString();
    }

    /**
     * Group the audit records by category and passes them to the respective listener service.
     *
     * @param auditRecords The audit records to be processed.
     */
    public void processAuditRecordsByCategory(Set<AuditRecordDetailsV2> auditRecords) {
        Map<String, List<AuditRecordDetailsV2>> auditByCategoryMap = new HashMap<>();
        for(AuditRecordDetailsV2 auditRecord: auditRecords) {
            // Records are grouped by their display string, which has to equal the processor
            // category's name() for the record to be delivered. Records in categories no processor
            // handles are dropped.
            if(!auditByCategoryMap.containsKey(auditRecord.getCategoryIdDisplayString())) {
                auditByCategoryMap.put(auditRecord.getCategoryIdDisplayString(), new ArrayList<>());
            }
            auditByCategoryMap.get(auditRecord.getCategoryIdDisplayString()).add(auditRecord);
        }
        for (EventLogAuditProcessor service: serviceList) {
            String categoryName = service.getAuditCategory().name();
            if(auditByCategoryMap.containsKey(categoryName)) {
                service.processAuditRecords(auditByCategoryMap.get(categoryName));
            }
        }
    }
}
