/*
 * Reads and changes the disk volumes of a storage server through the injected nbslUtil. It also
 * builds the lists of named config properties that drive cloud volume creation, volume updates and
 * replication target changes. Lookups fetch every volume of one server and filter in memory, and a
 * volume id is the hex form of its UTF-8 name. Each write path fills a StsConfigProperty list
 * whose first entry names the operation, maps it to config items and sends it in one call, with
 * secrets sent as hex of an encrypted passphrase, encrypted symmetric key and IV. Replication
 * setup also checks the machine list and media server versions to decide whether volume names are
 * sent, while alias updates go through the cloud instance and alias services.
 */
package com.cyvira.storage.diskvolume.dao;

import Symantec.NetBackup.DL.DiskService.DiskGroup;
import Symantec.NetBackup.DL.DiskService.DiskVolume;
import Symantec.NetBackup.DL.DiskService.StorageServer;
import Symantec.NetBackup.DL.DiskService.StorageServerConfigItem;
import Symantec.NetBackup.SL.CloudMgmt.SRKeyValuePair;
import Symantec.NetBackup.SL.DiskServiceMgmt.DiskVolumeCreationInfo;

import Veritas.EMM.Machine_Record_SeqHolder;
import Veritas.EMM.Server;

import com.cyvira.cloud.alias.service.CloudAliasService;
import com.cyvira.cloud.dto.AliasDto;
import com.cyvira.cloud.dto.CloudInstanceAliasListDto;
import com.cyvira.cloud.dto.CloudPlatformProviderDto;
import com.cyvira.cloud.dto.CloudStoreDto;
import com.cyvira.cloud.dto.ServiceProviderDto;
import com.cyvira.cloud.instance.service.CloudInstanceService;
import com.cyvira.cloud.mgmt.exception.CloudManagementException;
import com.cyvira.cloud.serviceprovider.service.ServiceProviderService;
import com.cyvira.common.util.Utilities;
import com.cyvira.config.exception.NBConnectionException;
import com.cyvira.config.servers.dao.EmmMachine;
import com.cyvira.config.servers.dao.EmmObjectFactory;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbsl.NBSLUtil;
import com.cyvira.nbsl.exception.NBSLException;
import com.cyvira.nbsl.utilities.HostnameValidator;
import com.cyvira.storage.diskpool.dao.DiskPoolDao;
import com.cyvira.storage.diskvolume.dto.DiskVolumeDto;
import com.cyvira.storage.diskvolume.dto.OperationType;
import com.cyvira.storage.diskvolume.dto.ReplicationTargetDto;
import com.cyvira.storage.diskvolume.mapper.DiskVolumeToReplicationTargetDtoMapper;
import com.cyvira.storage.diskvolume.mapper.DvPropertiesMapper;
import com.cyvira.storage.exception.ConflictingResourceException;
import com.cyvira.storage.exception.InvalidArgumentException;
import com.cyvira.storage.exception.RemoteSTSAuthFailure;
import com.cyvira.storage.exception.ReplicationTargetException;
import com.cyvira.storage.storageserver.dao.util.CloudStorageServerDaoHelper;
import com.cyvira.storage.storageserver.dto.CloudAttributes;
import com.cyvira.storage.storageserver.dto.StorageServerDto;
import com.cyvira.storage.storageserver.dto.StsConfigProperty;
import com.cyvira.storage.storageserver.mapper.StsMapper;
import com.cyvira.storage.storageserver.mapper.StsPropertiesMapper;
import com.cyvira.storage.storageserver.mapper.StsPropertiesToDtoMapper;
import com.cyvira.storage.storageserver.util.StorageServerEmmHelperFactory;
import com.cyvira.storageclient.exception.EntityNotFoundException;
import com.cyvira.storageclient.exception.InvalidStorageParameterException;
import com.cyvira.utilities.EncryptionHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.DatatypeConverter;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The bean keeps no per-call state in fields; each method builds its lists locally or fills a list
 * passed in by the caller.
 */
@Component
public class DiskVolumeDao {

	@Autowired
	private ServiceProviderService cloudServiceProviderService;
	/**
	 * Every call to the storage side goes through this: volume listing and creation, config
	 * setting, replication, region lookup and the public key used to encrypt passwords.
	 */
	@Autowired
	private NBSLUtil nbslUtil;
	@Autowired
	private DvPropertiesMapper dvConfigMapper;
	@Autowired
	private StsMapper storageServerMapper;

	@Autowired
	private CloudInstanceService cloudInstanceService;

	@Autowired
	private CloudAliasService cloudAliasService;

	@Autowired
	private DiskPoolDao diskPoolDao;

	@Autowired
	private DiskVolumeToReplicationTargetDtoMapper diskVolumeToReplicationTargetDtoMapper;

	@Autowired
	private StsPropertiesToDtoMapper stsPropertiesToDtoMapper;

	@Autowired
	private StsPropertiesMapper stsConfigMapper;

