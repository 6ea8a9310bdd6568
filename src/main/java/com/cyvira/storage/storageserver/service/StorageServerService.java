/*
 * Creates, reads, lists, updates and deletes storage servers through StorageServerDao, and lists,
 * adds and removes their replication targets, including candidate targets found on trusted master
 * servers. Most public operations first run an RBAC check with validateObjectPermission or filter
 * results with filterByPermission. Input is then validated into a LocalizableMessageErrorMap,
 * which is raised as one exception, before the DAO is called. Creation records its progress in a
 * STATUS value, and a finally block passes that value to cleanupSTS, which removes the server on
 * failure. Reads add extended capabilities, storage unit names, media server OS and version, and
 * config properties to each server; for a list page, the config properties are loaded
 * concurrently. The only mutable instance field links the image sharing port written during
 * creation to its removal on rollback.
 */
package com.cyvira.storage.storageserver.service;

import Symantec.NetBackup.DL.DiskService.StorageServer;
import Symantec.NetBackup.DL.DiskService.StorageServerInfo;
import Symantec.NetBackup.SL.InterDomainMgmt.ReplicationTargetInfo;
import Symantec.NetBackup.SL.InterDomainMgmt.STORAGE_SERVER_TYPE;

import Veritas.EMM.Machine_RecordHolder;
import Veritas.EMM.Machine_Record_SeqHolder;

import com.cyvira.accesscontrolclient.checkaccess.AccessControlClient;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.cloud.mgmt.exception.CloudManagementException;
import com.cyvira.common.config.ConfigUtility;
import com.cyvira.common.util.Utilities;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.FilterConverter;
import com.cyvira.nbfilter.queryfilter.FilterEvaluator;
import com.cyvira.nbfilter.queryfilter.NBExpression;
import com.cyvira.nbfilter.queryfilter.entity.DefaultEdmProvider;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbsl.exception.NBSLException;
import com.cyvira.nbsl.utilities.HostnameValidator;
import com.cyvira.paths.PathConfig;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.storage.cloud.service.ICloudProviderService;
import com.cyvira.storage.exception.ConflictingResourceException;
import com.cyvira.storage.exception.FilterFormatException;
import com.cyvira.storage.exception.InvalidArgumentException;
import com.cyvira.storage.exception.RemoteSTSAuthFailure;
import com.cyvira.storage.exception.StorageServerException;
import com.cyvira.storage.storageserver.controller.util.StorageServerFieldSet;
import com.cyvira.storage.storageserver.dao.StorageServerDao;
import com.cyvira.storage.storageserver.dto.CloudCredentials;
import com.cyvira.storage.storageserver.dto.MSDPAttributes;
import com.cyvira.storage.storageserver.dto.MediaServerDetails;
import com.cyvira.storage.storageserver.dto.ReplicationTargetDto;
import com.cyvira.storage.storageserver.dto.ReplicationTargetResponseDto;
import com.cyvira.storage.storageserver.dto.ReplicationTargetStorageServer;
import com.cyvira.storage.storageserver.dto.StorageCategory;
import com.cyvira.storage.storageserver.dto.StorageServerDto;
import com.cyvira.storage.storageserver.dto.StsConfigProperty;
import com.cyvira.storage.storageserver.dto.TargetStorageServerInfo;
import com.cyvira.storage.storageserver.mapper.RepTargetInfoToDtoMapper;
import com.cyvira.storage.storageserver.service.util.CloudStorageServerServiceHelper;
import com.cyvira.storage.storageserver.service.util.CloudStorageServerServiceValidator;
import com.cyvira.storage.storageserver.service.util.StorageServerCredsManager;
import com.cyvira.storage.storageserver.util.ODFilterReplicationCandidate;
import com.cyvira.storage.storageserver.util.StorageServerCredInfo;
import com.cyvira.storage.storageserver.util.StorageServerRbacAuditing;
import com.cyvira.storage.storageunit.dto.StorageUnitDto;
import com.cyvira.storage.storageunit.service.IStorageUnitService;
import com.cyvira.storage.util.HostOsType;
import com.cyvira.storage.util.LocalizableMessageErrorMap;
import com.cyvira.storage.util.CyviRaVersionUtils;
import com.cyvira.storage.util.SharedUtils;
import com.cyvira.storage.util.StorageAccessControlHelper;
import com.cyvira.storage.util.StorageCategoryHelper;
import com.cyvira.storage.util.StorageConstants;
import com.cyvira.storage.util.StorageIdHelper;
import com.cyvira.storage.util.validator.FilePathValidator;
import com.cyvira.storage.util.validator.KmsKeygroupNameValidator;
import com.cyvira.storageclient.exception.EntityNotFoundException;
import com.cyvira.storageclient.exception.InvalidRequestException;
import com.cyvira.storageclient.exception.InvalidStorageParameterException;
import com.cyvira.utilities.EncryptionHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Pattern;

import javax.xml.bind.DatatypeConverter;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

/**
 * Implements storage server related operations.
 *
 */
@Service
public class StorageServerService implements IStorageServerService {
	/**
	 * Backend access for storage server records, credentials, config properties, machine records,
	 * licenses, media server lists and replication target queries; most methods here orchestrate
	 * its calls.
	 */
	@Autowired
	private StorageServerDao dao;

	/**
	 * Checks whether cloud credentials were given on create and update paths, and validates
	 * additional media servers during creation.
	 */
	@Autowired
	private CloudStorageServerServiceValidator serviceValidator;
	/**
	 * Supplies the cloud provider types that getStorageCategory passes to StorageCategoryHelper
	 * together with the id.
	 */
	@Autowired
	private ICloudProviderService cloudProviderService;

	/**
	 * Turns each ReplicationTargetInfo returned by a target master server into a
	 * ReplicationTargetStorageServer, given that master's name.
	 */
	@Autowired
	RepTargetInfoToDtoMapper repTargetInfoToDtoMapper;

	/**
	 * Handles credential work: it builds credential info from a DTO, reads and compares stored
	 * credentials, and updates them per media server. It also adds, updates or removes additional
	 * media servers, with a rollback for failed updates.
	 */
	@Autowired
	private StorageServerCredsManager storageServerCredsManager;
	
	/**
	 * Used on the credential-recovery paths to fill the auth type of a cloud or cloud catalyst DTO
	 * before credentials are checked.
	 */
	@Autowired
	private CloudStorageServerServiceHelper cloudStorageServerServiceHelper;
	
	/**
	 * Applies a parsed filter expression to the in-memory list of storage servers in getStsPage.
	 */
	@Autowired
	private FilterEvaluator filterEvaluator;
	
	/**
	 * Provides every configured storage unit; addConfiguredStorageUnitInStorageServer calls
	 * fetchAll once for each storage server it enriches.
	 */
	@Autowired
	@Qualifier("storageService")
	private IStorageUnitService stuService;

	/**
	 * Together with authorizationSubjectManager, answers RBAC checks for single objects and
	 * filters lists by permission.
	 */
	@Autowired
	private AccessControl accessControl;

	/**
	 * Records a denied attempt before UnauthorizedException is thrown, with separate entries for
	 * storage servers, replication targets and target storage servers.
	 */
	@Autowired
	private StorageServerRbacAuditing rbacAuditing;

	/**
	 * Gives the caller's authorization context to every permission check and list filter in this
	 * class.
	 */
	@Autowired
	private AuthorizationSubjectManager authorizationSubjectManager;

	/**
	 * Set to true by addImageSharingSpwsPortToConfigFile only when that call wrote the port entry
	 * itself. cleanupConfigFile reads it so that a failed creation removes only an entry this
	 * service added. It is instance state and keeps the outcome of the most recent write across
	 * calls.
	 */
	private boolean addedImageSharingConfigFile = false;

	private static final ILogger LOGGER = LoggerFactory.getLogger(StorageServerService.class);

	/**
	 * Joins sType and name into the id used for permission checks in deleteStorageServer; for
	 * example, "AdvancedDisk" and "host1" give "AdvancedDisk:host1".
	 */
	public static final String ID_SEPARATOR = ":";

	public interface StorageServerServiceInterface {

	}

	/**
	 * Adds a replication target to a source storage server. The ADD check runs on the request DTO
	 * before any lookup, so a caller without permission gets UnauthorizedException even when the
	 * source or target does not exist. Next, the source must appear in the open storage server
	 * list with the same type. Then the target master must be trusted and must report the target
	 * storage server. Only after all of this does the DAO write anything.
	 */
	@Override
	public ReplicationTargetResponseDto addReplicationTargetToStorageServer(String storageServerId,
			ReplicationTargetDto replicationTarget) throws EntityNotFoundException, InvalidArgumentException,
			NBDaoException, RemoteSTSAuthFailure, ConflictingResourceException, UnauthorizedException {
		// The decoded id supplies the name and sType separately, as the checks and the DAO call
		// below need them.
		StorageIdHelper sHelper = StorageIdHelper.decodeId(storageServerId);
		String storageServer = sHelper.getName();
		String storageServerType = sHelper.getsType();

		// RBAC condition for RT
		validateObjectPermission(RootNamespaces.ADD, replicationTarget);

		validateSourceStorageServer(storageServer, storageServerType);

		validateAddReplicationTargetInput(replicationTarget);

		// Reached only when both validations returned normally, since each one throws on a miss.
		dao.addReplicationTargetToStorageServer(storageServer, storageServerType, replicationTarget);

		// Creating a response object.
		ReplicationTargetResponseDto replicationTargetResponseDto = new ReplicationTargetResponseDto();
		// Built with StorageIdHelper.createId3 in the order type, server, media;
		// getReplicationTargetResponseDto builds list ids the same way.
		replicationTargetResponseDto.setReplicationTargetId(createReplicationTargetID(replicationTarget));
		replicationTargetResponseDto.setTargetStorageServerInfo(replicationTarget.getTargetStorageServerInfo());

		return replicationTargetResponseDto;
	}

	/**
	 * Lists the replication targets stored on a storage server. The server is fetched with
	 * checkAccess false, and each stored target string is parsed into a response DTO. Only the
	 * entries the caller may VIEW are returned. A server without MSDP attributes fails with 7425
	 * instead of returning an empty list.
	 */
	@Override
	public List<ReplicationTargetResponseDto> getReplicationTargets(String storageServerId)
			throws EntityNotFoundException, InvalidStorageParameterException, CloudManagementException,
			InvalidRequestException, UnauthorizedException {
		StorageServerDto sDto = null;
		sDto = fetchStorageServerById(storageServerId, false);
		List<ReplicationTargetResponseDto> resultDto = new ArrayList<>();

		if (sDto.getMsdpAttrib() == null) {
			throw new InvalidRequestException(7425,
					"storage.error.storageserver.ReplicationNotSupportedForSTSType");
		}

		LOGGER.debug("Replication list has " + sDto.getMsdpAttrib().getReplicationTarget().size() + " elements");

		// A stored target is either "media-._server-._type" or a bare name. For example,
		// "m1-._s1-._PureDisk" gives media m1, server s1 and type PureDisk, while "s2" gives s2
		// for both names with type PureDisk.
		for (String strTarget : sDto.getMsdpAttrib().getReplicationTarget()) {
			LOGGER.debug("Replication target found:" + strTarget);
			ReplicationTargetResponseDto replicationTargetResponseDto = getReplicationTargetResponseDto(sDto, strTarget);
			resultDto.add(replicationTargetResponseDto);
		}

		// return replication target id on basis of RBAC
		List<? extends Authorizable> permittedReplicationTargets = filterByPermission(
				RootNamespaces.VIEW, (List<Authorizable>) (List<?>) resultDto);

		// Java generic lists are invariant, so the DTO list is passed through List<?> to reach
		// List<Authorizable>. The result is cast back unchecked, which relies on the filter
		// returning the DTOs it received.
		return (List<ReplicationTargetResponseDto>) permittedReplicationTargets;
	}

	/**
	 * Returns one replication target of a storage server by id. When the server is missing, when
	 * it has no MSDP attributes, or when the id is unknown, a VIEW check on a DTO holding only the
	 * requested id runs first. An unauthorized caller therefore gets UnauthorizedException rather
	 * than learning which part is missing.
	 */
	@Override
	public ReplicationTargetResponseDto getReplicationTarget(String storageServerId, String replicationTargetId)
			throws EntityNotFoundException, InvalidStorageParameterException, CloudManagementException,
			InvalidRequestException, UnauthorizedException {
		StorageServerDto sDto = null;
		try {
			sDto = fetchStorageServerById(storageServerId, false);
		} catch (EntityNotFoundException ex) {
			// Check permission on the RT before reporting the missing storage server
			validateObjectPermission(RootNamespaces.VIEW, new ReplicationTargetResponseDto(replicationTargetId));

			throw ex;
		}
		// isFound is needed because the loop variable keeps the last parsed entry even when
		// nothing matched.
		boolean isFound = false;
		ReplicationTargetResponseDto replicationTargetResponseDto = null;

		if (sDto.getMsdpAttrib() == null) {
			validateObjectPermission(RootNamespaces.VIEW, new ReplicationTargetResponseDto(replicationTargetId));

			throw new InvalidRequestException(7425,
					"storage.error.storageserver.ReplicationNotSupportedForSTSType");
		}

		LOGGER.debug("Replication list has " + sDto.getMsdpAttrib().getReplicationTarget().size() + " elements");

		for (String strTarget : sDto.getMsdpAttrib().getReplicationTarget()) {
			LOGGER.debug("Replication target found:" + strTarget);
			replicationTargetResponseDto = getReplicationTargetResponseDto(sDto, strTarget);
			String rtId = replicationTargetResponseDto.getReplicationTargetId();
			LOGGER.debug("Replication target ID:" + rtId);
			// The comparison ignores case, and the first match ends the search.
			if (rtId.equalsIgnoreCase(replicationTargetId)) {
				isFound = true;
				break;
			}
		}

		if (!isFound) {
			// Check permission on the RT first, then report it as not found
			validateObjectPermission(RootNamespaces.VIEW, new ReplicationTargetResponseDto(replicationTargetId));

			throw EntityNotFoundException.throwForNotExists("replication-target", replicationTargetId, 227);
		}

		// Validate RT with relevant statement if RT found
		validateObjectPermission(RootNamespaces.VIEW, replicationTargetResponseDto);
		return replicationTargetResponseDto;
	}

	/**
	 * Reloads a storage server without an access check. A missing server is rethrown as a 7401
	 * not-found error for StorageServerDto; StorageServerException and NBSLException are logged
	 * and rethrown unchanged.
	 */
	@Override
	public StorageServerDto getCreateStorageResponse(String stsId)
			throws EntityNotFoundException, InvalidStorageParameterException, CloudManagementException {

		try {
			return fetchStorageServerById(stsId, false);
		} catch (EntityNotFoundException e) {
			LOGGER.error("Exception while getting sts info: " + e.getMessage());
			throw EntityNotFoundException.throwForNotExists(StorageServerDto.class, stsId, 7401);
		} catch (StorageServerException e) {
			LOGGER.error("Exception while getting sts info: " + e.getMessage());
			throw e;
		} catch (NBSLException e) {
			LOGGER.error(e.getMessage());
			throw e;
		}
	}

