/*
 * Registers, reads, updates and removes CloudPoint servers. Each server is kept in EMM as a
 * machine of type 17, with name/value machine-config records (CP_VERSION, CP_API_VERSION,
 * LOCATION, SOURCE_ACCOUNT, IAM_ROLE, CP_STATUS, MANAGE) plus stored credentials. Calls to the
 * live server and to plugin, extension and media-association services go through emmCommManager.
 * The read paths list a server's config records and pass them to getCpServerInfo, which also
 * fetches the port from server credentials and the associated media servers from app credentials.
 * save and update write the same record names that getCpServerInfo reads back, and save undoes its
 * EMM writes when a step throws NBException. Helpers come from the injected factories on each
 * call, and a single configured ObjectMapper parses every plugin JSON payload.
 */
package com.cyvira.config.servers.cpserver.dao;

import Veritas.EMM.AppCredentialsResultSet_2Holder;
import Veritas.EMM.AppCredentials_2;
import Veritas.EMM.AppCredentials_CommRecord_2;
import Veritas.EMM.AppCredentials_CommRecord_2_SeqHolder;
import Veritas.EMM.CP_DeploymentSummary;
import Veritas.EMM.INDX_VALUE_PAIR;
import Veritas.EMM.MachineConfig_Record_SeqHolder;
import Veritas.EMM.Machine_RecordHolder;
import Veritas.EMM.Server;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ser.impl.SimpleFilterProvider;
import com.github.jasminb.jsonapi.Link;
import com.github.jasminb.jsonapi.Links;
import com.cyvira.config.exception.CloudPointException;
import com.cyvira.config.exception.EmmCredentialException;
import com.cyvira.config.exception.EmptyEntityListException;
import com.cyvira.config.exception.EntityNotFoundException;
import com.cyvira.config.exception.NBConnectionException;
import com.cyvira.config.mediaserver.dao.MediaServerDao;
import com.cyvira.config.mediaserver.dto.MediaServerDto;
import com.cyvira.config.servers.cpserver.dto.CpConfigSchemaDTO;
import com.cyvira.config.servers.cpserver.dto.CpExtension;
import com.cyvira.config.servers.cpserver.dto.CpExtensionDTO;
import com.cyvira.config.servers.cpserver.dto.CpServerCACertDTO;
import com.cyvira.config.servers.cpserver.dto.CpServerInfoDTO;
import com.cyvira.config.servers.cpserver.dto.CpServerStatus;
import com.cyvira.config.servers.cpserver.enums.CPManage;
import com.cyvira.config.servers.cpserver.restclient.dto.CpServerToken;
import com.cyvira.config.servers.dao.Constants;
import com.cyvira.config.servers.dao.EmmHelperFactory;
import com.cyvira.config.servers.dao.EmmMachine;
import com.cyvira.config.servers.dao.EmmMachineConfig;
import com.cyvira.config.servers.dao.EmmObjectFactory;
import com.cyvira.config.servers.dao.EmmSecureString;
import com.cyvira.config.servers.dao.EmmServerCredentials;
import com.cyvira.config.servers.domain.NbuMachine;
import com.cyvira.config.snapshotprovider.dao.CPCommunicationManager;
import com.cyvira.config.snapshotprovider.dao.ConfiguredPluginDAOImpl;
import com.cyvira.config.snapshotprovider.dao.EmmCommManager;
import com.cyvira.config.snapshotprovider.domain.CPAssetInfo;
import com.cyvira.config.snapshotprovider.domain.ConfigTemplates;
import com.cyvira.config.snapshotprovider.domain.ConfiguredPluginResponse;
import com.cyvira.config.snapshotprovider.domain.NBUConfiguredPluginInfo;
import com.cyvira.config.snapshotprovider.domain.PluginInfoV3;
import com.cyvira.config.snapshotprovider.domain.ProviderInfo;
import com.cyvira.config.util.VersionComparator;
import com.cyvira.configclient.exception.HostValidationException;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.service.InvalidCredentialException;
import com.cyvira.keypairmanager.KeypairManager;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.validation.constraints.NotNull;

import org.json.JSONArray;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * Data Access Object for Cloud Point server. Implements CRUD operations for Cloud Point server.
 */
@Component
public class CpServerDAOImpl implements CpServerDAO {

	/**
	 * Relative path (no scheme or host) put into the "related" media-server link of every DTO that
	 * getCpServerInfo builds.
	 */
	private static final String MEDIA_SERVER_RESOURCE_PATH = "/cyvira/config/media-servers";

	/**
	 * Class-wide logger; LOG_PREFIX below is prepended to only some messages, so log lines from
	 * this class are not uniformly prefixed.
	 */
	private static final ILogger LOGGER = LoggerFactory.getLogger(CpServerDAOImpl.class);
	private static final String LOG_PREFIX = CpServerDAOImpl.class.getSimpleName();
	/**
	 * One mapper shared by every JSON parse here. Unknown properties in plugin payloads are
	 * ignored instead of failing the read, and the filter provider does not fail on an unknown
	 * filter id, so DTOs that name filters can be handled without registering them. All
	 * configuration happens at construction, so concurrent reads afterwards are fine for Jackson.
	 */
	private final ObjectMapper objectMapper = new ObjectMapper()
			.setFilterProvider(new SimpleFilterProvider().setFailOnUnknownId(false))
			.configure(MapperFeature.USE_ANNOTATIONS, true)
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	/**
	 * Supplies the EMM server reference and the index pairs and credential references passed into
	 * the helper calls below.
	 */
	@Autowired
	private EmmObjectFactory emmObjectFactory;

	/**
	 * Hands out the machine, machine-config, server-credential and secure-string helpers. Methods
	 * fetch a fresh helper where needed instead of keeping one in a field, and some helpers keep
	 * state between their own calls (see getPort).
	 */
	@Autowired
	private EmmHelperFactory emmHelperFactory;

	/**
	 * Performs most remote work: certificate and credential checks, version and deployment
	 * queries, plugin lists, registration, extensions and media associations.
	 */
	@Autowired
	EmmCommManager emmCommManager;

	/**
	 * Used only by getCpServerToken; every other remote call goes through emmCommManager.
	 */
	@Autowired
	CPCommunicationManager cpCommManager;

	/**
	 * Its public key string is passed with each secure credential fetch, in getPort and in
	 * getAssociatedMediaServerList.
	 */
	@Autowired
	@Qualifier("SimpleJwtKeypairManager")
	private KeypairManager keypairManager;

	/**
	 * Used only by getAssociatedMediaServers to turn each associated name into a full media server
	 * record.
	 */
	@Autowired
	private MediaServerDao mediaServerDao;

