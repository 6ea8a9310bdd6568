package com.cyvira.config.servers.dao;

import Veritas.EMM.MachineConfig_1;
import Veritas.EMM.MachineConfig_Record_SeqHolder;
import Veritas.EMM.Server;

import com.cyvira.config.exception.BadRequestException;
import com.cyvira.config.exception.EntityAlreadyExistsException;
import com.cyvira.config.exception.EntityNotFoundException;
import com.cyvira.config.exception.NBConnectionException;

import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.omg.CORBA.StringHolder;

/**
 *
 * EMM machine config class is used for connecting with EMM service and invoking
 * EMM APIs to add/update/delete and get machine configuration information
 */
public class EmmMachineConfig {

	/**
	 * Creates a machine configuration record in EMM
	 * 
	 * @param serverRef
	 * @param emmObjectFactory
	 * @param serverName
	 * @param machineNbuType
	 * @param configName
	 * @param configValue
	 * @throws NBConnectionException
	 * @throws BadRequestException
	 */
	public void addMachineConfig(Server serverRef, EmmObjectFactory emmObjectFactory, String serverName,
			int machineNbuType, String configName, String configValue) throws NBConnectionException, BadRequestException {
		MachineConfig_1 machineConfigRef = emmObjectFactory.getEmmMachineConfigRef(serverRef);
		int ret = machineConfigRef.CreateMachineConfig("Config_Webapp_Sig", serverName, machineNbuType, configName, configValue);
		if (ret != 0) {
            // config record already exists
            if (ret == 2001044) {
                throw EntityAlreadyExistsException.throwFor(String.class, configName);
            }
			throw new BadRequestException("failed to add machine config " + configName + " for server " + serverName);
		}
	}

	/**
	 * Queries a machine configuration record in EMM
	 * 
	 * @param serverRef
	 * @param emmObjectFactory
	 * @param serverName
	 * @param machineNbuType
	 * @param configName
	 * @param configValue
	 * @throws NBConnectionException
	 * @throws BadRequestException
	 * @throws EntityNotFoundException
	 */
	public void queryMachineConfig(Server serverRef, EmmObjectFactory emmObjectFactory, String serverName,
			int machineNbuType, String configName, StringHolder configValue)
			throws NBConnectionException, BadRequestException, EntityNotFoundException {
		MachineConfig_1 machineConfigRef = emmObjectFactory.getEmmMachineConfigRef(serverRef);
		int ret = machineConfigRef.QueryMachineConfig("Config_Webapp_Sig", serverName, machineNbuType, configName, configValue);
		if (ret != 0) {
			// config record not found
			if (ret == 2001045) {
				throw EntityNotFoundException.throwFor(String.class, configName);
			}
			throw new BadRequestException("failed to query machine config " + configName + " for server " + serverName);
		}
	}

    /**
     * updates a machine configuration record in EMM
     * 
     * @param serverRef
     * @param emmObjectFactory
     * @param serverName
     * @param machineNbuType
     * @param configName
     * @param configValue
     * @throws NBConnectionException
     * @throws BadRequestException
     * @throws EntityNotFoundException
     */
    public void updateMachineConfig(Server serverRef, EmmObjectFactory emmObjectFactory, String serverName,
            int machineNbuType, String configName, String configValue)
            throws NBConnectionException, BadRequestException, EntityNotFoundException {
        MachineConfig_1 machineConfigRef = emmObjectFactory.getEmmMachineConfigRef(serverRef);
        int ret = machineConfigRef.UpdateMachineConfig("Config_Webapp_Sig", serverName, machineNbuType, configName,
                configValue);
        if (ret != 0) {
            if (ret == 2001045) {
                throw EntityNotFoundException.throwFor(String.class, configName);
            }
            throw new BadRequestException(
                    "failed to update machine config " + configName + " for server " + serverName);
        }
    }
    
	/**
	 * upsert a machine configuration record in EMM
	 * 
	 * @param serverRef
	 * @param emmObjectFactory
	 * @param serverName
	 * @param machineNbuType
	 * @param configName
	 * @param configValue
	 * @throws NBConnectionException
	 * @throws BadRequestException
	 * @throws EntityNotFoundException
	 */
	public void upsertMachineConfig(Server serverRef, EmmObjectFactory emmObjectFactory, String serverName,
			int machineNbuType, String configName, String configValue)
			throws NBConnectionException, BadRequestException, EntityNotFoundException {
		MachineConfig_1 machineConfigRef = emmObjectFactory.getEmmMachineConfigRef(serverRef);
		int ret = machineConfigRef.CreateMachineConfig("Config_Webapp_Sig", serverName, machineNbuType, configName,
				configValue);
		// 2001044 (record already exists) turns the create into an update; any other non-zero code
		// fails without trying the update.
		if (ret == 2001044) {
			// Between the create and the update the record can be deleted by someone else, in
			// which case this throws not found.
			updateMachineConfig(serverRef, emmObjectFactory, serverName, machineNbuType, configName, configValue);
		} else if (ret != 0) {
			throw new BadRequestException("failed to add machine config " + configName + " for server " + serverName);
		}
	}