	/**
	 * Creates a storage server in a fixed order: permission, license, validation of media servers,
	 * parameters and KMS, the DAO create, credentials, per-category configuration, then
	 * credentials for additional media servers. stsCreation records progress: eNoOp at the start,
	 * eExecuted once the server exists, and eSuccess at the end. The finally block hands it to
	 * cleanupSTS, which removes the created server when the status counts as failed.
	 */
	@Override
	public StorageServerDto createStorageServer(StorageServerDto stsDto)
			throws InvalidStorageParameterException, EntityNotFoundException, CloudManagementException {
		CloudStorageServerServiceImpl.STATUS stsCreation = CloudStorageServerServiceImpl.STATUS.eNoOp;
		LocalizableMessageErrorMap mapErrors = new LocalizableMessageErrorMap();
		try {
			// Checked before anything else, so an unauthorized request changes nothing and leaves
			// the status at eNoOp.
			validateObjectPermission(RootNamespaces.ADD, stsDto);

			// checkLicense throws on its own. The validators below collect their findings in
			// mapErrors, so checkErrorsAndThrowException reports all input problems together with
			// code 7401.
			checkLicense(stsDto);
			validateMediaServers(stsDto, mapErrors);
			validateInputParameters(stsDto, mapErrors);
			validateKMSConfiguration(stsDto, mapErrors);
			checkErrorsAndThrowException(mapErrors);
			addStorageServer(stsDto);
			// From here on the server exists, and any exception thrown below leaves stsCreation at
			// eExecuted for the finally block.
			stsCreation = CloudStorageServerServiceImpl.STATUS.eExecuted;

			// Filled as out-parameters by getUserIdPassword. They stay empty for categories other
			// than MSDP and OPEN_STORAGE, so those servers are registered with empty user and
			// password strings.
			StringBuilder sUserId = new StringBuilder();
			StringBuilder sPassword = new StringBuilder();

			// For Advanced disk, there is no need to add credentials.
			if (stsDto.getStorageCategory() != StorageCategory.ADVANCED_DISK) {
				LOGGER.debug("entering user cred validation");
				getUserIdPassword(stsDto, sUserId, sPassword);

				addSTSCredentials(stsDto, sUserId.toString(), sPassword.toString());
			}

			// MSDP servers need their machine entries and full config written; setMSDPConfig also
			// fills credentials, paths, encryption and KMS properties.
			if (stsDto.getStorageCategory() == StorageCategory.MSDP) {

				setMSDPConfig(stsDto);
			} else if (stsDto.getStorageCategory() == StorageCategory.OPEN_STORAGE) {
				try {
					// PureDisk configuration is stored with setStorageServerConfig(),
					// other OST types are validated with getStorageServerConfig()
					if ("PureDisk".equals(stsDto.getOpenStorageAttributes().getStorageServerType())) {
						// Error code 20 from either call becomes a 7401
						// InvalidStorageParameterException about OST credentials; any other
						// NBSLException is rethrown as is.
						dao.setStorageServerConfig(stsDto);
					} else {
						dao.getStorageServerConfig(stsDto); // To validate user credentials.
					}

				} catch (NBSLException e) {
					LOGGER.error(e.getMessage());
					if (e.getErrorCode() == 20) {
						throw new InvalidStorageParameterException(7401,
								"storage.error.storageserver.FailedToValidateOSTCreds");
					}
					throw e;
				}
			}

			if (stsDto.getStorageCategory() != StorageCategory.ADVANCED_DISK) {
				// Every additional media server gets the same user id and password as the primary
				// media server.
				addAdditionalMediaDetails(stsDto, sUserId.toString(), sPassword.toString());
			}
			LOGGER.debug("Forming creation response");

			// Set only after every step returned, so cleanupSTS leaves the new server in place.
			stsCreation = CloudStorageServerServiceImpl.STATUS.eSuccess;
		} finally {
			// Runs on both success and failure; an exception from a step still propagates after
			// cleanup.
			cleanupSTS(stsDto, stsCreation);
		}
		return stsDto;

	}

	// Sets storage type and sType according to the storage category.
	@Override
	public void setStorageServerType(StorageServerDto stsDto) throws InvalidStorageParameterException {
		// Derives sType from the category, and also sets storage type to -1 for MSDP,
		// ADVANCED_DISK and OPEN_STORAGE. MSDP gives "PureDisk" and ADVANCED_DISK gives
		// "AdvancedDisk". CLOUD with provider "p1", encryption on and compression on gives
		// "p1_cryptc", and CLOUD_CATALYST with provider "p1" gives "PureDisk_p1_rawd". Other
		// categories leave the DTO unchanged.
		StorageCategory sCategory = stsDto.getStorageCategory();

		switch (sCategory) {
		case MSDP:
			setMsdpParameters(stsDto);
			break;
		case ADVANCED_DISK:
			setAdvancedDiskParameters(stsDto);
			break;
		case CLOUD:
			setCloudsType(stsDto);
			break;
		case CLOUD_CATALYST:
			setCloudCatalystsType(stsDto);
			break;
		case OPEN_STORAGE:
			setOSTParameters(stsDto);
			break;
		default: break;

		}
	}

	/**
	 * Only the additional media servers are filled here; the primary media server details stay as
	 * the DAO returned them. A null or empty list does nothing.
	 */
	private void setMediaServerDetails(StorageServerDto stsDto) {
		// Fills operating system and NetBackup version of the additional media servers.
		if (stsDto.getAdditionalMediaDetails() != null && !stsDto.getAdditionalMediaDetails().isEmpty()) {
			List<MediaServerDetails> additionalMediaServersDetails = stsDto.getAdditionalMediaDetails();
			for (MediaServerDetails additionalMedia : additionalMediaServersDetails) {
				setMediaDetails(additionalMedia);
			}
		}

	}

	private void setMediaDetails(MediaServerDetails media) {

		// Looks up the machine record with flag 0x1. When a record exists, its OS code must be
		// valid or the whole read fails with 7402. When none exists, OS and version become empty
		// strings rather than null.
		Machine_RecordHolder machineRecord = dao.queryMachine(media.getName(), 0x1);
		if (machineRecord != null) {

			if (!isValidOsHost(machineRecord.value.OperatingSystem)) {
				throw new StorageServerException(7402,
						"storage.error.storage.FailedToGetMediaHostOS");
			}
			media.setOperatingSystem(getHostOperatingSystem(machineRecord.value.OperatingSystem));
			// May replace the OS just set with the OS of the cluster's active node.
			fillOsTypeForCluster(media, machineRecord);

			// Formats the record's version field into the string stored on the DTO.
			media.setCyviraVersion(CyviRaVersionUtils.getVersionString(machineRecord.value.CyviRaVersion));
		} else {
			media.setOperatingSystem("");
			media.setCyviraVersion("");
		}
	}

	/**
	 * For a record whose OperatingSystem is 0, the OS is taken from the active node's machine
	 * record instead. Any failure, such as a missing active node record, is only logged, so the
	 * media server keeps the OS set by setMediaDetails.
	 */
	private void fillOsTypeForCluster(MediaServerDetails mediaServer, Machine_RecordHolder mediaMachineRec) {
		// We want to check active node's OS type if media server is a cluster.
		try {
			if (mediaMachineRec.value.OperatingSystem == 0) {
				String activeNodeName = new String(mediaMachineRec.value.ActiveNodeName);
				Machine_RecordHolder activeNodeMachineRecord = dao.queryMachine(activeNodeName,
						0x1);
				mediaServer.setOperatingSystem(getHostOperatingSystem(activeNodeMachineRecord.value.OperatingSystem));
			}
		} catch (Exception e) {
			LOGGER.error("Failed to fetch cluster active node's OS");
			LOGGER.error(e.getMessage());
		}
	}

	/**
	 * Delegates to HostOsType, which maps the record's integer OS code to a name.
	 */
	private String getHostOperatingSystem(int operatingSystem) {
		return HostOsType.getHostTypeString(operatingSystem);
	}

	/**
	 * Delegates to HostOsType, which decides which integer OS codes are accepted; setMediaDetails
	 * fails with 7402 on a rejected code.
	 */
	private boolean isValidOsHost(int operatingSystem) {
		return HostOsType.isValidHostType(operatingSystem);
	}

	/**
	 * Returns null instead of throwing when no server has the id built from the DTO's sType and
	 * name, so callers can test for an existing server. Other exceptions propagate.
	 */
	@Override
	public StorageServerDto getExistingStorageServer(StorageServerDto stsDto)
			throws NBSLException, InvalidStorageParameterException, CloudManagementException {
		StorageServerDto existingStorageServerDto = null;

		String storageServerId = StorageIdHelper.createId(stsDto.getsType(), stsDto.getName());

		try {
			existingStorageServerDto = dao.fetchStorageServerById(storageServerId);
		} catch (EntityNotFoundException e) {
			LOGGER.debug("storage server with name " + stsDto.getName() + " not found");
		}

		return existingStorageServerDto;
	}

	/**
	 * Lists storage servers for one page. Every server gets extended capabilities, and the whole
	 * list is sorted. Each server then gets its storage unit names and media server details,
	 * before getStsPage filters, applies RBAC and pages; config properties are loaded later only
	 * for the page. A CloudManagementException becomes 7402, and a list with no servers gives an
	 * empty page with total 0.
	 */
	@Override
	public Page<StorageServerDto> fetchAllStorageServer(String filter, LimitOffsetPageRequest pageRequest,
			StorageServerFieldSet fieldSetRequest)
			throws FilterFormatException, InvalidInputException, InvalidStorageParameterException, InterruptedException {
		List<StorageServerDto> storageServerDtoList = null;
		try {
			storageServerDtoList = dao.fetchAllStorageServer();
			if (storageServerDtoList != null && !storageServerDtoList.isEmpty()) {
				getExtendedCapabilities(storageServerDtoList);
			}
			// Sort the full list before paging.
			storageServerDtoList = sortStorageServerList(storageServerDtoList, pageRequest);
		} catch (CloudManagementException e) {
			// Cloud provider failures from the DAO calls above surface as a 7402
			// StorageServerException.
			LOGGER.error("Exception during fetchAllStorageServer call: " + e.getMessage());
			throw new StorageServerException(7402,
					"storage.error.storageserver.CloudProviderTypesNotFound");
		}

		LOGGER.debug("fetchAllStorageServer: returned with size" + storageServerDtoList.size() + " returned");

		// Enrichment runs for every listed server before paging, so each server costs one storage
		// unit fetch and its machine lookups.
		if (!storageServerDtoList.isEmpty()) {
			for (StorageServerDto storageServerDto : storageServerDtoList) {
				addConfiguredStorageUnitInStorageServer(storageServerDto);
				setMediaServerDetails(storageServerDto);
			}

			return getStsPage(storageServerDtoList, pageRequest, fieldSetRequest, filter);
		} else {
			// PageImpl with total 0 keeps the page metadata from pageRequest.
			return new PageImpl<>(new ArrayList<>(), pageRequest, 0);
		}
	}

	/**
	 * Attaches extended capabilities from a single DAO call. Entries are keyed by the id
	 * StorageIdHelper builds from sType and server name, and each value is split on single spaces,
	 * so "CAP_A CAP_B" gives [CAP_A, CAP_B]. A later entry with the same id replaces an earlier
	 * one, and servers without an entry keep what they had.
	 */
	private void getExtendedCapabilities(List<StorageServerDto> storageServerDtoList) {
		Map<String, String> mapOfStscaps = new HashMap<>();
		dao.getStorageServerExtendedCapabilities().forEach(caps -> {
			String s = mapOfStscaps.put(
					StorageIdHelper.createId(caps.getsType(), caps.getStorageServerName()), caps.getSsExtCaps());
		});
		for (StorageServerDto dto : storageServerDtoList) {
			if (mapOfStscaps.get(dto.getStorageServerId()) != null) {
				dto.setExtendedCapabilities(Arrays.asList(mapOfStscaps.get(dto.getStorageServerId()).split(" ")));
			}
		}
	}

	// Fetches a single storage server for GET.
	// Config properties are loaded unless the minimal field set is requested.
	@Override
	public StorageServerDto fetchStorageServerByIdForGet(StorageServerFieldSet fieldSetRequest, String storageServerId)
			throws EntityNotFoundException, InvalidStorageParameterException {
		// Unlike fetchStorageServerById, this checks VIEW right after the fetch and capabilities,
		// before the storage unit and media lookups. It never fails on config properties: an
		// NBSLException stores its code in nbuStatusCode, and a CloudManagementException stores
		// 25. The caller therefore still gets the server.
		StorageServerDto storageServerDto = null;

		try {
			storageServerDto = dao.fetchStorageServerById(storageServerId);
			getExtendedCapabilities(Arrays.asList(storageServerDto));
			// Validate access to the storage server
			validateObjectPermission(RootNamespaces.VIEW, storageServerDto);
			addConfiguredStorageUnitInStorageServer(storageServerDto);

			setMediaServerDetails(storageServerDto);

		} catch (CloudManagementException e) {
			throw new StorageServerException(7402,
					"storage.error.storageserver.CloudProviderTypesNotFound");
		} catch (EntityNotFoundException e) {
			// A missing server still runs a VIEW check on an id-only DTO, so an unauthorized
			// caller gets UnauthorizedException instead of not-found.
			validateObjectPermission(RootNamespaces.VIEW, new StorageServerDto(storageServerId));

			throw e;
		}

		try {
			// Advanced disk servers have no config properties loaded. For the others, the minimal
			// field set skips the DAO call and clears the encryption, KMS and advanced disk fields
			// instead.
			if (!storageServerDto.getStorageCategory().isAdvancedDisk()) {
				if (!fieldSetRequest.isMinimal()) {
					dao.setConfigPropertiesInDto(storageServerDto);
				} else {
					removeUnwantedMinimalAttributes(storageServerDto);
				}
			}
		} catch (NBSLException e) {
			LOGGER.error("Failed to get config properties for GET call");
			storageServerDto.setNbuStatusCode(e.getErrorCode());
		} catch (CloudManagementException e) {
			LOGGER.error("Failed to get cloud attributes.");
			storageServerDto.setNbuStatusCode(25);
		}
		return storageServerDto;
	}

	// Fetches a storage server with its configured storage units and config properties.
	@Override
	public StorageServerDto fetchStorageServerById(String storageServerId, boolean checkAccess)
			throws EntityNotFoundException, InvalidStorageParameterException {
		// Fetches and fully enriches one storage server, loading config properties for every
		// category except advanced disk. With checkAccess true, the VIEW check runs last, after
		// all DAO work; callers that pass false make their own permission checks. Only
		// CloudManagementException is translated here, to 7402; everything else propagates.
		LOGGER.debug("calling fetchStorageServerById: " + storageServerId);
		StorageServerDto storageServerDto;
		try {
			storageServerDto = dao.fetchStorageServerById(storageServerId);
			getExtendedCapabilities(Arrays.asList(storageServerDto));
			addConfiguredStorageUnitInStorageServer(storageServerDto);

			setMediaServerDetails(storageServerDto);

			if (!storageServerDto.getStorageCategory().isAdvancedDisk()) {
				dao.setConfigPropertiesInDto(storageServerDto);
			}
			if (checkAccess) {
				validateObjectPermission(RootNamespaces.VIEW, storageServerDto);
			}

			return storageServerDto;
		} catch (CloudManagementException e) {
			LOGGER.error("caught CloudManagementException: " + e.getMessage());
			throw new StorageServerException(7402,
					"storage.error.storageserver.CloudProviderTypesNotFound");
		}
	}

	/**
	 * Deletes a storage server by sType and name. Both branches run the DELETE check on the same
	 * id-only DTO, so an unauthorized caller gets UnauthorizedException whether or not the server
	 * exists. A missing server then fails with 7404, using the id from StorageIdHelper.createId.
	 */
	@Override
	public void deleteStorageServer(String sType, String storageServerName) throws EntityNotFoundException {
		LOGGER.debug("calling deleteStorageServer: " + storageServerName);

		StorageServerDto stsDto = null;
		stsDto = this.dao.getStorageServer(sType, storageServerName);
		if (null == stsDto) {
			// Check for entity relevant statement first if STS not found
			validateObjectPermission(RootNamespaces.DELETE, new StorageServerDto(sType + ID_SEPARATOR + storageServerName));

			throw EntityNotFoundException.throwForNotExists(StorageServerDto.class,
					StorageIdHelper.createId(sType, storageServerName),
					7404);
		} else {
			// Check for entity relevant statement if STS found
			validateObjectPermission(RootNamespaces.DELETE, new StorageServerDto(sType + ID_SEPARATOR + storageServerName));

			this.dao.deleteStorageServer(stsDto);
		}
	}

	/**
	 * Updates credentials for the request's media server. When the request names none, the media
	 * server stored for this storage server is used instead.
	 */
	@Override
	public void updateSTSCredentials(StorageServerDto updateStsDto)
			throws EntityNotFoundException, InvalidStorageParameterException {
		LOGGER.debug("calling updateSTSCredentials: " + updateStsDto.getStorageServerId());

		if (updateStsDto.getMediaServerDetails() == null || updateStsDto.getMediaServerDetails().getName() == null) {
			// Fall back to the media server stored for this storage server.
			StorageServerDto stsDtoForMediaServerDetails = dao.getStorageServer(updateStsDto.getsType(),
					updateStsDto.getName());
			updateStsDto.setMediaServerDetails(stsDtoForMediaServerDetails.getMediaServerDetails());
		}

		this.storageServerCredsManager.updateSTSCredentialsForMedia(updateStsDto,
				updateStsDto.getMediaServerDetails().getName());
	}

