package com.cyvira.recoverypointserviceclient.service;

import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.recoverypointserviceclient.dto.BaseRecoveryPointDto;
import com.cyvira.recoverypointserviceclient.dto.RecoveryPointCalendarSummaryDto;

import java.util.Optional;
import java.util.Set;

import org.springframework.data.domain.Page;

/**
 * Interface defines Services for all read operations on asset recovery points, calendar summary.
 *
 */
public interface RecoveryPointService {
    /**
     * Gets a list of recovery points
     *
     */
    Page<BaseRecoveryPointDto> getListRecoveryPoints(
            String id,
            String filter,
            LimitOffsetPageRequest pageRequest,
            Set<String> requestedFields
            )throws InvalidInputException;

    /**
     * Gets a list of recovery points for v5
     *
     */
    Page<BaseRecoveryPointDto> getListRecoveryPointsV5(
            String id,
            String filter,
            LimitOffsetPageRequest pageRequest,
            Set<String> requestedFields
    )throws InvalidInputException;

    /**
     * Gets details of a single recovery point
     *
     */
    Optional<BaseRecoveryPointDto> getSingleRecoveryPoint(
            String id,
            String recoveryPointId,
            Set<String> requestedFields
    )throws InvalidInputException;

    /**
     * Gets details of a single recovery point for v5
     *
     */
    Optional<BaseRecoveryPointDto> getSingleRecoveryPointV5(
            String id,
            String recoveryPointId,
            Set<String> requestedFields
    )throws InvalidInputException;

    /**
     * Checks if recovery points exist for an asset
     *
     */
    Boolean recoveryPointsExist(String id, String workloadType) throws InvalidInputException;

    /**
     * Get recovery point calendar summary
     *
     */
    RecoveryPointCalendarSummaryDto getRecoveryPointCalendarSummary(String assetId, String workloadType)throws InvalidInputException;
}
