/*
 * Bridges storage server DTOs and three back ends: the NBSL utility and facades reached through
 * cloudStorageServerDao, EMM CORBA references from emmConnectionHelper, and native SQL on EMM_MAIN
 * tables through the entity manager. Outbound calls turn DTOs into StorageServer records and
 * config item arrays via the injected mappers. Results are mapped back into DTOs, and fetched
 * servers are enriched according to their storage category. Numeric NBSL and EMM return codes are
 * turned into domain exceptions, and a few codes are logged and tolerated instead. The class keeps
 * no state of its own beyond the injected collaborators, and setConfigPropertiesInDto needs the
 * DTO's storage category set first, as the fetch methods do.
 */
package com.cyvira.storage.storageserver.dao;

import Symantec.NetBackup.DL.DiskService.Property;
import Symantec.NetBackup.DL.DiskService.StorageServer;
import Symantec.NetBackup.DL.DiskService.StorageServerConfigItem;
import Symantec.NetBackup.DL.DiskService.StorageServerInfo;
import Symantec.NetBackup.SL.ComparisionOperatorType;
import Symantec.NetBackup.SL.InterDomainMgmt.ReplicationTargetInfo;
import Symantec.NetBackup.SL.InterDomainMgmt.STORAGE_SERVER_TYPE;
import Symantec.NetBackup.SL.LicMgmt.LicFeatureInfo;
import Symantec.NetBackup.SL.LicMgmt.LicKeyWithTypeInfo;
import Symantec.NetBackup.TL.Framework.ExpansionAttribute;

import Veritas.EMM.ENTITY_ID;
import Veritas.EMM.Input_SecurityCredentials_Record_1;
import Veritas.EMM.MachineExt_Record;
import Veritas.EMM.Machine_1;
import Veritas.EMM.Machine_RecordHolder;
import Veritas.EMM.Machine_Record_SeqHolder;
import Veritas.EMM.Ndmp_1;
import Veritas.EMM.Server;

import com.cyvira.cloud.mgmt.exception.CloudManagementException;
import com.cyvira.common.util.Utilities;
import com.cyvira.config.hosts.datatables.EMMHostRecord;
import com.cyvira.config.hosts.util.Logger;
import com.cyvira.emminterface.dao.EmmSecureString;
import com.cyvira.emminterface.exception.NBException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbsl.KmsKeyManager;
import com.cyvira.nbsl.exception.NBSLException;
import com.cyvira.nbsl.valuetypes.PropertyImpl;
import com.cyvira.storage.cloud.service.ICloudProviderService;
import com.cyvira.storage.exception.ConflictingResourceException;
import com.cyvira.storage.exception.InvalidArgumentException;
import com.cyvira.storage.exception.RemoteSTSAuthFailure;
import com.cyvira.storage.exception.StorageResourceBusyException;
import com.cyvira.storage.exception.StorageServerException;
import com.cyvira.storage.storageserver.domain.StorageCapabilities;
import com.cyvira.storage.storageserver.dto.AdvancedDiskAttributes;
import com.cyvira.storage.storageserver.dto.MediaServerDetails;
import com.cyvira.storage.storageserver.dto.ReplicationTargetDto;
import com.cyvira.storage.storageserver.dto.ReplicationTargetStorageServer;
import com.cyvira.storage.storageserver.dto.StorageCategory;
import com.cyvira.storage.storageserver.dto.StorageServerDto;
import com.cyvira.storage.storageserver.dto.StsConfigProperty;
import com.cyvira.storage.storageserver.mapper.RepTargetInfoToDtoMapper;
import com.cyvira.storage.storageserver.mapper.StsCommonPropToDtoMapper;
import com.cyvira.storage.storageserver.mapper.StsInfoToAdvDiskDtoMapper;
import com.cyvira.storage.storageserver.mapper.StsInfoToDtoMapper;
import com.cyvira.storage.storageserver.mapper.StsInfoToOSTDtoMapper;
import com.cyvira.storage.storageserver.mapper.StsMapper;
import com.cyvira.storage.storageserver.mapper.StsPropertiesMapper;
import com.cyvira.storage.storageserver.mapper.StsPropertiesToDtoMapper;
import com.cyvira.storage.storageserver.mapper.StsPropertiesToDtoUpdateMapper;
import com.cyvira.storage.storageserver.mapper.StsPropertiesToMsdpDtoMapper;
import com.cyvira.storage.storageserver.mapper.StsToDtoMapper;
import com.cyvira.storage.storageserver.util.EmmConnectionHelper;
import com.cyvira.storage.storageserver.util.StorageServerEmmHelperFactory;
import com.cyvira.storage.util.CyviRaVersionUtils;
import com.cyvira.storage.util.SharedUtils;
import com.cyvira.storage.util.StorageCategoryHelper;
import com.cyvira.storage.util.StorageIdHelper;
import com.cyvira.storageclient.exception.EntityNotFoundException;
import com.cyvira.storageclient.exception.InvalidStorageParameterException;
import com.cyvira.utilities.EncryptionHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.xml.bind.DatatypeConverter;