	/**
	 * Updates a storage server in place on existingStsDto. After the UPDATE check and validation
	 * (errors reported together as 7403), the current config is read and the request is merged by
	 * setStorageDtosWithChangedValues. Additional media servers and their credentials are then
	 * reconciled. Config is written only when credentials were given or something changed. An NBSL
	 * or conflict failure rolls back additional media servers and becomes 7403, carrying the
	 * original message when there is one.
	 */
	@Override
	public StorageServerDto updateStorageServer(StorageServerDto updateStsDto, StorageServerDto existingStsDto)
			throws InvalidStorageParameterException, EntityNotFoundException {
		LOGGER.debug("calling updateStorageServer: " + updateStsDto.getStorageServerId());

		try {
			validateObjectPermission(RootNamespaces.UPDATE, updateStsDto);

			LocalizableMessageErrorMap mapErrors = new LocalizableMessageErrorMap();
			validateDtoForUpdateStorageServer(updateStsDto, existingStsDto, mapErrors);

			// Cloud catalyst servers skip both the additional media validation and the additional
			// media reconciliation below.
			if (!updateStsDto.getStorageCategory().isCloudCatalyst()) {
				validateAdditionalMediaServersForUpdateMSDPandOST(updateStsDto, mapErrors);
			}
			
			// Connectivity is not checked for advanced disk.
			if (!updateStsDto.getStorageCategory().isAdvancedDisk()) {
				// Throws StorageServerException 47 at once if the primary or an additional media
				// server is offline, before collected validation errors are reported.
				checkConnectivityOfServers(updateStsDto);
			}

			checkErrorsAndThrowExceptionForUpdate(mapErrors);

			// Fetching config properties for filling up in dto.
			StorageServerDto propStsDto = dao.getStorageServerConfig(existingStsDto);
			
			// The loop keeps the last property named exactly "keygroupname"; the name comparison
			// is case-sensitive.
			if(updateStsDto.getKmsKeyGroupName()!=null) {
				// A key group name can only be set if the server reports a keygroupname property
					StsConfigProperty kgProp = null;
					for (StsConfigProperty prop : propStsDto.getListStsConfigProp()) {
						if (prop.getName().equals("keygroupname"))
							kgProp = prop;
					}
					if(kgProp==null) {
						throw new InvalidStorageParameterException(7403,"storage.error.storageserver.UpdateKgnameFailedAsNotApplicable");
					}
			}		
			// The fresh config list replaces the existing DTO's list, so the merge below edits
			// current values.
			existingStsDto.setListStsConfigProp(propStsDto.getListStsConfigProp());
			
			// The merge copies identity fields from the existing server into the request. For MSDP
			// it also rewrites spalogretention and verboselevel in that config list.
			boolean needsUpdate = setStorageDtosWithChangedValues(updateStsDto, existingStsDto);

			// Add Or update or remove additional credentials.
			if (!updateStsDto.getStorageCategory().isCloudCatalyst()) {
				// The credentials manager may return a different DTO, so the reference is
				// reassigned before the config write.
				existingStsDto = storageServerCredsManager.addUpdateRemoveAdditionalMediasAndCreds(updateStsDto,
						existingStsDto);
			}
			if (updateStsDto.isCredInfoGivenForMSDPorOSTUpdate() || needsUpdate) {
				// configValue saves the full list because the KMS branch temporarily replaces it
				// with the six key group properties and writes them. The full list is then
				// restored and written in a second call.
				List<StsConfigProperty> configValue = existingStsDto.getListStsConfigProp();
				//Update KMS key group name in case a previously registered storage is updated
				//with a new kms server and a kms key group
				if(updateStsDto.getKmsKeyGroupName()!=null) {
					existingStsDto.setListStsConfigProp(getKmsKeyGroupNameConfigList(updateStsDto.getKmsKeyGroupName(), existingStsDto));
					dao.setStorageServerConfig(existingStsDto);
				}
				existingStsDto.setListStsConfigProp(configValue);
				dao.setStorageServerConfig(existingStsDto);
			} else {
				// Nothing to set; refresh the config from the server.
				dao.getStorageServerConfig(existingStsDto);
			}

			return existingStsDto;
		} catch (NBSLException | ConflictingResourceException e) {
			LOGGER.error("Rolling back changes, exception message: "
					+ e.getMessage());

			// Runs for both exception types, before the wrapping exception is thrown.
			storageServerCredsManager.handleRollbackForAdditionalMedia(updateStsDto, existingStsDto);

			if (e.getMessage() != null) {
				List<String> messageArgs = new ArrayList<>();
				messageArgs.add(e.getMessage());
				throw new StorageServerException(7403,
						"storage.error.storageserver.StsErrorDetails", messageArgs);

			}
			throw new StorageServerException(7403,
					"storage.error.storageserver.FailedToUpdateStorageServer");
		}

	}

	/**
	 * Updates an OST storage server. It differs from updateStorageServer in four ways: permission
	 * is checked on the existing DTO, the merge runs before validation and its result is ignored,
	 * there is no key group handling, and the config is always written.
	 */
	@Override
	public StorageServerDto updateOSTStorageServer(StorageServerDto updateStsDto, StorageServerDto existingStsDto)
			throws InvalidStorageParameterException, EntityNotFoundException {
		try {
			validateObjectPermission(RootNamespaces.UPDATE, existingStsDto);

			LocalizableMessageErrorMap mapErrors = new LocalizableMessageErrorMap();

			setStorageDtosWithChangedValues(updateStsDto, existingStsDto);

			validateAdditionalMediaServersForUpdateMSDPandOST(updateStsDto, mapErrors);
			if (!updateStsDto.getStorageCategory().isAdvancedDisk()) {
				checkConnectivityOfServers(updateStsDto);
			}

			checkErrorsAndThrowExceptionForUpdate(mapErrors);

			// Add Or update or remove additional credentials.
			existingStsDto = storageServerCredsManager.addUpdateRemoveAdditionalMediasAndCreds(updateStsDto,
					existingStsDto);

			dao.setStorageServerConfig(existingStsDto);

			return existingStsDto;
		} catch (NBSLException | ConflictingResourceException e) {
			LOGGER.error(e.getMessage());
			storageServerCredsManager.handleRollbackForAdditionalMedia(updateStsDto, existingStsDto);

			if (e.getMessage() != null) {
				List<String> messageArgs = new ArrayList<>();
				messageArgs.add(e.getMessage());
				throw new StorageServerException(7403,
						"storage.error.storageserver.StsErrorDetails", messageArgs);

			}
			throw new StorageServerException(7403,
					"storage.error.storageserver.FailedToUpdateStorageServer");
		}
	}

	/**
	 * Advanced disk updates skip validation. Permission is checked on a DTO built from the id with
	 * the ADVANCED_DISK category, and any NBSLException from the DAO becomes 7403.
	 */
	@Override
	public StorageServerDto updateAdvDiskStorageServer(StorageServerDto updateStsDto, String stsId)
			throws InvalidStorageParameterException, EntityNotFoundException {
		try {
			StorageServerDto returnStsDto = null;

			validateObjectPermission(RootNamespaces.UPDATE, new StorageServerDto(stsId, StorageCategory.ADVANCED_DISK));

			// No need to do any validation.
			returnStsDto = dao.updateAdvDiskStorageServer(updateStsDto, stsId);

			return returnStsDto;
		} catch (NBSLException nbslExce) {
			throw new StorageServerException(7403,
					"storage.error.storageserver.FailedToUpdateStorageServer");
		}
	}

	/**
	 * Creates the server through the DAO and copies back the storage type, name and id, so the
	 * later credential, config and cleanup steps use the values the DAO returned. NBSLException
	 * and ConflictingResourceException pass through; any other exception becomes
	 * InvalidArgumentException 7401.
	 */
	private void addStorageServer(StorageServerDto stsDto) {
		LOGGER.debug("calling addStorageServer: " + stsDto.getName());

		try {
			StorageServerDto createdDto = this.dao.createStorageServer(stsDto);
			stsDto.setStorageType(createdDto.getStorageType());
			stsDto.setName(createdDto.getName());
			stsDto.setStorageServerId(createdDto.getStorageServerId());
			LOGGER.debug("storage server created successfully");
		} catch (NBSLException | ConflictingResourceException e) {
			LOGGER.error(e.getMessage());
			throw e;
		} catch (Exception e) {
			LOGGER.error(e.getMessage());
			throw new InvalidArgumentException(7401,
					"storage.error.storageserver.FailedToCreateStorageServer");
		}

	}

	// Adds all configured storage units in an SS to its response object for caller
	// convenience.
	private void addConfiguredStorageUnitInStorageServer(StorageServerDto stsDto) {
		// Collects the names of storage units that belong to this server. A unit's sType must
		// equal the server's, ignoring case. Its machine primary name, or its storage server name
		// when that is null, must be the same host as the server name according to
		// HostnameValidator. For example, a unit with type "PureDisk" and machine name "host1"
		// matches a "PureDisk" server named "host1". The list always replaces any previous value,
		// even when empty.
		LOGGER.debug("calling addConfiguredStorageUnitInStorageServer: ");
		List<StorageUnitDto> stuList = this.stuService.fetchAll();
		List<String> storageUnitList = new ArrayList<>();
		String stsName, stuSTS, stuStsType, stsType, stuServerName;
		for (StorageUnitDto storageUnitDto : stuList) {
			stuServerName = storageUnitDto.getMachinePrimaryName();
			if (stuServerName == null) { // Fall back to the storage server name of the storage unit.
				stuServerName = storageUnitDto.getStorageServerName();

			}
			stsName = stsDto.getName();
			stuSTS = stuServerName;
			stuStsType = storageUnitDto.getStorageServerType();
			stsType = stsDto.getsType();
			String debugLog = "Details stuSTS: " + "stuStsName" + stuServerName + ", stsName: " + stsName
					+ ", stuStsType: " + stuStsType + ", stsSType " + stsType;
			LOGGER.debug(debugLog);
			// stuSTS is still null when both names are missing, and such units are skipped.
			if (null != storageUnitDto.getStorageServerType()
					&& storageUnitDto.getStorageServerType().equalsIgnoreCase(stsDto.getsType()) && null != stuSTS
					&& HostnameValidator.isSameHost(stuSTS, stsName)) {
				LOGGER.debug("adding configured storage unit:" + storageUnitDto.getName() + " STS response.");
				storageUnitList.add(storageUnitDto.getName());
			}
		}
		LOGGER.debug("Total number of STUs configured on storage server:" + stsDto.getName() + " are "
				+ storageUnitList.size());

		stsDto.setStorageUnits(storageUnitList);
	}

	@Override
	public StorageServerDto fetchStorageServerAndUpdateCredentials(StorageServerDto updatedStsDto)
			throws InvalidStorageParameterException, EntityNotFoundException, CloudManagementException {
		// Decides how to treat new credentials based on how reading the stored server behaves.
		// Error 160 during the fetch or config read leads to replacing credentials. Error 25 after
		// the server was fetched leads to adding credentials through the first additional media
		// server. Any other NBSLException fails with 7403, and a clean read leads to comparing the
		// given credentials with the stored ones.
		LOGGER.debug("calling fetchStorageServerAndUpdateCredentials: " + updatedStsDto.getName());
		boolean currentAuthenticationFailed = false;
		boolean noCredentialedMedias = false;
		StorageServerDto existingStsDto = null;
		try {
			existingStsDto = dao.fetchStorageServerById(updatedStsDto.getStorageServerId());

			dao.setConfigPropertiesInDto(existingStsDto);

			// setting media server name here, so that calling function gets the same names
			updatedStsDto.setMediaServerDetails(existingStsDto.getMediaServerDetails());
		} catch (NBSLException e) {
			if (e.getErrorCode() == 160) {
				// Case of invalid credentials.
				LOGGER.error(
						"Failed to fetch Storage server details. Existing credentials in database are invalid or there are no credentialed media server"
								+ e.getLocalizedMessage());
				currentAuthenticationFailed = true;
			} else if (e.getErrorCode() == 25
					&& existingStsDto != null) {
				// Case of no credentialed media servers in add host list or primary.
				noCredentialedMedias = true;
			} else {
				LOGGER.error("Failed to fetch Storage server details:" + e.getLocalizedMessage());
				throw new InvalidRequestException(7403,
						"storage.error.storageserver.FailedToGetStorageServer");
			}
		} catch (StorageServerException e) {
			// A StorageServerException from the fetch is replaced with 7403
			// FailedToUpdateStorageServerCreds.
			throw new StorageServerException(7403,
					"storage.error.storageserver.FailedToUpdateStorageServerCreds");
		}

		if (currentAuthenticationFailed) {
			// Try to update the creds; throws if unsuccessful.
			existingStsDto = updateCredentialsOnFailureAndFetchSTSDetails(updatedStsDto);
		} else if (noCredentialedMedias) {
			// Try to add creds; throws if unsuccessful.
			existingStsDto = addCredentialsOnFailureAndFetchSTSDetails(updatedStsDto);
		} else {
			// Validate the supplied credentials and update them when they differ
			// from the stored ones.
			existingStsDto = validateCredentialsAndFetchSTSDetails(updatedStsDto, existingStsDto);
		}

		return existingStsDto;

	}

	private StorageServerDto updateCredentialsOnFailureAndFetchSTSDetails(StorageServerDto updatedStsDto)
			throws InvalidStorageParameterException, EntityNotFoundException, CloudManagementException {
		// Used when the stored credentials failed. Cloud and cloud catalyst DTOs first get their
		// auth type from the helper, whose returned DTO replaces the reference. With credentials
		// supplied, they are written for the media server and the server is read again without an
		// access check. The new credentials are then attached to the result. Without credentials
		// the call fails with 7403.
		LOGGER.debug("calling updateCredentialsOnFailureAndFetchSTSDetails: " + updatedStsDto.getName());
		
        if (updatedStsDto.getStorageCategory().isCloud() || updatedStsDto.getStorageCategory().isCloudCatalyst())
        {
             updatedStsDto = cloudStorageServerServiceHelper.setAuthTypeForCloudUpdateCreds(updatedStsDto);
        }

		
		if (areCredentialsProvided(updatedStsDto)) {
			updatedStsDto.setStorageServerCredInfo(this.storageServerCredsManager.getCredentialsForSts(updatedStsDto));

			updateSTSCredentials(updatedStsDto);

			StorageServerDto existingStsDto = this.fetchStorageServerById(updatedStsDto.getStorageServerId(), false);

			existingStsDto.setStorageServerCredInfo(updatedStsDto.getStorageServerCredInfo());

			return existingStsDto;

		} else {
			LOGGER.debug("Credentials are not provided, user needs to provide new / working creds");
			throw new InvalidRequestException(7403,
					"storage.error.storageserver.InvalidCredentialsExistingCredsNotValid");
		}
	}

