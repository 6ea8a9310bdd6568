package com.cyvira.config.servers.dao;

import Veritas.EMM.ENTITY_ID;
import Veritas.EMM.MachineExt_Record;
import Veritas.EMM.Machine_1;
import Veritas.EMM.Machine_Record;
import Veritas.EMM.Machine_RecordHolder;
import Veritas.EMM.Machine_Record_SeqHolder;
import Veritas.EMM.STRING_SEQHolder;
import Veritas.EMM.Server;

import com.cyvira.config.exception.BadRequestException;
import com.cyvira.config.exception.EmmCredentialException;
import com.cyvira.config.exception.EntityAlreadyExistsException;
import com.cyvira.config.exception.EntityNotFoundException;
import com.cyvira.config.exception.NBConnectionException;
import com.cyvira.config.hosts.util.Logger;
import com.cyvira.config.servers.domain.NbuMachine;
import com.cyvira.config.servers.dto.NbuMachineWithSomeFields;
import com.cyvira.configclient.servers.domain.VmServer;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * EMM machine class is used for connecting with EMM service and invoking EMM
 * APIs to get machine information
 */
public class EmmMachine {
    private static final ILogger LOGGER = LoggerFactory.getLogger(EmmMachine.class);
	/**
	 * Set only by fetchMachineName, so one instance holds the result of the last successful
	 * lookup.
	 */
	private String machineName;

	/**
	 * To fetch machine name
	 * 
	 * @param serverRef
	 * @param emmObjectFactory
	 * @param serverName
	 * @param nbuServerType
	 * @throws EntityNotFoundException
	 * @throws NBConnectionException
	 */
	public void fetchMachineName(Server serverRef, EmmObjectFactory emmObjectFactory, String serverName,
			int nbuServerType) throws EntityNotFoundException, NBConnectionException {
		Machine_1 machineRef = emmObjectFactory.getEmmMachineRef(serverRef);
		Machine_RecordHolder machineRecord = new Machine_RecordHolder();
		int ret = machineRef.QueryMachine("Config_Webapp_Sig", serverName, nbuServerType, machineRecord);
		// Any non-zero EMM code, not only a missing record, is reported as not found, so callers
		// cannot tell a lookup miss from other EMM failures.
		if (ret != 0) {
			Logger.error("Failed to query machine. EMM return code = " + ret);
			throw EntityNotFoundException.throwFor(NbuMachine.class, serverName);
		}
		// EMM returns the name as a fixed-width char array, so trailing padding is removed by
		// trim; getMachineName stays null until this method succeeds.
		char[] machName = machineRecord.value.MachineName;
		machineName = String.valueOf(machName).trim();
	}
	
	/**
	 * To fetch machine information
	 * 
	 * @param serverRef
	 * @param emmObjectFactory
	 * @param serverName
	 * @param nbuServerType
	 * @throws EntityNotFoundException
	 * @throws NBConnectionException
	 */
	public Machine_RecordHolder fetchMachineInfo(Server serverRef, EmmObjectFactory emmObjectFactory, String serverName,
			int nbuServerType) throws EntityNotFoundException, NBConnectionException {
		// Same query as fetchMachineName, but the whole holder is returned so callers can read any
		// field of the record.
		Machine_1 machineRef = emmObjectFactory.getEmmMachineRef(serverRef);
		Machine_RecordHolder machineRecord = new Machine_RecordHolder();
		int ret = machineRef.QueryMachine("Config_Webapp_Sig", serverName, nbuServerType, machineRecord);
		if (ret != 0) {
			Logger.error("Failed to query machine. EMM return code = " + ret);
			throw EntityNotFoundException.throwFor(NbuMachine.class, serverName);
		}
		return machineRecord;
	}