	/**
	 * @see com.cyvira.config.servers.cpserver.dao.CpServerDAO#fetchAll()
	 * 
	 * @return List<CpServerInfoDTO>
	 * @throws NBException
	 */
	@Override
	public List<CpServerInfoDTO> fetchAll()
		throws NBException
	{
		// Builds one DTO per listed machine. A failure while reading one machine's details marks
		// only that entry ERROR and keeps it in the list, while failures before the loop abort the
		// whole call.
		String who = ":fetchAll() - ";
		LOGGER.debug(LOG_PREFIX + ":fetchAll() - " + "Start");

		List<CpServerInfoDTO> cpServerInfoList = null;
		try {
			Server serverRef = getEmmServerRef();

			EmmMachine emmMachine = emmHelperFactory.getEmmMachine();
			// Machines are queried with the value 22, and each returned machine becomes exactly
			// one list entry; an EntityNotFoundException from this query ends up as
			// EmptyEntityListException below.
			List<NbuMachine> machineList = emmMachine
					.fetchMachinesWithQuery(serverRef, emmObjectFactory, 22);

			// One config helper is reused for every machine in the loop.
			EmmMachineConfig emmMachineConfig = emmHelperFactory.getEmmMachineConfig();

			cpServerInfoList = new ArrayList<>(machineList.size());

			// Both plugin lists are fetched once and shared by every machine. The supported list
			// drives schema entries, and the configured-plugin JSON is re-parsed per machine to
			// count its providers.
			List<ProviderInfo> nbuProviderList = emmCommManager.getNBUSupportedPlugins();
			String configuredPluginJson = emmCommManager.getNBUConfiguredPlugins();
			CpServerInfoDTO cpServerInfo = null;
			MachineConfig_Record_SeqHolder machineConfigSeq;
			String serverName;
			for (NbuMachine machine : machineList) {

				// A new holder on each pass, so records from the previous machine cannot carry
				// over into this one.
				machineConfigSeq = new MachineConfig_Record_SeqHolder();
				cpServerInfo = new CpServerInfoDTO();
				serverName = machine.getMachineName();
				cpServerInfo.setId(serverName);
				cpServerInfo.setHostname(serverName);
				// The id and hostname set above survive any failure in this try, so an entry that
				// errors still appears, named, with status ERROR.
				try {
					emmMachineConfig.listMachineConfig(serverRef, emmObjectFactory, serverName,
							17, machineConfigSeq);
					// isSchemaInfo is false, so generateSchemaVersionMap returns its built-in
					// versions without asking each server for its plugins; the listing thus avoids
					// an extra remote call per machine.
					cpServerInfo = getCpServerInfo(cpServerInfo, machineConfigSeq, nbuProviderList, false);
				} catch (EntityNotFoundException ex) {
					// A machine without config records is reported, not dropped; its entry later
					// gets default schema values.
					LOGGER.error(":fetchAll() - WARNING - caught " + "EntityNotFoundException"
							+ ", for cloudpoint server " + serverName);
					cpServerInfo.setCpServerStatus(CpServerStatus.ERROR);
				} catch (Exception ex) {
					LOGGER.error(":fetchAll() - Error while fetching details for cloudpoint server " + serverName);
					LOGGER.error(":fetchAll() -  " + ex.getMessage());
					cpServerInfo.setCpServerStatus(CpServerStatus.ERROR);
				}
				// Runs for ERROR entries too. It sits outside the per-machine try, so a parse
				// failure of the shared plugin JSON ends the whole listing through the outer
				// handlers.
				cpServerInfo.setNumberOfProviders(getNumberOfProvidersPerCP(cpServerInfo, configuredPluginJson));
				// Empty IAM role and account strings read from EMM become null, so callers see a
				// missing value one way only.
				if (cpServerInfo.getIamRole() != null && cpServerInfo.getIamRole().isEmpty()) {
					cpServerInfo.setIamRole(null);
				}
				if (cpServerInfo.getAccountId() != null && cpServerInfo.getAccountId().isEmpty()) {
					cpServerInfo.setAccountId(null);
				}
				// A server whose CP_VERSION was never read (no record, or an error before it)
				// still gets one schema entry per supported plugin, each at version 1.
				if (cpServerInfo.getConfigSchema() == null || cpServerInfo.getConfigSchema().isEmpty()) {
					cpServerInfo = setDefaultValues(cpServerInfo, nbuProviderList);
				}
				// ACTIVE is only the fallback: a stored CP_STATUS or an ERROR set in the catch
				// blocks takes precedence.
				if (cpServerInfo.getCpServerStatus() == null) {
					cpServerInfo.setCpServerStatus(CpServerStatus.ACTIVE);
				}
				cpServerInfoList.add(cpServerInfo);
			}
		}
		catch (EntityNotFoundException ex) {
			// Reached only from the calls before the loop, because the loop catches its own
			// EntityNotFoundException.
			LOGGER.error(":fetchAll() - WARNING - caught " + "EntityNotFoundException"
					+ ", no machine of server type " + Integer.toString(17) + " found.");
			throw EmptyEntityListException.throwFor(null);
		}
		catch (Exception ex) {
			// Every other failure, including NBExceptions from the plugin calls, is reported as
			// the single 8800 error; the cause is only logged.
			LOGGER.error(":fetchAll() - An unknown error error occured while fetching list of Cloud Point Server's",
					ex);
			throw new CloudPointException(8800, String.valueOf(8800), "Communication with EMM failed");
		}

		LOGGER.debug(LOG_PREFIX + ":fetchAll() - " + "End");

		return cpServerInfoList;
	}

	/**
	 * Reads the port stored with the server's credentials. The name lookup's result is not used;
	 * the port is read from the same helper instance after fetchServerCredentials has run, so the
	 * two calls must stay in this order on one instance.
	 */
	private int getPort(String cpServer)
			throws NBException, NoSuchAlgorithmException, IOException, InvalidKeySpecException {
		int retVal = 0;
		String who = "getPort";

		EmmMachine emmMachine = emmHelperFactory.getEmmMachine();

		emmMachine
				.fetchMachineName(emmObjectFactory.getServer(), emmObjectFactory, cpServer,
						17);

		EmmServerCredentials emmServerCredentials = emmHelperFactory.getEmmServerCredentials();
		// Fetched with the caller's public key, the "VIEW_APPSERVERS" string and the value 10, the
		// same credential type value that getAssociatedMediaServerList queries by.
		emmServerCredentials.fetchServerCredentials(emmObjectFactory.getServer(), emmObjectFactory, cpServer,
				keypairManager.getPublicKeyString(), "VIEW_APPSERVERS",
				10);
		retVal = emmServerCredentials.getPort();
		return retVal;
	}

	/**
	 * 
	 * @see com.cyvira.config.servers.cpserver.dao.CpServerDAO#fetchCPServer(String)
	 * 
	 * @return CpServerInfoDTO
	 * @throws NBException
	 */
	@Override
	public CpServerInfoDTO fetchCPServer(String snapshotMgmtServer)
		throws NBException
	{
		// Single-server form of fetchAll with two differences: a missing config fails the call
		// with EmptyEntityListException instead of marking ERROR, and schema versions are asked of
		// the server itself (isSchemaInfo true). The provider count is not filled in.
		String who = ":fetchCPServer() - ";
		LOGGER.debug(LOG_PREFIX + ":fetchCPServer() - " + "Start");

		CpServerInfoDTO cpServerInfo = null;
		try {
			Server serverRef = getEmmServerRef();
			EmmMachineConfig emmMachineConfig = emmHelperFactory.getEmmMachineConfig();

			List<ProviderInfo> nbuProviderList = emmCommManager.getNBUSupportedPlugins();

			// The holder is filled by listMachineConfig below and only read by getCpServerInfo.
			MachineConfig_Record_SeqHolder machineConfigSeq = new MachineConfig_Record_SeqHolder();
			cpServerInfo = new CpServerInfoDTO();
			cpServerInfo.setId(snapshotMgmtServer);
			cpServerInfo.setHostname(snapshotMgmtServer);

			emmMachineConfig.listMachineConfig(serverRef, emmObjectFactory, snapshotMgmtServer,
					17, machineConfigSeq);
			// getCpServerInfo also fetches port and media servers, so any failure there also
			// becomes the 8800 error in the generic catch.
			cpServerInfo = getCpServerInfo(cpServerInfo, machineConfigSeq, nbuProviderList, true);

			// Same normalisation and defaults as fetchAll, applied in the same order, so both
			// paths return the same shape.
			if (cpServerInfo.getIamRole() != null && cpServerInfo.getIamRole().isEmpty()) {
				cpServerInfo.setIamRole(null);
			}
			if (cpServerInfo.getAccountId() != null && cpServerInfo.getAccountId().isEmpty()) {
				cpServerInfo.setAccountId(null);
			}
			if (cpServerInfo.getConfigSchema() == null || cpServerInfo.getConfigSchema().isEmpty()) {
				cpServerInfo = setDefaultValues(cpServerInfo, nbuProviderList);
			}
			if (cpServerInfo.getCpServerStatus() == null) {
				cpServerInfo.setCpServerStatus(CpServerStatus.ACTIVE);
			}
		} catch (EntityNotFoundException ex) {
			LOGGER.error(":fetchCPServer() - WARNING - caught EntityNotFoundException, no machine of server type "
					+ Integer.toString(17) + " found.");
			throw EmptyEntityListException.throwFor(null);
		} catch (Exception ex) {
			LOGGER.error(":fetchCPServer() - An unknown error occurred while fetching Cloud Point Server", ex);
			throw new CloudPointException(8800, String.valueOf(8800), "Communication with EMM failed");
		}
		return cpServerInfo;
	}

