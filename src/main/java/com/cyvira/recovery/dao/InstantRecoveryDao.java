/*
 * Handles instant recovery through managers taken from the injected RecoveryManagerFactory.
 * Activation and location lookup use the VM scenario's recovery manager. Deactivate, complete and
 * reactivate first confirm through fetchAll that the id is listed, then pass it to the workload's
 * instant recovery manager. fetchAll parses the manager's plain text report of key: value lines
 * into one InstantRecoveryResourceDto per block, so every id check queries and parses the whole
 * list again.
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
import com.cyvira.recovery.managers.IInstantRecoveryManager;
import com.cyvira.recovery.managers.IRecoveryManager;
import com.cyvira.recovery.managers.RecoveryManagerFactory;
import com.cyvira.recovery.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class InstantRecoveryDao implements IInstantRecoveryDao {

	@Autowired
	private RecoveryManagerFactory recoveryManagerFactory;

	/**
	 * to know given id is of any virtual machine
	 */
	private boolean isInstantRecoveryIdValid(String id, String workload)
			throws EntityNotFoundException, JwtException, NBDaoException, CyviRaLocalizableException {

		// A fresh list is fetched on each check; a null list, from an empty report, makes every id
		// invalid.
		List<InstantRecoveryResourceDto> irListVms = fetchAll(workload);

		if (null != irListVms && null != id) {
			// A non-numeric id makes parseInt throw NumberFormatException here, not the
			// InvalidInputException that callers raise for unknown ids.
			int irId = Integer.parseInt(id);

			for (InstantRecoveryResourceDto irActivatedVm : irListVms) {
				if (irId == irActivatedVm.getInstantRecoveryId()) {
					return true;
				}
			}
		}

		return false;
	}

	@Override
	public JsonNode activateInstantRecovery(JsonNode recoveryRequest, String workload)
			throws EntityNotFoundException, JwtException,
			NBDaoException, CyviRaLocalizableException, DARSCorbaConnectionException {

		IRecoveryManager recoveryManager = getRecoveryManager(workload, Constants.ScenarioType.VM.getValue());
		return recoveryManager.startRecovery(recoveryRequest, workload);
	}

	@Override
	public void deactivateInstantRecovery(String id, String workload)
			throws EntityNotFoundException, InvalidInputException, JwtException, NBDaoException, CyviRaLocalizableException {

		if (isInstantRecoveryIdValid(id, workload)) {
			IInstantRecoveryManager instantRecoveryManager = getInstantRecoveryManager(workload);
			instantRecoveryManager.deactivateInstantRecovery(id);
		}
		else {
			// All three id operations raise code 9962 when the id is null, the list is null, or no
			// listed recovery has that id; the manager is not called in that case.
			throw new InvalidInputException(9962);
		}

	}

	@Override
	public void completeInstantRecovery(String id, String workload)
			throws EntityNotFoundException, InvalidInputException, JwtException, NBDaoException, CyviRaLocalizableException {

		if (isInstantRecoveryIdValid(id, workload)) {
			IInstantRecoveryManager instantRecoveryManager = getInstantRecoveryManager(workload);
			instantRecoveryManager.completeInstantRecovery(id);
		}
		else {
			throw new InvalidInputException(9962);
		}
	}

	@Override
	public void reactivateInstantRecovery(String id, String workload)
			throws EntityNotFoundException, InvalidInputException, JwtException, NBDaoException, CyviRaLocalizableException {

		if (isInstantRecoveryIdValid(id, workload)) {
			IInstantRecoveryManager instantRecoveryManager = getInstantRecoveryManager(workload);
			instantRecoveryManager.reactivateInstantRecovery(id);
		}
		else {
			throw new InvalidInputException(9962);
		}
	}

	@Override
	public String getLocationString(JsonNode recoveryResponseNode, String workload) throws InvalidInputException {
		IRecoveryManager recoveryManager = getRecoveryManager(workload, Constants.ScenarioType.VM.getValue());
		return recoveryManager.getLocationString(recoveryResponseNode);
	}

	public IRecoveryManager getRecoveryManager(String assetType, String scenarioType) throws InvalidInputException {
		return recoveryManagerFactory.getRecoveryManager(assetType, scenarioType);
	}

	public IInstantRecoveryManager getInstantRecoveryManager(String workload) throws InvalidInputException {
		return recoveryManagerFactory.getInstantRecoveryManager(workload);
	}

	@Override
	public List<InstantRecoveryResourceDto> fetchAll(String workload)
			throws EntityNotFoundException, JwtException, NBDaoException, CyviRaLocalizableException {

		IInstantRecoveryManager instantRecoveryManager = getInstantRecoveryManager(workload);
		// The manager returns the whole report as one string; a null or empty string gives a null
		// result.
		String strBprdResponseBuffer = instantRecoveryManager.getInstantRecoveryInfo();

		// parse and fill instant recovery information
		if(null != strBprdResponseBuffer && !strBprdResponseBuffer.isEmpty()) {

			// The optional carriage return before each newline lets both LF and CRLF split; Java
			// drops trailing empty strings, so a final newline adds no extra line.
			String[] responseLines = strBprdResponseBuffer.split("\\r?\\n");

			List<InstantRecoveryResourceDto> irList = new ArrayList<>();
			InstantRecoveryResourceDto irResource = new InstantRecoveryResourceDto();

			String[] keyValue = null;
			String key = null;
			String value = null;

			for (String line : responseLines) {
				// Any line without a colon, blank or not, ends the current record: it is added and
				// a fresh one begun. irResource is therefore never null here, and each such line
				// adds an entry even if nothing was set, so two blank lines in a row add one empty
				// record.
				if (line.indexOf(":") == -1) {
					if (null != irResource) {
						irList.add(irResource);
					}
					irResource = new InstantRecoveryResourceDto();
				}
				else {
					// The line is split at its first colon only, so a value may contain colons
					// and may be empty.
					keyValue = line.split(":", 2);
					key = keyValue[0].trim();
					value = keyValue[1].trim();

					// Keys must match exactly after trimming, case included; unrecognised keys are
					// skipped.
					switch (key) {
						case "VM Instant Recovery ID" :
							// A non-numeric id value makes parseInt throw NumberFormatException,
							// and the whole list is lost.
							irResource.setInstantRecoveryId(Integer.parseInt(value));
							break;
						case "VM Type" :
							irResource.setVmType(value);
							break;
						case "VM Display Name" :
							irResource.setVmDisplayName(value);
							break;
						case "vCenter Server Name" :
							irResource.setvCenter(value);
							break;
						case "ESX Host Name" :
							irResource.setEsxiServer(value);
							break;
						case "Temporary location for writes" :
							irResource.setTempLocation(value);
							break;
						case "CyviRa datastore name" :
							irResource.setCyviRaDatastore(value);
							break;
						case "Media Server Name" :
							irResource.setDiskMediaServer(value);
							break;
						case "Backup ID" :
							irResource.setBackupId(value);
							break;
						default :
								break;
					}
				}
			}

			// The last record has no separator after it. For example, the lines 'VM Instant
			// Recovery ID: 5', '' and 'VM Instant Recovery ID: 7' give two records: 5 is added at
			// the blank line and 7 is added here.
			if (responseLines.length > 0 && null != irResource) {
				irList.add(irResource);
			}

			return irList;
		}

		return null;
	}
}