	// There are no credentialed media servers in the add host list or in primary,
	// i.e. creds for this sts have not been added before.
	// So we set the media server and store the creds in DB if everything is fine.
	private StorageServerDto addCredentialsOnFailureAndFetchSTSDetails(StorageServerDto updatedStsDto)
			throws InvalidStorageParameterException, EntityNotFoundException, CloudManagementException {
		// Adds credentials when no media server has any. The request must list additional media
		// servers; the first one becomes the media server the credentials are stored for, and the
		// server is then read again. On InvalidStorageParameterException, NBSLException,
		// EntityNotFoundException or StorageServerException, the credential just added for that
		// media server is deleted and 7403 InvalidStorageServerCredentialDetails is thrown.
		LOGGER.debug("calling addCredentialsOnFailureAndFetchSTSDetails: " + updatedStsDto.getName());
		
		if (updatedStsDto.getStorageCategory().isCloud() || updatedStsDto.getStorageCategory().isCloudCatalyst())
        {
    		updatedStsDto = cloudStorageServerServiceHelper.setAuthTypeForCloudUpdateCreds(updatedStsDto);
        }
		
		
		if (areCredentialsProvided(updatedStsDto)) {
			try {

				updatedStsDto.setStorageServerCredInfo(this.storageServerCredsManager.getCredentialsForSts(updatedStsDto));

				if (updatedStsDto.getAdditionalMediaDetails() == null) {
					LOGGER.debug("There are no credentialed media servers and no media servers are provided to be added.");
					throw new InvalidRequestException(7403,
							"storage.error.storageserver.NoCredentialedMediaServersFound");
				}

				// Use the first of the added media servers.
				updatedStsDto.setMediaServerDetails(updatedStsDto.getAdditionalMediaDetails().get(0));

				// Adding Sts credentials to db after input validation.
				addSTSCredentials(updatedStsDto, updatedStsDto.getStorageServerCredInfo().getUsername(),
						updatedStsDto.getStorageServerCredInfo().getPassword());

				// Read without an access check; the caller passed its own permission checks
				// earlier in the flow.
				StorageServerDto existingStsDto = this.fetchStorageServerById(updatedStsDto.getStorageServerId(),
						false);

				existingStsDto.setStorageServerCredInfo(updatedStsDto.getStorageServerCredInfo());

				return existingStsDto;
			} catch (InvalidStorageParameterException | NBSLException | EntityNotFoundException
					| StorageServerException e) {
				LOGGER.error("addCredentialsOnFailureAndFetchSTSDetails exception caught: " + e.getMessage());
				LOGGER.error("Removing added credentials, invalid creds: " + updatedStsDto.getName());
				this.dao.deleteSTSCredential(updatedStsDto, updatedStsDto.getMediaServerDetails());
				throw new InvalidStorageParameterException(7403,
						"storage.error.storageserver.InvalidStorageServerCredentialDetails");
			}
		} else {
			LOGGER.debug("Credentials are not provided, user needs to provide new / working creds");
			throw new InvalidRequestException(7403,
					"storage.error.storageserver.NoPasswordGivenForNonCredentialedMediaServers");
		}

	}

	// If no new creds are given, the existing creds are kept.
	// If new creds differ from the existing ones, they are stored in DB and the
	// sts details are fetched again; on failure the existing creds are restored.
	private StorageServerDto validateCredentialsAndFetchSTSDetails(StorageServerDto updatedStsDto,
			StorageServerDto existingStsDto)
			throws InvalidStorageParameterException, EntityNotFoundException {
		// existingCreds is read before any change, so the catch block can write the old
		// credentials back if the update or re-read fails.
		LOGGER.debug("calling validateCredentialsAndFetchSTSDetails: " + updatedStsDto.getName());

		StorageServerCredInfo existingCreds = null;
		try {
			// Prepare data for validation of cloud attributes
			if (existingStsDto.getStorageCategory().isCloud() || existingStsDto.getStorageCategory().isCloudCatalyst())
			{
				setCloudAuthType(updatedStsDto, existingStsDto);
			}

			existingCreds = this.storageServerCredsManager.getExistingCredsForStsFromDB(updatedStsDto);

			if (!updatedStsDto.isCredInfoGivenForMSDPorOSTUpdate()
					&& !serviceValidator.isCloudCredsGivenForUpdate(updatedStsDto.getCloudAttributes(), existingStsDto)) {
				// Neither MSDP/OST credentials nor new cloud credentials were given, so the stored
				// credentials are reused and nothing is written.
				updatedStsDto.setStorageServerCredInfo(existingCreds);
			} else {
				updatedStsDto.setStorageServerCredInfo(this.storageServerCredsManager.getCredentialsForSts(updatedStsDto));
				// Update only when the credentials differ.

				if (!this.storageServerCredsManager.areCredentialsSame(updatedStsDto.getStorageServerCredInfo(),
						existingCreds)) {
					// An exception from the update or the re-read enters the rollback below.
					updateSTSCredentials(updatedStsDto);
					existingStsDto = this.fetchStorageServerById(updatedStsDto.getStorageServerId(), false);
				}
			}
			// The result carries the credentials read from the database at the start, not the ones
			// just supplied.
			existingStsDto.setStorageServerCredInfo(existingCreds);

		} catch (StorageServerException | NBSLException | EntityNotFoundException
				| CloudManagementException e) {
			LOGGER.error("validateCredentialsAndFetchSTSDetails exception caught: " + e.getMessage());
			// When the stored credentials could not be read, there is nothing to restore and the
			// operation fails.
			if (existingCreds != null) {
				// Restores the previous user and password for the request's media server, then
				// reports the supplied credentials as invalid.
				LOGGER.error("rolling baclk: " + updatedStsDto.getName());
				this.dao.updateSTSCredential(updatedStsDto.getName(), updatedStsDto.getMediaServerDetails().getName(),
						existingCreds.getUsername(), existingCreds.getPassword());
				throw new InvalidStorageParameterException(7403,
						"storage.error.storageserver.InvalidStorageServerCredentialDetails");
			}
			throw new StorageServerException(7403,
					"storage.error.storageserver.FailedToUpdateStorageServerCreds");
		}
		return existingStsDto;
	}

	/**
	 * Stores credentials under the storage server name and its primary media server name.
	 * StorageServerException is rethrown unchanged; any other exception, including one from a
	 * missing media server, becomes 7401.
	 */
	private void addSTSCredentials(StorageServerDto stsDto, String sUserId, String sPassword) {
		LOGGER.debug("calling addSTSCredentials: " + stsDto.getName() + " userId: " + sUserId);
		try {
			this.dao.addSTSCredential(stsDto.getName(), stsDto.getMediaServerDetails().getName(), sUserId, sPassword);
		} catch (StorageServerException e) {
			LOGGER.error("StorageServerException: " + e.getMessage());
			throw e;
		} catch (Exception e) {
			LOGGER.error("Exception: " + e.getMessage());
			throw new StorageServerException(7401,
					"storage.error.storageserver.FailedToAddStorageStorageServerCred");
		}
	}

	/**
	 * Merges a request into an update and reports whether config must be written. Name, storage
	 * type, sType and category always come from the existing server, and so does the media server
	 * when the request has none, so an update cannot change the server's identity. A key group
	 * name alone makes the result true.
	 */
	private boolean setStorageDtosWithChangedValues(StorageServerDto updateStsDto, StorageServerDto existingStsDto) {
		LOGGER.debug("calling setStorageDtosWithChangedValues: " + updateStsDto.getStorageServerId());
		boolean bNeedsUpdate = false;

		if (existingStsDto.getName() != null) {
			updateStsDto.setName(existingStsDto.getName());
		}

		if (updateStsDto.getMediaServerDetails() == null) {
			updateStsDto.setMediaServerDetails(existingStsDto.getMediaServerDetails());
		}

		updateStsDto.setStorageType(existingStsDto.getStorageType());
		updateStsDto.setsType(existingStsDto.getsType());
		updateStsDto.setStorageCategory(existingStsDto.getStorageCategory());
		
		bNeedsUpdate = bNeedsUpdate || (updateStsDto.getKmsKeyGroupName() != null);

		// For an MSDP server with attributes in the request, a new MSDPAttributes keeps the
		// storage path, DB path and network interface of the existing server. It takes spa log
		// retention and verbose level from the request when given, otherwise from the existing
		// server.
		if (updateStsDto.getMsdpAttrib() != null) {
			if (updateStsDto.getStorageCategory().equals(StorageCategory.MSDP)) {
				LOGGER.debug("MSDP attributes provided, setting defaults");
				MSDPAttributes msdpAttrib = new MSDPAttributes();
				msdpAttrib.setStoragePath(existingStsDto.getMsdpAttrib().getStoragePath());
				msdpAttrib.setDeduplicationDBPath(existingStsDto.getMsdpAttrib().getDeduplicationDBPath());
				msdpAttrib.setSpecificNetworkInterface(existingStsDto.getMsdpAttrib().getSpecificNetworkInterface());

				// The existing config list is edited in place, with names matched ignoring case.
				// For example, a request with verbose level 3 sets a "verboselevel" property to
				// "3".
				List<StsConfigProperty> stsProps = existingStsDto.getListStsConfigProp();

			    for(StsConfigProperty stsProperty : stsProps) {
			            if(stsProperty.getName().equalsIgnoreCase("spalogretention") && updateStsDto.getMsdpAttrib().getSpaLogRetention() != null)
			            {
			                stsProperty.setValue(updateStsDto.getMsdpAttrib().getSpaLogRetention().toString());
			            }

			            if(stsProperty.getName().equalsIgnoreCase("verboselevel") && updateStsDto.getMsdpAttrib().getVerboseLevel() != null)
			            {
			                stsProperty.setValue(updateStsDto.getMsdpAttrib().getVerboseLevel().toString());
			            }
			    }

				if (updateStsDto.getMsdpAttrib().getSpaLogRetention() != null) {
					msdpAttrib.setSpaLogRetention(updateStsDto.getMsdpAttrib().getSpaLogRetention());
				} else {
					msdpAttrib.setSpaLogRetention(existingStsDto.getMsdpAttrib().getSpaLogRetention());
				}

				if (updateStsDto.getMsdpAttrib().getVerboseLevel() != null) {
					msdpAttrib.setVerboseLevel(updateStsDto.getMsdpAttrib().getVerboseLevel());
				} else {
					msdpAttrib.setVerboseLevel(existingStsDto.getMsdpAttrib().getVerboseLevel());
				}				
				
				// Checking if spalogretention or verboselevel is updated
				bNeedsUpdate = bNeedsUpdate || needsUpdate(updateStsDto, existingStsDto);

				existingStsDto.setMsdpAttrib(msdpAttrib);
			}
		}
		return bNeedsUpdate;
	}

	/**
	 * Builds the property list for the "set-local-lsu-kms-property" operation. It holds the server
	 * type "0", encryption and kmsenabled as "1" or "0" via BooleanUtils.toInteger, the given key
	 * group name, and the local FQDN as KMS server. For example, encryption true and KMS false
	 * give "1" and "0".
	 */
	private List<StsConfigProperty> getKmsKeyGroupNameConfigList(String kmsKeyGroupName, StorageServerDto existingStsDto) {
		List<StsConfigProperty> stsConfigPropsList =new ArrayList<StsConfigProperty>();
		stsConfigPropsList.add(new StsConfigProperty("operation","set-local-lsu-kms-property",0));
		stsConfigPropsList.add(new StsConfigProperty("kmsservertype","0",0));
		stsConfigPropsList.add(new StsConfigProperty("encryption", Integer.toString(BooleanUtils.toInteger(existingStsDto.isEncryptionEnabled())), 0));
		stsConfigPropsList.add(new StsConfigProperty("kmsenabled", Integer.toString(BooleanUtils.toInteger(existingStsDto.isKmsEnabled())),0));
		stsConfigPropsList.add(new StsConfigProperty("keygroupname",kmsKeyGroupName,0));
		stsConfigPropsList.add(new StsConfigProperty("kmsservername",Utilities.getLocalServerFqdn(),0));
		return stsConfigPropsList;
	}

	/**
	 * Returns true when the request gives a spa log retention or verbose level that differs from
	 * the stored value, or any key group name. For example, stored verbose level 2 and requested 2
	 * with nothing else gives false, while requested 4 gives true.
	 */
	private boolean needsUpdate(StorageServerDto updateStsDto, StorageServerDto existingStsDto) {
		// Report a change only when a given value differs from the stored one.
		if (null != updateStsDto.getMsdpAttrib().getSpaLogRetention() &&
				!(updateStsDto.getMsdpAttrib().getSpaLogRetention().equals(existingStsDto.getMsdpAttrib().getSpaLogRetention()))){
				return true;
		}

		if (null != updateStsDto.getMsdpAttrib().getVerboseLevel() &&
				!(updateStsDto.getMsdpAttrib().getVerboseLevel().equals(existingStsDto.getMsdpAttrib().getVerboseLevel()))) {
				return true;
		}
		
		if(null != updateStsDto.getKmsKeyGroupName()) {
			return true;
		}

		return false;
	}

	/**
	 * Fills a missing cloud auth type in the request from the existing server, creating
	 * CloudCredentials when the request has none. A request without cloud attributes is left
	 * untouched.
	 */
	private void setCloudAuthType(StorageServerDto updatedStsDto, StorageServerDto existingStsDto) {
		LOGGER.debug("calling validateCredentialsAndFetchSTSDetails: " + updatedStsDto.getName());
		if (updatedStsDto.getCloudAttributes() == null) {
			return;
		}

		if (updatedStsDto.getCloudAttributes().getCloudCredentials() != null
				&& updatedStsDto.getCloudAttributes().getCloudCredentials().getAuthType() == null) {
			updatedStsDto.getCloudAttributes().getCloudCredentials()
					.setAuthType(existingStsDto.getCloudAttributes().getCloudCredentials().getAuthType());
		} else if (updatedStsDto.getCloudAttributes().getCloudCredentials() == null) {
			CloudCredentials creds = new CloudCredentials();
			updatedStsDto.getCloudAttributes().setCloudCredentials(creds);
			updatedStsDto.getCloudAttributes().getCloudCredentials()
					.setAuthType(existingStsDto.getCloudAttributes().getCloudCredentials().getAuthType());
		}
	}

	// Resolves the storage category from the storage server id and the cloud provider types.
	@Override
	public StorageCategory getStorageCategory(String stsId) throws CloudManagementException {
		// Fetches the current cloud provider types on every call.
		return StorageCategoryHelper.getStorageServerCategory(stsId, cloudProviderService.getCloudProviderTypes());
	}

	@Override
	public void setExistingCredentials(StorageServerDto updatedStsDto)
			throws InvalidStorageParameterException, EntityNotFoundException, CloudManagementException {
		// Updating credentials in updatedStsDto.
		StorageServerCredInfo creds = this.storageServerCredsManager.getExistingCredsForStsFromDB(updatedStsDto);
		// Replaces whatever credential info the DTO held with the credentials read from the
		// database.
		updatedStsDto.setStorageServerCredInfo(creds);

	}

	private boolean areCredentialsProvided(StorageServerDto stsDto) {
		// Case where user did not provide password
		if (!stsDto.isCredInfoGivenForMSDPorOSTUpdate()
				&& !serviceValidator.isCloudCredsGiven(stsDto.getCloudAttributes())) {
			// Credentials count as provided when MSDP/OST credential info is flagged or the
			// validator finds cloud credentials; either one is enough.
			return false;
		}

		return true;
	}

	// For storage API versions below 4.0, KMS attributes require KMS to be
	// configured; report a clear error otherwise.
	private void validateKMSConfiguration(StorageServerDto stsDto, LocalizableMessageErrorMap mapErrors) {
		// The threshold is 4.0. An API version of 3.5 with KMS attributes and no configured KMS
		// adds an error under "kmsAttributes"; versions of 4.0 or higher are not checked here.
		if (stsDto.getStorageApiVersion() < Float.parseFloat("4.0")) {
			// Checking if kmsAttributes were given
			if (stsDto.getKmsAttributes() != null && !dao.isKmsConfigured()) {
				LOGGER.error("Failed to get KMS configuration. Please check if KMS is initialized");
				mapErrors.put("kmsAttributes",
						new LocalizableMessage("storage.error.storageunit.KmsServerNotInitialized"));
			}
		}
	}

	// Validates the additional media servers given for an MSDP or OST update.
	private void validateAdditionalMediaServersForUpdateMSDPandOST(StorageServerDto stsDto,
			LocalizableMessageErrorMap mapErrors) {
		// Null entries are skipped. Every entry whose isValid returns false puts the same error
		// key, so several bad entries are reported under one key.
		LOGGER.debug("calling validateAdditionalMediaServersForUpdateMSDP");
		if ((null != stsDto.getAdditionalMediaDetails() && !(stsDto.getAdditionalMediaDetails().isEmpty()))) {
			for (MediaServerDetails additionalMediaName : stsDto.getAdditionalMediaDetails()) {

				// Case when no creds added for media server.
				if (additionalMediaName != null && false == additionalMediaName.isValid()) {
					mapErrors.put("additionalMediaDetails",
							new LocalizableMessage("storage.error.storageserver.InvalidAdditionalMediaDetails"));
				}
			}
		}
	}