	@Override
	public CpServerInfoDTO save(CpServerInfoDTO cpserver)
		throws NBException, NBDaoException, InvalidCredentialException, HostValidationException,
		NBConnectionException
	{
		// Steps run in this order: certificate check, machine record, credential validation and
		// storage, version and deployment queries, config records, plugin import, registration.
		// The two flags record how far the run got so that the NBException handler can undo it.
		// Other exception types propagate without rollback.
		String who = "CpServerDAOImpl:save() - ";
		Server serverRef = null;
		EmmMachine emmMachine = emmHelperFactory.getEmmMachine();
		boolean machineAdded = false;
		boolean credentialsAdded = false;
		// A null fingerprint from the caller is sent to saveCPCACertificate as an empty string.
		String caFingerprint = "";
		int ret = 0;

		try {
			serverRef = getEmmServerRef();
			NbuMachine nbuMachine = new NbuMachine();
			nbuMachine.setMachineName(cpserver.getHostname());

			if (cpserver.getFingerprint() != null) {
				caFingerprint = cpserver.getFingerprint();
			}

			// Runs before any EMM record is written, so a failure here leaves nothing to undo.
			ret = emmCommManager.saveCPCACertificate(cpserver.getHostname(), cpserver.getPort(), caFingerprint);

			LOGGER.debug(who + "validated CP server Certificate successfully");

			emmMachine
					.addServer(serverRef, emmObjectFactory, nbuMachine, 17);
			// Set immediately after addServer, so a failure in any later step deletes the machine
			// again.
			machineAdded = true;
			LOGGER.debug(who + "emmmachine.addServer called successfully");

			EmmSecureString emmSecString = emmHelperFactory.getEmmSecureString();
			// The password goes through String.valueOf and is encrypted by the EMM helper. The
			// encrypted text is read from the same helper instance and used for both validation
			// and storage.
			emmSecString
					.encryptStringForEMM(serverRef, String.valueOf(cpserver.getPassword()));
			// The codes assigned to ret are only logged; rollback depends on these calls throwing
			// NBException.
			ret = emmCommManager.validateCPCreds(cpserver.getHostname(), cpserver.getPort(),
					cpserver.getUsername(), emmSecString.getEncryptedString());
			LOGGER.debug(who + "validated CP Creds successfully");
			ret = emmCommManager.addCpServerCredentials(cpserver, emmSecString.getEncryptedString(),
					cpserver.getFingerprint());
			LOGGER.debug(who + "add CP Server Credentials successfully");

			// From here on, rollback goes through deleteCpServer, which removes both the
			// credentials and the machine.
			credentialsAdded = true;

			// Versions and the deployment summary come from the live server, so the records
			// written below match it at registration time.
			String cpAPIVersion = emmCommManager.getCPAPIVersionList(cpserver.getHostname(),
					cpserver.getPort());
			LOGGER.debug(who + "Retrieved CPAPI Version: " + cpAPIVersion);
			String cpVersion = emmCommManager.getCPVersion(cpserver.getHostname());
			LOGGER.debug(who + "Retrieved CP Version : " + cpVersion);
			CP_DeploymentSummary cpDeploySummary = emmCommManager
					.getCPDeploymentSummary(cpserver.getHostname());
			LOGGER.debug(who + "Retrieved CP Deployment Summary : ");

			EmmMachineConfig emmMachineConfig = emmHelperFactory.getEmmMachineConfig();
			// Each call writes one name/value record under the hostname and type 17, and
			// getCpServerInfo later matches these exact names.
			emmMachineConfig
					.addMachineConfig(serverRef, emmObjectFactory, cpserver.getHostname(),
							17, "CP_VERSION", cpVersion);
			LOGGER.debug(who + "add Machine Config for CP Version done: " + ret);
			emmMachineConfig
					.addMachineConfig(serverRef, emmObjectFactory, cpserver.getHostname(),
							17, "CP_API_VERSION", cpAPIVersion);
			LOGGER.debug(who + "added Machine Config for CP API Version: " + cpAPIVersion);
			emmMachineConfig.addMachineConfig(serverRef, emmObjectFactory, cpserver.getHostname(),
					17, "LOCATION", cpDeploySummary.location);
			LOGGER.debug(who + "added Machine Config for Location done: " + ret);
			emmMachineConfig
					.addMachineConfig(serverRef, emmObjectFactory, cpserver.getHostname(),
							17, "SOURCE_ACCOUNT",
							cpDeploySummary.accountId);
			LOGGER.debug(who + "add Machine Config for Source Account done " + ret);
			emmMachineConfig.addMachineConfig(serverRef, emmObjectFactory, cpserver.getHostname(),
					17, "IAM_ROLE", cpDeploySummary.iamRole);
			LOGGER.debug(who + "add Machine Config for IAMROLE done : " + ret);

			// The stored text is read back with CpServerStatus.valueOf in getCpServerInfo, so
			// whatever is written here must equal an enum constant name.
			if (cpserver.getCpServerStatus() != null) {
				emmMachineConfig
					.addMachineConfig(serverRef, emmObjectFactory, cpserver.getHostname(),
							17, "CP_STATUS", cpserver.getCpServerStatus().getValue());
			}
			else {
				emmMachineConfig
					.addMachineConfig(serverRef, emmObjectFactory, cpserver.getHostname(),
							17, "CP_STATUS", CpServerStatus.ACTIVE.toString());
			}

			LOGGER.debug(who + "add Machine Config for Disabled done: " + ret);

			// Unlike update, save has no null check here: the caller must supply the workload. The
			// same DB value is sent again to registerNBU below.
			emmMachineConfig.addMachineConfig(serverRef, emmObjectFactory, cpserver.getHostname(),
					17, "MANAGE", cpserver.getManageWorkload().getDBValue());
			LOGGER.debug(who + "Added Machine Config for MANAGE done");

			// Import runs only after every record exists, and registration is the final step.
			emmCommManager.importConfiguredPlugins(cpserver.getHostname());
			LOGGER.debug(who + "Successfully imported already configured plugins from CloudPoint Server.");

			emmCommManager.registerNBU(cpserver.getHostname(), cpserver.getSecurityToken(),
					cpserver.getManageWorkload().getDBValue());
			LOGGER.debug(who + "CyviRa is successfully registered with CloudPoint Server.");

			return cpserver;
		}
		catch (NBException e) {
			LOGGER.error(who + "caught exception " + e, e);
			// Credentials are checked first because deleteCpServer removes the machine too. If
			// that cleanup fails, the failure is logged and the original exception is still
			// rethrown.
			if (credentialsAdded) {
				try {
					deleteCpServer(cpserver.getHostname());
				}
				catch (NBException e1) {
					LOGGER.error(
							who + "WARNING - caught Exception trying to delete the credentials for "
									+ cpserver.getHostname());
				}
			}
			else if (machineAdded) {
				// Only the machine was added. The two named exceptions from this delete are
				// logged, and the original exception is rethrown after either.
				try {
					LOGGER.error(who + "delete machine object for " + cpserver.getHostname());
					emmMachine.deleteServer(serverRef, emmObjectFactory, cpserver.getHostname(),
							17);
				}
				catch (NBConnectionException ex) {
					LOGGER.error(
							who + "WARNING - caught NBConnectionException, failed to delete machine object for "
									+ cpserver.getHostname());
				}
				catch (EntityNotFoundException ex) {
					LOGGER.error(
							who + "WARNING - caught EntityNotFoundException, failed to delete machine object for "
									+ cpserver.getHostname());
				}
			}
			throw e;
		}
	}

	public void deleteCpServer(String serverName)
		throws NBException
	{
		// Removes the credentials first and the machine second. If the credential delete throws,
		// the machine delete is never attempted and the exception is logged and rethrown. save's
		// rollback relies on this method.
		String who = ":deleteVmServer() - ";

		// Taken outside the try, so a failure to get the reference is not logged here.
		Server serverRef = getEmmServerRef();

		try {
			emmCommManager.deleteCpServerCredentials(serverName);

			EmmMachine emmMachine = emmHelperFactory.getEmmMachine();
			emmMachine
					.deleteServer(serverRef, emmObjectFactory, serverName, 17);
		}
		catch (NBException e) {
			LOGGER.warn(who + "WARNING - failed to delete machine object for " + serverName + " " + e);
			throw e;
		}
	}

	@Override
	public List<CpExtension> updateExtensionStatus(String cpServerHost, List<CpExtensionDTO> cpExtensionStatusList)
			throws NBException {
		String who = ":updateExtensionStatus() - ";
		LOGGER.debug(LOG_PREFIX + who + "Start");

		// Turns the list into an id-to-status map. With duplicate ids the last entry wins, and an
		// empty list sends an empty map.
		Map<String, String> cpExtensionStatusMap = new HashMap<>();
		for (CpExtensionDTO extensionElem : cpExtensionStatusList) {
			cpExtensionStatusMap.put(extensionElem.getExtensionId(), extensionElem.getExtensionStatus());
		}

		return emmCommManager.updateExtensionStatus(cpServerHost, cpExtensionStatusMap);
	}

	@Override
	public String updateCPCapability(String cpServerName)
		throws NBException
	{
		// Thin pass-through; the response string is returned unchanged and failures are logged and
		// rethrown.
		String who = ":updateCPCapability() - ";
		LOGGER.debug(LOG_PREFIX + who + "Start");
		String updateCPCapabilityResponse;

		try {

			updateCPCapabilityResponse = emmCommManager.updateCPCapability(cpServerName);
			LOGGER.debug(who + "Updated CP server capability");

		}
		catch (NBException e) {
			LOGGER.error(who + "caught exception " + e, e);
			throw e;
		}
		LOGGER.debug(" updateCPCapabilityResponse::::" + updateCPCapabilityResponse);
		return updateCPCapabilityResponse;
	}

