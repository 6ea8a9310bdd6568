/*
 * Declares recovery operations that take a JSON request, a workload or asset type and a scenario
 * type. They return a JSON result, a list of pre-recovery check items, or a location string read
 * from a recovery response.
 */
package com.cyvira.recovery.dao;

import com.fasterxml.jackson.databind.JsonNode;
import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.common.exception.JwtException;
import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.recovery.dto.PreRecoveryCheckValidationItemResponseDto;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.exception.NBException;

import java.util.List;

/**
 * <h1>Service layer handler for all the recovery APIs</h1>
 * <p>
 * Interface for providing the abstract methods for all the Recovery APIs that needs to be implemented.
 *
 * @see RecoveryDao
 */
public interface IRecoveryDao {

	/**
	 * The second argument is called assetType here and workload elsewhere; RecoveryDao passes it
	 * with scenarioType to RecoveryManagerFactory to choose the manager.
	 */
	JsonNode startRecovery(JsonNode recoveryResourceRequestDto, String assetType, String scenarioType)
			throws NBDaoException, CyviRaLocalizableException, JwtException, EntityNotFoundException;

	List<PreRecoveryCheckValidationItemResponseDto> startPreRecoveryCheck(
			JsonNode preRecoveryCheckResourceRequestDto,
			String workload, String scenarioType)
			throws NBDaoException, NBException, JwtException, EntityNotFoundException, InvalidInputException;
	
	/**
	 * In RecoveryDao only this variant, not startPreRecoveryCheck, looks for a communication type
	 * in the request, and only when the workload supports generic recovery and a feature toggle is
	 * on.
	 */
	List<PreRecoveryCheckValidationItemResponseDto> startPreRecoveryCheckV4(JsonNode preRecoveryCheckResourceRequestDto, String workload, String scenarioType)
			throws NBDaoException, NBException, JwtException, EntityNotFoundException, InvalidInputException;

	/**
	 * Unlike the method of the same name in IInstantRecoveryDao, this one also takes a scenario
	 * type for the manager lookup.
	 */
	String getLocationString(JsonNode recoveryResponseNode, String workload, String scenarioType)
			throws InvalidInputException;
}