	private void getUserIdPassword(StorageServerDto stsDto, StringBuilder sUserId, StringBuilder sPassword) {

		// Appends the user and password from the credential block of the category's attributes; a
		// category mismatch or missing attributes leave both builders empty.
		if (stsDto.getMsdpAttrib() != null && stsDto.getStorageCategory() == StorageCategory.MSDP) { // For MSDP
			sUserId.append(stsDto.getMsdpAttrib().getCredentials().getUserName());
			sPassword.append(stsDto.getMsdpAttrib().getCredentials().getPassword());
		} else // For OST
		if (stsDto.getOpenStorageAttributes() != null && stsDto.getStorageCategory() == StorageCategory.OPEN_STORAGE) {
			sUserId.append(stsDto.getOpenStorageAttributes().getCreds().getUserName());
			sPassword.append(stsDto.getOpenStorageAttributes().getCreds().getPassword());
		}
	}

	private void setMSDPConfig(StorageServerDto stsDto) throws InvalidStorageParameterException {

		// Writes the MSDP configuration in this order: machine entries, the server's config
		// template, a KMS key (for API versions below 4.0 with KMS attributes), the filled
		// property list, then the config write. NBSLException codes map to different exceptions:
		// 11 to StorageServerException and 20 to InvalidStorageParameterException, both with the
		// additional message. 160 maps to MsdpReconfigurationCredFailure naming the server. Any
		// other code maps to StorageServerException with the additional message, or the plain
		// message when that is empty.
		LOGGER.debug("calling setMSDPConfig: " + stsDto.getName());
		try {
			// setMediaServerName in stsDto
			this.dao.updateMachineEntries(stsDto);

			StorageServerDto configdto = this.dao.getStorageServerConfig(stsDto);
			// For storage API versions below 4.0 the KMS key is created here.
			if (stsDto.getStorageApiVersion() < Float.parseFloat("4.0")) {
				if (stsDto.getKmsAttributes() != null) {
					this.dao.createKmsKey(stsDto);
				}
			}
			// The template's properties are filled from the request and become the list that is
			// written.
			stsDto.setListStsConfigProp(fillConfigPropDetails(configdto, stsDto));
			this.dao.setStorageServerConfig(stsDto);
		} catch (StorageServerException e) {
			// Caught before the generic Exception handler, so it keeps its own code and message.
			LOGGER.error("StorageServerException: " + e.getMessage());
			throw e;
		} catch (NBSLException e) {
			LOGGER.error(e.getMessage());
			if (e.getErrorCode() == 11) {
				throw new StorageServerException(7401,
						e.getAdditionalMessage());
			}
			if (e.getErrorCode() == 20) {
				throw new InvalidStorageParameterException(7401,
						e.getAdditionalMessage());
			}
			if (e.getErrorCode() == 160) {
				List<String> argList = new ArrayList<>();
				argList.add(stsDto.getName());
				throw new InvalidStorageParameterException(7401,
						"storage.error.storageserver.MsdpReconfigurationCredFailure", argList);
			}
			if (e.getAdditionalMessage() != null && !e.getAdditionalMessage().isEmpty()) {
				throw new StorageServerException(7401,
						e.getAdditionalMessage());
			}
			throw new StorageServerException(7401, e.getMessage());
		} catch (Exception e) {
			LOGGER.error("Exception: " + e.getMessage());
			throw new StorageServerException(7401, e.getMessage());
		}
	}

	private void validateMediaServers(StorageServerDto stsDto, LocalizableMessageErrorMap mapErrors)
			throws EntityNotFoundException {
		// Collects media server errors into mapErrors, then checks connectivity only if nothing
		// has been found so far. The primary must match a media server above version 0 by
		// HostnameValidator.isSameHost. An advanced disk server whose name differs from its media
		// server name skips that search and so always gets InvalidMediaServerDetails. The
		// validator checks additional media servers against the same list with minimum version 0.
		LOGGER.debug("calling validateMediaServers: " + stsDto.getName());

		boolean foundPrimary = false;

		// Version is set to 0 to fetch all media servers of version
		// greater than 0
		List<String> allMediaServers = dao.getMediaServersWithGreaterThanVersion(0L);

		// The primary media server is looked up unless this is an advanced disk
		// server whose name differs from the media server name
		if (!stsDto.getStorageCategory().isAdvancedDisk()
				|| stsDto.getName().equalsIgnoreCase(stsDto.getMediaServerDetails().getName())) {

			for (String mediaName : allMediaServers) {
				if (HostnameValidator.isSameHost(mediaName, stsDto.getMediaServerDetails().getName())) {
					foundPrimary = true;
					break;
				}
			}
		}

		if (!foundPrimary) {
			mapErrors.put("mediaServerDetails",
					new LocalizableMessage("storage.error.storageserver.InvalidMediaServerDetails"));
		}

		if (null != stsDto.getAdditionalMediaDetails() && !(stsDto.getAdditionalMediaDetails().isEmpty())) {
			// Check the version of the media server in DB.
			Long version = dao.getMediaServerVersion(stsDto.getMediaServerDetails().getName());
			// The primary's version is read and logged only; the validator below receives 0.
			LOGGER.debug("Media server " + stsDto.getMediaServerDetails().getName() + " has version " + version);
			serviceValidator.validateAdditionalMediaServerDetails(stsDto, allMediaServers, 0l, mapErrors);
		}

		if (!mapErrors.isEmpty()) {
			return;
		}
		checkConnectivityOfServers(stsDto);

	}

	/**
	 * Builds the offline set from the full machine list, then throws StorageServerException 47.
	 * The primary media server is checked first and reported alone. Otherwise, all offline
	 * additional media servers are reported in one exception, joined by
	 * SharedUtils.appendToString. Names are compared exactly against the trimmed machine names.
	 */
	@Override
	// Treats a media server as offline if it is a cluster without an active node,
	// or if it is not MPX controlled and lacks either of the state flags 0x8 and 0x4.
	public void checkConnectivityOfServers(StorageServerDto stsDto) {
		Set<String> offlineMediaSet = new HashSet<>();
		Machine_Record_SeqHolder machineSeqRecord = dao.getMediaServerList();
		for (int idx = 0; idx < machineSeqRecord.value.length; idx++) {
			int machineState = machineSeqRecord.value[idx].MachineState;
			// The name fields are converted with String.valueOf and trimmed, so surrounding
			// whitespace does not break the exact lookups below.
			String hostName = String.valueOf(machineSeqRecord.value[idx].MachineName).trim();
			String clusterName = String.valueOf(machineSeqRecord.value[idx].ClusterName).trim();
			String activeNode = String.valueOf(machineSeqRecord.value[idx].ActiveNodeName).trim();

			if (!clusterName.isEmpty() && activeNode.isEmpty()) {
				offlineMediaSet.add(hostName);
			} else {
				// Machines with MachineNbuType 5 are never added to the offline set through the
				// state flags.
				if (machineSeqRecord.value[idx].MachineNbuType != 5) {
					if ((machineState & 0x8) == 0
							|| (machineState & 0x4) == 0) { /* Checking NB inactive and active for non-cluster case */
						offlineMediaSet.add(hostName);
					}
				}
			}
		}

		// A null primary media server skips straight to the additional media check.
		if (stsDto.getMediaServerDetails() != null
				&& offlineMediaSet.contains(stsDto.getMediaServerDetails().getName())) {
			throw new StorageServerException(47,
					"storage.error.storageserver.ServerNotReachableOrOffline",
					Collections.singletonList(stsDto.getMediaServerDetails().getName()));
		} else if (null != stsDto.getAdditionalMediaDetails() && !stsDto.getAdditionalMediaDetails().isEmpty()) {
			StringBuilder invalidMedia = new StringBuilder();
			for (MediaServerDetails media : stsDto.getAdditionalMediaDetails()) {
				if (offlineMediaSet.contains(media.getName())) {
					invalidMedia = SharedUtils.appendToString(invalidMedia, media.getName());
				}
			}

			if (invalidMedia.length() > 0) {
				throw new StorageServerException(47,
						"storage.error.storageserver.ServerNotReachableOrOffline",
						Collections.singletonList(invalidMedia.toString()));
			}
		}
	}

	// Adds credentials for each additional media server and fetches its config.
	private void addAdditionalMediaDetails(StorageServerDto stsDto, String sUserId, String sPassword) {
		// Adds the shared credentials for each additional media server and reads the config
		// through that media server. The first failure is logged and rethrown, and credentials
		// already added for earlier entries are not removed here.
		LOGGER.debug("calling addAdditionalMediaDetails: " + stsDto.getName() + " UserId: " + sUserId);

		if (null == stsDto.getAdditionalMediaDetails()) {
			return;
		}

		for (MediaServerDetails media : stsDto.getAdditionalMediaDetails()) {
			try {
				// adding UserCredentials with media server name.
				this.dao.addSTSCredential(stsDto.getName(), media.getName(), sUserId, sPassword);

				this.dao.getStorageServerConfig(stsDto, media);
			} catch (Exception e) {
				LOGGER.error("Failed to add credentials to additional media server " + media.getName()
						+ ". Error message: " + e.getMessage());
				throw e;
			}

		}

	}

	/**
	 * Runs from createStorageServer's finally block. On a failed status, it first removes the
	 * image sharing port entry if this service added it, then removes the server. A
	 * StorageServerException from the removal is only logged, so it does not replace the exception
	 * that caused the rollback.
	 */
	private void cleanupSTS(StorageServerDto stsDto, CloudStorageServerServiceImpl.STATUS stsCreation) {
		LOGGER.debug("calling cleanupSTS: " + stsDto.getName());
		if (CloudStorageServerServiceImpl.STATUS.isFailed(stsCreation)) {
			LOGGER.error("Storage server creation failed. Initiating rollback.");

			cleanupConfigFile(stsDto);
			try {
				this.dao.removeStorageServer(stsDto, true);
			} catch (StorageServerException e) {
				LOGGER.error("delete storage server failed. " + e.getMessage());
			}
		}
	}

	/**
	 * Feature 78 is required for every category and fails with LicenseNotFoundOst. MSDP also needs
	 * feature 85 and advanced disk feature 79, each with its own message key. All other categories
	 * return after the first check.
	 */
	private void checkLicense(StorageServerDto stsDto) throws InvalidStorageParameterException {
		LOGGER.debug("calling checkLicense: " + stsDto.getName());

		int featureId = 0;
		String licenseType;
		if (!this.dao.isFeatureLicensed(78)) {
			throw new InvalidStorageParameterException(7401,
					"storage.error.storageserver.LicenseNotFoundOst");
		}

		LOGGER.info("License Check Passed for OST");

		// Only MSDP and advanced disk need an additional license check.
		if (stsDto.getStorageCategory() == StorageCategory.MSDP) {
			featureId = 85;
			licenseType = "storage.error.storageserver.LicenseNotFoundMsdp";
		} else if (stsDto.getStorageCategory() == StorageCategory.ADVANCED_DISK) {
			featureId = 79;
			licenseType = "storage.error.storageserver.LicenseNotFoundAd";
		} else {
			return;
		}

		if (!this.dao.isFeatureLicensed(featureId)) {
			throw new InvalidStorageParameterException(7401, licenseType);
		}

		LOGGER.info("License Check Passed for Storage Category " + stsDto.getStorageCategory().name());

	}

	/**
	 * Turns the server's config template into the list written for MSDP creation. For MSDP, the
	 * SPA entries are appended to the template list before the iterator is created, so they are
	 * part of the iteration. Each property is then filled by category, kmsenabled is set, and KMS
	 * details are applied by API version. fillKeyGroupNameV4 runs last, so its values win over the
	 * earlier steps.
	 */
	private ArrayList<StsConfigProperty> fillConfigPropDetails(StorageServerDto templateDto, StorageServerDto stsDto) {
		LOGGER.debug("calling fillConfigPropDetails: " + stsDto.getName());
		StorageCategory sCategory = stsDto.getStorageCategory();
		List<StsConfigProperty> stsConfigProp = templateDto.getListStsConfigProp();
		if (sCategory.isMSDP()) {
			setMSDPSPACredentials(stsConfigProp);
		}
		// One EncryptionHelper serves the whole loop. spa_sym_key and spa_iv are appended after
		// any spapasswd entry, so the passphrase is encrypted before the key and IV are read from
		// the helper.
		EncryptionHelper encyptionHelper = new EncryptionHelper();
		Iterator<StsConfigProperty> itrConfigProp = stsConfigProp.iterator();
		ArrayList<StsConfigProperty> stsConfigPropsList = new ArrayList<>();
		while (itrConfigProp.hasNext()) {
			StsConfigProperty prop = itrConfigProp.next();
			LOGGER.debug(" Storage Property: " + prop.getName());

			// CLOUD and any other unlisted category fail with InvalidStorageCategory on the first
			// property. ADVANCED_DISK, CLOUD_CATALYST and OPEN_STORAGE pass their properties
			// through unchanged here.
			switch (sCategory) {
			case MSDP:
				fillMsdpConfigProps(prop, stsDto, encyptionHelper);
				break;
			case ADVANCED_DISK:
			case CLOUD_CATALYST:
			case OPEN_STORAGE:
				break;
			default:
				LOGGER.error("Invalid Storage class provided");
				throw new InvalidRequestException(7401,
						"storage.error.storageserver.InvalidStorageCategory");
			}

			// Set kmsEnabled for MSDP
			if (prop.getName().equals("kmsenabled")) {
				// Encryption on with KMS attributes gives "true". Encryption on without KMS
				// attributes gives "false", which the 4.0 branch below can still change to "true"
				// when kmsEnabled is set.
				if (stsDto.isEncryptionEnabled() && stsDto.getKmsAttributes() != null) {
					prop.setValue(Boolean.toString(true));
				} else {
					prop.setValue(Boolean.toString(false));

				}
			}

			if (stsDto.isEncryptionEnabled()) {
				if (stsDto.getStorageApiVersion() < Float.parseFloat("4.0")) {
					if (stsDto.getKmsAttributes() != null) {
						fillKMSdetails(prop, stsDto);
					}
				} else if (stsDto.getStorageApiVersion() >= Float.parseFloat("4.0")) {
					// For API version 4.0 and above only kmsenabled is set here.
					if (stsDto.isKmsEnabled() && prop.getName().equals("kmsenabled")) {
						prop.setValue(Boolean.toString(true));

					}
				}
			}
			// Set KeyGroup name for MSDP which has a keyGroup
			fillKeyGroupNameV4(prop, stsDto);
			// Every property is kept, whether or not any step changed it.
			stsConfigPropsList.add(prop);
		}

		return stsConfigPropsList;
	}

	/**
	 * Sets one MSDP property from the request by exact name. spapasswd is encrypted with the DAO's
	 * public key and stored as uppercase hex, so bytes 0x0A 0xFF become "0AFF"; spa_sym_key and
	 * spa_iv take the key and IV from the same helper. dbpath and required_interface are
	 * overwritten only when given, and encryption becomes "1" or "0". Setting imagesharingincloud
	 * to "true" also adds the port entry to the web config file.
	 */
	private void fillMsdpConfigProps(StsConfigProperty prop, StorageServerDto stsDto,
			EncryptionHelper encyptionHelper) {
		LOGGER.debug("calling fillMsdpConfigProps: " + stsDto.getName());

		if (prop.getName().equals("spalogin")) {
			prop.setValue(stsDto.getMsdpAttrib().getCredentials().getUserName());
		} else if (prop.getName().equals("spapasswd")) {
			// Encrypt the password with the NBSL public key.
			try {
                encyptionHelper.encryptPassphrase(stsDto.getMsdpAttrib().getCredentials().getPassword(), this.dao.getNBSLEncryptionPublicKey());

                byte[] encryptedPassphrase = encyptionHelper.getAesEncryptedString();
                if (null != encryptedPassphrase) {
                	prop.setValue(DatatypeConverter.printHexBinary(encryptedPassphrase));
                }
            } catch (Exception e) {
            	// Any failure in encryption, including reading the public key, becomes a
            	// StorageServerException with the original message.
            	LOGGER.error("General exception thrown from fillMsdpConfigProps: " + e.getMessage());
                throw new StorageServerException(e.getMessage());
            }
		} else if (prop.getName().equals("spa_sym_key")) {
			// spa_sym_key
			byte[] encryptedSymKey = encyptionHelper.getEncryptedString();
			// A null result leaves the template value in place.
			if (null != encryptedSymKey) {
				prop.setValue(DatatypeConverter.printHexBinary(encryptedSymKey));
			}
		} else if (prop.getName().equals("spa_iv")) {
			// spa_iv
			byte[] iv = encyptionHelper.getIV();
			if (null != iv) {
				prop.setValue(DatatypeConverter.printHexBinary(iv));
			}
		} else if (prop.getName().equals("storagepath")) {
			prop.setValue(stsDto.getMsdpAttrib().getStoragePath());

		} else if (prop.getName().equals("dbpath")) {
			if (stsDto.getMsdpAttrib().getDeduplicationDBPath() != null) {
				prop.setValue(stsDto.getMsdpAttrib().getDeduplicationDBPath());

			}
		} else if (prop.getName().equals("required_interface")) {
			if (stsDto.getMsdpAttrib().getSpecificNetworkInterface() != null) {
				prop.setValue(stsDto.getMsdpAttrib().getSpecificNetworkInterface());

			}
		} else if (prop.getName().equals("encryption")) {
			prop.setValue(stsDto.isEncryptionEnabled() ? "1" : "0");
		} else if (prop.getName().equals("imagesharingincloud")) {
			if (stsDto.getMsdpAttrib().isImageSharingInCloud()) {
				prop.setValue("true");
				addImageSharingSpwsPortToConfigFile();
			} else {
				prop.setValue("false");
			}
		}
	}