	/**
	 * To fetch machine's NBU version
	 * 
	 * @param serverRef
	 * @param emmObjectFactory
	 * @param serverName
	 * @param nbuServerType
	 * @throws EntityNotFoundException
	 * @throws NBConnectionException
	 */
	public int fetchMachineNbuVersion(Server serverRef, EmmObjectFactory emmObjectFactory, String serverName,
			int nbuServerType) throws EntityNotFoundException, NBConnectionException {
		Machine_1 machineRef = emmObjectFactory.getEmmMachineRef(serverRef);
		Machine_RecordHolder machineRecord = new Machine_RecordHolder();
		int ret = machineRef.QueryMachine("Config_Webapp_Sig", serverName, nbuServerType, machineRecord);
		if (ret != 0) {
			Logger.error("Failed to query machine. EMM return code = " + ret);
			throw EntityNotFoundException.throwFor(NbuMachine.class, serverName);
		}
		// Returned as the raw integer EMM stores; no mapping to a release string is done here.
		int machNbuVersion = machineRecord.value.CyviRaVersion;
		return machNbuVersion;
	}

	/**
	 * To get machine name
	 * 
	 * @return
	 */
	public String getMachineName() {
		return machineName;
	}

	/**
	 * To add a machine with given machine type and name using EMM
	 * 
	 * @param serverRef
	 * @param emmObjectFactory
	 * @param server
	 * @param nbuServerType
	 * @throws NBConnectionException
	 * @throws BadRequestException
	 */
	public void addServer(Server serverRef, EmmObjectFactory emmObjectFactory, NbuMachine server, int nbuServerType)
			throws NBConnectionException, BadRequestException {
		Machine_1 machineRef = emmObjectFactory.getEmmMachineRef(serverRef);

		// EMM expects a fixed 257-char buffer; unused slots stay '\0'. A name longer than 257
		// chars throws ArrayIndexOutOfBoundsException in the copy loop.
		char[] machineName = new char[257];
		// Each iteration converts the name to a new char array again; a null machine name fails
		// here with NullPointerException.
		for (int i = 0; i < server.getMachineName().toCharArray().length; i++)
			machineName[i] = server.getMachineName().toCharArray()[i];
		// These buffers only fill required record fields. Each field whose b_ flag is false is
		// meant to be ignored by EMM, so one shared buffer is used for all the 257-char fields.
		char[] dummy1025 = new char[1025];
		char[] dummy257 = new char[257];
		byte[] dummy16 = new byte[16];

		MachineExt_Record machineRecord = new MachineExt_Record();
		// A 16-byte zero ID is sent with b_MachineID set; the machine is identified by name and
		// type, which are the other fields flagged true.
		machineRecord.MachineID = new ENTITY_ID(dummy16);
		machineRecord.b_MachineID = true;
		machineRecord.FQName = dummy1025;
		machineRecord.b_FQName = false;
		machineRecord.MasterServerName = dummy257;
		machineRecord.b_MasterServerName = false;
		machineRecord.ClusterName = dummy257;
		machineRecord.b_ClusterName = false;
		machineRecord.ActiveNodeName = dummy257;
		machineRecord.b_ActiveNodeName = false;
		machineRecord.MachineDescription = dummy257;
		machineRecord.b_MachineDescription = false;
		machineRecord.LocalDriveSeed = dummy257;
		machineRecord.b_LocalDriveSeed = false;
		machineRecord.GlobalDriveSeed = dummy257;
		machineRecord.b_GlobalDriveSeed = false;
		machineRecord.MachineName = machineName;
		machineRecord.b_MachineName = true;
		machineRecord.MachineNbuType = nbuServerType;
		machineRecord.b_MachineNbuType = true;

		int ret = machineRef.CreateMachine("Config_Webapp_Sig", machineRecord);
		if (ret != 0) {
            // machine already exists
            if (ret == 2001046) {
                throw EntityAlreadyExistsException.throwFor(NbuMachine.class, server.getMachineName());
            }
            throw new BadRequestException(133,
                    new LocalizableMessage("config.error.vmserver.cannot.create.machine.object",
                            new String[]{server.getMachineName()}));
		}
	}

