/*
 * Keeps the stored discovery-server row in step with a run: a start creates or updates the row, a
 * finish stamps it, and the row can be read back or removed. Every public method reaches the
 * repository through getDiscoveryDetails. So each one rejects a null id, or an id with a blank
 * server name, workload type or subtype, before querying. A missing row becomes null internally,
 * and each caller turns that into a new entity, an exception or a true result.
 */
package com.cyvira.discovery.repository;

import com.cyvira.discovery.model.DiscoveryServerEntity;
import com.cyvira.discovery.model.DiscoveryServerId;
import com.cyvira.discovery.model.DiscoveryStatus;
import com.cyvira.exception.dataaccess.NotInDatabaseException;
import com.cyvira.i18n.message.LocalizableMessage;

import java.security.InvalidParameterException;
import java.util.Date;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;

public class DiscoveryRepositoryHelper {
	private DiscoveryRepository discoveryRepository;

	public DiscoveryRepositoryHelper(DiscoveryRepository discoveryRepository) {
		this.discoveryRepository = discoveryRepository;
	}

	/**
	 * Blank workloadSpecificData is rejected first. An existing row is reused; otherwise a new one
	 * gets create time now and finish time new Date(0L), the epoch. Callers get the entity
	 * returned by save.
	 */
	public DiscoveryServerEntity recordDiscoveryStartedInDb(DiscoveryServerId discoveryServerId, String workloadSpecificData, int attemptCount,
			DiscoveryStatus discoveryStatus) {

		if(StringUtils.isBlank(workloadSpecificData)) {
			throw new InvalidParameterException("Invalid parameter. workloadSpecificData cannot be null or empty");
		}
		
		DiscoveryServerEntity discoveryServer = getDiscoveryServerEntity(discoveryServerId);
		if (discoveryServer == null) {
			discoveryServer = new DiscoveryServerEntity();
			discoveryServer.setId(discoveryServerId);
			discoveryServer.setCreateTime(new Date());
			discoveryServer.setDiscoveryFinishTime(new Date(0L));
		}
		// RUNNING stamps the start time. FAILED, SUCCESS and UNKNOWN reset the finish time to the
		// epoch. Any other status, such as PARTIALSUCCESS, leaves both times as they were.
		switch(discoveryStatus) {  
		case RUNNING:
			discoveryServer.setDiscoveryStartTime(new Date());
			break;
		case FAILED:
		case SUCCESS:
		case UNKNOWN:
			discoveryServer.setDiscoveryFinishTime(new Date(0L));
			break;
		default:
			break;
		}
		discoveryServer.setWorkloadSpecificData(workloadSpecificData);
		discoveryServer.setAttemptedCount(attemptCount);
		discoveryServer.setDiscoveryStatus(discoveryStatus);
		return discoveryRepository.save(discoveryServer);
	}

	/**
	 * Unlike the start path, a missing row is an error here: NotInDatabaseException is thrown
	 * instead of creating a row. The attempt count keeps the value recorded at start.
	 */
	public DiscoveryServerEntity recordDiscoveryFinishedInDb(DiscoveryServerId discoveryServerId, DiscoveryStatus discoveryStatus, String workloadSpecificData) throws NotInDatabaseException {

		if(StringUtils.isBlank(workloadSpecificData)) {
			throw new InvalidParameterException("Invalid parameter. workloadSpecificData cannot be null or empty");
		}

		DiscoveryServerEntity discoveryServer = getDiscoveryServerEntity(discoveryServerId);
		if (discoveryServer == null) {
			throw new NotInDatabaseException(new LocalizableMessage("autodiscovery.error.NoRecords"));
		}
		discoveryServer.setDiscoveryFinishTime(new Date());
		discoveryServer.setWorkloadSpecificData(workloadSpecificData);
		discoveryServer.setDiscoveryStatus(discoveryStatus);
		return discoveryRepository.save(discoveryServer);
	}

		public boolean deleteDiscoveryDetailsFromDb(DiscoveryServerId discoveryServerId) {
		
		DiscoveryServerEntity discoveryServer = getDiscoveryServerEntity(discoveryServerId);

		// Deleting a row that is already absent counts as success.
		if(discoveryServer == null) {
			return true;
		}

			// The row is looked up again after delete, so the result reports whether it is
			// actually gone.
			discoveryRepository.delete(discoveryServer);
		return !getDiscoveryDetails(discoveryServerId).isPresent();
	}

	public Optional<DiscoveryServerEntity> getDiscoveryDetails(DiscoveryServerId discoveryServerId) {
		if(discoveryServerId == null || StringUtils.isBlank(discoveryServerId.getServerName()) 
				|| StringUtils.isBlank(discoveryServerId.getWorkloadType())
				|| StringUtils.isBlank(discoveryServerId.getWorkloadSubType())) {
			throw new InvalidParameterException("Invalid parameter. discoveryServerName, workloadType, and  workloadSubType cannot be null or empty");
		}

		return discoveryRepository.findById(discoveryServerId);
	}

	public String getWorkloadSpecificDiscoveryData(DiscoveryServerId discoveryServerId) throws NotInDatabaseException {
		DiscoveryServerEntity discoveryServer = getDiscoveryServerEntity(discoveryServerId);
		
		if(discoveryServer == null) {
			throw new NotInDatabaseException(new LocalizableMessage("autodiscovery.error.NoRecords"));
		}
		return discoveryServer.getWorkloadSpecificData();
	}

	/**
	 * Flattens the Optional to null so each caller can decide what absence means.
	 */
	private DiscoveryServerEntity getDiscoveryServerEntity(DiscoveryServerId discoveryServerId) {
		final Optional<DiscoveryServerEntity> servers = getDiscoveryDetails(discoveryServerId);
		
		DiscoveryServerEntity discoveryServer = null;
		if(servers.isPresent()) {
			discoveryServer = servers.get();
		}
		return discoveryServer;
	}
}