	@Autowired
	private CloudStorageServerDaoHelper daoHelper;

	/**
	 * Supplies the server reference and is also handed to the machine helper calls in
	 * isSourceVolumeRequired and isOlderMediaServer.
	 */
	@Autowired
	private EmmObjectFactory emmObjectFactory;

	/**
	 * Yields the machine helper used to list machines and to fetch a machine's version.
	 */
	@Autowired
	private StorageServerEmmHelperFactory emmHelperFactory;

	private static final ILogger LOGGER = LoggerFactory.getLogger(DiskVolumeDao.class);

	/**
	 * The single server is wrapped in a one-element array because the listing call takes an array;
	 * the result is every volume on that server, unfiltered.
	 */
	public DiskVolume[] fetchAllDiskVolumes(StorageServer storageServer) throws EntityNotFoundException {
		LOGGER.debug("calling fetchAllDiskVolumes from DiskVolumeDao");
		StorageServer[] ssArr = new StorageServer[1];
		ssArr[0] = storageServer;
		return nbslUtil.getDiskVolumeListBySTServers(ssArr);
	}

	/**
	 * Turns an id into a volume name by hex-decoding it and reading the bytes as UTF-8, e.g.
	 * "6476" gives "dv". An odd-length or non-hex id makes parseHexBinary throw
	 * IllegalArgumentException, which is reported as not found with code 227.
	 */
	public String getDiskVolumeName(String diskVolumeId) throws EntityNotFoundException {
		LOGGER.debug("calling getDiskVolumeName from DiskVolumeDao");
		String diskVolumeName = null;
		try {
			diskVolumeName = new String(DatatypeConverter.parseHexBinary(diskVolumeId), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Java requires every runtime to support UTF-8, so this fallback to the raw id is not
			// reached in practice.
			diskVolumeName = diskVolumeId;
		} catch (IllegalArgumentException e) {
			throw EntityNotFoundException.throwForIdNotExists(
					DiskVolumeDto.class, diskVolumeId, 227);
		}
		return diskVolumeName;
	}

	/**
	 * Decodes the id, lists all volumes of the server and returns the first whose name equals the
	 * decoded name exactly, case included. A malformed id and a well-formed id of a missing volume
	 * both end in the same not-found exception with code 227.
	 */
	public DiskVolume fetchDiskVolumeById(final String diskVolumeId, StorageServer storageServer)
			throws EntityNotFoundException, IllegalArgumentException {
		LOGGER.debug("calling fetchDiskVolumeById from DiskVolumeDao");
		LOGGER.debug("looking for " + diskVolumeId);
		String diskVolumeName = getDiskVolumeName(diskVolumeId);
		StorageServer[] ssArr = new StorageServer[1];
		ssArr[0] = storageServer;
		DiskVolume[] diskVolumeList = nbslUtil.getDiskVolumeListBySTServers(ssArr);
		boolean isDvFound = false;
		DiskVolume retVolume = null;
		// An empty listing skips the loop and leads straight to the not-found exception.
		for (DiskVolume diskVolume : diskVolumeList) {
			LOGGER.debug("disk volume id retrieved:" + diskVolume.objId);
			if (diskVolume.name.equals(diskVolumeName)) {
				retVolume = diskVolume;
				isDvFound = true;
				break;
			}
		}
		if (!isDvFound) {
			throw EntityNotFoundException.throwForIdNotExists(
					DiskVolumeDto.class, diskVolumeId, 227);
		}
		return retVolume;
	}

	/**
	 * Returns an empty list when dg is null, without calling the server. Otherwise it refreshes
	 * the disk group through diskPoolDao before reading this volume's replication target strings
	 * from it. Each string becomes one DTO with target server details, the target volume name and
	 * an id built from the source volume's name.
	 */
	public List<ReplicationTargetDto> getRepTargetsListForSpecifiedDiskVolumeFromDB(DiskVolume dv, DiskGroup dg, String sourceStype) {
		LOGGER.debug("calling getRepTargetsListForSpecifiedDiskVolumeFromDB from DiskVolumeDao");
		List<ReplicationTargetDto> replicationTargetDtoList = new ArrayList<ReplicationTargetDto>();
		if (dg != null) {
			diskPoolDao.updateDiskGroup(dg, true);
			String[] repTargetInfoList = nbslUtil.getReplicationTargetInfoForSpecificDiskVolumeFromDB(dv, dg);
			for (int i = 0; i < repTargetInfoList.length; i++) {
				ReplicationTargetDto repTargetDto = new ReplicationTargetDto();
				repTargetDto.setTargetStorageServerDetails(
						diskVolumeToReplicationTargetDtoMapper.getReplicationTargetStorageServerInfo(
								repTargetInfoList[i], sourceStype));
				// The target volume name is the text after the last colon, e.g. "a:b:vol1" gives
				// "vol1"; with no colon lastIndexOf returns -1, so the whole string is used.
				String targetVolumeName = repTargetInfoList[i].substring(repTargetInfoList[i].lastIndexOf(":") + 1);
				repTargetDto.setTargetVolumeName(targetVolumeName);
				DiskVolumeToReplicationTargetDtoMapper.setRepTargetId(dv.name, repTargetDto);
				replicationTargetDtoList.add(repTargetDto);
			}
		}
		return replicationTargetDtoList;
	}

	public Map<String, String> getSupportedRegions(String sType, String storageServerName) {
		Map<String, String> regionMap = new HashMap<String, String>();
		SRKeyValuePair regionList[] = nbslUtil.fetchSupportedRegions(storageServerName, sType);
		for (SRKeyValuePair r : regionList) {
			LOGGER.debug("regionName: " + r.regionName + " url: " + r.regionUrl);
			regionMap.put(r.regionUrl, r.regionName);
		}
		return regionMap;
	}

	public DiskVolume createDiskVolume(DiskVolumeCreationInfo createInfo, DiskVolume diskVolume) {
		LOGGER.debug("calling createDiskVolume from DiskVolumeDao");
		return nbslUtil.createDiskVolume(createInfo, diskVolume);
	}

	/**
	 * Same full listing as fetchAllDiskVolumes; only the log line differs.
	 */
	public DiskVolume[] getDiskVolumeListForRepTargets(StorageServer storageServer) {
		LOGGER.debug("calling getDiskVolumeListForRepTargets from DiskVolumeDao");
		StorageServer[] ssArr = new StorageServer[1];
		ssArr[0] = storageServer;
		return nbslUtil.getDiskVolumeListBySTServers(ssArr);
	}

	/**
	 * Builds the property list in a fixed order: operation, then rephostname, then for a set only
	 * replogin and the encrypted password items, then the source and target volumes when
	 * isSourceVolumeRequired allows. The list replaces any earlier list on stsDto, is mapped to
	 * config items and sent in one call. NBSL error codes map as follows: 160 to
	 * RemoteSTSAuthFailure, 226 to a conflict, 37 to an invalid media server naming the target
	 * media server, 16 to an unimplemented feature; any other code is rethrown unchanged.
	 */
	public void addOrRemoveReplicationTarget(StorageServerDto stsDto,
			String diskVolumeName, ReplicationTargetDto replicationDetails)
			throws NBSLException, InvalidStorageParameterException, RemoteSTSAuthFailure, NBException {
		LOGGER.debug("calling addOrRemoveReplicationTarget operation from DiskVolumeDao");

		String targetMediaServerName = replicationDetails.getTargetStorageServerDetails().getMediaServerName();
		List<StsConfigProperty> listStsConfigProp = new ArrayList();

		// Any operation type other than SET_REPLICATION is sent as a delete.
		if ((0 == replicationDetails.getOperationType().compareTo(OperationType.SET_REPLICATION))) {
			StsConfigProperty replicationOperation = new StsConfigProperty("operation", "set-replication", 0);
			listStsConfigProp.add(replicationOperation);
		} else {
			StsConfigProperty replicationOperation = new StsConfigProperty("operation", "delete-replication", 0);
			listStsConfigProp.add(replicationOperation);
		}

		String targetSTSName = replicationDetails.getTargetStorageServerDetails().getStorageServerName();
		String targetSTSType = replicationDetails.getTargetStorageServerDetails().getStorageServerType();
		String dedupeServerName = replicationDetails.getTargetStorageServerDetails().getMediaServerName();
		// For target types with this prefix, the host name sent joins media server, storage server
		// name and type with "-._". For example, media m1, name s1 and a prefixed type P give
		// "m1-._s1-._P".
		if (targetSTSType.startsWith("PureDisk_")) {
			targetSTSName = dedupeServerName + "-._" + targetSTSName + "-._" + targetSTSType;
		}

		StsConfigProperty replicationHostName = new StsConfigProperty("rephostname", targetSTSName, 0);
		listStsConfigProp.add(replicationHostName);

		// Only a set carries login and password; a delete sends just the operation, the host name
		// and possibly the volume names.
		if (replicationDetails.getOperationType() == OperationType.SET_REPLICATION) {

			StsConfigProperty replicationLogin = new StsConfigProperty("replogin",
					replicationDetails.getTargetStorageServerDetails().getCredentials().getUserName(), 0);
			listStsConfigProp.add(replicationLogin);
			addPasswordInConfigList(replicationDetails, listStsConfigProp);
		}

		// When the source server type has the same prefix, the caller's volume name is replaced by
		// a fixed name; the reassignment is local to this method.
		if (stsDto.getsType().startsWith("PureDisk_")) {
			diskVolumeName = "PureDiskVolume";
		}

		// The source server's name is checked as the media server; when this returns false,
		// neither volume name is sent.
		if (isSourceVolumeRequired(stsDto.getName())) {
			StsConfigProperty stsConfigPropertySourceVol = new StsConfigProperty("repsourcevolume", diskVolumeName, 0);
			listStsConfigProp.add(stsConfigPropertySourceVol);
			StsConfigProperty stsConfigPropertyTargetVol = new StsConfigProperty(
							"reptargetvolume",
							replicationDetails.getTargetVolumeName(),
							0);
			listStsConfigProp.add(stsConfigPropertyTargetVol);
		}

		stsDto.setListStsConfigProp(listStsConfigProp);
		// Mapping must come after setListStsConfigProp, since the mapper builds the items from the
		// list held on stsDto.
		StorageServerConfigItem storageServerConfigItemSeq[] = stsConfigMapper.mapArray(stsDto);
		try {
			StorageServer storageServer = storageServerMapper.map(stsDto);
			nbslUtil.addReplicationTarget(storageServer, storageServerConfigItemSeq);
		} catch (NBSLException e) {
			// errorCode is used only by the 37 and 16 branches; the 226 branch uses 7432 for both
			// operations.
			int errorCode = (replicationDetails.getOperationType() == OperationType.SET_REPLICATION)
					? 7432
					: 7433;
			LOGGER.error("Failed to add or delete replication target with NBSL Exception: " + e.getMessage(), e);
			if (e.getErrorCode() == 160) {
				throw new RemoteSTSAuthFailure();
			} else if (e.getErrorCode() == 226) {
				throw new ConflictingResourceException(7432,
						"storage.error.diskvolume.ReplicationTargetAlreadyExists");
			} else if (e.getErrorCode() == 37) {
				List<String> argList = new ArrayList<>();
				argList.add(targetMediaServerName);
				throw new InvalidArgumentException(errorCode,
						"storage.error.storageserver.ReplicationTargetMediaServerIsInvalid", argList);
			} else if (e.getErrorCode() == 16) {
				throw new InvalidArgumentException(errorCode,
						"storage.error.unimplementedFeature");
			} else {
				LOGGER.error(e.getMessage());
				throw e;
			}
		}
	}

	/**
	 * Fills the volume's config list first, because dvConfigMapper builds the items to send from
	 * it. An NBSLException is logged and rethrown unchanged. The returned config items are mapped
	 * but the result is dropped, so success shows only as the absence of an exception.
	 */
	public void createCloudLSU(DiskVolumeDto dvDto, StorageServerDto stsDto) {
		dvDto.setListDvConfigProp(fillConfigPropDetails(dvDto));
		StorageServerConfigItem[] stsConfigItem = null;
		LOGGER.debug("calling createCloudLSU");

		try {
			stsConfigItem = nbslUtil.setStorageServerConfig(storageServerMapper.map(stsDto),
					dvConfigMapper.mapArray(dvDto));
		} catch (NBSLException e) {
			LOGGER.debug("Disk Volume creation failed for " + dvDto.getDiskVolumeName());
			LOGGER.error("Disk Volume creation failed with error " + e.getLocalizedMessage());
			throw e;
		}
		stsPropertiesToDtoMapper.mapArray(stsConfigItem);
	}

	/**
	 * Builds the cloud update list: operation, volume name, then the encryption and KMS items. The
	 * cloud user and encrypted password items are added only when credentials exist and carry
	 * access key details; a null cloudAttributes or credentials skips them.
	 */
	public List<StsConfigProperty> fillConfigPropDetailsforUpdateCloudLsu(DiskVolumeDto templateDto) {

		LOGGER.debug("calling fillConfigPropDetailsforUpdateCloudLsu from diskVolumeDao");
		List<StsConfigProperty> stsConfigPropsList = new ArrayList<>();

		stsConfigPropsList.add(new StsConfigProperty("operation", "update-lsu-cloud", 0));

		stsConfigPropsList.add(new StsConfigProperty("lsuName", templateDto.getDiskVolumeName(), 0));

		setEncryptionAndKmsDetails(templateDto, stsConfigPropsList);
		if ((templateDto.getCloudAttributes() != null) && templateDto.getCloudAttributes().getCloudCredentials() != null) {
			fillAccesskeyCredentialDetailsForUpdateLSU(templateDto, stsConfigPropsList);
		}
		return stsConfigPropsList;
	}

	/**
	 * Each item is added only when set: the two flags only when non-null and true, as "YES", and
	 * the names only when non-null. A false flag and a null flag therefore produce the same list.
	 */
	private void setEncryptionAndKmsDetails(DiskVolumeDto templateDto, List<StsConfigProperty> stsConfigPropsList) {
		LOGGER.debug("calling setEncryptionAndKmsDetails from diskVolumeDao");

		if ((templateDto.getEncryptionEnabled() != null) && (templateDto.getEncryptionEnabled())) {
			stsConfigPropsList.add(new StsConfigProperty("lsuEncryption", "YES", 0));
		}
		if ((templateDto.isKmsEnabled() != null) && (templateDto.isKmsEnabled())) {
			stsConfigPropsList.add(new StsConfigProperty("lsuKmsEnable", "YES", 0));
		}
		if (templateDto.getKmsKeyGroupName() != null) {
			stsConfigPropsList.add(new StsConfigProperty("lsuKmsKeyGroupName", templateDto.getKmsKeyGroupName(), 0));
		}
		if (templateDto.getKmsServerName() != null) {
			stsConfigPropsList.add(new StsConfigProperty("lsuKmsServerName", templateDto.getKmsServerName(), 0));
		}
	}

	/**
	 * Callers must make sure cloudAttributes and credentials are non-null, since the chain is read
	 * directly and only the access key details are checked. The method adds the user and then the
	 * three encrypted password items, and returns the same list it was given.
	 */
	public List<StsConfigProperty> fillAccesskeyCredentialDetailsForUpdateLSU(DiskVolumeDto templateDto, List<StsConfigProperty> stsConfigPropsList) {

		if (templateDto.getCloudAttributes().getCloudCredentials().getAccessKeyDetails() != null) {
			stsConfigPropsList.add(new StsConfigProperty("lsuCloudUser", templateDto.getCloudAttributes().getCloudCredentials().getAccessKeyDetails().getCloudUserName(), 0));
			encryptPasswordInConfigList(stsConfigPropsList, templateDto);
		}

		return stsConfigPropsList;
	}

	/**
	 * Always throws: code 7432 with the create-failed message for a set, and 7433 with the
	 * delete-failed message for anything else.
	 */
	private void throwGenericException(OperationType opType) {
		if ( opType == OperationType.SET_REPLICATION) {
			throw new ReplicationTargetException(7432,
					"storage.error.diskvolume.ReplicationTargetCreateFailed");
		} else {
			throw new ReplicationTargetException(7433,
					"storage.error.diskvolume.ReplicationTargetDeleteFailed");
		}
	}

	/**
	 * Encrypts the target password with the server's public key through a new EncryptionHelper,
	 * then adds reppasswd, spa_sym_key and spa_iv as hex, in that order. A null part raises the
	 * generic exception inside the try. The catch takes it and raises the generic exception again,
	 * so every failure here, key fetch included, surfaces as the same ReplicationTargetException.
	 */
	private void addPasswordInConfigList(ReplicationTargetDto replicationDetails,
			List<StsConfigProperty> listStsConfigProp)
			throws ReplicationTargetException {
		LOGGER.debug("entering addPasswordInConfigList in diskVolumeDao");
		try {
			EncryptionHelper encryptionHelper = new EncryptionHelper();
			byte[] publicKeyBytes = nbslUtil.getEncryptionPublicKey();
			encryptionHelper.encryptPassphrase(
					replicationDetails.getTargetStorageServerDetails().getCredentials().getPassword(),
					publicKeyBytes);
			// The encrypted password, symmetric key and IV all come from one encryptPassphrase
			// call on the same helper, so they only work together and are sent as a set.
			byte[] encryptedPassword = encryptionHelper.getAesEncryptedString();

			if (encryptedPassword != null) {
				StsConfigProperty stsConfigPropertyPswd = new StsConfigProperty(
						"reppasswd", DatatypeConverter.printHexBinary(encryptedPassword), 0);
				listStsConfigProp.add(stsConfigPropertyPswd);
			} else {
				LOGGER.error("Failed to created encrypted password");
				throwGenericException(replicationDetails.getOperationType());
			}

			byte[] encryptedSymKey = encryptionHelper.getEncryptedString();
			if (encryptedSymKey != null) {
				StsConfigProperty stsConfigPropertySymKey = new StsConfigProperty(
						"spa_sym_key", DatatypeConverter.printHexBinary(encryptedSymKey), 0);
				listStsConfigProp.add(stsConfigPropertySymKey);
			} else {
				LOGGER.error("Failed to get symmetric encrypted key for encrypting password");
				throwGenericException(replicationDetails.getOperationType());
			}

			byte[] iv = encryptionHelper.getIV();
			if (iv != null) {
				StsConfigProperty stsConfigPropertyIv = new StsConfigProperty(
						"spa_iv", DatatypeConverter.printHexBinary(iv), 0);
				listStsConfigProp.add(stsConfigPropertyIv);
			} else {
				LOGGER.error("Failed to create initialization vector for encrypting password");
				throwGenericException(replicationDetails.getOperationType());
			}

		} catch (Exception e) {
			LOGGER.error("General exception thrown from addDeleteReplicationTarget: " + e.getMessage());
			throwGenericException(replicationDetails.getOperationType());
		}
	}

	/**
	 * Builds the cloud create list. A read-only volume uses the reuse operation and sends no
	 * lsuName; otherwise the add operation carries the name. Bucket, sub-bucket and alias come
	 * next, then encryption, user, the password items and finally the KMS details.
	 * getCloudAttributes() is read directly for the bucket names, so callers must supply it.
	 */
	private List<StsConfigProperty> fillConfigPropDetails(DiskVolumeDto templateDto) {
		LOGGER.debug("calling fillConfigPropDetails from diskVolumeDao");
		List<StsConfigProperty> stsConfigPropsList = new ArrayList<StsConfigProperty>(9);

		if (templateDto.getReadOnly() != null && templateDto.getReadOnly()) {
			LOGGER.debug("Creating disk volume with readOnly = true");

			stsConfigPropsList.add(new StsConfigProperty("operation", "reuse-lsu-cloud", 0));
		} else {
			LOGGER.debug("Creating disk volume with readOnly = false");
			stsConfigPropsList.add(new StsConfigProperty("operation", "add-lsu-cloud", 0));
			stsConfigPropsList.add(new StsConfigProperty("lsuName", templateDto.getDiskVolumeName(), 0));
		}

		stsConfigPropsList.add(new StsConfigProperty("lsuCloudBucketName", templateDto.getCloudAttributes().getBucketName(), 0));
		stsConfigPropsList.add(new StsConfigProperty("lsuCloudBucketSubName", templateDto.getCloudAttributes().getSubBucketName(), 0));
		stsConfigPropsList.add(new StsConfigProperty("lsuCloudAlias", templateDto.getCloudAliasName(), 0));
		if ((templateDto.getEncryptionEnabled() != null)
				&& (templateDto.getEncryptionEnabled().compareTo(true) == 0)) {
			stsConfigPropsList.add(new StsConfigProperty("lsuEncryption", "YES", 0));
		}

		if ((templateDto.getCloudAttributes() != null)
				&& (templateDto.getCloudAttributes().getCloudCredentials() != null) &&
				(templateDto.getCloudAttributes().getCloudCredentials().getAccessKeyDetails() != null)) {
			stsConfigPropsList.add(new StsConfigProperty("lsuCloudUser",
					templateDto.getCloudAttributes().getCloudCredentials().getAccessKeyDetails().getCloudUserName(), 0));
		} else {
			// Without access key details a fixed user name is sent, and
			// encryptPasswordInConfigList encrypts a fixed secret, so the create list always
			// carries both user and password items.
			stsConfigPropsList.add(new StsConfigProperty("lsuCloudUser", "dummyUserName", 0));
		}
		encryptPasswordInConfigList(stsConfigPropsList, templateDto);

		setEncryptionAndKmsDetails(templateDto, stsConfigPropsList);

		return stsConfigPropsList;
	}

	/**
	 * Unlike addPasswordInConfigList, a null part is simply left out instead of failing, and any
	 * exception is logged and rethrown as it is. Values are the uppercase hex from printHexBinary,
	 * e.g. bytes 0x0A and 0xFF give "0AFF".
	 */
	public void encryptPasswordInConfigList(List<StsConfigProperty> stsConfigPropsList, DiskVolumeDto templateDto) {
		LOGGER.debug("calling encryptPasswordInConfigList from diskVolumeDao");
		try {
			EncryptionHelper encryptionHelper = new EncryptionHelper();
			byte[] publicKeyBytes = nbslUtil.getEncryptionPublicKey();
			if ((templateDto.getCloudAttributes() != null)
					&& (templateDto.getCloudAttributes().getCloudCredentials() != null) &&
					(templateDto.getCloudAttributes().getCloudCredentials().getAccessKeyDetails() != null)) {
				encryptionHelper.encryptPassphrase(templateDto.getCloudAttributes().getCloudCredentials().getAccessKeyDetails().getCloudPassword(), publicKeyBytes);
			} else {
				encryptionHelper.encryptPassphrase("dummyUserSecretKey", publicKeyBytes);
			}
			byte[] encryptedPassphrase = encryptionHelper.getAesEncryptedString();
			if (encryptedPassphrase != null) {
				stsConfigPropsList.add(new StsConfigProperty(
						"lsuCloudPassword", DatatypeConverter.printHexBinary(encryptedPassphrase), 0));
			}
			byte[] encryptedSymKey = encryptionHelper.getEncryptedString();
			if (encryptedSymKey != null) {
				stsConfigPropsList.add(new StsConfigProperty(
						"spa_sym_key", DatatypeConverter.printHexBinary(encryptedSymKey), 0));
			}
			byte[] iv = encryptionHelper.getIV();
			if (iv != null) {
				stsConfigPropsList.add(new StsConfigProperty(
						"spa_iv", DatatypeConverter.printHexBinary(iv), 0));
			}
		} catch (Exception e) {
			LOGGER.error("General exception thrown from fillConfigPropDetails: " + e.getMessage());
			throw e;
		}
	}

	/**
	 * The config list on dvDto must already be set, since it is mapped and sent together with the
	 * mapped server. An NBSLException becomes InvalidStorageParameterException 7435 carrying its
	 * additional message. The method returns the server DTO mapped from the config items the call
	 * returned.
	 */
	public StorageServerDto updateLsu(DiskVolumeDto dvDto, StorageServerDto stsDto)
			throws InvalidStorageParameterException {

		StorageServerConfigItem[] stsConfigItem = null;
		LOGGER.debug("calling updateLsu");

		try {
			stsConfigItem = nbslUtil.setStorageServerConfig(storageServerMapper.map(stsDto),
					dvConfigMapper.mapArray(dvDto));
		} catch (NBSLException ex) {
			throw new InvalidStorageParameterException(7435, ex.getAdditionalMessage());
		}
		return stsPropertiesToDtoMapper.mapArray(stsConfigItem);
	}

	/**
	 * Looks up the provider by id and store version and returns its first platform provider. Any
	 * failure, including a null store or an empty provider list, becomes the same
	 * InvalidStorageParameterException, so callers cannot tell a missing provider from unreadable
	 * data.
	 */
	public CloudPlatformProviderDto getCloudPlatformDtoByID(
			CloudAttributes cloudAttributes) throws InvalidStorageParameterException {

		CloudStoreDto cloudDto = null;
		CloudPlatformProviderDto platformProvider = null;

		try {
			cloudDto = cloudServiceProviderService.getProviderByIdentifier(cloudAttributes.getProviderId(),
					cloudAttributes.getCloudStoreVersion());
			platformProvider = cloudDto.getCloudPlatformProvider().get(0);

		} catch (CloudManagementException e) {
			LOGGER.error(e.getMessage());
			throw new InvalidStorageParameterException(7435, "storage.error.storageserver.CloudProviderNotFound");
		} catch (Exception e) {
			LOGGER.error(e.getMessage());
			LOGGER.error("Generic exception occured. Failed to read fetched cloud provider data");
			throw new InvalidStorageParameterException(7435, "storage.error.storageserver.CloudProviderNotFound");
		}
		return platformProvider;
	}

	/**
	 * Loads the cloud store by alias name and takes its first instance alias list and that list's
	 * first alias. daoHelper then applies the volume's changes to that alias, using the first
	 * service provider. The store's lists are rebuilt to hold only that alias, and the store is
	 * written back by alias name. If no store or list is found, the write still runs with what was
	 * loaded, which may be null; an empty list throws IndexOutOfBoundsException, which is not
	 * caught here.
	 */
	public void updateCloudLSUAlias(DiskVolumeDto updatedDiskVolumeDto) throws InvalidStorageParameterException {
		LOGGER.debug("calling updateCloudLSUAlias from diskVolumeDao");

		List<CloudInstanceAliasListDto> cloudInstanceAliasDtoList = null;
		AliasDto existingAliasDto = null;
		CloudInstanceAliasListDto cloudInstanceAliasDto = null;
		CloudStoreDto cloudStoreDto = null;

		try {
			cloudStoreDto = cloudInstanceService.getCloudInstanceDetailsByAliasName(updatedDiskVolumeDto.getCloudAttributes().getAliasName(), updatedDiskVolumeDto.getCloudAttributes().getCloudStoreVersion());
		} catch (CloudManagementException e) {
			throw new InvalidStorageParameterException(7435,
					"storage.error.diskvolume.UpdateVolumeProperty");
		}
		if (cloudStoreDto != null) {
			cloudInstanceAliasDtoList = cloudStoreDto.getCloudInstanceAliasList();
		}
		if (cloudInstanceAliasDtoList != null) {
			cloudInstanceAliasDto = cloudInstanceAliasDtoList.get(0);
			existingAliasDto = cloudInstanceAliasDto.getAlias().get(0);
		}
		if (existingAliasDto != null) {
			CloudPlatformProviderDto cloudPlatform = getCloudPlatformDtoByID(updatedDiskVolumeDto.getCloudAttributes());
			ServiceProviderDto cloudProviderDto = cloudPlatform.getServiceProvider().get(0);
			daoHelper.setAliasForUpdateLSU(updatedDiskVolumeDto, existingAliasDto, cloudProviderDto);
			// Replacing both lists drops any other aliases and instance alias entries from the
			// store object before it is saved.
			List<AliasDto> cloudAliasDtoListToUpdate = new ArrayList<>();
			List<CloudInstanceAliasListDto> cloudInstanceAliasListDtoUpdate = new ArrayList<>();
			cloudAliasDtoListToUpdate.add(existingAliasDto);
			cloudInstanceAliasDto.setAlias(cloudAliasDtoListToUpdate);
			cloudInstanceAliasListDtoUpdate.add(cloudInstanceAliasDto);
			cloudStoreDto.setCloudInstanceAliasList(cloudInstanceAliasListDtoUpdate);

		}
		try {
			cloudAliasService.updateCloudAliasByName(updatedDiskVolumeDto.getCloudAttributes().getAliasName(), cloudStoreDto);
		} catch (CloudManagementException ex) {
			LOGGER.error("CloudManagementException: ", ex);
			List<String> messageArgs = new ArrayList<String>();
			messageArgs.add(ex.getLocalizedMessage());
			throw new InvalidStorageParameterException(7435,
					"storage.error.diskvolume.UpdateVolumeProperty", messageArgs);
		}
	}

	/**
	 * Builds the local volume KMS update. Flags are sent as "1" only when true, and enabling KMS
	 * also sends kmsservertype "0". Keys here are lowercase names such as keygroupname, not the
	 * lsu-prefixed keys of the cloud lists.
	 */
	public List<StsConfigProperty> fillConfigPropDetailsforUpdateLocalLSU(DiskVolumeDto updatedDiskVolumeDto) {

		List<StsConfigProperty> stsConfigPropsList = new ArrayList<>();

		stsConfigPropsList.add(new StsConfigProperty("operation", "set-local-lsu-kms-property", 0));

		if ((updatedDiskVolumeDto.getEncryptionEnabled() != null)
				&& (updatedDiskVolumeDto.getEncryptionEnabled().compareTo(true) == 0)) {

			stsConfigPropsList.add(new StsConfigProperty("encryption", "1", 0));
		}
		if ((updatedDiskVolumeDto.isKmsEnabled() != null)
				&& (updatedDiskVolumeDto.isKmsEnabled().compareTo(true) == 0)) {

			stsConfigPropsList.add(new StsConfigProperty("kmsenabled", "1", 0));
			stsConfigPropsList.add(new StsConfigProperty("kmsservertype", "0", 0));
		}
		if (updatedDiskVolumeDto.getKmsKeyGroupName() != null) {
			stsConfigPropsList.add(new StsConfigProperty("keygroupname", updatedDiskVolumeDto.getKmsKeyGroupName(), 0));
		}
		if (updatedDiskVolumeDto.getKmsServerName() != null) {
			stsConfigPropsList.add(new StsConfigProperty("kmsservername", updatedDiskVolumeDto.getKmsServerName(), 0));
		}
		return stsConfigPropsList;
	}

	private Server getEmmServerRef() throws NBException {
		return emmObjectFactory.getServer();
	}

	/**
	 * Returns false only when a listed machine of type 1 or 3 is the same host as the given name
	 * and either name reports an older version. It returns true otherwise, including when no
	 * machine matches. The machine list is fetched for the local server's FQDN, and each version
	 * check is a separate lookup.
	 */
	private Boolean isSourceVolumeRequired(String mediaServerName) throws NBException {
		LOGGER.debug("Entering isSourceVolumeRequired");
		Server serverRef = getEmmServerRef();
		EmmMachine emmMachine = emmHelperFactory.getEmmMachine();
		Machine_Record_SeqHolder mediaList = emmMachine.listMachines(serverRef, emmObjectFactory,
														Utilities.getLocalServerFqdn());

		for (int idx = 0; idx < mediaList.value.length; idx++) {
			long machineType = mediaList.value[idx].MachineNbuType;
			// The name is trimmed so that surrounding whitespace does not prevent a host match.
			String machineName = String.valueOf(mediaList.value[idx].MachineName).trim();
			// only machine types 1 and 3 are checked against the given media server
			if (((machineType == 1L)
					|| (machineType == 3L)) && HostnameValidator.isSameHost(
							machineName, mediaServerName)) {
				if (isOlderMediaServer(machineName)
						|| isOlderMediaServer(mediaServerName)) {
					LOGGER.debug("Provided media server:" + mediaServerName + " is back-level "
									+ "media repsourcevolume is not applicable of this mediaserver "
									+ "returning false");
					// The first matching older machine ends the scan.
					return false;
				}

			}
		}
		return true;
	}
	/**
	 * Older means a version below 830000, so exactly 830000 counts as not older. When the machine
	 * is not found or the connection fails, 830000 is used and the server counts as not older;
	 * other exceptions propagate to the caller.
	 */
	private boolean isOlderMediaServer(String mediaServerName) throws NBException {
		LOGGER.debug("Entering isOlderMediaServer");
		int version = 0;

		Server serverRef = getEmmServerRef();
		EmmMachine emmMachine = emmHelperFactory.getEmmMachine();

		try {
			version = emmMachine.fetchMachineNbuVersion(serverRef, emmObjectFactory,
											mediaServerName, 1);
			LOGGER.debug("Media server:" + mediaServerName + " version:" + version);
		} catch (com.cyvira.config.exception.EntityNotFoundException | NBConnectionException e) {
			/*
			 * If the version cannot be fetched, assume 830000 and log the exception in debug mode.
			 */
			version = 830000;
			LOGGER.debug("Failed to fetch NBU version for media server: " + mediaServerName
						+ "using NetBackup version: " + 830000 + " Got Exception:", e);
		}
		return version < 830000;
	}
}
