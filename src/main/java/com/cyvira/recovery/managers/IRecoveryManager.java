/*
 * Contract for the workload-specific recovery handlers that RecoveryManagerFactory selects by
 * workload and scenario type. A recovery is started from a JSON request plus a job type and is
 * answered with JSON, while pre-recovery checks return a list of validation items.
 */
package com.cyvira.recovery.managers;

import com.fasterxml.jackson.databind.JsonNode;
import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.common.exception.JwtException;
import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.recovery.dto.PreRecoveryCheckValidationItemResponseDto;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.exception.NBException;

import java.util.List;

public interface IRecoveryManager {
    JsonNode startRecovery(JsonNode recoveryRequest, String jobType) throws CyviRaLocalizableException, NBDaoException,
            JwtException, EntityNotFoundException;

    List<PreRecoveryCheckValidationItemResponseDto> startPreRecoveryCheck(JsonNode pre_recovery_check_request) throws NBException, InvalidInputException, NBDaoException, JwtException, EntityNotFoundException;

    /**
     * Same inputs, outputs and exceptions as startPreRecoveryCheck, offered as a separate entry
     * point.
     */
    List<PreRecoveryCheckValidationItemResponseDto> startPreRecoveryCheckV4(JsonNode pre_recovery_check_request) throws NBException, InvalidInputException, NBDaoException, JwtException, EntityNotFoundException;

    String getLocationString(JsonNode inputRequest);
}