import org.omg.CORBA.SystemException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StorageServerDao {

	/**
	 * Turns a DTO, optionally with media server details, into the StorageServer record sent to
	 * NBSL; the create, config, remove and replication calls all start with it.
	 */
	@Autowired
	private StsMapper storageServerMapper;

	@Autowired
	private StsToDtoMapper stsToDtoMapper;

	@Autowired
	private StsInfoToAdvDiskDtoMapper stsInfoToAdvDiskDtoMapper;

	@Autowired
	private StsInfoToOSTDtoMapper stsInfoToOSTDtoMapper;

	@Autowired
	private StsInfoToDtoMapper stsInfoToDtoMapper;

	/**
	 * Turns the DTO's config property list into the StorageServerConfigItem array, both for
	 * setStorageServerConfig and for the replication property list built in
	 * addReplicationTargetToStorageServer.
	 */
	@Autowired
	private StsPropertiesMapper stsConfigMapper;

	@Autowired
	private StsPropertiesToDtoMapper stsPropertiesToDtoMapper;

	@Autowired
	private StsPropertiesToDtoUpdateMapper stsPropertiesToDtoMapperToUpdate;

	@Autowired
	private StsPropertiesToMsdpDtoMapper stsPropertiesToMsdpDtoMapper;

	@Autowired
	private StsCommonPropToDtoMapper stsCommonPropToDtoMapper;

	/**
	 * Each EMM method asks this helper for the server reference at the start of its call, then
	 * derives the machine or NDMP reference from it.
	 */
	@Autowired
	private EmmConnectionHelper emmConnectionHelper;

	/**
	 * Supplies the EmmSecureString that encryptPasswordDetails fills with the encrypted password
	 * parts.
	 */
	@Autowired
	private StorageServerEmmHelperFactory emmHelperFactory;

	@Autowired
	private KmsKeyManager kmsKeyManager;

	@Autowired
	private ICloudProviderService cloudProviderService;

	@Autowired
	private RepTargetInfoToDtoMapper repTargetInfoToDtoMapper;

	/**
	 * Gateway to the NBSL utility and facades that most methods here go through; filling cloud and
	 * cloud catalyst properties is also delegated to it.
	 */
	@Autowired
	private ICloudStorageServerDao cloudStorageServerDao;

	/**
	 * Runs the native SQL in getStorageServerExtendedCapabilities and
	 * getMediaServerListInfoFromEMMHostDB.
	 */
	@PersistenceContext
	private EntityManager entityManager;

	private static final ILogger LOGGER = LoggerFactory.getLogger(StorageServerDao.class);
	/**
	 * isFeatureLicensed searches only license keys that carry this product ID and are marked
	 * valid.
	 */
	private static final int CYVIRA_PRODUCT_ID = 6;

	/**
	 * Creates a storage server through NBSL and returns its DTO; for advanced disk requests the
	 * restore and duplication attributes are first folded into the DSM::flags property.
	 */
	public StorageServerDto createStorageServer(StorageServerDto stsDto) {

		LOGGER.debug("calling createStorageServer from StorageServerDao");
		// Each catch path below throws, so the mapping after the try block only runs on a returned
		// server.
		StorageServer retStsStorageServer = null;

		try {
			// Map Dto to storageServer
			StorageServer inStorageServer = storageServerMapper.map(stsDto);

			// Only the advanced disk category with attributes present gets the flags merged; for
			// example, preferred-for-restore true on a null property array gives a single
			// DSM::flags property with value 33554432.
			if (stsDto.getStorageCategory().equals(StorageCategory.ADVANCED_DISK)
					&& stsDto.getAdvancedDiskAttributes() != null) {
				LOGGER.debug("Going to handle AD attributes");
				inStorageServer.properties = handleAdvancedDiskAttributes(stsDto.getAdvancedDiskAttributes(),
						inStorageServer.properties);
			}
			retStsStorageServer = cloudStorageServerDao.getNbslUtil().createStorageServer(inStorageServer);
			LOGGER.debug("createStorageServer from nbsl is successful");

		} catch (NBSLException nbslExce) {
			// NBSL error 242 becomes a conflict on the DTO name with code 7401; every other NBSL
			// error propagates unchanged.
			if (nbslExce.getErrorCode() == 242) {
				throw ConflictingResourceException.throwForExists(StorageServerDto.class, stsDto.getName(), 7401);
			} else {
				throw nbslExce;
			}
		}
		StorageServerDto returnedDto = stsToDtoMapper.map(retStsStorageServer);
		// The media server details on the result are copied from the request DTO, not read from
		// the NBSL result.
		returnedDto.setMediaServerDetails(stsDto.getMediaServerDetails());
		return returnedDto;
	}

	/**
	 * Rewrites only the advanced disk flags of an existing server and saves them with the DB-only
	 * NBSL update, then maps the returned record.
	 */
	public StorageServerDto updateAdvDiskStorageServer(StorageServerDto updateStsDto, String stsId)
			throws EntityNotFoundException {
		LOGGER.debug("calling updateStorageServerDBOnly from StorageServerDao");

		StorageServerDto returnStsDto = null;
		StorageServer inStorageServer = null;
		StorageServer retStorageServer = null;
		StorageServerInfo[] storageServerInfoList = null;
		boolean bIsFound = false;

		// The server is found by scanning the full open storage server list with isStsFound; an
		// empty list ends in the not-found exception with code 7403.
		storageServerInfoList = cloudStorageServerDao.getNbslUtil().getOpenStorageServersList();

		for (StorageServerInfo storageServerInfo : storageServerInfoList) {
			if (isStsFound(stsId, storageServerInfo)) {
				bIsFound = true;
				inStorageServer = storageServerInfo.host;
				break;
			}
		}
		if (!bIsFound) {
			throw EntityNotFoundException.throwForNotExists(StorageServerDto.class, stsId, 7403);
		}
		// The found host record is changed in place and sent back as is; updateStsDto must carry
		// advanced disk attributes, since handleAdvancedDiskAttributes reads them without a null
		// check.
		inStorageServer.properties = handleAdvancedDiskAttributes(updateStsDto.getAdvancedDiskAttributes(),
				inStorageServer.properties);
		retStorageServer = cloudStorageServerDao.getNbslUtil().updateStorageServerDBOnly(inStorageServer);
		returnStsDto = stsToDtoMapper.map(retStorageServer);
		return returnStsDto;
	}

	/*
	 * Description: Create a credential rec and encrypt the password.
	 * 
	 * @param sUserId Credentials username
	 * 
	 * @param sPassword Credentials password
	 * 
	 * @return Input_SecurityCredentials_Record_1
	 */

	Input_SecurityCredentials_Record_1 createSecurityCredentialsRecord(String sUserId, String sPassword) {
		// A null or empty password is rejected before any EMM call; the user id is not checked and
		// becomes the record's CredName.
		Input_SecurityCredentials_Record_1 rec = null;
		rec = new Input_SecurityCredentials_Record_1();

		if (sPassword == null || sPassword.isEmpty()) {
			throw new StorageServerException("storage.error.storageserver.CredentialsValueEmpty");
		}
		encryptPasswordDetails(sUserId, sPassword, rec);
		return rec;
	}

	/*
	 * Description: This method is mainly used to avoid repeat multiple lines of
	 * code for addSTSCredential & updateSTSCredential
	 * 
	 * @return ndmpRef NDMP interface ref object
	 */
	private Ndmp_1 stsCredentialEmmConnectionHelper() {
		// Either returns the NDMP reference or throws StorageServerException; an NBException while
		// connecting is logged with its cause and replaced by a fixed message.
		Ndmp_1 ndmpRef = null;
		try {
			ndmpRef = emmConnectionHelper.getNdmpRef(emmConnectionHelper.getServerRef());
		} catch (NBException e) {
			LOGGER.error("Error message", e);
			throw new StorageServerException("Failed to connect/get ndmp ref");
		}
		return ndmpRef;
	}

	/*
	 * Description: Add an NDMP credential to NDMP table.
	 * 
	 * @param sName storage server name
	 * 
	 * @param sMediaServer media server
	 * 
	 * @param sUserId Credentials username
	 * 
	 * @param sPassword Credentials password
	 */
	public void addSTSCredential(String sName, String sMediaServer, String sUserId, String sPassword) {
		// The NDMP reference is obtained first, then the password is encrypted into the record,
		// which itself needs the EMM server reference.
		LOGGER.debug("calling addSTSCredential from StorageServerDao");
		Ndmp_1 ndmpRef = stsCredentialEmmConnectionHelper();
		Input_SecurityCredentials_Record_1 addCredsRec = createSecurityCredentialsRecord(sUserId, sPassword);

		// If either the reference or the record is null, the generic add failure key is thrown
		// without calling EMM.
		if (ndmpRef != null && addCredsRec != null) {
			try {
				// The signature string, the number 5 and "localhost" are passed as they stand;
				// only the media server, storage server name and user id come from the caller, and
				// the update method passes the same fixed values.
				int ret = ndmpRef.createNdmpCredentialsSecure("Storage_Webapp_Sig", 5, "localhost", sMediaServer, sName,
						sUserId, addCredsRec);
				LOGGER.info("EMM return value for create credentials = " + ret);
				// 0 is success and 2000008 gets its own already-exists key; for example ret
				// 2000008 is excluded from the first test and reaches the else-if, while ret 7
				// takes the generic failure.
				if ((ret != 0) && (ret != 2000008)) {
					LOGGER.error("Failed to add credentials in EMM. Return code = " + ret);
					throw new StorageServerException("storage.error.storageserver.FailedToAddStorageStorageServerCred");
				} else if (ret == 2000008) {
					LOGGER.error("Credential already exist in DB.");
					throw new StorageServerException(
							"storage.error.storageserver.StorageServerCredsAlreadyExists");
				}
			} catch (SystemException e) {
				LOGGER.error("Error message", e);
				throw new StorageServerException("Corba Exception: " + e.getMessage());
			}
		} else {
			throw new StorageServerException("storage.error.storageserver.FailedToAddStorageStorageServerCred");
		}
	}

	/*
	 * Description: Update an NDMP credential in NDMP table.
	 * 
	 * @param sName storage server name
	 * 
	 * @param sMediaServer media server
	 * 
	 * @param sUserId Credentials username
	 * 
	 * @param sPassword Credentials password
	 */
	public void updateSTSCredential(String sName, String sMediaServer, String sUserId, String sPassword) {
		// Same sequence as addSTSCredential but calls the update operation, where only 0 is
		// accepted and no return code gets a separate message.
		LOGGER.debug("calling updateSTSCredential from StorageServerDao");
		Ndmp_1 ndmpRef = stsCredentialEmmConnectionHelper();
		Input_SecurityCredentials_Record_1 updateCredsRec = createSecurityCredentialsRecord(sUserId, sPassword);

		if (ndmpRef != null && updateCredsRec != null) {
			try {
				int ret = ndmpRef.updateNdmpCredentialsSecure("Storage_Webapp_Sig", 5, "localhost", sMediaServer, sName,
						sUserId, updateCredsRec);
				LOGGER.info("EMM return value for update credentials = " + ret);
				if (ret != 0) {
					LOGGER.error("Failed to update credentials in EMM. Return code = " + ret);
					throw new StorageServerException("storage.error.storageserver.FailedToUpdateStorageServerCreds");
				}
			} catch (SystemException e) {
				LOGGER.error("Error message", e);
				throw new StorageServerException("Corba Exception: " + e.getMessage());
			}
		} else {
			throw new StorageServerException("storage.error.storageserver.FailedToUpdateStorageServerCreds");
		}
	}

	/**
	 * Encrypts the password through EMM and stores the symmetric ciphertext, asymmetric ciphertext
	 * and IV in the record, with the user id as CredName.
	 */
	private void encryptPasswordDetails(String sUserId, String sPassword, Input_SecurityCredentials_Record_1 rec) {
		EmmSecureString emmSecureString = emmHelperFactory.getEmmSecureString();
		try {
			emmSecureString.encryptPassphrase(emmConnectionHelper.getServerRef(), sPassword);
		} catch (NBException e) {
			LOGGER.error("Error message", e);
			throw new StorageServerException(e.getMessage());
		}

		// All three outputs must be present; if any is null nothing is written into rec and the
		// encryption failure key is thrown.
		if ((emmSecureString.getAesEncryptedString() == null) || (emmSecureString.getEncryptedString() == null)
				|| (emmSecureString.getIV() == null)) {
			throw new StorageServerException("storage.error.storageserver.CredentialsEncryptionFailed");
		}

		rec.CredName = sUserId;
		// Arrays.copyOf with the full length gives the record its own arrays, so later changes to
		// the helper's arrays do not reach it.
		rec.CredValueSym = Arrays.copyOf(emmSecureString.getAesEncryptedString(),
				emmSecureString.getAesEncryptedString().length);
		rec.CredValueAsym = Arrays.copyOf(emmSecureString.getEncryptedString(),
				emmSecureString.getEncryptedString().length);
		rec.iv = Arrays.copyOf(emmSecureString.getIV(), emmSecureString.getIV().length);
	}

	/*
	 * Sets the configuration items of the given StorageServer through NBSL
	 */
	public StorageServerDto setStorageServerConfig(StorageServerDto stsDto) {

		// Sends the DTO's config properties to NBSL and maps the items NBSL returns back into a
		// DTO.
		StorageServerConfigItem[] stsConfigItem = null;
		LOGGER.debug("calling setStorageServerConfig from StorageServerDao");

		try {
			stsConfigItem = cloudStorageServerDao.getNbslUtil().setStorageServerConfig(storageServerMapper.map(stsDto),
					stsConfigMapper.mapArray(stsDto));
		} catch (NBSLException e) {
			// Error 16 is logged and swallowed, so stsConfigItem stays null and that null is
			// handed to the mapper; any other NBSL error propagates.
			if (e.getErrorCode() == 16) {
				LOGGER.error("NBSL setStorageServerConfig failed with error " + e.getLocalizedMessage());
				LOGGER.debug("Storage server config properties are not supported for " + stsDto.getName());
			} else {
				throw e;
			}
		}
		return stsPropertiesToDtoMapper.mapArray(stsConfigItem);
	}

	/*
	 * This function will get the configuration items of the StorageServer
	 */
	public StorageServerDto getStorageServerConfig(StorageServerDto stsDto) {

		// Reads the server's config items from NBSL and maps them into a new DTO with the standard
		// properties mapper.
		LOGGER.debug("calling getStorageServerConfig with stype: " + stsDto.getsType());
		StorageServer stsFixProps = storageServerMapper.map(stsDto);
		StorageServerConfigItem[] storageServerConfigItem = null;
		try {
			storageServerConfigItem = cloudStorageServerDao.getNbslUtil().getStorageServerConfig(stsFixProps);
		} catch (NBSLException e) {
			// Error 16 is tolerated only for the OPEN_STORAGE category, leaving the items null for
			// the mapper; other categories or codes propagate.
			if (stsDto.getStorageCategory() == StorageCategory.OPEN_STORAGE
					&& e.getErrorCode() == 16) {
				LOGGER.debug("Storage server config properties are not supported for " + stsDto.getName()
						+ " with server type " + stsDto.getsType());
			} else {
				throw e;
			}
		}

		return stsPropertiesToDtoMapper.mapArray(storageServerConfigItem);
	}

	/**
	 * Unlike getStorageServerConfig, any NBSL error propagates, and the items are mapped with the
	 * update mapper instead.
	 */
	public StorageServerDto getStorageServerConfigWithProperties(StorageServerDto stsDto) {
		LOGGER.debug("calling getStorageServerConfig for props with stype: " + stsDto.getsType());
		StorageServer stsFixProps = storageServerMapper.map(stsDto);
		StorageServerConfigItem[] storageServerConfigItem = null;
		storageServerConfigItem = cloudStorageServerDao.getNbslUtil().getStorageServerConfig(stsFixProps);
		return stsPropertiesToDtoMapperToUpdate.mapArray(storageServerConfigItem);
	}

	/*
	 * This function will return the configuration items for the given
	 * StorageServer and MediaServer
	 */
	public StorageServerConfigItem[] getStorageServerConfig(StorageServerDto stsDto, MediaServerDetails media) {
		// Returns the raw config items for the server as seen with the given media server;
		// setConfigPropertiesInDto builds on this.
		LOGGER.debug("calling getStorageServerConfig with media from StorageServerDao");
		StorageServer stsFixProps = storageServerMapper.map(stsDto, media);
		return cloudStorageServerDao.getNbslUtil().getStorageServerConfig(stsFixProps);
	}

	/*
	 * Update the machine type, flags and description of the storage server
	 * machine in EMM
	 */
	public void updateMachineEntries(StorageServerDto stsDto) {

		// Looks the machine up by name in EMM, then writes back its name, machine type 2, flags
		// with bit 2 added and a description holding sType.
		Machine_1 machineRef = null;
		Server serverRef = null;

		try {
			serverRef = emmConnectionHelper.getServerRef();

			machineRef = emmConnectionHelper.getEmmMachineRef(serverRef);

		} catch (NBException e) {
			LOGGER.error("Error message", e);
			throw new StorageServerException(e.getMessage());
		}

		Machine_RecordHolder machineRecord = new Machine_RecordHolder();

		try {
			// The lookup uses machine type 2; a nonzero return means the name was not found, and a
			// CORBA SystemException is wrapped without being logged.
			int ret = machineRef.QueryMachine("Storage_Webapp_Sig", stsDto.getName(),
					2, machineRecord);

			if (ret != 0) {
				LOGGER.error("Failed to query machine. EMM return code = " + ret);
				throw new StorageServerException("Machine name not found in DB.");
			}
		} catch (SystemException e) {
			throw new StorageServerException("Corba Exception: " + e.getMessage());
		}

		// Zero-filled arrays of sizes 1025, 257 and 16, used for the record fields this method
		// does not set from the query.
		char[] dummy1025 = new char[1025];
		char[] dummy257 = new char[257];
		byte[] dummy16 = new byte[16];
		// The 257-char description buffer gets sType copied into its front and zeros after it;
		// sType "abc" gives 'a', 'b', 'c' followed by 254 zero chars.
		char[] machineDescription = new char[257];

		for (int i = 0; i < stsDto.getsType().toCharArray().length; i++)
			machineDescription[i] = stsDto.getsType().toCharArray()[i];

		MachineExt_Record machineExtRecord = new MachineExt_Record();

		// The name is kept from the queried record, and the flags are ORed with 2 so existing bits
		// survive: stored flags 5 become 7, and stored flags 2 stay 2.
		machineExtRecord.MachineName = machineRecord.value.MachineName;
		machineExtRecord.b_MachineName = true;
		machineExtRecord.MachineNbuType = 2;
		machineExtRecord.b_MachineNbuType = true;
		machineExtRecord.MachineFlags = machineRecord.value.MachineFlags | 2;
		machineExtRecord.b_MachineFlags = true;
		machineExtRecord.MachineDescription = machineDescription;
		machineExtRecord.b_MachineDescription = true;

		// The remaining fields get the zero-filled arrays with their b_ flags false; only name,
		// type, flags and description are flagged true.
		machineExtRecord.MachineID = new ENTITY_ID(dummy16);
		machineExtRecord.b_MachineID = false;
		machineExtRecord.FQName = dummy1025;
		machineExtRecord.b_FQName = false;
		machineExtRecord.MasterServerName = dummy257;
		machineExtRecord.b_MasterServerName = false;
		machineExtRecord.ClusterName = dummy257;
		machineExtRecord.b_ClusterName = false;
		machineExtRecord.ActiveNodeName = dummy257;
		machineExtRecord.b_ActiveNodeName = false;
		machineExtRecord.LocalDriveSeed = dummy257;
		machineExtRecord.b_LocalDriveSeed = false;
		machineExtRecord.GlobalDriveSeed = dummy257;
		machineExtRecord.b_GlobalDriveSeed = false;
		try {
			// A nonzero return from the update is logged with its code and reported as a failed
			// machine update.
			int ret = machineRef.UpdateMachine("Storage_Webapp_Sig", machineExtRecord);
			if (ret != 0) {
				LOGGER.error("Failed to update machine. EMM return code = " + ret);
				throw new StorageServerException("Machine update failed in DB.");
			}
		} catch (SystemException e) {
			LOGGER.error("Error message", e);
			throw new StorageServerException("CORBA Exception: " + e.getMessage());
		}
	}

	/*
	 * Description: Query machine with its name and type.
	 * 
	 * @param serverName name of the machine user is looking for
	 * 
	 * @param nbuMachineType this can be MasterServer or MediaServer or OstServer
	 * 
	 * @return machine record for the host
	 */
	public Machine_RecordHolder queryMachine(String serverName, int nbuMachineType) {

		// Returns the EMM machine record for the name and type, or null when EMM answers with a
		// nonzero code.
		Server serverRef = null;
		Machine_1 machineRef = null;
		int ret = 0;

		try {
			serverRef = emmConnectionHelper.getServerRef();
			machineRef = emmConnectionHelper.getEmmMachineRef(serverRef);
		} catch (NBException e) {
			LOGGER.error("Error message", e);
			throw new StorageServerException(e.getMessage());
		}

		Machine_RecordHolder machineRecord = new Machine_RecordHolder();

		try {
			LOGGER.debug("The server " + serverName + "is of type: " + nbuMachineType);
			ret = machineRef.QueryMachine("Storage_Webapp_Sig", serverName, nbuMachineType, machineRecord);

			// A nonzero code yields null instead of an exception, so callers must check for null,
			// as getMediaServerOSType does.
			if (ret != 0) {
				LOGGER.error("Failed to query machine " + serverName + ". EMM return code = " + ret);
				machineRecord = null;
			}

		} catch (SystemException e) {
			throw new StorageServerException("Corba Exception: " + e.getMessage());
		}

		return machineRecord;
	}

	/**
	 * Queries the machine with type 1 and returns its OperatingSystem field, or 0 when no record
	 * comes back.
	 */
	public int getMediaServerOSType(String mediaServerName) {

		int osType = 0;
		Machine_RecordHolder machineRecord = null;
		machineRecord = queryMachine(mediaServerName, 1);
		if (machineRecord != null) {
			osType = machineRecord.value.OperatingSystem;
		}

		return osType;
	}

	/*
	 * Description: Delete an NDMP credential from EMM table.
	 * 
	 * @param stsDto storage server dto
	 * 
	 * @param mediaServerDetails media server details
	 */

	public void deleteSTSCredential(StorageServerDto stsDto, MediaServerDetails mediaServerDetails) {

		// Gets the NDMP reference, then deletes the credential keyed by the storage server name
		// and the media server's name.
		LOGGER.debug("calling deleteSTSCredential from StorageServerDao");
		Server serverRef = null;
		Ndmp_1 ndmpRef = null;

		try {
			serverRef = emmConnectionHelper.getServerRef();
			ndmpRef = emmConnectionHelper.getNdmpRef(serverRef);
		} catch (NBException e) {
			LOGGER.error("Error message", e);
			throw new StorageServerException("Failed to connect/get ndmp ref");
		}

		deleteNDMPCredentials(stsDto, ndmpRef, mediaServerDetails.getName());

	}

	/**
	 * Deletes the credential with the same fixed signature, number and host arguments used when it
	 * was created.
	 */
	private void deleteNDMPCredentials(StorageServerDto stsDto, Ndmp_1 ndmpRef, String sMediaServer) {

		LOGGER.debug("calling deleteNDMPCredentials from StorageServerDao");
		try {
			int ret = ndmpRef.deleteNdmpCredentials("Storage_Webapp_Sig", 5, "localhost", sMediaServer,
					stsDto.getName());
			LOGGER.info("EMM return value for delete credentials = " + ret);
			// Every failure carries code 7403; 2000003 and 2000048 get their own messages, any
			// other nonzero return the generic removal key.
			if (ret == 2000003) {
				LOGGER.error("This hostname does not exist. Return code = " + ret);
				throw new StorageServerException(7403, "This hostname does not exist");
			} else if (ret == 2000048) {
				LOGGER.error("Storage server credentials do not exist. Return code = " + ret);
				throw new StorageServerException(7403,
						"storage.error.storageserver.CredentialsNotFound");
			} else if (ret != 0) {
				LOGGER.error("Failed to delete credentials. Return code = " + ret);
				throw new StorageServerException(7403,
						"storage.error.storageserver.FailedToRemoveCredential");
			}
		} catch (SystemException e) {
			throw new StorageServerException("Corba Exception: " + e.getMessage());
		}
	}

	/**
	 * Removes the server through NBSL, and the flag chooses whether a failure is reported or only
	 * logged.
	 */
	public void removeStorageServer(StorageServerDto stsDto, Boolean doThrowException) {
		LOGGER.debug("calling removeStorageServer from StorageServerDao");
		try {
			cloudStorageServerDao.getNbslUtil().removeStorageServer(storageServerMapper.map(stsDto));
		} catch (NBSLException | SystemException e) {
			LOGGER.error("Error message", e);
			// Some scenario, we don't want to throw, we will throw in normal scenarios
			if (doThrowException) {
				throw new StorageServerException(7405,
						"storage.error.storageserver.FailedToRemoveStorageServer");
			}
		}
	}

	/*
	 * Description: Query to see if a feature is licensed or not
	 * 
	 * @param featureID
	 * 
	 * @return true if licensed else false
	 */
	public boolean isFeatureLicensed(int featureId) {
		// Searches all license keys for the feature and returns on the first valid key of this
		// product that lists it.
		LOGGER.debug("calling isFeatureLicensed from StorageServerDao");
		LicKeyWithTypeInfo infos[] = cloudStorageServerDao.getNbslUtil().getAllLicenseWithTypeInfo();
		boolean flag = false;

		// Keys with another product ID or marked invalid are skipped; an empty key array or no
		// match gives false.
		for (LicKeyWithTypeInfo info : infos) {
			if (CYVIRA_PRODUCT_ID == info.productID && info.isValid) {
				flag = checkFeatureInLicenseInfo(info, featureId);
				if (flag) {
					return flag;
				}
			}
		}
		return false;
	}

	/**
	 * Linear scan of the key's feature list; true on the first entry whose featureID equals
	 * featureId.
	 */
	public boolean checkFeatureInLicenseInfo(LicKeyWithTypeInfo info, int featureId) {
		for (LicFeatureInfo feature : info.features) {
			if (feature.featureID == featureId) {
				return true;
			}
		}
		return false;
	}

	/*
	 * Description: Check for KMS configuration
	 * 
	 * @return true if KMS configured
	 */
	public boolean isKmsConfigured() {
		// A failed check is logged and reported as false, so callers cannot tell a failure from
		// KMS not being configured.
		try {
			return kmsKeyManager.isKmsConfigured();
		} catch (NBSLException e) {
			LOGGER.error("Failed to validate KMS configuration" + e.getMessage(), e);
			// This is a non critical operation, so not throwing
			return false;
		}
	}

	/*
	 * Description: Create a KMS key
	 * 
	 * @param stsDto Storage server dto
	 */
	public void createKmsKey(StorageServerDto stsDto) {
		// Requires the DTO's KMS attributes to be set; the key is created under the storage server
		// name with the given key name and passphrase.
		LOGGER.debug("Initiating create KMS key call");
		kmsKeyManager.createKey(stsDto.getName(), stsDto.getKmsAttributes().getKeyName(),
				stsDto.getKmsAttributes().getKeyPassphrase());
	}

	/*
	 * Description: Fetch the version of the media server
	 * 
	 * @param mediaServerName Media server name
	 * 
	 * @return version of the media server
	 */
	public Long getMediaServerVersion(String mediaServerName) {
		// Straight delegation to NBSL; errors propagate.
		return cloudStorageServerDao.getNbslUtil().getMediaServerVersion(mediaServerName);
	}
	
	/*
	 * Description: Fetch the list of media servers whose version is
	 * greater than or equal to the given input version
	 * 
	 * @param version Version value
	 * 
	 * @return list of media servers 
	 */
	public List<String> getMediaServersWithGreaterThanVersion(Long version) {
		// Equal versions are included, as the comparison is greater-than-or-equal; Arrays.asList
		// returns a fixed-size list, so callers cannot add or remove entries.
		return Arrays.asList(cloudStorageServerDao.getNbslUtil().getMediaServerWithVersion(ComparisionOperatorType.GREATER_THEN_EQUAL_TO, version));
	}


	/*
	 * Description: Fetch the list of media servers whose version is
	 * equal to the given input version
	 * 
	 * @param version Version value
	 * 
	 * @return list of media servers 
	 */
	public List<String> getMediaServerWithEqualVersion(Long version) {
		// Same as the previous method with an equality comparison; the returned list is fixed-size
		// too.
		return Arrays.asList(cloudStorageServerDao.getNbslUtil().getMediaServerWithVersion(ComparisionOperatorType.EQUAL_TO, version));
	}

	/*
	 * This function will return full list of StorageServer objects with properties
	 * set
	 */
	public List<StorageServerDto> fetchAllStorageServer() throws CloudManagementException {
		// Builds one DTO per open storage server, sets its category and then adds data according
		// to that category.
		LOGGER.debug("calling fetchAllSts from StorageServerDao");
		List<StorageServerDto> listStsServerDto = new ArrayList<>();
		StorageServerInfo[] storageServerInfoList = null;
		StorageServerDto stsDto = null;

		storageServerInfoList = cloudStorageServerDao.getNbslUtil().getOpenStorageServersList();
		// The cloud provider types are fetched once and reused to categorize every server in the
		// list.
		List<String> cloudProviderTypes = cloudProviderService.getCloudProviderTypes();

		for (StorageServerInfo storageServerInfo : storageServerInfoList) {
			stsDto = stsCommonPropToDtoMapper.map(storageServerInfo);
			setStorageCategory(stsDto, cloudProviderTypes);
			listStsServerDto.add(stsDto);
			// The DTO is already in the list, so these updates still reach the result; advanced
			// disk and MSDP also look up the host version, and categories other than these three
			// keep only the common properties.
			if (stsDto.getStorageCategory().isAdvancedDisk()) {
				stsDto.setAdvancedDiskAttributes(stsInfoToAdvDiskDtoMapper.map(storageServerInfo));
				stsDto.setNbuHostVersion(fetchMachineNbuVersion(stsDto.getName()));
			} else if (stsDto.getStorageCategory().isMSDP()) {
				stsDto.setNbuHostVersion(fetchMachineNbuVersion(stsDto.getName()));
			} else if (stsDto.getStorageCategory().isOST()) {
				// An OST server whose type equals the crypt literal ignoring case, such as
				// "advanceddisk_crypt", is marked with encryption and KMS enabled.
				if (stsDto.getsType().equalsIgnoreCase("AdvancedDisk_crypt")) {
					stsDto.setEncryptionEnabled(true);
					stsDto.setKmsEnabled(true);
				}
				stsDto.setOpenStorageAttributes(stsInfoToOSTDtoMapper.map(storageServerInfo));
			}
		}
		return listStsServerDto;
	}

	/*
	 * This function will return the StorageServer object with the given id with
	 * properties set
	 */
	public StorageServerDto fetchStorageServerById(String stsId)
			throws EntityNotFoundException, CloudManagementException {
		// Same enrichment as fetchAllStorageServer, but for the single server matched by its id.
		LOGGER.debug("calling fetchStorageServerById from StorageServerDao");
		StorageServerInfo[] storageServerInfoList = null;
		StorageServerDto stsDto = null;
		boolean bIsFound = false;

		storageServerInfoList = cloudStorageServerDao.getNbslUtil().getOpenStorageServersList();
		// An empty list throws the same not-found exception with code 7402 as a missing id.
		if (storageServerInfoList.length <= 0) {
			throw EntityNotFoundException.throwForIdNotExists(StorageServerDto.class, stsId, 7402);
		}

		for (StorageServerInfo storageServerInfo : storageServerInfoList) {
			if (isStsFound(stsId, storageServerInfo)) {
				bIsFound = true;
				stsDto = stsCommonPropToDtoMapper.map(storageServerInfo);
				// Provider types are fetched here only for the matched server, not once per server
				// in the list.
				setStorageCategory(stsDto, cloudProviderService.getCloudProviderTypes());
				if (stsDto.getStorageCategory().isAdvancedDisk()) {
					stsDto.setAdvancedDiskAttributes(stsInfoToAdvDiskDtoMapper.map(storageServerInfo));
					stsDto.setNbuHostVersion(fetchMachineNbuVersion(stsDto.getName()));
				} else if (stsDto.getStorageCategory().isMSDP()) {
					stsDto.setNbuHostVersion(fetchMachineNbuVersion(stsDto.getName()));
				} else if (stsDto.getStorageCategory().isOST()) {
					if (stsDto.getsType().equalsIgnoreCase("AdvancedDisk_crypt")) {
						stsDto.setEncryptionEnabled(true);
						stsDto.setKmsEnabled(true);
					}
					stsDto.setOpenStorageAttributes(stsInfoToOSTDtoMapper.map(storageServerInfo));
				}
				// The scan stops at the first match, so any later entry that also matches is
				// ignored.
				break;
			}
		}
		if (!bIsFound) {
			throw EntityNotFoundException.throwForIdNotExists(StorageServerDto.class, stsId, 7402);
		}
		return stsDto;
	}

	/*
	 * get the config properties for storage server and media server and fill them
	 * into dto
	 */
	public void setConfigPropertiesInDto(StorageServerDto stsDto)
			throws CloudManagementException, InvalidStorageParameterException {
		// Reads the config items for the DTO's server and media server, sets the encryption flag,
		// then fills category-specific properties.
		LOGGER.debug("Entering setConfigPropertiesInDto items for " + stsDto.getName());
		StorageServerConfigItem[] storageConfigItems = null;
		try {
			storageConfigItems = getStorageServerConfig(stsDto, stsDto.getMediaServerDetails());
			LOGGER.debug("Successfully got the configuration.");

			// A null item array is only logged, leaving the DTO unchanged.
			if (null != storageConfigItems) {
				// The encryption flag is set first; fillStsProperties then works on the same items
				// according to the category.
				setStsEncryptionProperty(storageConfigItems, stsDto);
				fillStsProperties(storageConfigItems, stsDto);
			} else
				LOGGER.debug("Config properties not found for " + stsDto.getName());
		} catch (NBSLException e) {
			// Here error 16 is tolerated for any category; other NBSL errors are logged and
			// rethrown.
			if (e.getErrorCode() == 16) {
				LOGGER.debug("config properties are not supported for " + stsDto.getName() + "with server type "
						+ stsDto.getsType());
			} else {
				LOGGER.error("Failed to get config props for " + stsDto.getName() + " with error "
						+ e.getLocalizedMessage());
				throw e;
			}
		} catch (CloudManagementException e) {
			LOGGER.error("Failed to get cloud details for " + stsDto.getName());
			throw e;
		} catch (InvalidStorageParameterException e) {
			LOGGER.error("Failed to get cloud details for " + e.getLocalizedMessage());
			throw e;
		}
	}

	/**
	 * Decodes the id with StorageIdHelper and matches it against the host's server type and name,
	 * both ignoring case; an id that does not decode gives false.
	 */
	public boolean isStsFound(String stsId, StorageServerInfo storageServerInfo) {
		StorageIdHelper stsInfo = StorageIdHelper.decodeId(stsId);
		if (stsInfo == null) {
			return false;
		}

		if (storageServerInfo.host.servertype.equalsIgnoreCase(stsInfo.getsType())
				&& storageServerInfo.host.name.equalsIgnoreCase(stsInfo.getName())) {
			return true;
		}
		return false;
	}

	/**
	 * The category comes from the DTO's storage server id together with the list of cloud provider
	 * types.
	 */
	private void setStorageCategory(StorageServerDto stsDto, List<String> cloudProviderTypes) {
		stsDto.setStorageCategory(
				StorageCategoryHelper.getStorageServerCategory(stsDto.getStorageServerId(), cloudProviderTypes));
	}

	/**
	 * Only the first item named "encryption", ignoring case, is used; if none exists the DTO's
	 * flag is left as it was.
	 */
	private void setStsEncryptionProperty(StorageServerConfigItem[] stsConfigItem, StorageServerDto stsDto) {
		for (int index = 0; index < stsConfigItem.length; index++) {
			if (stsConfigItem[index].name.equalsIgnoreCase("encryption")) {
				stsDto.setEncryptionEnabled(SharedUtils.numericStringToBoolean(stsConfigItem[index].value));
				break;
			}
		}
	}

	/**
	 * Folds the three advanced disk booleans into the DSM::flags property and returns the array to
	 * store.
	 */
	private Property[] handleAdvancedDiskAttributes(AdvancedDiskAttributes adAttr, Property[] propArr) {
		// Only attributes that are true set bits, and null or false leave them clear;
		// preferred-for-restore plus required-for-duplication gives 33554432 + 134217728 =
		// 167772160.
		long flags = 0;
		if (adAttr.getIsPreferredForRestore() != null && adAttr.getIsPreferredForRestore()) {
			flags |= 0x2000000L;
		}
		if (adAttr.getIsRequiredForRestore() != null && adAttr.getIsRequiredForRestore()) {
			flags |= 0x4000000L;
		}
		if (adAttr.getIsRequiredForDuplication() != null && adAttr.getIsRequiredForDuplication()) {
			flags |= 0x8000000L;
		}

		Property newProp = new PropertyImpl();
		newProp.name = "DSM::flags";
		newProp.value = String.valueOf(flags);
		newProp.expansion = new ExpansionAttribute[0];
		// With no existing properties the result is a one-element array holding the new property.
		if (propArr == null) {
			return new PropertyImpl[] { (PropertyImpl) newProp };
		}
		for (int i = 0; i < propArr.length; i++) {
			// An existing DSM::flags property (exact, case-sensitive name) is parsed as a long and
			// updated in place, and the same array is returned; a non-numeric value throws
			// NumberFormatException.
			if (propArr[i].name.equals("DSM::flags")) {
				long oldFlags = Long.parseLong(propArr[i].value);
				propArr[i].value = String.valueOf(updateOldFlags(adAttr, oldFlags));
				return propArr;
			}
		}

		// Otherwise the new property is appended to a copy; every existing element must be a
		// PropertyImpl, since the copy is stored in a PropertyImpl array.
		List<Property> newPropList = new ArrayList<>(Arrays.asList(propArr));
		newPropList.add(newProp);
		return newPropList.toArray(new PropertyImpl[newPropList.size()]);
	}

	/**
	 * A null attribute keeps its stored bit, true sets it and false clears it; stored 33554432
	 * with preferred false, restore null and duplication true gives 0, then 134217728.
	 */
	private long updateOldFlags(AdvancedDiskAttributes adAttr, long flags) {
		if (adAttr.getIsPreferredForRestore() != null) {
			if (adAttr.getIsPreferredForRestore()) {
				flags = flags | 0x2000000L;
			} else {
				flags = flags & (~0x2000000L);
			}
		}
		if (adAttr.getIsRequiredForRestore() != null) {
			if (adAttr.getIsRequiredForRestore()) {
				flags = flags | 0x4000000L;
			} else {
				flags = flags & (~0x4000000L);
			}
		}
		if (adAttr.getIsRequiredForDuplication() != null) {
			if (adAttr.getIsRequiredForDuplication()) {
				flags = flags | 0x8000000L;
			} else {
				flags = flags & (~0x8000000L);
			}
		}
		return flags;
	}

	/**
	 * Only MSDP, CLOUD and CLOUD_CATALYST get extra properties; every other category is left as it
	 * is.
	 */
	private void fillStsProperties(StorageServerConfigItem[] storageConfigItems, StorageServerDto stsDto)
			throws CloudManagementException, InvalidStorageParameterException {
		StorageCategory sCategory = stsDto.getStorageCategory();
		switch (sCategory) {
		case MSDP:
			setMsdpConfigProp(storageConfigItems, stsDto);
			break;
		case CLOUD:
			setCloudConfigProp(storageConfigItems, stsDto);
			break;
		case CLOUD_CATALYST:
			setCloudCatalystProp(storageConfigItems, stsDto);
			break;
		default:
			break;
		}
	}

	/* Fetch MSDP config properties */
	public void setMsdpConfigProp(StorageServerConfigItem[] storageConfigItems, StorageServerDto stsDto) {
		// msdpAttrib must be set first, because the two lines after it copy the KMS flag and key
		// group name out of it.
		stsDto.setMsdpAttrib(stsPropertiesToMsdpDtoMapper.map(storageConfigItems));
		stsDto.setKmsEnabled(stsDto.getMsdpAttrib().isKmsEnabled());
		stsDto.setKmsKeyGroupName(stsDto.getMsdpAttrib().getKmsKeyGroupName());
	}

	/* Fetch Cloud Catalyst config properties */
	private void setCloudCatalystProp(StorageServerConfigItem[] storageConfigItems, StorageServerDto stsDto)
			throws CloudManagementException, InvalidStorageParameterException {
		// Cloud catalyst gets the MSDP properties and KMS fields first, then the catalyst-specific
		// ones are filled by the cloud DAO.
		setMsdpConfigProp(storageConfigItems, stsDto);

		cloudStorageServerDao.setCloudCatalystProp(storageConfigItems, stsDto);
	}

	/* Fetch Cloud config properties */
	private void setCloudConfigProp(StorageServerConfigItem[] storageConfigItems, StorageServerDto stsDto)
			throws CloudManagementException, InvalidStorageParameterException {
		// Cloud properties are filled entirely by the cloud DAO.
		cloudStorageServerDao.setCloudConfigProp(storageConfigItems, stsDto);
	}

	/**
	 * Maps each open storage server with stsInfoToDtoMapper alone, without category or enrichment;
	 * NBSL errors propagate.
	 */
	public List<StorageServerDto> getOpenStorageServerList() {
		List<StorageServerDto> stsDtoList = new ArrayList<>();

		StorageServerInfo[] stsInfoArr = cloudStorageServerDao.getNbslUtil().getOpenStorageServersList();

		for (StorageServerInfo stsInfo : stsInfoArr) {
			stsDtoList.add(stsInfoToDtoMapper.map(stsInfo));
		}

		return stsDtoList;
	}

	/**
	 * Unlike removeStorageServer, failures are always reported, and NBSL error 134 is turned into
	 * a resource-busy exception.
	 */
	public void deleteStorageServer(StorageServerDto stsDto) {
		try {
			cloudStorageServerDao.getNbslUtil().removeStorageServer(storageServerMapper.map(stsDto));
		} catch (NBSLException e) {
			LOGGER.error("NBSL exception caught", e);
			// Code 134 becomes StorageResourceBusyException carrying that code; other NBSL errors
			// are rethrown as they are.
			if (e.getErrorCode() == 134) {
				throw new StorageResourceBusyException(e.getErrorCode(),
						"storage.error.storageserver.FailedToDeleteStorageServerResourceInUse");
			} else {
				throw e;
			}
		} catch (Exception e) {
			LOGGER.error("Failed to delete STS", e);
			throw e;
		}
	}

	/**
	 * Linear search of getOpenStorageServerList by name and type, both ignoring case; returns null
	 * when nothing matches.
	 */
	public StorageServerDto getStorageServer(String sType, String storageServerName) {
		List<StorageServerDto> dtoList = getOpenStorageServerList();
		for (StorageServerDto dto : dtoList) {
			if ((dto.getName()).equalsIgnoreCase(storageServerName) && ((dto.getsType()).equalsIgnoreCase(sType))) {
				return dto;
			}
		}
		return null;
	}

	/**
	 * Returns the raw open storage server list; an NBSL error is logged with its message and
	 * rethrown.
	 */
	public StorageServerInfo[] getOpenStorageServersList() {
		StorageServerInfo[] receivedStorageServers = null;
		try {
			receivedStorageServers = cloudStorageServerDao.getNbslUtil().getOpenStorageServersList();
		} catch (NBSLException e) {
			LOGGER.error("Failed to get storage servers list with NBSL Exception: " + e.getMessage(), e);
			throw e;
		}
		return receivedStorageServers;
	}

	/**
	 * The trusted master server names come from the query facet facade rather than the NBSL
	 * utility; errors are logged and rethrown.
	 */
	public String[] getAllTrustedMasterServers() {
		String[] receivedTMS = null;
		try {
			receivedTMS = cloudStorageServerDao.getHpQueryFacetNbslFacade().getAllTrustedMasterServers();
		} catch (NBSLException e) {
			LOGGER.error("Failed to get all target master servers list with NBSL Exception: " + e.getMessage(), e);
			throw e;
		}
		return receivedTMS;
	}

	/**
	 * Returns the raw replication target records of the given type from the target master; errors
	 * are logged and rethrown.
	 */
	public ReplicationTargetInfo[] getReplicationTargetInfoFromTargetMaster(String targetMSName,
			STORAGE_SERVER_TYPE stsType) {
		ReplicationTargetInfo[] replicationTargetInfo = null;
		try {
			replicationTargetInfo = cloudStorageServerDao.getNbslUtil()
					.getReplicationTargetInfoFromTargetMaster(targetMSName, stsType);
		} catch (NBSLException e) {
			LOGGER.error("Failed to get all replication target info with NBSL Exception: " + e.getMessage(), e);
			throw e;
		}
		return replicationTargetInfo;
	}

	/**
	 * Fetches and maps replication targets off the calling thread; callers only observe
	 * targetSTSListCF, which this lambda completes.
	 */
	public CompletableFuture<List<ReplicationTargetStorageServer>> getReplicationTargetServerFromTargetMaster(
			String targetMSName, STORAGE_SERVER_TYPE stsType) {
		CompletableFuture<List<ReplicationTargetStorageServer>> targetSTSListCF = new CompletableFuture<>();
		// supplyAsync with no executor runs on ForkJoinPool.commonPool, and the Boolean future it
		// returns is discarded.
		CompletableFuture.supplyAsync(() -> {
			ReplicationTargetInfo[] replicationTargetInfo = null;
			List<ReplicationTargetStorageServer> targetStorageServerList = new ArrayList<>();
			try {
				replicationTargetInfo = cloudStorageServerDao.getNbslUtil()
						.getReplicationTargetInfoFromTargetMaster(targetMSName, stsType);
				LOGGER.error("NBSL call returned with elements" + replicationTargetInfo.length);
				for (ReplicationTargetInfo repTarget : replicationTargetInfo) {
					// Each record is mapped with the master name, and then the target master
					// server is also set on the result explicitly.
					ReplicationTargetStorageServer targetSTS = repTargetInfoToDtoMapper.map(repTarget, targetMSName);
					targetSTS.setTargetMasterServer(targetMSName);
					targetStorageServerList.add(targetSTS);
				}
			} catch (NBSLException e) {
				LOGGER.error("Failed to get all replication target servers with NBSL Exception: " + e.getMessage(), e);
				// On an NBSL error the future is still completed, with whatever targets were
				// mapped before the failure, so callers never see an exceptional completion for
				// NBSL errors; any other runtime exception completes the returned future
				// exceptionally.
				return targetSTSListCF.complete(targetStorageServerList);
			} catch (RuntimeException e) {
				LOGGER.error("Failed to get all replication target servers: " + e.getMessage(), e);
				return targetSTSListCF.completeExceptionally(e);
			}
			// Normal path: the future is completed with the full mapped list, which is empty when
			// NBSL returns no targets.
			targetSTSListCF.complete(targetStorageServerList);
			return true;
		});
		return targetSTSListCF;
	}

	/**
	 * Registers a replication target on a storage server by sending NBSL a set-replication
	 * property list that carries the target name, login and encrypted password.
	 */
	public void addReplicationTargetToStorageServer(String storageServerName, String serverType,
			ReplicationTargetDto replicationTarget) throws NBDaoException, RemoteSTSAuthFailure {

		// The minimal DTO holds only the name, the type and a media server with an empty name,
		// which is all the mappers below receive.
		StorageServerDto stsDto = new StorageServerDto();
		String serverName = storageServerName;
		stsDto.setName(serverName);
		stsDto.setsType(serverType);
		MediaServerDetails mDetails = new MediaServerDetails();
		mDetails.setName("");
		stsDto.setMediaServerDetails(mDetails);

		List<StsConfigProperty> listStsConfigProp = new ArrayList<>();

		// Properties go in this order: the operation, then the target name and login, then
		// whichever encrypted parts are present.
		StsConfigProperty stsConfigProperty1 = new StsConfigProperty("operation",
				"set-replication", 0);
		listStsConfigProp.add(stsConfigProperty1);

		String targetSTSName = replicationTarget.getTargetStorageServerInfo().getTargetStorageServer();
		String targetSTSType = replicationTarget.getTargetStorageServerInfo().getTargetStorageServerType();

		//In case of PureDisk target server the name updated in NBU DB should be in the below format:
		//<targetDedupe_host_name>-._<target_storage_server_name>-._<storage_server_type>
		String dedupeServerName = replicationTarget.getTargetStorageServerInfo().getTargetMediaServer();
		// For types with this prefix the name becomes media server, target and type joined by
		// "-._"; media "m1" and target "s1" give "m1-._s1-._" followed by the type.
		if (targetSTSType.startsWith("PureDisk_")) {
			targetSTSName = dedupeServerName + "-._" + targetSTSName
					+ "-._" + targetSTSType;
		}

		//Get the replication target id
		String replicationTargetID = StorageIdHelper.createId3(
				replicationTarget.getTargetStorageServerInfo().getTargetStorageServerType(),
				replicationTarget.getTargetStorageServerInfo().getTargetStorageServer(), dedupeServerName);
		
		// set replication target name
		StsConfigProperty stsConfigProperty2 = new StsConfigProperty("rephostname", targetSTSName, 0);
		listStsConfigProp.add(stsConfigProperty2);

		// set replication target username
		StsConfigProperty stsConfigProperty3 = new StsConfigProperty("replogin",
				replicationTarget.getTargerStorageServerCredentials().getUserName(), 0);
		listStsConfigProp.add(stsConfigProperty3);

		try {
			// Encrypt password with the NBSL public key
			EncryptionHelper encryptionHelper = new EncryptionHelper();

			// Get Public key using API
			byte[] publicKeyBytes = getNBSLEncryptionPublicKey();

			encryptionHelper.encryptPassphrase(replicationTarget.getTargerStorageServerCredentials().getPassword(),
					publicKeyBytes);

			// Set replication target password
			byte[] encryptedPassphrase = encryptionHelper.getAesEncryptedString();
			if (encryptedPassphrase != null) {
				StsConfigProperty stsConfigPropertyPswd = new StsConfigProperty("reppasswd",
						DatatypeConverter.printHexBinary(encryptedPassphrase), 0);
				listStsConfigProp.add(stsConfigPropertyPswd);
			}

			byte[] encryptedSymKey = encryptionHelper.getEncryptedString();
			if (encryptedSymKey != null) {
				StsConfigProperty stsConfigPropertySymKey = new StsConfigProperty("spa_sym_key",
						DatatypeConverter.printHexBinary(encryptedSymKey), 0);
				listStsConfigProp.add(stsConfigPropertySymKey);
			}

			byte[] iv = encryptionHelper.getIV();
			if (iv != null) {
				StsConfigProperty stsConfigPropertyIv = new StsConfigProperty("spa_iv",
						DatatypeConverter.printHexBinary(iv), 0);
				listStsConfigProp.add(stsConfigPropertyIv);
			}

		} catch (Exception e) {
			// Any failure while encrypting is logged and rethrown as StorageServerException with
			// only the original message.
			LOGGER.error("General exception thrown from addReplicationTargetToStorageServer: " + e.getMessage());
			throw new StorageServerException(e.getMessage());
		}

		stsDto.setListStsConfigProp(listStsConfigProp);

		// The config items are mapped only after the complete property list is set on the DTO.
		StorageServerConfigItem[] storageServerConfigItemSeq = stsConfigMapper.mapArray(stsDto);

		try {
			StorageServer storageServer = storageServerMapper.map(stsDto);
			cloudStorageServerDao.getNbslUtil().addReplicationTarget(storageServer, storageServerConfigItemSeq);
		} catch (NBSLException e) {
			LOGGER.error("Failed to add replication target with NBSL Exception: " + e.getMessage(), e);
			// 160 becomes an authentication failure, 226 a conflict naming the target id, 37 an
			// invalid argument naming the media server, and any other code an NBDaoException
			// carrying it.
			if (e.getErrorCode() == 160) {
				throw new RemoteSTSAuthFailure();
			} else if (e.getErrorCode() == 226) {
				List<String> argList = new ArrayList<>();
				argList.add(replicationTargetID);
				throw new ConflictingResourceException(7420, "storage.error.storageserver.ReplicationRelationshipAlreadyExists", argList);
			} else if (e.getErrorCode() == 37) {
				List<String> argList = new ArrayList<>();
				argList.add(dedupeServerName);
				throw new InvalidArgumentException(37, "storage.error.storageserver.ReplicationTargetMediaServerIsInvalid", argList);
			} else {
				throw new NBDaoException(e.getErrorCode());
			}
		}
	}

	/**
	 * Removes the named replication target; NBSL codes are mapped as in the add method, except
	 * that code 47 is not reported.
	 */
	public void deleteReplicationTargetFromStorageServer(StorageServerDto stsDto, String replicationTarget)
			throws NBDaoException, RemoteSTSAuthFailure {
		try {
			StorageServer storageServer = storageServerMapper.map(stsDto);
			cloudStorageServerDao.getNbslUtil().deleteReplicationTarget(storageServer, replicationTarget);
		} catch (NBSLException e) {
			LOGGER.error("Failed to delete replication target with NBSL Exception: " + e.getMessage(), e);
			if (e.getErrorCode() == 160) {
				throw new RemoteSTSAuthFailure();
			} else if (e.getErrorCode() == 47) {
				// on this case doesn't need to display failure.
				LOGGER.debug("Host is unreachable. Treating this as success.");
			} else {
				throw new NBDaoException(e.getErrorCode());
			}
		} catch (Exception e) {
			// Exceptions other than NBSLException are logged and rethrown unchanged.
			LOGGER.error("Failed to delete Replication Target", e);
			throw e;
		}
	}

	/**
	 * Validity of the path on the host is decided by the DB restore facade; NBSL failures are
	 * logged and rethrown.
	 */
	public boolean isStoragePathValid(String hostName, String storagePath) {

		LOGGER.error("isStoragePathValid: " + hostName + ", " + storagePath);
		try {
			return cloudStorageServerDao.getDBRestoreNBSLFacade().isPathValid(hostName, storagePath);
		} catch (NBSLException e) {
			LOGGER.error("isStoragePathValid failed: " + e.getMessage());
			throw e;
		}
	}

	/**
	 * Returns the NBSL public key bytes used to encrypt the replication password; errors are
	 * logged and rethrown.
	 */
	public byte[] getNBSLEncryptionPublicKey() {
		try {
			return cloudStorageServerDao.getNbslUtil().getEncryptionPublicKey();
		} catch (NBSLException e) {
			LOGGER.error("getNBSLEncryptionPublicKey failed: " + e.getMessage());
			throw e;
		}
	}

	/**
	 * Delegates to NBSL and returns nothing to the caller.
	 */
	public void getHostSession() {
		cloudStorageServerDao.getNbslUtil().getHostSession();
	}

	//Get list of media servers of setup along with other details
	public Machine_Record_SeqHolder getMediaServerList() {
		// Lists machine records filtered under the local master server's FQDN; a nonzero return or
		// an NBException becomes error 130.
		Machine_1 machineRef = null;
		Machine_Record_SeqHolder machineSeqRecord = null;
		Server serverRef = null;
		String masterServer = null;

		try {
			serverRef = emmConnectionHelper.getServerRef();
			machineRef = emmConnectionHelper.getEmmMachineRef(serverRef);

			machineSeqRecord = new Machine_Record_SeqHolder();
			masterServer = Utilities.getLocalServerFqdn();
			// The numeric filter arguments are passed to EMM as they stand, and the result is
			// filled into the holder.
			int ret = machineRef.QueryMachinesWithFilter("Storage_Webapp_Sig", masterServer,
					3, 0, 0, 4,
					machineSeqRecord);

			// A CORBA SystemException is not caught in this method and propagates as it is.
			if (ret != 0) {
				LOGGER.error("No machine records for master server found");
				throw new StorageServerException(130,
						"storage.error.storageserver.FailedToGetMediaServers");
			}

		} catch (NBException e) {
			LOGGER.error("Failed to list the machines entry from DB.");
			throw new StorageServerException(130,
					"storage.error.storageserver.FailedToGetMediaServers");
		}

		return machineSeqRecord;
	}

	/**
	 * Reads each storage server's extendedcapabilities configuration value with its key, machine
	 * name and type through native SQL.
	 */
	public List<StorageCapabilities> getStorageServerExtendedCapabilities() {

		// Configuration rows named extendedcapabilities are joined to their storage server and its
		// machine; the column aliases name the fields the result is mapped from.
		String query = "SELECT sts.StorageServerKey StorageServerKey,"
				+ " mac.MachinePrimaryName StorageServerName,"
				+ " sts.ServerType StorageServerType,"
				+ " conf.Value StorageServerExtendedCapabs"
				+ " FROM EMM_MAIN.EMM_StorageServer_Configuration AS conf"
				+ " INNER JOIN EMM_MAIN.EMM_StorageServer AS sts"
				+ " INNER JOIN EMM_MAIN.EMM_Machine AS mac"
				+ " ON"
				+ " conf.Name = 'extendedcapabilities'"
				+ " AND mac.MachineKey = sts.MachineKey"
				+ " AND sts.StorageServerKey = conf.StorageServerKey ";


		try {
			// Any failure, mapping included, is logged with its cause and reported as
			// StorageServerException with code 7402.
			Query stsQuery = entityManager.createNativeQuery(query, StorageCapabilities.class);
			return stsQuery.getResultList();
		} catch (Exception e) {
			LOGGER.error("Failed to execute query to get storage server extended capabilities.", e);
			throw new StorageServerException(7402);
		}
	}

	/*
	 * Fetch NBU version of the machine from EMM host DB, else return empty string
	 */
	public String fetchMachineNbuVersion(String machineName) {
		// Returns the version of the host matched by the machine name, converted by
		// CyviRaVersionUtils, or "" when no host matches or no version results.
		Logger.log("Entering fetchMachineNbuVersion for machine:  " + machineName);
		List<EMMHostRecord> emmHostList = getMediaServerListInfoFromEMMHostDB(String.valueOf(machineName));
		if (emmHostList == null || emmHostList.isEmpty()) {
			return "";
		}

		// Only the first record is used; as the query orders by host name, the first host in that
		// order wins when several aliases match.
		Logger.log("Actual name of the machine from mapping is: " + emmHostList.get(0).getHostName());
		String nbuVersion = CyviRaVersionUtils
				.getCurrentVersionInMajorMinorAndBitFormat(emmHostList.get(0).getNbuVersion());

		// A null from the version conversion also yields "".
		if (nbuVersion != null) {
			Logger.log("Returning media versions: " + nbuVersion);
			return nbuVersion;
		}
		return "";
	}

	/**
	 * Finds host records whose alias equals the given name ignoring case; returns null on any
	 * query failure.
	 */
	private List<EMMHostRecord> getMediaServerListInfoFromEMMHostDB(String mediaNames) {
		LOGGER.debug("Entering getMediaServerListInfoFromEMMHostDB");
		// Lowercased so the bound value compares with lower(AliasName); the IN list holds this
		// single bound value.
		mediaNames = mediaNames.toLowerCase();
		String query = new StringBuilder()
				.append("SELECT emmhost.* FROM EMM_MAIN.EMM_Host AS emmhost ")
				.append(" INNER JOIN")
				.append(" ( SELECT * FROM EMM_MAIN.EMM_Host_Alias AS emmalias ")
				.append(" WHERE lower(emmalias.AliasName) IN (")
				.append("?1")
				.append(")) AS alias ")
				.append("ON emmhost.HostKey=alias.HostKey ORDER BY emmhost.hostName") .toString();
		LOGGER.debug("Query: " + query);
		List<EMMHostRecord> hostRecordList = null;

		try {
			Query hostQuery = entityManager.createNativeQuery(query, EMMHostRecord.class);
			// bind the name instead of concatenating it into the SQL
			hostQuery.setParameter(1, mediaNames);
			// Exceptions are logged and swallowed, so the method returns null;
			// fetchMachineNbuVersion treats null the same as an empty list.
			hostRecordList = hostQuery.getResultList();
		} catch (NoResultException e) {
			LOGGER.error("No results found");
		} catch (Exception e) {
			LOGGER.error("Failed to execute  EMMHost Query " + e.getMessage());
		}
		return hostRecordList;
	}
}