	/**
	 * To update machine information using EMM
	 * 
	 * @param serverRef
	 * @param emmObjectFactory
	 * @param server
	 * @param nbuServerType
	 * @throws NBConnectionException
	 * @throws EmmCredentialException
	 * @throws EntityNotFoundException
	 */
	public void updateServer(Server serverRef, EmmObjectFactory emmObjectFactory, NbuMachine server, int nbuServerType)
			throws NBConnectionException, EmmCredentialException, EntityNotFoundException {
		String who = ":updateServer() - ";
		Machine_1 machineRef = emmObjectFactory.getEmmMachineRef(serverRef);

		// Same fixed-width record layout as addServer, so the name length limit of 257 chars
		// applies here too.
		char[] machineName = new char[257];
		for (int i = 0; i < server.getMachineName().toCharArray().length; i++)
			machineName[i] = server.getMachineName().toCharArray()[i];
		char[] dummy1025 = new char[1025];
		char[] dummy257 = new char[257];
		byte[] dummy16 = new byte[16];

		MachineExt_Record machineRecord = new MachineExt_Record();
		machineRecord.MachineID = new ENTITY_ID(dummy16);
		machineRecord.b_MachineID = true;
		machineRecord.FQName = dummy1025;
		machineRecord.b_FQName = false;
		machineRecord.MasterServerName = dummy257;
		machineRecord.b_MasterServerName = false;
		machineRecord.ClusterName = dummy257;
		machineRecord.b_ClusterName = false;
		machineRecord.ActiveNodeName = dummy257;
		machineRecord.b_ActiveNodeName = false;
		machineRecord.MachineDescription = dummy257;
		machineRecord.b_MachineDescription = false;
		machineRecord.LocalDriveSeed = dummy257;
		machineRecord.b_LocalDriveSeed = false;
		machineRecord.GlobalDriveSeed = dummy257;
		machineRecord.b_GlobalDriveSeed = false;
		machineRecord.MachineName = machineName;
		machineRecord.b_MachineName = true;
		machineRecord.MachineNbuType = nbuServerType;
		machineRecord.b_MachineNbuType = true;

		// Only the name and type are flagged as set, so only those fields are sent for update.
		int ret = machineRef.UpdateMachine("Config_Webapp_Sig", machineRecord);
		if (ret != 0) {
			LOGGER.error(who + "Failed to update machine object for " + String.valueOf(machineName) + " , status = " + ret);
			// machine not found
			if (ret == 2000000) {
				throw EntityNotFoundException.throwFor(VmServer.class, String.valueOf(machineName));
			} else {
				throw new EmmCredentialException(4000003);
			}
		}
	}

	/**
	 * To remove the machine using EMM
	 * 
	 * @param serverRef
	 * @param emmObjectFactory
	 * @param serverName
	 * @param nbuServerType
	 * @throws EntityNotFoundException
	 * @throws NBConnectionException
	 * @throws EmmCredentialException
	 */
	public void deleteServer(Server serverRef, EmmObjectFactory emmObjectFactory, String serverName, int nbuServerType)
			throws EntityNotFoundException, NBConnectionException, EmmCredentialException {
		String who = ":deleteServer() - ";
		Machine_1 machineRef = emmObjectFactory.getEmmMachineRef(serverRef);

		// The machine is addressed by name and type; deleting the same name with another type is a
		// separate record.
		int ret = machineRef.DeleteMachine("Config_Webapp_Sig", serverName, nbuServerType);

		if (ret != 0) {
			LOGGER.error(who + "Failed to delete machine object for " + serverName + " , status = " + ret);
			// machine not found
			if (ret == 2000000) {
				throw EntityNotFoundException.throwFor(VmServer.class, serverName);
			} else {
				throw new EmmCredentialException(4000003);
			}
		}
	}