	@Override
	public boolean update(CpServerInfoDTO cpServer)
		throws NBException
	{
		// Four phases: an optional certificate check; either a credential refresh or a status-only
		// change; a manage-workload pass driven by the stored MANAGE value; then mapping of the
		// stored return code to an exception. The result is true only when the workload pass
		// decides later discovery can be skipped.
		String who = ":update() - ";
		LOGGER.debug(LOG_PREFIX + who + "Start");
		String caFingerprint = "";
		boolean snapshotMgmtServerUpdateCreds = false;
		boolean snapshotMgmtServerUpdateStatus = false;
		boolean snapshotMgmtServerUpdateManageWorkload = false;
		boolean skipDiscovery = false;
		// Stays 0 unless the credential branch runs. A non-zero code from validation or the
		// credential update survives to the mapping after the try.
		long lRet = 0;
		String cpAPIVersion = "";

		try {
			EmmMachineConfig emmMachineConfig = emmHelperFactory.getEmmMachineConfig();

			LOGGER.debug(LOG_PREFIX + who + "getEmmMachineConfig called");

			Server serverRef = getEmmServerRef();

			LOGGER.debug(LOG_PREFIX + who + "getEmmServerRef called");

			// The certificate is re-validated only when a fingerprint is supplied; otherwise the
			// stored one is kept.
			if (cpServer.getFingerprint() != null) {

				caFingerprint = cpServer.getFingerprint();

				emmCommManager.saveCPCACertificate(cpServer.getHostname(), cpServer.getPort(), caFingerprint);
				LOGGER.debug(who + "validated CP server Certificate successfully");

			}

			// The credential branch needs both username and password; with either missing, only
			// the status branch can run.
			if (cpServer.getUsername() != null && cpServer.getPassword() != null) {
				LOGGER.debug(LOG_PREFIX + who + "::snapshotMgmtServerUpdateCreds");
				snapshotMgmtServerUpdateCreds = true;
				EmmMachine emmMachine = emmHelperFactory.getEmmMachine();
				LOGGER.debug(LOG_PREFIX + who + "getEmmMachine called");

				NbuMachine nbuMachine = new NbuMachine();
				nbuMachine.setMachineName(cpServer.getHostname());

				// A server whose API-version list is empty is refused with 9830 before anything is
				// written.
				if (isCPApiVerListEmpty(cpServer.getHostname(), cpServer.getPort())) {
					throw new CloudPointException(9830,
							String.valueOf(9830),
							"Operation not supported. The associated CloudPoint server is using an older version.");
				}

				// The machine record is updated before the new credentials are validated, so it is
				// rewritten even when validation then fails.
				emmMachine.updateServer(serverRef, emmObjectFactory, nbuMachine, 17);

				EmmSecureString emmSecString = emmHelperFactory.getEmmSecureString();
				emmSecString
						.encryptStringForEMM(serverRef, String.valueOf(cpServer.getPassword()));

				lRet = emmCommManager.validateCPCreds(cpServer.getHostname(), cpServer.getPort(),
						cpServer.getUsername(), emmSecString.getEncryptedString());

				// Records are refreshed only when validation and the credential update both return
				// 0. registerNBU below runs whenever validation returned 0, even if the credential
				// update did not, and that non-zero code is then thrown after the try.
				if (0 == lRet) {

					lRet = emmCommManager.updateCpServerCredentials(cpServer, emmSecString.getEncryptedString());
					LOGGER.debug(who + "updateCpServerCredentials() returned: " + lRet);
					if (0 == lRet) {
						cpAPIVersion = emmCommManager.getCPAPIVersionList(cpServer.getHostname(),
								cpServer.getPort());
						LOGGER.debug(who + "Retrieved CP API Version: " + cpAPIVersion);

						String cpVersion = emmCommManager.getCPVersion(cpServer.getHostname());
						LOGGER.debug(who + "Retrieved CP Version: " + cpVersion);

						CP_DeploymentSummary cpDeploySummary = emmCommManager
								.getCPDeploymentSummary(cpServer.getHostname());
						LOGGER.debug(who + "Retrieved CP Deployment Summary: " + cpDeploySummary);

						// update, not add: these records are expected to exist from save.
						emmMachineConfig.updateMachineConfig(serverRef, emmObjectFactory, cpServer.getHostname(),
								17, "CP_VERSION", cpVersion);
						LOGGER.debug(who + "update Machine Config for CP Version: " + cpVersion);

						emmMachineConfig.updateMachineConfig(serverRef, emmObjectFactory, cpServer.getHostname(),
								17, "CP_API_VERSION", cpAPIVersion);
						LOGGER.debug(who + "updated Machine Config for CP API Version: " + cpAPIVersion);

						emmMachineConfig
								.updateMachineConfig(serverRef, emmObjectFactory, cpServer.getHostname(),
										17, "LOCATION", cpDeploySummary.location);
						LOGGER.debug(who + "updated Machine Config for Location: " + cpDeploySummary.location);
						emmMachineConfig
								.updateMachineConfig(serverRef, emmObjectFactory, cpServer.getHostname(),
										17, "SOURCE_ACCOUNT", cpDeploySummary.accountId);
						LOGGER.debug(who + "updated Machine Config for Source Account Id:" + cpDeploySummary.accountId);
						emmMachineConfig
								.updateMachineConfig(serverRef, emmObjectFactory, cpServer.getHostname(),
										17, "IAM_ROLE", cpDeploySummary.iamRole);
						LOGGER.debug(who + "updated Machine Config for IAMROLE:" + cpDeploySummary.iamRole);
						// With no status in the request, the existing CP_STATUS is kept, and
						// ACTIVE is added only when the scan finds no such record.
						if (cpServer.getCpServerStatus() == null) {
							MachineConfig_Record_SeqHolder machineConfigSeq = new MachineConfig_Record_SeqHolder();
							emmMachineConfig.listMachineConfig(serverRef, emmObjectFactory, cpServer.getHostname(),
									17, machineConfigSeq);
							boolean cpServerStatusExists = false;
							String cpConfigName;
							for (int index = 0; index < machineConfigSeq.value.length; index++) {
								cpConfigName = String.valueOf(machineConfigSeq.value[index].ConfigName).trim();
								if ("CP_STATUS".equals(cpConfigName)) {
									cpServerStatusExists = true;
									break;
								}
							}
							if (!cpServerStatusExists) {
								emmMachineConfig.addMachineConfig(serverRef, emmObjectFactory, cpServer.getHostname(),
										17, "CP_STATUS", CpServerStatus.ACTIVE.toString());
								LOGGER.debug(who + "add Machine Config for cpServer status: " + CpServerStatus.ACTIVE.toString());
							}
						} else {
							// With a status in the request, the record is updated, and any
							// failure, for instance a missing record, falls back to adding it.
							try {
								emmMachineConfig
										.updateMachineConfig(serverRef, emmObjectFactory, cpServer.getHostname(),
												17, "CP_STATUS", cpServer.getCpServerStatus().getValue());
							} catch (Exception ex) {
								LOGGER.debug(who + "Exception occurred while updating cpServer status: " + ex.getMessage() + ", try adding cpServer status");
								emmMachineConfig.addMachineConfig(serverRef, emmObjectFactory, cpServer.getHostname(),
										17, "CP_STATUS", cpServer.getCpServerStatus().getValue());
								LOGGER.debug(who + "add Machine Config for cpServer status: " + cpServer.getCpServerStatus().getValue());
							}
						}
					}

					// A request without a workload registers as CLOUD.
					if (cpServer.getManageWorkload() == null) {
						emmCommManager.registerNBU(cpServer.getHostname(), cpServer.getSecurityToken(),
								CPManage.CLOUD.getDBValue());
					} else {
						emmCommManager.registerNBU(cpServer.getHostname(), cpServer.getSecurityToken(),
								cpServer.getManageWorkload().getDBValue());
					}
				} else {
					// A failed validation is only logged here; the code in lRet becomes an
					// exception after the try. By then the certificate and machine record may
					// already have been rewritten.
					LOGGER.error(who + "validateCPCreds() returned: " + lRet);
				}
			} else if (cpServer.getCpServerStatus() != null) {
				// The status-only branch runs only when no credentials were supplied; it uses the
				// same update-then-add fallback.
				snapshotMgmtServerUpdateStatus = true;
				try {
					LOGGER.debug(LOG_PREFIX + who + "::snapshotMgmtServerUpdateStatus");
					emmMachineConfig
							.updateMachineConfig(serverRef, emmObjectFactory, cpServer.getHostname(),
									17, "CP_STATUS",
									cpServer.getCpServerStatus().getValue());
					LOGGER.debug(who + "updated Machine Config for isDisabled :" + cpServer.getCpServerStatus().getValue());
				} catch (Exception ex) {
					LOGGER.debug(who + "Exception occurred while updating cpServer status: " + ex.getMessage() + ", try adding cpServer status");
					emmMachineConfig.addMachineConfig(serverRef, emmObjectFactory, cpServer.getHostname(),
							17, "CP_STATUS", cpServer.getCpServerStatus().getValue());
					LOGGER.debug(who + "add Machine Config for cpServer status: " + cpServer.getCpServerStatus().getValue());
				}

				// This branch produces no code, so lRet is set to 0 to pass the check after the
				// try.
				lRet = 0L;
			}

			// Reads back the stored config to learn the current MANAGE value. The lookup uses the
			// request's id, while the writes above use its hostname.
			MachineConfig_Record_SeqHolder machineConfigSeq = new MachineConfig_Record_SeqHolder();
			CpServerInfoDTO cpServerInfo = new CpServerInfoDTO();
			cpServerInfo.setHostname(cpServer.getHostname());

			try { // Get the CP server information.
				emmMachineConfig.listMachineConfig(serverRef, emmObjectFactory, cpServer.getId(),
						17, machineConfigSeq);
				// The empty provider list means no schema entries are built, since only the
				// workload and status fields are wanted here. Errors are logged and ignored,
				// leaving the workload null if the listing itself failed.
				getCpServerInfo(cpServerInfo, machineConfigSeq, new ArrayList<>(), true);
			} catch (Exception ex) {
				LOGGER.error(who + "Unable to fetch information of CloudPoint server: " + cpServer.getId() + ", Error: " + ex.getMessage());
			}

			// With no workload requested, a stored value of null or NONE changes only the
			// in-memory request to CLOUD; no MANAGE record is written here.
			if (cpServer.getManageWorkload() == null) {
				try {
					if (cpServerInfo.getManageWorkload() == null || CPManage.NONE.equals(cpServerInfo.getManageWorkload())) {
						cpServer.setManageWorkload(CPManage.CLOUD);
						LOGGER.debug(who + "Tag CloudPoint server: " + cpServer.getId() + " as " + CPManage.CLOUD);
					}
				} catch (Exception ex) {
					LOGGER.error(who + "Unable to get tag for the CloudPoint server: " + cpServer.getId() + ", Error: " + ex.getMessage());
				}
			} else {
				// Three cases for a requested workload. Stored CLOUD, with neither credentials nor
				// status changed in this call, refreshes the API version and skips discovery.
				// Stored NONE writes the requested value. Anything else keeps the stored value.
				// Example: stored CLOUD, request ONPREM, no credentials, no status: the first case
				// runs, MANAGE stays CLOUD, and the method returns true.
				snapshotMgmtServerUpdateManageWorkload = true;
				if (CPManage.CLOUD.equals(cpServerInfo.getManageWorkload()) && !snapshotMgmtServerUpdateCreds && !snapshotMgmtServerUpdateStatus) {

					cpAPIVersion = emmCommManager.getCPAPIVersionList(cpServer.getHostname(), cpServer.getPort());
					LOGGER.debug(who + "ManageWorkload: Retrieved CP API Version: " + cpAPIVersion);

					// An empty API-version string here is treated as an internal error before any
					// record changes.
					if (cpAPIVersion.isEmpty()) {
						LOGGER.error(who + "ManageWorkload: Unable to get CP API version from the CloudPoint server: " + cpServer.getId());
						throw new CloudPointException(9807,
								String.valueOf(9807),
								"Internal server error.");
					}
	
					skipDiscovery = true;
					LOGGER.debug(who + "ManageWorkload: Skip subsequent discovery");

					// The record is updated, falling back to adding it when EMM reports it
					// missing.
					try {
						emmMachineConfig.updateMachineConfig(serverRef, emmObjectFactory, cpServer.getHostname(),
								17, "CP_API_VERSION", cpAPIVersion);
						LOGGER.debug(who + "ManageWorkload: Updated Machine Config for CP API Version: " + cpAPIVersion);
					} catch (EntityNotFoundException ex) {
						emmMachineConfig.addMachineConfig(serverRef, emmObjectFactory, cpServer.getHostname(),
								17, "CP_API_VERSION", cpAPIVersion);
						LOGGER.debug(who + "ManageWorkload: Add Machine Config for CP API Version: " + cpAPIVersion);
					}

					LOGGER.debug(who + "Retain Machine Config for MANAGE:" + cpServerInfo.getManageWorkload());
				} else if (CPManage.NONE.equals(cpServerInfo.getManageWorkload())) {
					try {
						// Same update-then-add fallback, writing the requested workload's DB
						// value.
						emmMachineConfig.updateMachineConfig(serverRef, emmObjectFactory, cpServer.getHostname(),
								17, "MANAGE", cpServer.getManageWorkload().getDBValue());
						LOGGER.debug(who + "ManageWorkload: Updated Machine Config for MANAGE:" + cpServer.getManageWorkload());
					} catch (EntityNotFoundException ex) {
						emmMachineConfig.addMachineConfig(serverRef, emmObjectFactory, cpServer.getHostname(),
								17, "MANAGE", cpServer.getManageWorkload().getDBValue());
						LOGGER.debug(who + "ManageWorkload: Added Machine Config for MANAGE:" + cpServer.getManageWorkload());
					}
				} else {
					LOGGER.debug(who + "ManageWorkload: Retain Machine Config for MANAGE:" + cpServerInfo.getManageWorkload());
				}
			}

			LOGGER.debug(who + "CyviRa is successfully re-registered with CloudPoint Server.");

		} catch (NBException e) {
			LOGGER.error(who + "General exception thrown, Exception message: " + e.getMessage());
			throw e;
		}

		LOGGER.debug(who + "Got response from emm service, return code: " + lRet);
		// Code mapping: 3000007 gives 8000, 4006000 gives 9800, 4006001 gives 9801, and any other
		// non-zero code gives 9807.
		if (0 != lRet) {
			if (lRet == 3000007L) {
				throw new CloudPointException(8000, String.valueOf(8000),
						"The user does not have permission to perform the requested operation.");
			}

			if (lRet == 4006000L) {
				throw new CloudPointException(9800,
						String.valueOf(9800),
						"CloudPoint server is not configured.");
			} else if (lRet == 4006001L) {
				throw new CloudPointException(9801,
						String.valueOf(9801),
						"CloudPoint server login failed.");
			}
			throw new CloudPointException(9807,
					String.valueOf(9807), "Internal server error.");
		}

		LOGGER.debug(who + "snapshotMgmtServerUpdateCreds: " + snapshotMgmtServerUpdateCreds);
		LOGGER.debug(who + "snapshotMgmtServerUpdateStatus: " + snapshotMgmtServerUpdateStatus);
		LOGGER.debug(who + "snapshotMgmtServerUpdateManageWorkload: " + snapshotMgmtServerUpdateManageWorkload);
		
		// true only from the stored-CLOUD branch above.
		return skipDiscovery;
	}

