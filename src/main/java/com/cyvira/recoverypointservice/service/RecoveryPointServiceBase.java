/*
 * Shared base for workload recovery-point services, providing paging defaults, JSON parsing and
 * the rewriting of backupTime filter clauses into epoch seconds. Subclasses supply
 * getListRecoveryPoints. getRecoveryPoint builds an equality filter on recoveryPointId and reads a
 * one-row page through it, and the V5 methods forward to their non-V5 counterparts.
 */
package com.cyvira.recoverypointservice.service;

import com.cyvira.common.util.DateConversion;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.recoverypointserviceclient.dto.BaseRecoveryPointDto;

import java.time.Duration;
import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Sort;

public abstract class RecoveryPointServiceBase implements WorkloadRecoveryPointService {

    private static final ILogger LOGGER = LoggerFactory.getLogger(RecoveryPointServiceBase.class);

    /**
     * A single public static converter shared by all users of this class, used to turn ISO
     * date-time text in filters into epoch seconds.
     */
    public static DateConversion dateConversion = new DateConversion();

    /**
     * Without a request, this gives 10 rows per page starting at offset 0.
     */
    public static LimitOffsetPageRequest getValidPage(LimitOffsetPageRequest pageRequest, Sort sort) {
            return getValidPage(pageRequest, 10, 0, sort);
    }

    /**
     * A null request gives a new one built from the limit, offset and sort arguments. An unsorted
     * request keeps its size and offset but takes the given sort. A request that is already sorted
     * is returned unchanged, so the caller's sort wins.
     */
    public static LimitOffsetPageRequest getValidPage(LimitOffsetPageRequest pageRequest, int limit, int offset, Sort sort) {
        if(pageRequest == null) return new LimitOffsetPageRequest(limit, offset, sort);
        if(pageRequest.getSort().isUnsorted()) return new LimitOffsetPageRequest(pageRequest.getPageSize(), pageRequest.getOffset(), sort);
        else return pageRequest;
    }

    /**
     * Returns JsonObject for requested Json String
     *
     * @param jsonString
     *            Json String
     * @return JSONObject
     * @throws InvalidInputException
     *             if the string is not a valid JSON object
     */
    public static JSONObject getJsonObject(String jsonString) throws InvalidInputException {
        String who = ":getJsonObject() - ";
        try {
            return new JSONObject(jsonString);
        } catch (Exception e) {
            LOGGER.error(who + "Error capturing Json Object: " + jsonString);
            throw new InvalidInputException(new LocalizableMessage(
                    "recoverypointservice.error.images.MissingJson"));
        }
    }

    public static String processBackupTimeFilter(String filter) throws InvalidInputException {
        return processBackupTimeFilter(filter, null);
    }

    /**
     * Each backupTime ge or le clause, quoted or not, is replaced by its epoch-seconds equivalent,
     * so backupTime ge '<ISO time>' becomes backupTime ge <seconds> without quotes. A value that
     * cannot be parsed raises InvalidInputException naming that value. Other operators do not
     * match the pattern, so a filter with only those still gets the default clause appended.
     */
    public static String processBackupTimeFilter(String filter, String backupTimeReplacement) throws InvalidInputException
    {
        String newFilter = filter;
        Pattern backupTimeClauseRegex = Pattern.compile("backupTime ([gl]e) '?([-+:.\\w]+)'?");
        Matcher filterMatcher = backupTimeClauseRegex.matcher(filter);

        // Assume a filter is not present unless found
        boolean foundTimeFilter = false;

        while (filterMatcher.find()) {
            // Found a filter clause targeting backupTime
            foundTimeFilter = true;

            String originalClause = filterMatcher.group();
            String operator = filterMatcher.group(1);
            String inputDateTime = filterMatcher.group(2);

            // Parse the given time/date
            long unixTime;
            try {
                unixTime = dateConversion.convertIsoToEpoch(inputDateTime);
            }
            catch (DateTimeParseException e){
                throw new InvalidInputException(new LocalizableMessage("recoverypointservice.error.filter.MalformedDateTime", new String[]{inputDateTime}));
            }

            // Do the replacement with the equivalent unix time
            String replacementClause = "backupTime " + operator + " " + unixTime;
            // replace swaps every identical copy of the clause at once, so a repeated clause is
            // already converted when the matcher reaches it again.
            newFilter = newFilter.replace(originalClause, replacementClause);
        }

        // An empty filter becomes just the default clause; any other filter has it appended after
        // " and ".
        if(!foundTimeFilter) {
            // If no filter, append default time filter to include last 7 days
            if(!filter.isEmpty())
                newFilter += " and ";
            newFilter += "backupTime ge " + Instant.now().minus(Duration.ofDays(7)).getEpochSecond();
        }

        // Renaming runs last, so it also renames the appended default clause and every other
        // occurrence of the text backupTime in the filter.
        if(backupTimeReplacement != null)
            newFilter = newFilter.replaceAll("backupTime", backupTimeReplacement);

        return newFilter;
    }

    @Override
    public Optional<BaseRecoveryPointDto> getRecoveryPoint(String recoveryPointId, Set<String> includes) throws InvalidInputException {
        LimitOffsetPageRequest pageRequest = new LimitOffsetPageRequest(1, 0L);
        // Single quotes are doubled so the id stays inside the string literal, turning a'b into
        // 'a''b'; a null id becomes the text null.
        String filter = "recoveryPointId eq '" + String.valueOf(recoveryPointId).replace("'", "''") + "'";

        Page<BaseRecoveryPointDto> recoveryPointPage = getListRecoveryPoints(filter, pageRequest, includes);
        List<BaseRecoveryPointDto> recoveryPointList = recoveryPointPage.getContent();

        // The page size is 1, so the result is present only when exactly one row comes back and
        // empty otherwise.
        if(recoveryPointList.size() == 1) return Optional.of(recoveryPointList.get(0));

        return Optional.empty();
    }

    // Default implementations of V5 endpoints - simply forward to the non-V5 methods.

    @Override
    public Optional<BaseRecoveryPointDto> getRecoveryPointV5(String recoveryPointId, Set<String> includes) throws InvalidInputException {
        return getRecoveryPoint(recoveryPointId, includes);
    }

    @Override
    public Page<BaseRecoveryPointDto> getListRecoveryPointsV5(String filter, LimitOffsetPageRequest pageRequest, Set<String> includes) throws InvalidInputException {
        return getListRecoveryPoints(filter, pageRequest, includes);
    }
}