	/**
	 * Applies KMS attributes for API versions below 4.0. For MSDP only, keygroupname becomes the
	 * server name and key name joined by a colon, so server "sts1" and key "k1" give "sts1:k1".
	 * kmsservername and keyname are copied from the attributes.
	 */
	private void fillKMSdetails(StsConfigProperty prop, StorageServerDto stsDto) {
		LOGGER.debug("calling fillKMSdetails: " + stsDto.getName());

		if (stsDto.isEncryptionEnabled()) {
			if (stsDto.getKmsAttributes() != null) {
				if (prop.getName().equals("kmsenabled")) {
					prop.setValue(Boolean.toString(true));
				}
				if (prop.getName().equals("kmsservername")) {
					prop.setValue(stsDto.getKmsAttributes().getKmsServerName());

				} else if (prop.getName().equals("keygroupname")) {
					if (stsDto.getStorageCategory().equals(StorageCategory.MSDP)) {
						// Setting key group name.
						prop.setValue(stsDto.getName() + ":" + stsDto.getKmsAttributes().getKeyName());
					}

				} else if (prop.getName().equals("keyname")) {

					prop.setValue(stsDto.getKmsAttributes().getKeyName());

				}
			}
		}
	}
	
	/**
	 * Runs for every property after the other steps. A given key group name sets kmsservername to
	 * the local FQDN, keygroupname to that name for MSDP, and keyname to the part after the first
	 * colon. Without a key group name, enabling image sharing in cloud still sets kmsservername to
	 * the local FQDN.
	 */
	private void fillKeyGroupNameV4(StsConfigProperty prop, StorageServerDto stsDto) {
		// Applies the supplied KMS key group name, if any
		if (stsDto.getKmsKeyGroupName() != null){
			if (prop.getName().equals("kmsservername")) {
				// Setting local server name as the KMS server name.
				prop.setValue(Utilities.getLocalServerFqdn());

			} else if (prop.getName().equals("keygroupname")) {
				if (stsDto.getStorageCategory().equals(StorageCategory.MSDP)) {
					// Setting key group name.
					prop.setValue(stsDto.getKmsKeyGroupName());
				}

			} else if (prop.getName().equals("keyname")) {

				// Key name is the part of the key group name after ':'.
				prop.setValue(getKeyName(stsDto.getKmsKeyGroupName()));

			}
	
		}
		else if (stsDto.getMsdpAttrib() != null && stsDto.getMsdpAttrib().isImageSharingInCloud()) {
			// This is to set KMSServerName when image sharing in cloud is enabled.
			if (prop.getName().equals("kmsservername")) {
				prop.setValue(Utilities.getLocalServerFqdn());
			}
		}
	}

	// Extra validations for MSDP STS.
	private void validateMsdpStsParameters(StorageServerDto stsDto, LocalizableMessageErrorMap mapErrors) {
		// Adds errors for missing MSDP attributes, a missing storage path, a storage path or dedup
		// DB path that FilePathValidator rejects, and incomplete KMS attributes when encryption is
		// on. Paths are checked with the OS of the host named like the storage server.
		LOGGER.debug("calling validateMsdpStsParameters: " + stsDto.getName());
		MSDPAttributes msdpAttributes = stsDto.getMsdpAttrib();

		if (msdpAttributes == null) {
			mapErrors.put("msdpAttributes", new LocalizableMessage("storage.error.storageserver.MissingMsdpAttributes"));
		} else {
			if (null == msdpAttributes.getStoragePath() || msdpAttributes.getStoragePath().isEmpty())
			{
				mapErrors.put("msdpAttributes.storagePath",
						new LocalizableMessage("storage.error.storageserver.MissingMsdpAttributes"));
			}

			// This check also runs when the path is missing, and writes the same error key as the
			// check above.
			if (false == verifyPath(stsDto.getName(), msdpAttributes.getStoragePath())) {
				mapErrors.put("msdpAttributes.storagePath",
						new LocalizableMessage("storage.error.storageserver.InvalidMsdpStoragePathDetails"));
			}

			if (msdpAttributes.getDeduplicationDBPath() != null
					&& false == verifyPath(stsDto.getName(), msdpAttributes.getDeduplicationDBPath())) {
				mapErrors.put("msdpAttributes.deduplicationDBPath", new LocalizableMessage(
						"storage.error.storageserver.InvalidMsdpDedupDbPathDetails"));
			}
		}

		if (stsDto.isEncryptionEnabled() && stsDto.getKmsAttributes() != null) {
			if (!stsDto.getKmsAttributes().isKMSinfoComplete()) {
				mapErrors.put("kmsAttributes",
						new LocalizableMessage("storage.error.storageserver.MissingKmsAttributes"));
			}
		}

	}

	/**
	 * OS type 11 from the DAO selects Windows path rules; any other value uses the non-Windows
	 * rules.
	 */
	private boolean verifyPath(String mediaServerName, String path) {
		boolean isWindows = this.dao.getMediaServerOSType(mediaServerName) == 11 ? true
				: false;
		return FilePathValidator.isValidPath(path, isWindows);
	}

	// Extra validations for different STS categories
	private void validateInputParameters(StorageServerDto stsDto, LocalizableMessageErrorMap mapErrors) {
		// CLOUD and CLOUD_CATALYST get no extra checks here.
		LOGGER.debug("calling validateInputParameters: " + stsDto.getName());
		StorageCategory sCategory = stsDto.getStorageCategory();
		switch (sCategory) {
		case MSDP:
			validateMsdpStsParameters(stsDto, mapErrors);
			break;
		case ADVANCED_DISK:
			validateAdvancedDiskStsParameters(stsDto, mapErrors);
			break;
		case OPEN_STORAGE:
			validateOSTStsParameters(stsDto, mapErrors);
			break;
		default:
			break;
		}
	}

	/**
	 * Adds msdpxserver.port=10086 to the web config file only when the key is absent, and records
	 * in addedImageSharingConfigFile whether this call wrote it. An existing value is left
	 * unchanged, whatever it is.
	 */
	private void addImageSharingSpwsPortToConfigFile() {
		LOGGER.debug("calling addImageSharingSpwsPortToConfigFile");
		Properties props = ConfigUtility.load(PathConfig.WEB_CONFIG_FILE_NAME);
		if (null == props.getProperty("msdpxserver.port")) {
			props.setProperty("msdpxserver.port",
					Integer.toString(10086));
			ConfigUtility.store(PathConfig.WEB_CONFIG_FILE_NAME, props);
			this.addedImageSharingConfigFile = true;
			LOGGER.debug("Added image sharing config item.");
		} else {
			this.addedImageSharingConfigFile = false;
			LOGGER.debug("Image sharing config item existed. Skipping adding...");
		}
	}

	/**
	 * Removes the key regardless of its value and writes the file back.
	 */
	private void removeImageSharingSpwsPortFromConfigFile() {
		Properties props = ConfigUtility.load(PathConfig.WEB_CONFIG_FILE_NAME);
		props.remove("msdpxserver.port");
		ConfigUtility.store(PathConfig.WEB_CONFIG_FILE_NAME, props);
		LOGGER.debug("Removed image sharing config item.");
	}

	/**
	 * All three conditions must hold, so a port entry that existed before the creation is not
	 * removed.
	 */
	private void cleanupConfigFile(StorageServerDto stsDto) {
		if (this.addedImageSharingConfigFile && stsDto.getStorageCategory().isMSDP()
				&& stsDto.getMsdpAttrib().isImageSharingInCloud()) {
			removeImageSharingSpwsPortFromConfigFile();
		}
	}

	/**
	 * MSDP and advanced disk both use storage type -1 with a fixed sType.
	 */
	private void setMsdpParameters(StorageServerDto stsDto) {
		stsDto.setStorageType(-1);
		stsDto.setsType("PureDisk");
	}

	/**
	 * Encryption cannot be requested for advanced disk; the error goes into mapErrors rather than
	 * being thrown.
	 */
	private void validateAdvancedDiskStsParameters(StorageServerDto stsDto, LocalizableMessageErrorMap mapErrors) {
		if (stsDto.isEncryptionEnabled()) {
			mapErrors.put("encryptionEnabled",
					new LocalizableMessage("storage.error.storageserver.InvalidParameterEncryptionNotApplicable"));
		}
	}

	/**
	 * Encryption cannot be requested for OST either, with the same error key and message as
	 * advanced disk.
	 */
	private void validateOSTStsParameters(StorageServerDto stsDto, LocalizableMessageErrorMap mapErrors) {
		if (stsDto.isEncryptionEnabled()) {
			mapErrors.put("encryptionEnabled",
					new LocalizableMessage("storage.error.storageserver.InvalidParameterEncryptionNotApplicable"));
		}
	}

	private void setAdvancedDiskParameters(StorageServerDto stsDto) {
		stsDto.setStorageType(-1);
		stsDto.setsType("AdvancedDisk");
	}

	/**
	 * Unlike the other setters, this one validates. OST servers take their sType from the server
	 * type in their OST attributes, and missing attributes fail at once with 7401.
	 */
	private void setOSTParameters(StorageServerDto stsDto) throws InvalidStorageParameterException {

		LocalizableMessageErrorMap mapErrors = new LocalizableMessageErrorMap();

		stsDto.setStorageType(-1);

		if ((stsDto.getOpenStorageAttributes() != null)) {
			stsDto.setsType(stsDto.getOpenStorageAttributes().getStorageServerType());
		} else {
			mapErrors.put("openStorageAttributes",
					new LocalizableMessage("storage.error.storageserver.MissingOstAttributes"));
		}

		if (false == mapErrors.isEmpty()) {
			throw new InvalidStorageParameterException(7401, mapErrors);
		}
	}

	/**
	 * For example, provider "p1" with encryption off and compression on gives "p1_rawc"; without
	 * cloud attributes the sType is left unchanged.
	 */
	private void setCloudsType(StorageServerDto stsDto) {
		if (null != stsDto.getCloudAttributes()) {
			String providerId = stsDto.getCloudAttributes().getProviderId();
			StringBuilder cloudStype = new StringBuilder();
			cloudStype.append(providerId);
			cloudStype.append("_");
			if (stsDto.isEncryptionEnabled()) {
				cloudStype.append("crypt");
			} else {
				cloudStype.append("raw");
			}
			if (stsDto.getCloudAttributes().getCompressionEnabled()) {
				cloudStype.append("c");
			}
			stsDto.setsType(cloudStype.toString());
		}
	}

	/**
	 * The result is always "PureDisk_", then the provider id, then "_rawd", regardless of the
	 * encryption and compression settings.
	 */
	private void setCloudCatalystsType(StorageServerDto stsDto) {
		if (null != stsDto.getCloudAttributes()) {
			String providerId = stsDto.getCloudAttributes().getProviderId();
			StringBuilder clouldStype = new StringBuilder();
			clouldStype.append("PureDisk");
			clouldStype.append("_");
			clouldStype.append(providerId);
			clouldStype.append("_");
			clouldStype.append("raw");
			clouldStype.append("d");
			stsDto.setsType(clouldStype.toString());
		}
	}

	/**
	 * Builds one page from the sorted list. The optional filter runs first, then the VIEW
	 * permission filter, then offset and limit, and finally config loading or minimal trimming for
	 * the page entries. The page total is the number of permitted servers, not of all servers.
	 */
	private Page<StorageServerDto> getStsPage(List<StorageServerDto> stsList, LimitOffsetPageRequest pageRequest,
			StorageServerFieldSet fieldSetRequest, String filter)
			throws InvalidInputException, InterruptedException {
		LOGGER.debug("calling getStsPage");

		List<? extends Authorizable> permittedStorageServers = null;
		List<StorageServerDto> stsFinalList = null;

		// Get result of filter applied
		if (!Objects.isNull(filter) && !filter.trim().isEmpty()) {
			NBExpression expression = null;
			FilterConverter filterConverter = new FilterConverter(new DefaultEdmProvider(StorageServerDto.class));
			try {
				expression = filterConverter.convertFilterToExpression(filter, StorageServerDto.class);

				// A filter that cannot be converted or evaluated becomes InvalidArgumentException
				// with the filter's own error code and details.
				stsList = filterEvaluator.evaluateList(expression, stsList);
			} catch (NBExpressionVisitException e) {
				LOGGER.error("Failed to convert/match the filter. Exception : " + e);
				throw new InvalidArgumentException(e.getErrorCode(), e.getErrorDetails());
			}
		}

		// get result of RBAC permission check
		permittedStorageServers = filterByPermission(RootNamespaces.VIEW, (List<Authorizable>) (List<?>) stsList);
		stsFinalList = (List<StorageServerDto>) permittedStorageServers;

		Integer offset = null;
		try {
			// An offset above Integer.MAX_VALUE fails with MaxPageParams, since list indexes are
			// ints.
			offset = Math.toIntExact(pageRequest.getOffset());
		} catch (ArithmeticException e) {
			throw new InvalidInputException(new LocalizableMessage("storage.error.page.MaxPageParams",
					new String[] { Integer.toString(Integer.MAX_VALUE) }));
		}
		int limit = pageRequest.getPageSize();

		// User must provide a valid page offset, unless it is 0
		if ((offset != 0) && (offset >= stsFinalList.size())) {
			// With 25 permitted servers, offset 25 fails. Offset 0 is accepted even for an empty
			// list and yields an empty page.
			throw new InvalidInputException(new LocalizableMessage("storage.error.page.InvalidPageParams", new String[] { Integer.toString(offset) }));
		}

		LOGGER.debug("getStsPage - Page Offset: " + offset + " Page Size: " + limit);

		List<StorageServerDto> stsPageList = new ArrayList<>();

		// Take at most limit entries of the sorted list, starting at offset
		for (int nIndex = offset; nIndex < stsFinalList.size() && nIndex < (limit + offset); nIndex++) {
			// With 25 permitted servers, offset 20 and limit 10, indexes 20 to 24 are taken,
			// giving a page of 5 with total 25.
			StorageServerDto idxDto = stsFinalList.get(nIndex);
			stsPageList.add(idxDto);
		}

		if (!fieldSetRequest.isMinimal()) {
			// Load config properties only for the page entries.
			getStorageServerPropertiesAsync(stsPageList);
		} else {
			for (StorageServerDto dto : stsPageList) {
				removeUnwantedMinimalAttributes(dto);
			}
		}

		LOGGER.debug(
				"Returning list of size :  " + stsPageList.size() + "after filtering out total permitted list of size: "
						+ stsFinalList.size());

		return new PageImpl<StorageServerDto>(stsPageList, pageRequest, stsFinalList.size());
	}

	/**
	 * Clears the fields that the minimal field set omits; a null DTO is ignored.
	 */
	private void removeUnwantedMinimalAttributes(StorageServerDto dto) {
		if (dto == null) {
			return;
		}
		dto.setEncryptionEnabled(null);
		dto.setKmsEnabled(null);
		dto.setAdvancedDiskAttributes(null);
	}