	@Override
	public CpServerCACertDTO getCPCACert(String serverName, int cpPort)
		throws NBException
	{

		// Wraps the certificate text in a DTO keyed by server name. isSelfSigned is set to false
		// only when the returned certificate is empty; otherwise it keeps the DTO's default.
		String who = ":getCPCACert() - ";

		CpServerCACertDTO cadto = new CpServerCACertDTO();
		try {

			String caCertificate = emmCommManager.getCPCACertificate(serverName, cpPort);
			cadto.setCACert(caCertificate);

			if (caCertificate.isEmpty())
				cadto.setIsSelfSigned(false);

			cadto.setId(serverName);
			return cadto;
		}
		catch (NBException e) {
			LOGGER.error(who + "failed to get CA Certificate of CP Server: " + serverName + " " + e);
			throw e;
		}

	}

	private int getNumberOfProvidersPerCP(@NotNull CpServerInfoDTO cpServer, String configuredPluginJson)
			throws NBException {

		// The JSON is a list of maps from hostname to configured plugins; only the first map
		// containing this host is counted (break). Array plugins are skipped for CLOUD or NONE,
		// Cloud plugins are skipped for ONPREM, and everything else counts. Example: CLOUD with
		// categories [Cloud, Array, Cloud] gives 2. A null workload, left when fetchAll could not
		// list the config, counts all.
		String who = LOG_PREFIX + ":getNumberOfProvidersPerCP() - ";

		LOGGER.debug(who + " : Start");

		String serverName = cpServer.getHostname();
		List<Map<String, List<NBUConfiguredPluginInfo>>> nbuPluginList = null;
		int numberOfProviders = 0;
		try {
			nbuPluginList = objectMapper
					.readValue(configuredPluginJson, new TypeReference<List<Map<String, List<NBUConfiguredPluginInfo>>>>() {});
		} catch (Exception e) {
			LOGGER.error(who + "Failed to parse json from snapshot server.\n" + e);
			// A parse failure becomes error 7610, which in fetchAll escapes the per-machine
			// handling.
			throw new CloudPointException(7610, String.valueOf(7610),
					"Failed to parse the specified object.");
		}
		for (Map<String, List<NBUConfiguredPluginInfo>> nbuPlugins : nbuPluginList) {
			if (nbuPlugins.get(serverName) == null) {
				continue;
			} else {
				LOGGER.debug(who + " : List plugins for: " + serverName);
				List<NBUConfiguredPluginInfo> nbuPluginsList = nbuPlugins.get(serverName);
				for (NBUConfiguredPluginInfo nbuConfiguredPluginInfo : nbuPluginsList) {
					if (!((CPManage.CLOUD.equals(cpServer.getManageWorkload())
							|| CPManage.NONE.equals(cpServer.getManageWorkload()))
							&& "Array".equals(nbuConfiguredPluginInfo.getPluginCategory()))
							&& !(CPManage.ONPREM.equals(cpServer.getManageWorkload())
							&& "Cloud".equals(nbuConfiguredPluginInfo.getPluginCategory()))) {

						numberOfProviders++;
						LOGGER.debug(who + " : nbuConfiguredPluginInfo.getPluginId(): " + nbuConfiguredPluginInfo.getPluginId());
					}
				}
				LOGGER.debug(who + " : Number of plugins: " + numberOfProviders);
				break;
			}
		}
		LOGGER.debug(who + " : End");
		return numberOfProviders;
	}

