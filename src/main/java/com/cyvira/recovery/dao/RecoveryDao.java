package com.cyvira.recovery.dao;

import com.fasterxml.jackson.databind.JsonNode;
import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.common.exception.JwtException;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.recovery.dto.PreRecoveryCheckValidationItemResponseDto;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.exception.NBException;
import com.cyvira.recovery.managers.IRecoveryManager;
import com.cyvira.recovery.managers.RecoveryManagerFactory;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <h1>Layer between the client and the data response generated from various CyviRa services</h1>
 * <p>
 * This is the layer that handles all the calls that needs to be done to all the CyviRa services specified in the
 * request. Depending on the different workloads and services, it initializes the corresponding
 * {@link IRecoveryManager} object using the {@link RecoveryManagerFactory} object and calls all the service methods.
 */
@Component
public class RecoveryDao implements IRecoveryDao {

	private RecoveryManagerFactory recoveryManagerFactory;
	@Autowired
	private FeatureToggle featureToggle;

	@Autowired
	public RecoveryDao(RecoveryManagerFactory recoveryManagerFactory) {
		this.recoveryManagerFactory = recoveryManagerFactory;
	}

	@Override
	public JsonNode startRecovery(JsonNode recoveryResourceRequestDto, String assetType, String scenarioType)
			throws NBDaoException, CyviRaLocalizableException, JwtException, EntityNotFoundException {
		IRecoveryManager recoveryManager;
		synchronized (recoveryManagerFactory) {
			// The factory is shared, so its communication-type flag is cleared on every request before
			// it is recomputed. Without this, a value from an earlier request would carry over.
			recoveryManagerFactory.setCommunicationTypePresent(false);
			// The request is only checked for a communication type when the workload supports generic
			// recovery and feature toggle 1 is on.
			if (recoveryManagerFactory.isWorkloadSupportedForGenericRecovery(assetType)
					&& featureToggle.isFeatureEnabled(1)) {
				recoveryManagerFactory.checkIfCommunicationTypePresentInRecoveryAPI(recoveryResourceRequestDto);
			}
			// The manager is chosen after the flag is set, because the factory may use the flag to
			// pick the manager.
			recoveryManager = getRecoveryManager(assetType, scenarioType);
		}
		return recoveryManager.startRecovery(recoveryResourceRequestDto, scenarioType);
	}

	@Override
	public List<PreRecoveryCheckValidationItemResponseDto> startPreRecoveryCheck(
			JsonNode preRecoveryCheckResourceRequestDto,
			String workload, String scenarioType)
			throws NBDaoException, NBException, JwtException, EntityNotFoundException, InvalidInputException {
		IRecoveryManager recoveryManager;
		synchronized (recoveryManagerFactory) {
			// This version carries no communication type, so a flag left by another request is cleared.
			recoveryManagerFactory.setCommunicationTypePresent(false);
			recoveryManager = getRecoveryManager(workload, scenarioType);
		}
		return recoveryManager.startPreRecoveryCheck(preRecoveryCheckResourceRequestDto);
	}
	
	@Override
	public List<PreRecoveryCheckValidationItemResponseDto> startPreRecoveryCheckV4(JsonNode preRecoveryCheckResourceRequestDto, String workload, String scenarioType)
			throws NBDaoException, NBException, JwtException, EntityNotFoundException, InvalidInputException {
		// Cleared for the same reason as in startRecovery, so a value from a previous call is not
		// reused.
		IRecoveryManager recoveryManager;
		synchronized (recoveryManagerFactory) {
			recoveryManagerFactory.setCommunicationTypePresent(false);
			if (recoveryManagerFactory.isWorkloadSupportedForGenericRecovery(workload) && featureToggle.isFeatureEnabled(1)) {
				recoveryManagerFactory.checkIfCommunicationTypePresentInPreRecoveryAPI(preRecoveryCheckResourceRequestDto);
			}
			recoveryManager = getRecoveryManager(workload, scenarioType);
		}
		return recoveryManager.startPreRecoveryCheckV4(preRecoveryCheckResourceRequestDto);
	}

	@Override
	public String getLocationString(JsonNode recoveryResponseNode, String workload, String scenarioType)
			throws InvalidInputException {
		IRecoveryManager recoveryManager;
		synchronized (recoveryManagerFactory) {
			// Another request may have reset the flag since startRecovery. For a workload that
			// supports generic recovery, the agentless scenario starts only with a communication
			// type present, and its other scenarios do not read the flag.
			recoveryManagerFactory.setCommunicationTypePresent(
					recoveryManagerFactory.isWorkloadSupportedForGenericRecovery(workload));
			recoveryManager = getRecoveryManager(workload, scenarioType);
		}
		return recoveryManager.getLocationString(recoveryResponseNode);
	}

	public IRecoveryManager getRecoveryManager(String assetType, String scenarioType) throws InvalidInputException {
		return recoveryManagerFactory.getRecoveryManager(assetType, scenarioType);
	}

}