	// Loads config properties of all storage servers of the page concurrently.
	private void getStorageServerPropertiesAsync(List<StorageServerDto> stsPage) throws InterruptedException {
		// Starts one CompletableFuture.runAsync per page entry; with no executor given, these run
		// on the common ForkJoinPool. Each task writes only to its own DTO and turns failures into
		// nbuStatusCode: error 25 and cloud failures become 7421, while other NBSL and parameter
		// errors keep their code. The method waits up to 300 seconds in total. A timeout is only
		// logged and the page is returned with whatever the finished tasks wrote;
		// InterruptedException propagates.
		List<CompletableFuture<Void>> futureList = new ArrayList<>();

		for (int nIndex = 0; nIndex < stsPage.size(); nIndex++) {
			StorageServerDto idxDto = stsPage.get(nIndex);
			futureList.add(CompletableFuture.runAsync(() -> {
				try {
					dao.setConfigPropertiesInDto(idxDto);
				} catch (NBSLException e) {
					LOGGER.error("Failed to get config properties for GET call");
					if (e.getErrorCode() == 25) {
						idxDto.setNbuStatusCode(7421);
					} else {
						idxDto.setNbuStatusCode(e.getErrorCode());
					}
				} catch (CloudManagementException e) {
					LOGGER.error("Failed to get cloud attributes.");
					idxDto.setNbuStatusCode(7421);
				} catch (InvalidStorageParameterException e) {
					LOGGER.error("Failed to get cloud attributes.");
					idxDto.setNbuStatusCode(e.getErrorCode());
				}
			}));
		}
		// Wait until all completed, for at most 300 seconds.
		try {
			CompletableFuture.allOf(futureList.toArray(new CompletableFuture[futureList.size()])).get(
					300L, TimeUnit.SECONDS);
		} catch (ExecutionException e) {
			LOGGER.error("Execution exception occured");
		} catch (TimeoutException e) {
			LOGGER.error("Timed out exception. Not all get config were completed.");
		}

	}

	/**
	 * Lists replication target candidates from trusted master servers. The filter is lowercased
	 * and parsed into a map. An unsupported targetstoragecategory or an untrusted
	 * targetmasterserver yields an empty list instead of an error. The value from
	 * ODFilterReplicationCandidate then chooses between querying all trusted masters or only the
	 * named one, optionally narrowed to the category. Every result is filtered by VIEW permission.
	 */
	@Override
	public List<ReplicationTargetStorageServer> getStorageServerFromTMS(String filter) throws FilterFormatException {
		String targetMaster = null;
		String storageCategory = null;
		LOGGER.debug("calling StorageServerService::getStorageServerFromTMS with filter: " + filter);
		List<ReplicationTargetStorageServer> targetStorageServers = null;

		String[] targetMasters = this.dao.getAllTrustedMasterServers();
		for (int i = 0; i < targetMasters.length; i++) {
			// Lowercasing lets the contains check below compare against the lowercased filter
			// value without regard to case.
			targetMasters[i] = targetMasters[i].toLowerCase();
		}
		List<String> targetMasterServers = new ArrayList<>(Arrays.asList(targetMasters));
		ODFilterReplicationCandidate odReplicationCandidates = new ODFilterReplicationCandidate();
		Map<String, String> odataFilterData = odReplicationCandidates
				.odataToMap(null != filter ? filter.toLowerCase() : filter);

		if (odataFilterData.containsKey("targetstoragecategory")) {
			storageCategory = odataFilterData.get("targetstoragecategory");
			// Only MSDP and CLOUD_CATALYST are accepted, compared with the enum names ignoring
			// case.
			if ((storageCategory.compareToIgnoreCase(StorageCategory.MSDP.toString()) != 0)
					&& (storageCategory.compareToIgnoreCase(StorageCategory.CLOUD_CATALYST.toString()) != 0)) {
				LOGGER.error("Storage Type Category sent in the request is not valid: " + storageCategory);
				return Collections.emptyList();
			}

			LOGGER.debug("Storage Type Category sent in the request is: " + storageCategory);
		}

		if (odataFilterData.containsKey("targetmasterserver")) {

			targetMaster = odataFilterData.get("targetmasterserver");

			if (false == targetMasterServers.contains(targetMaster.toLowerCase())) {
				LOGGER.error("Targeted Master Server sent in query does not exist: " + targetMaster);
				return Collections.emptyList();
			}

			LOGGER.debug("Targeted Master Server sent in query is: " + targetMaster);
		}

		// Runs before the target master queries in every branch below; its return value is not
		// used.
		this.dao.getHostSession();

		STORAGE_SERVER_TYPE sType = STORAGE_SERVER_TYPE.ST_MSDP;
		// Case 0 queries all trusted masters concurrently and case 1 queries only the named
		// master. Cases 2 and 3 do the same and keep only targets of the requested category.
		switch (ODFilterReplicationCandidate.getReplicationCapableSTSFilters(odataFilterData)) {
		case 0:
			LOGGER.debug("calling dao.getReplicationTargetServerFromTargetMaster with FILTER_EMPTY");
			return checkAccessForGetTargetReplicationList(RootNamespaces.VIEW, getReplicationTargetCandidateAsync(targetMasterServers, sType));
		case 1:
			LOGGER.debug("calling dao.getReplicationTargetInfoFromTargetMaster with FILTER_TMS");
			targetStorageServers = getReplicationTargetsFromMaster(targetMaster, sType);
			return checkAccessForGetTargetReplicationList(RootNamespaces.VIEW, targetStorageServers);
		case 2:
			LOGGER.debug("calling dao.getReplicationTargetServerFromTargetMaster with FILTER_STORAGE_CATEGORY");
			targetStorageServers = getReplicationTargetCandidateAsync(targetMasterServers, sType);
			return checkAccessForGetTargetReplicationList(RootNamespaces.VIEW, filterReplicationCandidateList(targetStorageServers, storageCategory));
		case 3:
			LOGGER.debug("calling dao.getReplicationTargetInfoFromTargetMaster with FILTER_ALL");
			targetStorageServers = getReplicationTargetsFromMaster(targetMaster, sType);
			return checkAccessForGetTargetReplicationList(RootNamespaces.VIEW, filterReplicationCandidateList(targetStorageServers, storageCategory));
		}

		// Reached only for other return values, where targetStorageServers is still null.
		return checkAccessForGetTargetReplicationList(RootNamespaces.VIEW, targetStorageServers);
	}

	/**
	 * Looks up one target storage server by id. An id that does not decode, or decodes without a
	 * target master, still gets a VIEW check on an id-only DTO before the not-found error.
	 * Otherwise the named master is queried and each result is mapped; the first case-insensitive
	 * id match is checked for VIEW and returned. No match ends in the same not-found error.
	 */
	@Override
	public ReplicationTargetStorageServer getStorageServerFromTMSWithId(String replicationTargetId)
			throws EntityNotFoundException {
		LOGGER.debug("calling StorageServerService::getStorageServerFromTMSwithId called with ID: " + replicationTargetId);
		STORAGE_SERVER_TYPE sType = STORAGE_SERVER_TYPE.ST_MSDP;

		StorageIdHelper helper = StorageIdHelper.decodeId4(replicationTargetId);
		if (null == helper) {
			// Check access for Storage entity.
			ReplicationTargetStorageServer checkAccesstoTarSts = new ReplicationTargetStorageServer();
			checkAccesstoTarSts.setReplicationTargetId(replicationTargetId);
			if (!StorageAccessControlHelper.checkStorageEntityAccess(this.accessControl, checkAccesstoTarSts, authorizationSubjectManager, RootNamespaces.VIEW)) {
				LOGGER.debug("Authorization failed for getStorageServerFromTMSWithId");
				rbacAuditing.auditUnauthorizedAccessTargetStorageServer(RootNamespaces.VIEW, replicationTargetId);

				throw new UnauthorizedException("storage.error.AuthorizationFailed");
			}

			List<String> messageArgs = new ArrayList<>();
			messageArgs.add(replicationTargetId);
			throw EntityNotFoundException.throwWithErrorDetails("storage.error.storageserver.ReplicationTargetIdNotFound",
					messageArgs);
		} else {
			String targetMS = helper.getTargetMS();
			if (targetMS == null) {
				// Check access for Storage entity.
				ReplicationTargetStorageServer checkAccesstoTarSts = new ReplicationTargetStorageServer();
				checkAccesstoTarSts.setReplicationTargetId(replicationTargetId);
				if (!StorageAccessControlHelper.checkStorageEntityAccess(this.accessControl, checkAccesstoTarSts, authorizationSubjectManager, RootNamespaces.VIEW)) {
					LOGGER.debug("Authoriztion failed for getStorageServerFromTMSWithId");
					rbacAuditing.auditUnauthorizedAccessTargetStorageServer(RootNamespaces.VIEW, replicationTargetId);

					throw new UnauthorizedException("storage.error.AuthorizationFailed");
				}

				List<String> messageArgs = new ArrayList<>();
				messageArgs.add(replicationTargetId);
				throw EntityNotFoundException.throwWithErrorDetails("storage.error.storageserver.ReplicationTargetIdNotFound",
						messageArgs);
			}
			ReplicationTargetInfo replicationTargetInfo[] = this.dao.getReplicationTargetInfoFromTargetMaster(targetMS,
					sType);
			for (ReplicationTargetInfo repTarget : replicationTargetInfo) {
				ReplicationTargetStorageServer targetSts = repTargetInfoToDtoMapper.map(repTarget, targetMS);

				if (replicationTargetId.equalsIgnoreCase(targetSts.getReplicationTargetId())) {
					// Check access for Storage entity.
					if (!StorageAccessControlHelper.checkStorageEntityAccess(this.accessControl, targetSts, authorizationSubjectManager, RootNamespaces.VIEW)) {
						LOGGER.debug("Authoriztion failed for getStorageServerFromTMSWithId");
						rbacAuditing.auditUnauthorizedAccessTargetStorageServer(RootNamespaces.VIEW, replicationTargetId);

						throw new UnauthorizedException("storage.error.AuthorizationFailed");
					}
					return targetSts;
				}
			}
		}

		List<String> messageArgs = new ArrayList<>();
		messageArgs.add(replicationTargetId);
		throw EntityNotFoundException.throwWithErrorDetails("storage.error.storageserver.ReplicationTargetIdNotFound",
				messageArgs);
	}

	/**
	 * Deletes a replication target from a storage server. DELETE permission is checked on an
	 * id-only DTO before the server is read, so an unauthorized caller learns nothing about
	 * either. A missing source server becomes EntityNotFoundException for StorageServer.class.
	 */
	@Override
	public void deleteReplicationTargetFromStorageServer(String storageServerId, String replicationTargetId)
			throws NBDaoException, RemoteSTSAuthFailure, EntityNotFoundException, CloudManagementException, InvalidStorageParameterException {

		StorageServerDto stsDto = null;
		// Check permission on the RT first
		final ReplicationTargetResponseDto checkAccessDto = new ReplicationTargetResponseDto();
		checkAccessDto.setReplicationTargetId(replicationTargetId);
		validateObjectPermission(RootNamespaces.DELETE, checkAccessDto);
		
		try {
			stsDto = fetchStorageServerById(storageServerId, false);
		} catch (EntityNotFoundException e) {
			LOGGER.error("Exception while getting sts info: " + e.getMessage());
			throw EntityNotFoundException.throwFor(StorageServer.class, storageServerId);
		} catch (StorageServerException e) {
			LOGGER.error("Exception while getting sts info: " + e.getMessage());
			throw e;
		} catch (InvalidStorageParameterException e) {
			LOGGER.error(e.getMessage());
			throw e;
		}
		// Throws if the RT is not configured on the storage server
		this.dao.deleteReplicationTargetFromStorageServer(
				stsDto, getReplicationTarget(stsDto, replicationTargetId));
	}

	/**
	 * Maps a replication target id back to the exact string stored on the source server, which the
	 * DAO needs for deletion. The id must decode with decodeId3, else 133
	 * ReplicationTargetIdIsInvalid. Its sType must be "PureDisk" or start with "PureDisk_", else
	 * 133 InvalidTargetStsType. An unmatched id fails with 227.
	 */
	private String getReplicationTarget(StorageServerDto stsDto, String replicationTargetId)
			throws EntityNotFoundException {

		StorageIdHelper sHelper = StorageIdHelper.decodeId3(replicationTargetId);
		if (null == sHelper) {
			throw new InvalidArgumentException(133,
					"storage.error.storageserver.ReplicationTargetIdIsInvalid");
		}

		List<String> replicationTargetNameList = stsDto.getMsdpAttrib().getReplicationTarget();

		// AIR is only allowed with target STS types "PureDisk" and "PureDisk_*"
		if ((sHelper.getsType().compareToIgnoreCase("PureDisk") != 0)
				&& (!sHelper.getsType().startsWith("PureDisk_"))) {
			LOGGER.error("The target storage server type " + sHelper.getsType() + " is not supported for AIR");
			throw new InvalidArgumentException(133,
					"storage.error.storageserver.InvalidTargetStsType");
		}

		// Compare the received replicationTargetId with the ReplicationTargets in the
		// source STS. Their format is "TargetMediaName-._TargetSTSName-._TargetSTSType",
		// so we split at "-._" and build an id from the elements.
		for (String replicationTarget : replicationTargetNameList) {
			// Pattern.quote is needed because String.split takes a regex, and "." would match any
			// character.
			String repTargetElements[] = replicationTarget.split(Pattern.quote("-._"));
			if (repTargetElements.length == 3) {
				// For example, "m1-._s1-._PureDisk" is rebuilt as createId3("PureDisk", "s1",
				// "m1") and compared with the request ignoring case.
				String repTarget = StorageIdHelper.createId3(repTargetElements[2], repTargetElements[1],
						repTargetElements[0]);
				if (repTarget.compareToIgnoreCase(replicationTargetId) == 0) {
					return replicationTarget;
				}
			} else {
				// Entries without exactly three parts match only by server name, and only when the
				// requested sType is plain "PureDisk".
				if (replicationTarget.compareToIgnoreCase(sHelper.getName()) == 0
						&& sHelper.getsType().compareToIgnoreCase("PureDisk") == 0) {
					return replicationTarget;
				}
			}
		}

		throw EntityNotFoundException.throwForNotExists("replication-target", replicationTargetId, 227);
	}

	/**
	 * Confirms that the source exists among the open storage servers by name and server type, both
	 * ignoring case. Otherwise InvalidStsAndTypeCombination is thrown with no message arguments.
	 * NBSLException is logged and rethrown.
	 */
	private void validateSourceStorageServer(String storageServer, String stsType) throws EntityNotFoundException {
		try {
			StorageServerInfo[] receivedStorageServers = this.dao.getOpenStorageServersList();
			for (int index = 0; index < receivedStorageServers.length; index++) {
				StorageServerInfo storageServerInfo = receivedStorageServers[index];
				if (stsType.compareToIgnoreCase(storageServerInfo.host.servertype) == 0
						&& storageServer.compareToIgnoreCase(storageServerInfo.name) == 0) {
					return;
				}
			}
			List<String> messageArgs = new ArrayList<>();
			throw EntityNotFoundException.throwWithErrorDetails(
					"storage.error.storageserver.InvalidStsAndTypeCombination", messageArgs);
		} catch (NBSLException e) {
			LOGGER.error("NBSL Exception encountered " + e.getMessage());
			throw e;
		}
	}

	/**
	 * Confirms the target before anything is written. The target master must be in the trusted
	 * list, ignoring case, and the storage server it reports must match name and type, also
	 * ignoring case. Both misses fail with 7419 but use different message keys. A null result from
	 * the master is treated like an untrusted master.
	 */
	private void validateAddReplicationTargetInput(ReplicationTargetDto replicationTarget) {
		String targetMS = replicationTarget.getTargetStorageServerInfo().getTargetMasterServer();
		String targetSS = replicationTarget.getTargetStorageServerInfo().getTargetStorageServer();
		String targetSSType = replicationTarget.getTargetStorageServerInfo().getTargetStorageServerType();
		STORAGE_SERVER_TYPE stsType = STORAGE_SERVER_TYPE.ST_MSDP;

		try {
			int index1 = 0;
			ReplicationTargetInfo[] repTarInfoList = null;
			String receivedTargetMasters[] = this.dao.getAllTrustedMasterServers();
			for (index1 = 0; index1 < receivedTargetMasters.length; index1++) {
				if (targetMS.compareToIgnoreCase(receivedTargetMasters[index1]) == 0) {
					repTarInfoList = this.dao
							.getReplicationTargetInfoFromTargetMaster(
									replicationTarget.getTargetStorageServerInfo().getTargetMasterServer(), stsType);
					break;
				}
			}

			// index1 differs from the length only when the loop broke on a match.
			if (index1 != receivedTargetMasters.length && repTarInfoList != null) {
				for (int index2 = 0; index2 < repTarInfoList.length; index2++) {
					Symantec.NetBackup.SL.InterDomainMgmt.StorageServerInfo stsInfo = repTarInfoList[index2].stsInfo;
					if (stsInfo.storageServerName.compareToIgnoreCase(targetSS) == 0
							&& stsInfo.storageServerType.compareToIgnoreCase(targetSSType) == 0) {
						return;
					}
				}
				LOGGER.error("Could not find the target storage server: " + targetSS);
				throw new InvalidArgumentException(7419,
						"storage.error.storageserver.ReplicationTargetStsNotExists");
			} else {
				LOGGER.error("Could not find the target master server: " + targetMS);
				throw new InvalidArgumentException(7419,
						"storage.error.storageserver.ReplicationTargetMasterServerConnectionFailure");
			}
		} catch (NBSLException e) {
			LOGGER.error("Unexpected error occurred while fetching the target master server" + e.getMessage());
			throw e;
		}
	}