	@Override
	public List<ConfiguredPluginResponse> getConfiguredProvidersByTypePerCP(@NotNull String serverName,
			@NotNull String pluginType) throws Exception {

		// Returns this server's configured plugins of the given type, filtered against the saved
		// plugin mapping. The host match below is an exact, case-sensitive equals on cpHostName.
		String who = LOG_PREFIX + ":getConfiguredProvidersByTypePerCP() - ";

		LOGGER.debug(who + " : Start");

		List<ConfiguredPluginResponse> output = new ArrayList<>();
		List<List<ConfiguredPluginResponse>> multipleCPPlugins = new ArrayList<>();
		List<Map<String, List<NBUConfiguredPluginInfo>>> nbuConfiguredPluginList = null;
		String outJSON = null;
		String nbuList = null;
		List<String> outputList = emmCommManager.getPluginByType(pluginType, serverName, false);
		// The first element holds the plugins from all CP servers, and the second holds
		// CyviRa's configured-plugin mapping. Either one may be missing.
		if (!outputList.isEmpty()) {
			outJSON = outputList.get(0);
			LOGGER.debug(who + " : outJSON:" + outJSON);
		}
		if (outputList.size() > 1) {
			nbuList = outputList.get(1);
			LOGGER.debug(who + " : nbuList:" + nbuList);
		}
		try {
			// A missing or empty payload leaves the defaults, an empty per-server list and an
			// empty mapping, so the result is empty rather than an error.
			if (null != outJSON && !outJSON.isEmpty()) {
				multipleCPPlugins = objectMapper
						.readValue(outJSON, new TypeReference<List<List<ConfiguredPluginResponse>>>() {});
			}
			if (null != nbuList && !nbuList.isEmpty()) {
				nbuConfiguredPluginList = objectMapper
						.readValue(nbuList, new TypeReference<List<Map<String, List<NBUConfiguredPluginInfo>>>>() {});
			} else {
				nbuConfiguredPluginList = new ArrayList<>();
			}
		} catch (Exception e) {
			LOGGER.error(who + "Failed to parse json from snapshot server.\n" + e);
			throw new CloudPointException(7610, String.valueOf(7610),
					"Failed to parse the specified object.");
		}

		// Flattens the per-server lists into one list so a single filterPlugins call covers every
		// server before the host filter.
		for (List<ConfiguredPluginResponse> singleCPPlugins : multipleCPPlugins) {
			output.addAll(singleCPPlugins);
		}

		// The boolean is passed as false; the filter's rules live in ConfiguredPluginDAOImpl.
		List<ConfiguredPluginResponse> filteredPlugins = ConfiguredPluginDAOImpl
				.filterPlugins(nbuConfiguredPluginList, output, false);
		List<ConfiguredPluginResponse> filteredPluginsPerCPServer = new ArrayList<>();
		for (ConfiguredPluginResponse pluginResponse : filteredPlugins) {
			if (pluginResponse.getCpHostName().equals(serverName)) {
				LOGGER.debug(who + " : adding filteredPlugins:" + pluginResponse.getCpHostName());
				filteredPluginsPerCPServer.add(pluginResponse);
			} else {
				LOGGER.debug(who + " : skipping filteredPlugins:" + pluginResponse.getCpHostName());
			}
		}
		LOGGER.debug(who + " : End");

		return filteredPluginsPerCPServer;
	}

	private HashMap<String, Integer> generateSchemaVersionMap(String cpServerName, boolean isSchemaInfo) {

		// Starts from built-in versions for four plugin names. With isSchemaInfo, each plugin the
		// server reports replaces or adds its name with the highest schemaVersion among its
		// templates. Example: "aws" with templates 1 and 3 gives aws→3. Fetch and parse failures
		// are logged at debug level and fall back to the map built so far.
		String who = ":generateSchemaVersionMap() - ";
		List<PluginInfoV3> supportedPluginList = null;

		HashMap<String, Integer> schemaVersionMap = new HashMap<String, Integer>();
		// hardcoded schema version
		schemaVersionMap.put("aws", 2);
		schemaVersionMap.put("azure", 1);
		schemaVersionMap.put("gcp", 1);
		schemaVersionMap.put("azurestack", 2);

		// The listing path stops here with built-in values only, avoiding a remote call.
		if (!isSchemaInfo) {
			return schemaVersionMap;
		}

		try {
			String cpCloudPlugins = emmCommManager.getSupportedCloudPlugins(cpServerName);
			supportedPluginList = objectMapper.readValue(cpCloudPlugins, new TypeReference<List<PluginInfoV3>>() {});
		} catch (CloudPointException | IOException e) {
			LOGGER.debug(
					LOG_PREFIX + who + "Failed to get supported plugins for host: " + cpServerName);
		} catch (Exception e) {
			LOGGER.debug(
					LOG_PREFIX + who + "Failed to parse supported plugins for host: " + cpServerName);
		}

		// Null when the fetch or parse above failed; the built-in map is then returned unchanged.
		if (supportedPluginList == null)
			return schemaVersionMap;

		try {
			for (PluginInfoV3 plugin : supportedPluginList) {
				// max schema version supported
				List<ConfigTemplates> configTemples = plugin.getConfigTemplates();
				// A plugin with no templates gives an empty Optional and keeps its built-in entry,
				// if any. A failure partway through the loop keeps the entries already replaced.
				Optional<ConfigTemplates> configOpt = configTemples.stream()
						.max(Comparator.comparing(ConfigTemplates::getSchemaVersion));

				if (configOpt.isPresent()) {
					schemaVersionMap.put(plugin.getName(), configOpt.get().getSchemaVersion());
				}
			}
		} catch (Exception e) {
			LOGGER.debug(
					LOG_PREFIX + who + "Failed to get schama versions for host:" + cpServerName);
		}
		return schemaVersionMap;
	}

	private List<CpConfigSchemaDTO> getconfigSchemaInfo(String cpConfigValue, String cpServerName, List<ProviderInfo> nbuProviderList,
			boolean isSchemaInfo)
			throws NBException {

		// Builds one schema entry per supported provider, in list order. When the version check
		// passes, each provider type must be a key of the version map, since its Integer is
		// unboxed with intValue; otherwise every entry gets version 1.
		List<CpConfigSchemaDTO> configSchema = new ArrayList<>();
		HashMap<String, Integer> schemaVersionMap = null;

		if (VersionComparator.isSupported("2.2.0", cpConfigValue)) {
			schemaVersionMap = generateSchemaVersionMap(cpServerName, isSchemaInfo);
			for (ProviderInfo nbuProvider : nbuProviderList) {
				CpConfigSchemaDTO configSchemaInfo = new CpConfigSchemaDTO();
				configSchemaInfo.setPluginType(nbuProvider.getType());
				configSchemaInfo.setConfigSchemaVersion(schemaVersionMap.get(nbuProvider.getType()).intValue());
				configSchema.add(configSchemaInfo);
			}
		} else { // Setting default schema version as 1 for CP older than 2.2
			for (ProviderInfo nbuProvider : nbuProviderList) {
				CpConfigSchemaDTO configSchemaInfo = new CpConfigSchemaDTO();
				configSchemaInfo.setPluginType(nbuProvider.getType());
				configSchemaInfo.setConfigSchemaVersion(1);
				configSchema.add(configSchemaInfo);
			}
		}

		return configSchema;
	}

