/*
 * Declares instant recovery operations keyed by a workload name. They start a recovery from a JSON
 * request, act on an existing recovery by its id, read a location string from a recovery response,
 * and list the recoveries that exist now.
 */
package com.cyvira.recovery.dao;

import com.fasterxml.jackson.databind.JsonNode;
import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.common.exception.JwtException;
import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.recovery.dto.InstantRecoveryResourceDto;
import com.cyvira.recovery.exception.DARSCorbaConnectionException;
import com.cyvira.recovery.exception.InvalidInputException;

import java.util.List;

public interface IInstantRecoveryDao {

	public JsonNode activateInstantRecovery(JsonNode recoveryRequest, String workload)
			throws EntityNotFoundException, JwtException, NBDaoException, CyviRaLocalizableException,
			DARSCorbaConnectionException;

	/**
	 * Deactivate, complete and reactivate take the recovery id as a string; InstantRecoveryDao
	 * parses it as an integer and checks it against fetchAll before it acts.
	 */
	public void deactivateInstantRecovery(String id, String workload)
			throws EntityNotFoundException, JwtException, NBDaoException, CyviRaLocalizableException;

	public void completeInstantRecovery(String id, String workload)
			throws EntityNotFoundException, JwtException, NBDaoException, CyviRaLocalizableException;

	public void reactivateInstantRecovery(String id, String workload)
			throws EntityNotFoundException, JwtException, NBDaoException, CyviRaLocalizableException;

	public String getLocationString(JsonNode recoveryResponseNode, String workload) throws InvalidInputException;

	/**
	 * In InstantRecoveryDao this returns null, not an empty list, when the manager reports
	 * nothing.
	 */
	public List<InstantRecoveryResourceDto> fetchAll(String workload)
			throws EntityNotFoundException, JwtException, NBDaoException, CyviRaLocalizableException;
}
