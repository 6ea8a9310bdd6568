/*
 * Declares the contract that workload-specific recovery point services implement. Paged listing
 * and single lookup, each in a base and a V5 form, must be implemented; the two-argument listing
 * overloads delegate to them. Standby path, existence check and calendar summary throw
 * NotImplementedException unless a workload overrides them. A static helper pulls the date window
 * and zone offset out of a calendar filter.
 */
package com.cyvira.recoverypointservice.service;

import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.recoverypointserviceclient.dto.BaseRecoveryPointDto;
import com.cyvira.recoverypointserviceclient.dto.RecoveryPointCalendarSummaryDto;

import java.time.YearMonth;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.NotImplementedException;
import org.springframework.data.domain.Page;

/**
 * Interface containing all the methods that need to be or might need to be implemented by workload specific classes.
 */
public interface WorkloadRecoveryPointService {

    Page<BaseRecoveryPointDto> getListRecoveryPoints(String filter, LimitOffsetPageRequest pageRequest, Set<String> includes) throws InvalidInputException;

    /**
     * Passes an empty includes set, so no optional fields such as copy info are requested.
     */
    default Page<BaseRecoveryPointDto> getListRecoveryPoints(String filter, LimitOffsetPageRequest pageRequest) throws InvalidInputException {
        return getListRecoveryPoints(filter, pageRequest, Collections.emptySet());
    }
    
    Page<BaseRecoveryPointDto> getListRecoveryPointsV5(String filter, LimitOffsetPageRequest pageRequest, Set<String> includes) throws InvalidInputException;
    
    /**
     * Same delegation as the base overload, but routed to the V5 listing.
     */
    default Page<BaseRecoveryPointDto> getListRecoveryPointsV5(String filter, LimitOffsetPageRequest pageRequest) throws InvalidInputException {
        return getListRecoveryPointsV5(filter, pageRequest, Collections.emptySet());
    }

    Optional<BaseRecoveryPointDto> getRecoveryPoint(String recoveryPointId, Set<String> includes) throws InvalidInputException;
    
    Optional<BaseRecoveryPointDto> getRecoveryPointV5(String recoveryPointId, Set<String> includes) throws InvalidInputException;

    default String getRecoveryPointStandbyPath(String recoveryPointId) throws InvalidInputException {
        throw new NotImplementedException();
    }

    default Boolean recoveryPointsExist(String assetId) throws InvalidInputException {
        throw new NotImplementedException();
    }

    default RecoveryPointCalendarSummaryDto getRecoveryPointCalendarSummary(String filter) throws InvalidInputException {
        throw new NotImplementedException();
    }

    /**
     * Processes the filter to obtain the start and end dates for fetching the correct set of recovery points.
     *
     * @param filter
     * @return startDate, endDate and zone offset which have been extracted from filter
     * @throws InvalidInputException
     */
    static List<String> processStartEndDates(String filter) throws InvalidInputException {
        List<String> startEndDates = new ArrayList<>();
        // Matches "startDate ge X and endDate le Y", where X and Y may be single-quoted and must
        // each end in a numeric offset such as +05:30 or -0800; group 1 captures X and group 2
        // captures Y.
        Pattern dateClauseRegex = Pattern.compile("startDate\\s+ge\\s+'?([-+:.\\w]+(?:[+-]\\d{2}:?\\d{2}))'?\\s+and\\s+endDate\\s+le\\s+'?([-+:.\\w]+(?:[+-]\\d{2}:?\\d{2}))'?");
        Pattern zoneClauseRegex = Pattern.compile("[+-]\\d{2}:?\\d{2}");
        String startDate, endDate, zoneId;
        // Defaults cover the current UTC calendar month, from the first day at midnight to the
        // last day at 23:59:59.999, with zone +00:00; they are kept when the filter is null or
        // empty.
        startDate = YearMonth.now(ZoneId.of("UTC")).atDay(1).toString() + "T00:00:00.000+00:00";
        endDate = YearMonth.now(ZoneId.of("UTC")).atEndOfMonth().toString() + "T23:59:59.999+00:00";
        zoneId = "+00:00";
        if (filter != null && !filter.isEmpty()) {
            Matcher dateClauseMatcher = dateClauseRegex.matcher(filter);
            if (dateClauseMatcher.find()) {
                startDate = dateClauseMatcher.group(1);
                endDate = dateClauseMatcher.group(2);
                // The zone is the first offset-shaped text found in the start date; the end date's
                // offset is not consulted.
                Matcher zoneClauseMatcher = zoneClauseRegex.matcher(startDate);
                if (zoneClauseMatcher.find()) {
                    zoneId = zoneClauseMatcher.group();
                }
            } else
                throw new InvalidInputException(9946);
        }
        // Callers read the result by position: index 0 is the start, 1 is the end, 2 is the zone.
        startEndDates.add(startDate);
        startEndDates.add(endDate);
        startEndDates.add(zoneId);
        return startEndDates;
    }
    
    /**
     * Reports false unless overridden.
     */
    default Boolean setWorkload(String workload) throws InvalidInputException {
    	return false;
    }
}