	private CpServerInfoDTO getCpServerInfo(CpServerInfoDTO cpServerInfo,
			MachineConfig_Record_SeqHolder machineConfigSeq, List<ProviderInfo> nbuProviderList, boolean isSchemaInfo)
			throws NBException, NoSuchAlgorithmException, IOException, InvalidKeySpecException {

		// Copies the known record names onto the DTO, then adds the port, the media-server link
		// and the associated media servers, each an extra EMM call that may throw. Names are
		// trimmed before matching, unknown names are ignored, and with duplicate names the last
		// one wins.
		String cpConfigName;
		String cpConfigValue;
		// Set before the loop, so a server with no MANAGE record reads as NONE, which update and
		// the provider count treat as its own case.
		cpServerInfo.setManageWorkload(CPManage.NONE);

		for (int index = 0; index < machineConfigSeq.value.length; index++) {
			cpConfigName = String.valueOf(machineConfigSeq.value[index].ConfigName).trim();
			cpConfigValue = String.valueOf(machineConfigSeq.value[index].ConfigValue).trim();
			if ("LOCATION".equals(cpConfigName)) {
				cpServerInfo.setDeploymentLocation(cpConfigValue);
			}

			if ("SOURCE_ACCOUNT".equals(cpConfigName)) {
				cpServerInfo.setAccountId(cpConfigValue);
			}

			// The schema is built from this record's value, so only servers with a CP_VERSION
			// record get server-specific schema entries.
			if ("CP_VERSION".equals(cpConfigName)) {
				cpServerInfo.setConfigSchema(
						getconfigSchemaInfo(cpConfigValue, cpServerInfo.getHostname(), nbuProviderList, isSchemaInfo));
				cpServerInfo.setVersion(cpConfigValue);
			}

			if ("IAM_ROLE".equals(cpConfigName)) {
				cpServerInfo.setIamRole(cpConfigValue);
			}

			// valueOf throws IllegalArgumentException for text that is not a constant name;
			// fetchAll's per-machine catch turns that into ERROR.
			if ("CP_STATUS".equals(cpConfigName)) {
				cpServerInfo.setCpServerStatus(CpServerStatus.valueOf(cpConfigValue));
			}

			if ("CP_API_VERSION".equals(cpConfigName)) {
				String cpAPIVersions = cpConfigValue;
				/*
				 * Replace newlines with spaces and strip quotes from the stored CP API versions
				 */
				cpAPIVersions = cpAPIVersions.replaceAll("\n", " ");
				// Example: the stored text ["1.0",\n"2.0"] becomes ["1.0", "2.0"] after the
				// newline step and [1.0, 2.0] after this one.
				cpAPIVersions = cpAPIVersions.replaceAll("\"", "");
				cpServerInfo.setApiVersions(cpAPIVersions);
			}

			if ("MANAGE".equals(cpConfigName)) {
				cpServerInfo.setManageWorkload(CPManage.getByValue(cpConfigValue));
			}
		}

		// Get the CP Port
		cpServerInfo.setPort(getPort(cpServerInfo.getHostname()));

		//Set Media Server links for related entities
		cpServerInfo.setMediaServersLinks(getMediaServerLinks());

		// Get assoc media servers
		cpServerInfo.setMediaServers(getAssociatedMediaServerList(cpServerInfo.getHostname()));

		return cpServerInfo;
	}

	/**
	 * Fills the schema only when it is null or empty: one entry per supported provider at version
	 * 1. An existing schema is returned untouched.
	 */
	private CpServerInfoDTO setDefaultValues(CpServerInfoDTO cpServerInfo, List<ProviderInfo> nbuProviderList) {
		if (cpServerInfo.getConfigSchema() == null || cpServerInfo.getConfigSchema().isEmpty()) {
			List<CpConfigSchemaDTO> configSchema = new ArrayList<>();
			for (ProviderInfo nbuProvider : nbuProviderList) {
				CpConfigSchemaDTO configSchemaInfo = new CpConfigSchemaDTO();
				configSchemaInfo.setPluginType(nbuProvider.getType());
				configSchemaInfo.setConfigSchemaVersion(1);
				configSchema.add(configSchemaInfo);
			}
			cpServerInfo.setConfigSchema(configSchema);
		}
		return cpServerInfo;
	}

	private Server getEmmServerRef()
		throws NBException
	{
		// Fetched from the factory on each call rather than cached in this class.
		return emmObjectFactory.getServer();
	}

	private Links getMediaServerLinks() {
        // Builds a new Links object on every call, with one "related" entry pointing at the
        // media-server collection.
        final Map<String, Link> mediaServerLinkMap = new HashMap<>();
        mediaServerLinkMap.put("related", new Link(MEDIA_SERVER_RESOURCE_PATH));
        return new Links(mediaServerLinkMap);
    }

	private List<MediaServerDto> getAssociatedMediaServerList(String cpServerName) throws NBException, NoSuchAlgorithmException, IOException, InvalidKeySpecException {

		// Lists the media servers linked to a CloudPoint server through app credentials. It
		// queries by two index pairs (app server name and credential type 10), then securely
		// fetches the matching records and collects each media-server-name value that differs from
		// the CloudPoint host. A name found on several records appears once per record, and the
		// returned DTOs carry only an id.
		List<MediaServerDto> servers = new ArrayList<>();
		String who = "getAssociatedMediaServerList";

		AppCredentials_2 credRef = emmObjectFactory.getEmmAppCredentialsRef(getEmmServerRef());

		AppCredentialsResultSet_2Holder appCredRecordSeq = new AppCredentialsResultSet_2Holder();
		AppCredentials_CommRecord_2 corbaCredRec = new AppCredentials_CommRecord_2();
		// Sized for exactly the two index pairs set below; a further filter needs a larger array.
		corbaCredRec.nvpSeq = new INDX_VALUE_PAIR[2];
		INDX_VALUE_PAIR indexPair1 = emmObjectFactory.getIndexPairFromString(
				Constants.IDXApplicationCredentials.I_AppCreds_AppServerName.getCredAttrType(), cpServerName);
		corbaCredRec.nvpSeq[0] = indexPair1;
		INDX_VALUE_PAIR indexPair2 = emmObjectFactory.getIndexPairFromInt(
				Constants.IDXApplicationCredentials.I_AppCreds_CredentialType.getCredAttrType(),
				10);
		corbaCredRec.nvpSeq[1] = indexPair2;
		long ret = credRef.queryCredentials_2("Config_Webapp_Sig", corbaCredRec, appCredRecordSeq);

		// Code mapping, repeated after the fetch below: 3000007 gives 8000, 4006000 or 2007107
		// gives 9800, and any other non-zero code gives EmmCredentialException 4000003.
		if (ret != 0) {
			LOGGER.error(who + "Failed to fetch app server credentials for " + cpServerName + ", status = " + ret);
			if (ret == 3000007L) {
				throw new CloudPointException(8000, String.valueOf(8000),
						"The user does not have permission to perform the requested operation.");
			} else if (ret == 4006000L || ret == 2007107L) {
				throw new CloudPointException(9800,
						String.valueOf(9800),
						"CloudPoint server is not configured.");
			}else {
				throw new EmmCredentialException(4000003);
			}
		}
		List<String> mediaServerNames = new ArrayList<>();
		// The try starts only after the query succeeded, so the finally releases only a result set
		// that was actually returned, whether or not the fetch then fails.
		try {
			Machine_RecordHolder machineRecordTemp = new Machine_RecordHolder();
			AppCredentials_CommRecord_2_SeqHolder credSeq = new AppCredentials_CommRecord_2_SeqHolder();

			// Fetched with the caller's public key and the same "VIEW_APPSERVERS" string used by
			// getPort; the matching records land in credSeq.
			ret = appCredRecordSeq.value.secureFetch("Config_Webapp_Sig",
					1003, 0, keypairManager.getPublicKeyString(),
					machineRecordTemp, credSeq, "VIEW_APPSERVERS");

			if (ret != 0) {
				LOGGER.error(who + "failed to fetch appserver credentials for " + cpServerName + " , status = " + ret);
				if (ret == 3000007L) {
					throw new CloudPointException(8000, String.valueOf(8000),
							"The user does not have permission to perform the requested operation.");
				} else if (ret == 4006000L || ret == 2007107L) {
					throw new CloudPointException(9800,
							String.valueOf(9800),
							"CloudPoint server is not configured.");
				}else {
					throw new EmmCredentialException(4000003);
				}
			}

			// Each record is a list of index/value pairs; only the media-server-name index matters
			// here, and all other indices fall to default.
			for (int i = 0; i < credSeq.value.length; i++) {
				for (int j = 0; j < credSeq.value[i].nvpSeq.length; j++) {
					int index = credSeq.value[i].nvpSeq[j].Indx;
					Constants.IDXApplicationCredentials cred = Constants.IDXApplicationCredentials.valueFor(index);
					switch (cred) {
						case I_AppCreds_MediaServerName:
							// The value is trimmed and compared exactly, so a record naming the
							// CloudPoint host itself is not listed as its own media server.
							if (cpServerName.compareTo(String.valueOf(credSeq.value[i].nvpSeq[j].Value.extract_string()).trim()) != 0) {
								mediaServerNames.add(String.valueOf(credSeq.value[i].nvpSeq[j].Value.extract_string()).trim());
							}
							break;
						default:
							break;
					}
				}
			}
		} finally {
			// Releases the result set under the same "Config_Webapp_Sig" string used for the query
			// and the fetch.
			credRef.releaseResultSet_2("Config_Webapp_Sig", appCredRecordSeq.value);
		}

		for (String serverName : mediaServerNames) {
			MediaServerDto serverDto = new MediaServerDto();
			serverDto.setId(serverName);
			servers.add(serverDto);
		}

		return servers;
	}