	/**
	 * An empty filter and a machine type of 0 are passed as the defaults for an unfiltered query
	 * of the given type.
	 */
	public List<NbuMachine> fetchMachinesWithQuery(Server serverRef, EmmObjectFactory emmObjectFactory, int queryType)
			throws EntityNotFoundException, NBConnectionException {
		return fetchMachinesWithQuery(serverRef, emmObjectFactory, queryType, "", 0);
	}

	/**
	 * Use EMM API QueryMachinesWithFilter to retrieve list of machine objects
	 * with the requested query_type. filterMachine and machineType are passed
	 * as filters.
	 * 
	 * @param serverRef
	 * @param emmObjectFactory
	 * @param queryType
	 * @param filterMachine
	 * @param machineType
	 * @return List<NbuMachine>
	 * @throws EntityNotFoundException
	 * @throws NBConnectionException
	 */
	public List<NbuMachine> fetchMachinesWithQuery(Server serverRef, EmmObjectFactory emmObjectFactory, int queryType,
			String filterMachine, int machineType) throws EntityNotFoundException, NBConnectionException {
		String who = ":fetchMachinesWithQuery() - ";
		Machine_1 machineRef = emmObjectFactory.getEmmMachineRef(serverRef);

		Machine_Record_SeqHolder machineSeqRecord = new Machine_Record_SeqHolder();

		// The filter is passed as the name or master argument with machineType next; the two -1
		// arguments are fixed filters that this class never varies.
		int ret = machineRef.QueryMachinesWithFilter("Config_Webapp_Sig", filterMachine, machineType, -1, -1, queryType,
				machineSeqRecord);
		// A failed query throws not found with the query type as the entity key, because no
		// machine name is involved.
		if (ret != 0) {
			LOGGER.error(who + "No machine records for query type " + queryType + " found");
			throw EntityNotFoundException.throwFor(NbuMachine.class, Integer.toString(queryType));
		}

		List<NbuMachine> serverList = new ArrayList<NbuMachine>();
		for (int idx = 0; idx < machineSeqRecord.value.length; idx++) {
			// Fixed-width names are trimmed before use, matching fetchMachineName.
			String name = String.valueOf(machineSeqRecord.value[idx].MachineName).trim();
			LOGGER.info(who + "Index: " + idx + name);
			NbuMachine nbuMachine = new NbuMachine();
			nbuMachine.setMachineName(name);
			serverList.add(nbuMachine);
		}

		return serverList;
	}

	/**
	 * Retrieves list of NBU machine objects from EMM service for given master
	 * server.
	 * 
	 * @param serverRef
	 * @param emmObjectFactory
	 * @param masterServer
	 * @return Machine_Record_SeqHolder
	 * @throws EntityNotFoundException
	 * @throws NBConnectionException
	 */
	public Machine_Record_SeqHolder listMachines(Server serverRef, EmmObjectFactory emmObjectFactory,
			String masterServer) throws EntityNotFoundException, NBConnectionException {
		String who = ":listMachines() - ";
		Machine_1 machineRef = emmObjectFactory.getEmmMachineRef(serverRef);

		Machine_Record_SeqHolder machineSeqRecord = new Machine_Record_SeqHolder();

		// The two zeros are fixed arguments; any non-zero return code is reported as no records
		// for this master.
		int ret = machineRef.ListMachines("Config_Webapp_Sig", masterServer, 0, 0, machineSeqRecord);
		if (ret != 0) {
			LOGGER.error(who + "No machine records for master server " + masterServer + " found");
			throw EntityNotFoundException.throwFor(NbuMachine.class, masterServer);
		}

		return machineSeqRecord;
	}