	/**
	 * deletes a machine configuration record in EMM
	 * 
	 * @param serverRef
	 * @param emmObjectFactory
	 * @param serverName
	 * @param machineNbuType
	 * @param configName
	 * @throws NBConnectionException
	 * @throws BadRequestException
	 * @throws EntityNotFoundException
	 */
	public void deleteMachineConfig(Server serverRef, EmmObjectFactory emmObjectFactory, String serverName,
			int machineNbuType, String configName)
			throws NBConnectionException, BadRequestException, EntityNotFoundException {
		MachineConfig_1 machineConfigRef = emmObjectFactory.getEmmMachineConfigRef(serverRef);
		int ret = machineConfigRef.DeleteMachineConfig("Config_Webapp_Sig", serverName, machineNbuType, configName);
		if (ret != 0) {
			if (ret == 2001045) {
				throw EntityNotFoundException.throwFor(String.class, configName);
			}
			throw new BadRequestException("failed to delete machine config " + configName + " for server " + serverName);
		}
	}

	/**
	 * list machine configuration records in EMM
	 * 
	 * @param serverRef
	 * @param emmObjectFactory
	 * @param serverName
	 * @param machineConfigSeq
	 * @throws NBConnectionException
	 * @throws BadRequestException
	 * @throws EntityNotFoundException
	 */
	public void listMachineConfig(Server serverRef, EmmObjectFactory emmObjectFactory, String serverName,
			int machineNbuType, MachineConfig_Record_SeqHolder machineConfigSeq)
			throws NBConnectionException, BadRequestException, EntityNotFoundException {
		MachineConfig_1 machineConfigRef = emmObjectFactory.getEmmMachineConfigRef(serverRef);
		int ret = machineConfigRef.ListMachineConfig("Config_Webapp_Sig", serverName, machineNbuType, machineConfigSeq);
		if (ret != 0) {
			// Every failure becomes a bad request, including when the server has no records, and
			// no not-found case is separated out.
			throw new BadRequestException("failed to query machine configuration for server " + serverName);
		}
	}

	/**
	 * Queries the machine configuration records in EMM for the list of
	 * requested keys
	 * 
	 * @param serverRef
	 * @param emmObjectFactory
	 * @param serverName
	 * @param machineNbuType
	 * @param keys
	 * @throws NBConnectionException
	 * @throws BadRequestException
	 * @throws EntityNotFoundException
	 */
	public Map<String, String> getMachineConfigMap(Server serverRef, EmmObjectFactory emmObjectFactory,
			String serverName, int machineNbuType, Set<String> keys)
			throws NBConnectionException, BadRequestException, EntityNotFoundException {
		Map<String, String> retval = new HashMap<String, String>();
		MachineConfig_1 machineConfigRef = emmObjectFactory.getEmmMachineConfigRef(serverRef);
		// One EMM query is issued per key, so cost grows with the size of the set; an empty set
		// returns an empty map without any query.
		for (String configName : keys) {
			StringHolder configValue = new StringHolder();
			int ret = machineConfigRef.QueryMachineConfig("Config_Webapp_Sig", serverName, machineNbuType, configName,
					configValue);
			if (ret != 0) {
				// missing records get a default value
				if (ret == 2001045) {
					if ("LASTUPDATEUTC".equals(configName)) {
						// LASTUPDATEUTC defaults to the epoch, giving "1970-01-01T00:00:00Z", so
						// it still parses as an instant.
						retval.put(configName, (Instant.ofEpochSecond(0)).toString());
					} else {
						retval.put(configName, "");
					}
				} else {
					throw new BadRequestException(
							"failed to query machine config " + configName + " for server " + serverName);
				}
			} else {
				retval.put(configName, configValue.value);
			}
		}
		return retval;
	}

	/**
	 * Queries all the machine configuration records in EMM and returns as a map
	 * object.
	 * 
	 * @param serverRef
	 * @param emmObjectFactory
	 * @param serverName
	 * @param machineNbuType
	 * @throws NBConnectionException
	 * @throws BadRequestException
	 * @throws EntityNotFoundException
	 */
	public Map<String, String> getMachineConfigMap(Server serverRef, EmmObjectFactory emmObjectFactory,
			String serverName, int machineNbuType) throws NBConnectionException, BadRequestException, EntityNotFoundException {
		Map<String, String> retval = new HashMap<String, String>();
		MachineConfig_Record_SeqHolder machineConfigSeq = new MachineConfig_Record_SeqHolder();
		listMachineConfig(serverRef, emmObjectFactory, serverName, machineNbuType, machineConfigSeq);
		for (int index = 0; index < machineConfigSeq.value.length; index++) {
			// Unlike the machine fields, these arrays are not trimmed, so any padding EMM returns
			// stays in the keys and values.
			String configName = new String(machineConfigSeq.value[index].ConfigName);
			String configValue = new String(machineConfigSeq.value[index].ConfigValue);
			// If a name appears twice in the list, the later record wins.
			retval.put(configName, configValue);
		}
		return retval;
	}
}