	@Override
	public List<MediaServerDto> getAssociatedMediaServers(String snapshotMgmtServer)
			throws NBException, NoSuchAlgorithmException, InvalidKeySpecException, IOException {

		// Expands each associated entry into a full record with one mediaServerDao call per entry
		// (second argument 1), keeping the original order.
		List<MediaServerDto> mediaServerList = getAssociatedMediaServerList(snapshotMgmtServer);

		List<MediaServerDto> mediaServerDtoList = new ArrayList<>();
		for (MediaServerDto media : mediaServerList) {
			MediaServerDto mediaServer = null;
			mediaServer = mediaServerDao.fetchMediaServer(media.getHostName(), 1);
			mediaServerDtoList.add(mediaServer);
		}

		return mediaServerDtoList;
	}

	@Override
	public int associateMediaServerToCpServer(String cpserver, List<MediaServerDto> mediaServerDtoList)
			throws NBException, NoSuchAlgorithmException, IOException, InvalidKeySpecException {

		// Replaces the whole association set. It checks versions of the new list, deletes every
		// existing association, then adds each new one. The return is the code from the last
		// remote call made, and a null or empty new list clears all associations and returns 0.
		String who = ":associateMediaServerToCpServer() -  ";
		int retVal = 0;

		List<String> mediaServerList = new ArrayList<>();

		if (mediaServerDtoList != null) {
			for (MediaServerDto mediaServer : mediaServerDtoList) {
				mediaServerList.add(mediaServer.getHostName());
			}
		}

		LOGGER.debug(who + "call to associateMediaServer");
		// validate MediaServer Version
		if (!mediaServerList.isEmpty()) {

			// Run only for a non-empty list and before anything is deleted; its code is only
			// logged and then overwritten by later calls.
			retVal = emmCommManager.checkMediaServerVersion(mediaServerList);
			LOGGER.debug(who + "checkMediaServerVersion() returned: " + retVal);
		}

		List<MediaServerDto> existingMediadtoList = getAssociatedMediaServerList(cpserver);

		if(!existingMediadtoList.isEmpty()) {
		for(MediaServerDto mediaServer: existingMediadtoList) {

			// Every existing association is removed first, so a server in both the old and the new
			// list is deleted and then re-added.
			retVal = emmCommManager.deleteCpMediaAssociation(cpserver, mediaServer.getHostName());
		  }
		}

		if (mediaServerList.isEmpty()) {
			LOGGER.info("New media server list is empty, Deleting existing association of media servers");
			return 0;
		} else {
			for (String mediaServer : mediaServerList) {
				// Only the code from the last association is returned; earlier codes are
				// overwritten.
				retVal = emmCommManager.associateMediaToCp(cpserver, mediaServer);
			}
		}
		return retVal;
	}

	private boolean isCPApiVerListEmpty(String cpServerName, int cpPort) throws NBException {
		final String who = ":isCPApiVerListEmpty() - ";
		// Parses the version list with org.json, so text that is not a JSON array throws an
		// unchecked JSONException. An array such as [] gives true; the last element is read only
		// for logging.
		LOGGER.debug(LOG_PREFIX + who + "called");

		String cpJsonResponse = emmCommManager.getCPAPIVersionList(cpServerName, cpPort);

		JSONArray jaCpApiVersions = new JSONArray(cpJsonResponse);

		if (jaCpApiVersions.length() > 0) {
			String latestCPApiVersion = jaCpApiVersions.get(jaCpApiVersions.length() - 1).toString();

			LOGGER.debug(LOG_PREFIX + who + "CP API version = " + latestCPApiVersion);
			return false;
		}

		LOGGER.debug(LOG_PREFIX + who + "getCPAPIVersionList returned empty CP API version list from NBDB");
		return true;
	}

	@Override
	public List<CPAssetInfo> getAssetsByQuery(String cloudPointServer, String query, String fields) throws NBException {
		// Pass-through to emmCommManager with no logging or translation.
		return emmCommManager.getAssetsByQuery(cloudPointServer, query, fields);
	}

	@Override
	public List<CpServerToken> getCpServerToken(String snapshotMgmtServer, String type)
			throws CloudPointException {
		String who = ":getCpServerToken() - ";
		LOGGER.debug(LOG_PREFIX + who + "Start");
		// Token lookup goes through cpCommManager, the only method here that does not use
		// emmCommManager.
		return cpCommManager.getCpServerToken(snapshotMgmtServer, type);
	}

	public boolean isCloudPluginsInServer(@NotNull String serverName, String configuredPluginJson)
			throws NBException {
		// Returns true as soon as any map lists a Cloud plugin for the server, and also when no
		// Cloud or Array plugin is found at all; it returns false only when Array plugins exist
		// and no Cloud plugin does. Examples: [Array] gives false, [Array, Cloud] gives true, and
		// [] or an absent server gives true. Unlike getNumberOfProvidersPerCP, every map is
		// scanned.
		String who = LOG_PREFIX + ":isCloudPluginsInCP() - ";
		boolean isPluginAvailable = false;
		List<Map<String, List<NBUConfiguredPluginInfo>>> nbuPluginMapList = null;
		try {
			nbuPluginMapList = objectMapper
					.readValue(configuredPluginJson, new TypeReference<List<Map<String, List<NBUConfiguredPluginInfo>>>>() {});
		} catch (Exception e) {
			LOGGER.error(who + "Failed to parse json from snapshot server.\n" + e);
			throw new CloudPointException(7610, String.valueOf(7610),
					"Failed to parse the specified object.");
		}
		for (Map<String, List<NBUConfiguredPluginInfo>> nbuPluginsMap : nbuPluginMapList) {
			if (nbuPluginsMap.get(serverName) != null) {
				List<NBUConfiguredPluginInfo> nbuPluginsList = nbuPluginsMap.get(serverName);
				for (NBUConfiguredPluginInfo nbuConfiguredPluginInfo : nbuPluginsList) {
					if (nbuConfiguredPluginInfo.getPluginCategory().compareTo("Cloud") == 0) {
						LOGGER.debug("Cloud plugin found cp server : " + serverName);
						isPluginAvailable = true;
						return true;
					} else if (nbuConfiguredPluginInfo.getPluginCategory().compareTo("Array") == 0) {
						LOGGER.debug("Array plugin found cp server : " + serverName);
						isPluginAvailable = true;
					}
				}
			}
		}
		if (!isPluginAvailable) {
			LOGGER.debug(who + "no plugin is added in cp server : " + serverName);
			return true;
		}
		return false;
	}

	@Override
	public List<CpExtension> getCpExtensions(String cpServer) throws CloudPointException, NBException {
		String who = ":getCpExtensions() - ";
		// Pass-through to emmCommManager; the extension list is returned as received.
		LOGGER.debug(LOG_PREFIX + who + " start ");
		return emmCommManager.getExtensions(cpServer);
	}
}