	/**
	 * Use EMM API QueryMachinesWithFilter to retrieve list of machine objects.
	 * This method will return a list of NBU Machines with certain fields.
	 * <p>
	 * machineType is passed as a filter.
	 * 
	 * @param serverRef
	 * @param emmObjectFactory
	 * @param queryType
	 * @param machineType
	 * @return List<NbuMachineWithSomeFields>
	 * @throws EntityNotFoundException
	 * @throws NBConnectionException
	 */
	public List<NbuMachineWithSomeFields> fetchMachinesWithSomeFieldsWithQuery(Server serverRef,
			EmmObjectFactory emmObjectFactory, int queryType, int machineType)
			throws EntityNotFoundException, NBConnectionException {
		String who = ":fetchMachinesWithSomeFieldsWithQuery() - ";
		Machine_1 machineRef = emmObjectFactory.getEmmMachineRef(serverRef);

		String masterServer = "";
		Machine_Record_SeqHolder machineSeqRecord = new Machine_Record_SeqHolder();

		// Here machineType is in the fourth argument with 0 before it, unlike the other overload,
		// which puts machineType third.
		int ret = machineRef.QueryMachinesWithFilter("Config_Webapp_Sig", masterServer, 0, machineType, -1, queryType,
				machineSeqRecord);
		if (ret != 0) {
			LOGGER.error(who + "No machine records for query type " + queryType + " found");
			throw EntityNotFoundException.throwFor(NbuMachine.class, Integer.toString(queryType));
		}

		List<NbuMachineWithSomeFields> serverList = new ArrayList<NbuMachineWithSomeFields>();
		for (int idx = 0; idx < machineSeqRecord.value.length; idx++) {
			// Name, FQ name and description are fixed-width arrays and are trimmed; key and type
			// are copied as-is.
			Machine_Record record = machineSeqRecord.value[idx];
			String machineName = String.valueOf(record.MachineName).trim();
			String fqName = String.valueOf(record.FQName).trim();
			String desc = String.valueOf(record.MachineDescription).trim();
			LOGGER.info(who + "Index: " + idx + machineName + fqName);
			NbuMachineWithSomeFields machine = new NbuMachineWithSomeFields(record.MachineKey, machineName, fqName,
					record.MachineNbuType, desc);
			serverList.add(machine);
		}

		return serverList;
	}

	/**
	 * Use EMM API getMachineAliasList to retrieve list of machine aliases from
	 * EMM service for given machine object
	 * 
	 * @param serverRef
	 * @param emmObjectFactory
	 * @param serverName
	 * @param nbuServerType
	 * @return String[]
	 * @throws EntityNotFoundException
	 * @throws NBConnectionException
	 */
	public String[] getMachineAliasList(Server serverRef, EmmObjectFactory emmObjectFactory, String serverName,
			int nbuServerType) throws EntityNotFoundException, NBConnectionException {
		Machine_1 machineRef = emmObjectFactory.getEmmMachineRef(serverRef);
		STRING_SEQHolder aliasArray = new STRING_SEQHolder();
		// Any failure is reported as not found, keyed by the server name with String as the entity
		// type.
		int ret = machineRef.getMachineAliasList("Config_Webapp_Sig", serverName, nbuServerType, aliasArray);
		if (ret != 0) {
			Logger.error("Failed to get aliases for machine: " + serverName + ". EMM return code = " + ret);
			throw EntityNotFoundException.throwFor(String.class, serverName);
		}
		return aliasArray.value;
	}

	/**
	 * Use EMM API addMachineAlias to add given machine alias to the machine
	 * object in EMM service
	 * 
	 * @param serverRef
	 * @param emmObjectFactory
	 * @param serverName
	 * @param nbuServerType
	 * @param alias
	 * @throws NBConnectionException
	 * @throws BadRequestException
	 */
	public void addMachineAlias(Server serverRef, EmmObjectFactory emmObjectFactory, String serverName,
			int nbuServerType, String alias) throws NBConnectionException, BadRequestException {
		Machine_1 machineRef = emmObjectFactory.getEmmMachineRef(serverRef);
		int ret = machineRef.addMachineAlias("Config_Webapp_Sig", serverName, nbuServerType, alias);
		if (ret != 0) {
			// alias already exists
			if (ret == 2001062) {
				throw EntityAlreadyExistsException.throwFor(String.class, alias);
			}
			throw new BadRequestException("Failed to add alias for machine: " + serverName + ". EMM return code = " + ret);
		}
	}
}