	/**
	 * The DAO returns one future per master, so all queries are started before any is awaited.
	 * join then collects them in master order and skips null results; a future that failed makes
	 * join throw CompletionException.
	 */
	private List<ReplicationTargetStorageServer> getReplicationTargetCandidateAsync(List<String> targetMasterServers,
			STORAGE_SERVER_TYPE sType) {
		List<ReplicationTargetStorageServer> targetStorageServers = new ArrayList<>();
		List<CompletableFuture<List<ReplicationTargetStorageServer>>> futureComplete = new ArrayList<>();

		for (String targetMS : targetMasterServers) {
			futureComplete.add(this.dao.getReplicationTargetServerFromTargetMaster(targetMS, sType));
		}

		for (CompletableFuture<List<ReplicationTargetStorageServer>> future : futureComplete) {
			List<ReplicationTargetStorageServer> listTargetSts = future.join(); // Block and get the result of the
																				// Future
			if (listTargetSts != null) {
				targetStorageServers.addAll(listTargetSts);
			}
		}

		return targetStorageServers;
	}

	/**
	 * Keeps only targets of the requested category and sets that category on them, changing the
	 * given DTOs. CLOUD_CATALYST matches types starting with "PureDisk_", and MSDP matches exactly
	 * "PureDisk", case-sensitively. A null or other category yields an empty list.
	 */
	private List<ReplicationTargetStorageServer> filterReplicationCandidateList(
			List<ReplicationTargetStorageServer> targetStorageServers, String storageCategory) {
		List<ReplicationTargetStorageServer> returnList = new ArrayList<>();

		if (storageCategory == null) {
			return returnList;
		}

		for (ReplicationTargetStorageServer targetSts : targetStorageServers) {
			if (storageCategory.equalsIgnoreCase(StorageCategory.CLOUD_CATALYST.toString())) {
				if (targetSts.getTargetStorageServerType().startsWith("PureDisk_")) {
					targetSts.setTargetStorageCategory(StorageCategory.CLOUD_CATALYST);
					returnList.add(targetSts);
				}
			} else if (storageCategory.equalsIgnoreCase(StorageCategory.MSDP.toString())) {
				if (targetSts.getTargetStorageServerType().equals("PureDisk")) {
					targetSts.setTargetStorageCategory(StorageCategory.MSDP);
					returnList.add(targetSts);
				}
			}
		}

		return returnList;
	}

	/**
	 * Adds update validation errors. The verbose level must be 0 to 5 inclusive, so 6 fails. A key
	 * group name cannot be set when the server already has a non-blank one, and the name must pass
	 * KmsKeygroupNameValidator. The last two checks share the kmsKeyGroupName key.
	 */
	private void validateDtoForUpdateStorageServer(StorageServerDto updateStsDto, StorageServerDto existingDto,
			LocalizableMessageErrorMap mapErrors) {
		if ((updateStsDto.getMsdpAttrib() != null)) {
			if (updateStsDto.getMsdpAttrib().getVerboseLevel() != null) {
				Integer verboseLevel = updateStsDto.getMsdpAttrib().getVerboseLevel();
				if (verboseLevel < Integer.parseInt("0")
						|| verboseLevel > Integer.parseInt("5")) {
					LOGGER.error("Valid range for verbose level is 0 - 5.");
					mapErrors.put("msdpAttributes.verboseLevel", new LocalizableMessage(
							"storage.error.storageserver.InvalidVerboseLevelForMsdpSts"));
				}
			}
		}
		//Checking if previous kmsKeyGroupName exists in DB
		if(updateStsDto.getKmsKeyGroupName()!=null && !StringUtils.isBlank(existingDto.getKmsKeyGroupName())) {
			mapErrors.put("kmsKeyGroupName", new LocalizableMessage(
					"storage.error.storageserver.UpdateKgnameFailedAsExists"));
		}
		if(!KmsKeygroupNameValidator.isValid(updateStsDto.getKmsKeyGroupName())) {
			mapErrors.put("kmsKeyGroupName", new LocalizableMessage(
					"storage.error.storageserver.KMSKeyGroupInvalidChar"));
		}
	}

	/**
	 * Parses a stored target string into the target info and the id. In "m1-._s1-._PureDisk" the
	 * first separator is at index 2 and the last at 7, giving media "m1", server "s1" and type
	 * "PureDisk". Without a separator, the whole string is both the server and the media name,
	 * with type "PureDisk".
	 */
	private ReplicationTargetResponseDto getReplicationTargetResponseDto(StorageServerDto sDto, String strTarget) {

		ReplicationTargetResponseDto replicationTargetResponseDto = new ReplicationTargetResponseDto();
		int firstIndex = strTarget.indexOf("-._");
		LOGGER.debug("firstIndex is " + firstIndex);
		TargetStorageServerInfo rtd = new TargetStorageServerInfo();

		if (firstIndex != -1) {

			int lastIndex = strTarget.lastIndexOf("-._");
			LOGGER.debug("lastIndex is " + lastIndex);
			rtd.setTargetStorageServer(strTarget.substring(firstIndex + "-._".length(), lastIndex));
			rtd.setTargetStorageServerType(strTarget.substring(lastIndex + "-._".length()));
			rtd.setTargetMediaServer(strTarget.substring(0, firstIndex));
		} else {
			// A target without separators is a PureDisk storage server whose
			// media server has the same name.
			rtd.setTargetStorageServer(strTarget);
			rtd.setTargetStorageServerType("PureDisk");
			rtd.setTargetMediaServer(strTarget);
		}

		replicationTargetResponseDto.setReplicationTargetId(StorageIdHelper.createId3(
				rtd.getTargetStorageServerType(), rtd.getTargetStorageServer(), rtd.getTargetMediaServer()));
		replicationTargetResponseDto.setTargetStorageServerInfo(rtd);

		return replicationTargetResponseDto;
	}

	/**
	 * Builds the response id from the request's target info. A missing server name or type fails
	 * with NBDaoException 130, while a null media server name is passed to createId3 as is.
	 */
	private String createReplicationTargetID(ReplicationTargetDto replicationTarget) throws NBDaoException {

		TargetStorageServerInfo repTarDetails = replicationTarget.getTargetStorageServerInfo();

		if (repTarDetails.getTargetStorageServer() == null || repTarDetails.getTargetStorageServerType() == null) {
			throw new NBDaoException(130);
		}

		String sType = repTarDetails.getTargetStorageServerType();
		String storageServerName = repTarDetails.getTargetStorageServer();
		String mediaServerName = repTarDetails.getTargetMediaServer();

		LOGGER.debug("creating ID with parameters " + sType + " and " + storageServerName + " and " + mediaServerName);

		return StorageIdHelper.createId3(sType, storageServerName, mediaServerName);
	}

	/**
	 * Single-master, synchronous counterpart of getReplicationTargetCandidateAsync, mapping each
	 * result with the master's name.
	 */
	private List<ReplicationTargetStorageServer> getReplicationTargetsFromMaster(String targetMaster,
			STORAGE_SERVER_TYPE sType) {
		List<ReplicationTargetStorageServer> targetStorageServers = new ArrayList<>();

		ReplicationTargetInfo replicationTargetInfo[] = this.dao.getReplicationTargetInfoFromTargetMaster(targetMaster,
				sType);
		for (ReplicationTargetInfo repTarget : replicationTargetInfo) {
			ReplicationTargetStorageServer targetSts = repTargetInfoToDtoMapper.map(repTarget, targetMaster);
			targetStorageServers.add(targetSts);
		}

		return targetStorageServers;
	}

	/**
	 * Create validation errors use code 7401; the update variant below uses 7403.
	 */
	private void checkErrorsAndThrowException(LocalizableMessageErrorMap mapErrors)
			throws InvalidStorageParameterException {
		if (false == mapErrors.isEmpty()) {
			throw new InvalidStorageParameterException(7401, mapErrors);
		}
	}

	/**
	 * Same check as for create, but with the update error code 7403.
	 */
	private void checkErrorsAndThrowExceptionForUpdate(LocalizableMessageErrorMap mapErrors)
			throws InvalidStorageParameterException {
		if (false == mapErrors.isEmpty()) {
			LOGGER.debug("calling checkErrorsAndThrowExceptionForUpdate. Errors found");
			throw new InvalidStorageParameterException(7403, mapErrors);
		}
	}

	// sorting occurs on dto stsList
	private List<StorageServerDto> sortStorageServerList(List<StorageServerDto> stsList, LimitOffsetPageRequest page) {
		// Sorts the given list in place and returns it. Orders are chained with thenComparing in
		// request order, unknown properties are skipped, and each known one is reversed when
		// descending. For example, name ascending then sType descending sorts by name and breaks
		// ties by reverse sType. An empty list, no sort, or no known property leaves the order
		// unchanged.
		LOGGER.debug("calling sortStorageServerList");

		Sort sort = page.getSort();
		if (stsList.isEmpty() || sort == null || !sort.iterator().hasNext()) {
			LOGGER.debug("nothing to sort!");
			return stsList;
		}
		Iterator<Sort.Order> it = sort.iterator();
		Comparator<StorageServerDto> combined = null;
		while (it.hasNext()) {
			Sort.Order order = it.next();
			Comparator<StorageServerDto> compare = null;

			if ("name".equalsIgnoreCase(order.getProperty())) {
				compare = Comparator.comparing(StorageServerDto::getName);
			} else if ("sType".equalsIgnoreCase(order.getProperty())) {
				compare = Comparator.comparing(StorageServerDto::getsType);
			} else if ("storageCategory".equalsIgnoreCase(order.getProperty())) {
				compare = Comparator.comparing(StorageServerDto::getStorageCategory);
			} else if ("storageServerState".equalsIgnoreCase(order.getProperty())) {
				compare = Comparator.comparing(StorageServerDto::getStorageServerState);
			} else if ("encryptionEnabled".equalsIgnoreCase(order.getProperty())) {
				compare = Comparator.comparing(StorageServerDto::isEncryptionEnabled);
			} else if ("isSnapshotSupported".equalsIgnoreCase(order.getProperty())) {
				compare = Comparator.comparing(StorageServerDto::getIsSnapshotSupported);
			} else if ("isAcceleratorSupported".equalsIgnoreCase(order.getProperty())) {
				compare = Comparator.comparing(StorageServerDto::getIsAcceleratorSupported);
			} else if ("isAIRSupported".equalsIgnoreCase(order.getProperty())) {
				compare = Comparator.comparing(StorageServerDto::getIsAIRSupported);
			} else if ("isWormSupported".equalsIgnoreCase(order.getProperty())) {
				compare = Comparator.comparing(StorageServerDto::getIsWormSupported);
			} else {
				LOGGER.debug("sorting criteria did not match: " + order.getProperty());
				continue;
			}

			// doing reverse comparison if descending order is expected
			if (null != compare && order.getDirection().isDescending()) {
				LOGGER.debug("sorting in descending order for: " + order.getProperty());
				compare = compare.reversed();
			}
			LOGGER.debug("sorting by: " + order.getProperty());
			combined = (combined == null) ? compare : combined.thenComparing(compare);
		}
		if (combined != null) {
			Collections.sort(stsList, combined);
		}

		return stsList;
	}

	private List<Authorizable> filterByPermission(Namespace operationNamespace, List<Authorizable> objects) {
		// Wraps StorageAccessControlHelper so that both list endpoints filter with the same access
		// control and subject manager.
		return StorageAccessControlHelper.filterStorageEntityListByAccess(this.accessControl, objects,
				authorizationSubjectManager, operationNamespace);

	}

	// For ReplicationTarget
	private List<ReplicationTargetStorageServer> checkAccessForGetTargetReplicationList(Namespace operationNamespace,
			List<ReplicationTargetStorageServer> trustedMasters) {
		// Returns only the entries the caller is allowed to access.

		AccessControlClient acClient = this.accessControl
				.getAccessControlClient(StorageConstants.BASE_NAMESPACE);
		// Uses the client for the base storage namespace and the caller's authorization context;
		// entries the caller may not access in the given namespace are dropped.
		return acClient.filterAllowed(operationNamespace, trustedMasters,
				authorizationSubjectManager.getAuthorizationContext());

	}

	// Adds empty SPA login/password entries when missing, plus the symmetric key and IV entries.
	private void setMSDPSPACredentials(List<StsConfigProperty> stsConfigProp) {
		// Makes sure the SPA entries exist before fillMsdpConfigProps fills them. Missing spalogin
		// and spapasswd entries are added with empty values, and spa_sym_key and spa_iv are always
		// appended at the end, all with flag 0x2.
		boolean msdpCredLogin = false;
		boolean msdpCredPassword = false;
		for (int checkProp = 0; checkProp < stsConfigProp.size(); checkProp++) {
			StsConfigProperty prop = stsConfigProp.get(checkProp);

			if (prop.getName().equals("spalogin")) {
				msdpCredLogin = true;
			} else if (prop.getName().equals("spapasswd")) {
				msdpCredPassword = true;
			}
			if (msdpCredLogin && msdpCredPassword) {
				break;
			}
		}
		if (!msdpCredLogin) {
			stsConfigProp.add(new StsConfigProperty("spalogin", "", 0x2));
		}
		if (!msdpCredPassword) {
			stsConfigProp.add(new StsConfigProperty("spapasswd", "", 0x2));
		}
		stsConfigProp.add(new StsConfigProperty("spa_sym_key", "", 0x2));
		stsConfigProp.add(new StsConfigProperty("spa_iv", "", 0x2));
	}

	/**
	 * Verifies whether current user has permission to perform operations on the
	 * storage server or any of its subcomponent (for example, replication target)
	 * defined by Dto object.
	 *
	 * @param operationNamespace Namespace for granted privilege
	 * @param object             Dto object identifying storage server or some
	 *                           storage server subcomponent
	 * @throws UnauthorizedException If user has no permission to manage the object
	 */
	@Override
	public void validateObjectPermission(Namespace operationNamespace, Authorizable object) {
		// Only StorageServerDto and the replication target DTOs are audited; any other
		// Authorizable is denied without an audit entry.
		if (!StorageAccessControlHelper.checkStorageEntityAccess(accessControl, object, authorizationSubjectManager,
				operationNamespace)) {
			if (object instanceof StorageServerDto) {
				rbacAuditing.auditUnauthorizedAccessStorageServer(operationNamespace, object);
			} else if (object instanceof ReplicationTargetDto || object instanceof ReplicationTargetResponseDto) {
				rbacAuditing.auditUnauthorizedAccessStorageServerReplication(operationNamespace, object);
			}

			throw new UnauthorizedException("storage.error.AuthorizationFailed");
		}
	}
	
	/**
	 * Returns the part after the first colon: "sts1:k1" gives "k1" and "a:b:c" gives "b:c". A null
	 * name or one without a colon gives an empty string.
	 */
	private String getKeyName(String keyGroupName) {
		LOGGER.debug("getKeyName from:"+keyGroupName);
		String keyName="";
		if(keyGroupName!=null) {
			int index = keyGroupName.indexOf(":");
			if(index!=-1) {
				keyName = keyGroupName.substring(index+":".length());
			}
		}
		LOGGER.debug("keyName obtained from keyGroupName "+keyGroupName+ "is: "+keyName);		
		return keyName;
	}
}
