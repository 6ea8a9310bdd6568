/*
 * Lists, reads, creates and updates disk volumes on storage servers, and adds, removes and lists
 * their replication targets. Most public calls decode a composite storage server id with
 * StorageIdHelper, look the server up, map it to the domain StorageServer, call DiskVolumeDao, and
 * map the result back to DTOs. Cloud volumes get extra attributes read from their cloud alias, and
 * lists are then sorted, filtered by expression, filtered by VIEW permission and sliced into a
 * page. When a lookup fails, permission checks are usually run first, so a caller without access
 * gets UnauthorizedException rather than not-found. Cloud LSU creation builds an instance, an
 * alias and the LSU in that order, and cleans up in a finally block according to step status
 * values.
 */
package com.cyvira.storage.diskvolume.service;

import Symantec.NetBackup.DL.DiskService.DiskGroup;
import Symantec.NetBackup.DL.DiskService.DiskGroupInfo;
import Symantec.NetBackup.DL.DiskService.DiskVolume;
import Symantec.NetBackup.DL.DiskService.StorageServer;
import Symantec.NetBackup.DL.DiskService.StorageServerConfigItem;
import Symantec.NetBackup.DL.DiskService.StorageServerInfo;
import Symantec.NetBackup.SL.InterDomainMgmt.ReplicationTargetInfo;
import Symantec.NetBackup.SL.InterDomainMgmt.STORAGE_SERVER_TYPE;

import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.cloud.dto.AliasDto;
import com.cyvira.cloud.dto.CloudPlatformProviderDto;
import com.cyvira.cloud.dto.CloudStoreDto;
import com.cyvira.cloud.dto.HttpHeaderDto;
import com.cyvira.cloud.dto.HttpHeaderListDto;
import com.cyvira.cloud.instance.service.CloudInstanceService;
import com.cyvira.cloud.mgmt.exception.CloudManagementException;
import com.cyvira.config.remoteservercacert.dto.RemoteServerCacertDto;
import com.cyvira.config.remoteservercacert.service.RemoteServerCacertService;
import com.cyvira.configclient.exception.NBException;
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
import com.cyvira.nbsl.NBSLUtil;
import com.cyvira.nbsl.exception.NBSLException;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.storage.audit.StorageAudit;
import com.cyvira.storage.cloud.service.ICloudProviderService;
import com.cyvira.storage.cloudbucket.service.CloudBucketService;
import com.cyvira.storage.diskpool.dao.DiskPoolDao;
import com.cyvira.storage.diskpool.dto.DiskPoolDto;
import com.cyvira.storage.diskpool.mapper.DiskPoolDtoToDomainMapper;
import com.cyvira.storage.diskpool.mapper.DiskPoolMapper;
import com.cyvira.storage.diskvolume.dao.DiskVolumeDao;
import com.cyvira.storage.diskvolume.dto.DiskVolumeDto;
import com.cyvira.storage.diskvolume.dto.OperationType;
import com.cyvira.storage.diskvolume.dto.ReplicationTargetDto;
import com.cyvira.storage.diskvolume.dto.TargetStorageServerInfo;
import com.cyvira.storage.diskvolume.mapper.DiskVolumeCreateMapper;
import com.cyvira.storage.diskvolume.mapper.DiskVolumeMapper;
import com.cyvira.storage.diskvolume.mapper.DiskVolumeToReplicationTargetDtoMapper;
import com.cyvira.storage.diskvolume.mapper.DtoToDiskVolumeMapper;
import com.cyvira.storage.exception.ConflictingResourceException;
import com.cyvira.storage.exception.InvalidArgumentException;
import com.cyvira.storage.exception.RemoteSTSAuthFailure;
import com.cyvira.storage.exception.ReplicationTargetException;
import com.cyvira.storage.storageserver.controller.util.CloudControllerValidator;
import com.cyvira.storage.storageserver.dao.CloudStorageServerDaoImpl;
import com.cyvira.storage.storageserver.dao.ICloudStorageServerDao;
import com.cyvira.storage.storageserver.dao.StorageServerDao;
import com.cyvira.storage.storageserver.dto.AccessKeyDetails;
import com.cyvira.storage.storageserver.dto.CloudAttributes;
import com.cyvira.storage.storageserver.dto.CloudCredentials;
import com.cyvira.storage.storageserver.dto.CredAuthType;
import com.cyvira.storage.storageserver.dto.StorageCategory;
import com.cyvira.storage.storageserver.dto.StorageServerDto;
import com.cyvira.storage.storageserver.dto.StsConfigProperty;
import com.cyvira.storage.storageserver.dto.UseSSLMode;
import com.cyvira.storage.storageserver.mapper.StsMapper;
import com.cyvira.storage.storageserver.mapper.StsPropertiesMapper;
import com.cyvira.storage.storageserver.service.CloudStorageServerServiceImpl;
import com.cyvira.storage.storageserver.service.IStorageServerService;
import com.cyvira.storage.storageserver.service.util.CloudStorageServerServiceHelper;
import com.cyvira.storage.storageserver.service.util.CloudStorageServerServiceValidator;
import com.cyvira.storage.util.DiskPoolEdmProvider;
import com.cyvira.storage.util.LocalizableMessageErrorMap;
import com.cyvira.storage.util.SharedUtils;
import com.cyvira.storage.util.StorageAccessControlHelper;
import com.cyvira.storage.util.StorageCategoryHelper;
import com.cyvira.storage.util.StorageIdHelper;
import com.cyvira.storage.util.validator.VolumeNameValidator;
import com.cyvira.storageclient.exception.EntityNotFoundException;
import com.cyvira.storageclient.exception.InvalidRequestException;
import com.cyvira.storageclient.exception.InvalidStorageParameterException;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.shiro.authz.UnauthorizedException;
import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

/**
 * Service class for DiskVolume
 */

@Service
public class DiskVolumeService {

    private final static ILogger LOGGER = LoggerFactory.getLogger(DiskVolumeService.class);

    /**
     * Performs the volume reads, creates and updates, the replication target changes, and the
     * lookups of volume names and region maps.
     */
    @Autowired
    private DiskVolumeDao diskVolumeDao;

    @Autowired
    private DiskVolumeMapper diskVolumeMapper;

    @Autowired
    private DtoToDiskVolumeMapper dtoToDiskVolumeMapper;

    /**
     * Builds the create request, while dtoToDiskVolumeMapper builds the domain volume;
     * createDiskVolume passes both to the DAO in one call.
     */
    @Autowired
    private DiskVolumeCreateMapper diskVolumeCreateMapper;

    @Autowired
    private DiskPoolDao diskPoolDao;

    @Autowired
    private DiskPoolMapper diskPoolMapper;

    @Autowired
    private DiskPoolDtoToDomainMapper diskPoolDtoToDomainMapper;

    /**
     * Direct lookups of storage servers by type and name, plus server config, open server lists
     * and trusted master queries used by the replication validators.
     */
    @Autowired
    private StorageServerDao storageServerDao;

    @Autowired
    private StsMapper storageServerMapper;

    @Autowired
    private ICloudProviderService cloudProvider;
    
    @Autowired
    private CloudInstanceService cloudInstanceService;

    @Autowired
    private FilterEvaluator filterEvaluator;

    @Autowired
    private AccessControl accessControl;

    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;

    @Autowired
    private DiskVolumeToReplicationTargetDtoMapper diskVolumeToReplicationTargetDtoMapper;

    @Autowired
    private CloudStorageServerServiceValidator cloudServiceValidator;

    /**
     * Used for cloud store versions, provider platform lookups, alias existence checks, default
     * instance assignment and the deletes done during cleanup, while cloudStDao handles alias
     * reads and alias property loading.
     */
    @Autowired
    private ICloudStorageServerDao cloudStorageServerDao;

    @Autowired
    private CloudStorageServerServiceHelper cloudServiceHelper;

    /**
     * Creates the cloud instance and cloud alias during createCloudLSU; the alias call returns a
     * STATUS that decides the cleanup path.
     */
    @Autowired
    private CloudStorageServerServiceImpl cssi;

    /**
     * Reads an alias by name and version, and loads alias properties into a StorageServerDto whose
     * name has been set to the alias name.
     */
    @Autowired
    private CloudStorageServerDaoImpl cloudStDao;

    @Autowired
    private CloudBucketService cloudBucketService;

    @Autowired
    private StorageAudit audit;

    @Autowired
    private NBSLUtil nbslUtil;

    @Autowired
    private RemoteServerCacertService remoteServerCacertService;

    @Autowired
    private StsPropertiesMapper stsPropertiesMapper;

    /**
     * Used instead of storageServerDao where the create paths need the full storage server DTO,
     * which includes its msdp attributes.
     */
    @Autowired 
    private IStorageServerService storageServerService;

    /**
     * Returns false only for a missing value or the exact string NONE; the compare is
     * case-sensitive, so "none" or any algorithm name counts as enabled.
     */
    private boolean isServerSideEncryptionEnabled(HttpHeaderDto header) {
        if ((header.getValue() == null) || (("NONE").equals(header.getValue()))) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * Header keys are matched without regard to case, and every match overwrites the flag, so the
     * last matching header in the list decides the value. The volume's cloud attributes must
     * already be non-null.
     */
    private void setServerSideEncryptionEnabled(AliasDto aliasDto, DiskVolumeDto diskVolumeDto) {
        HttpHeaderListDto headerList = aliasDto.getHttpHeaderList();

        if (headerList != null && (headerList.getHttpHeaders() != null)) {
            for (HttpHeaderDto header : headerList.getHttpHeaders()) {
                if ("x-amz-server-side-encryption".equalsIgnoreCase(header.getKey())) {
                    boolean isEncrypt = isServerSideEncryptionEnabled(header);
                    diskVolumeDto.getCloudAttributes().setServerSideEncryptionEnabled(isEncrypt);
                }
            }
        }
    }

    /**
     * The cloud store version is written onto the volume's attributes before the platform lookup,
     * which receives that same attributes object, and the platform's API type is then copied onto
     * the volume. Errors from the version lookup go into a local map that is not checked here.
     */
    private void setProviderApiType(StorageServerDto stsDto, DiskVolumeDto diskVolumeDto) throws InvalidStorageParameterException {
        LocalizableMessageErrorMap mapErrors = new LocalizableMessageErrorMap();
        String cloudStoreVersion = cloudStorageServerDao.getCloudStoreVersionForCyviRa(stsDto, mapErrors);

        diskVolumeDto.getCloudAttributes().setCloudStoreVersion(cloudStoreVersion);
        CloudPlatformProviderDto platProv = cloudStorageServerDao.getCloudPlatformDtoByID(diskVolumeDto.getCloudAttributes());
        diskVolumeDto.getCloudAttributes().setProviderApiType(platProv.getApiType());
    }

    private void setAdvanceCloudAttributes(StorageServerDto stsDto, DiskVolumeDto diskVolumeDto)
            throws CloudManagementException, InvalidStorageParameterException {
        // The alias is looked up by the server DTO's current name; both callers have set that name
        // to the volume's alias name, not the storage server's own name.
        AliasDto aliasDto = cloudStDao.getCloudAliasDtoByName(stsDto.getName(),
                stsDto.getCloudAttributes().getCloudStoreVersion());
        if (aliasDto != null && aliasDto.getUseSSL() != null && diskVolumeDto.getCloudAttributes().getSslDetails() != null) {
            // The alias holds the SSL mode as a numeric string that is used as an ordinal index
            // into UseSSLMode, so "1" selects the second constant; a value outside the enum's
            // range throws ArrayIndexOutOfBoundsException.
            diskVolumeDto.getCloudAttributes().getSslDetails().setUseSSLMode(UseSSLMode.values()[Integer.parseInt(aliasDto.getUseSSL())]);
            boolean bRet = SharedUtils.numericStringToBoolean(aliasDto.getUseCRL());
            diskVolumeDto.getCloudAttributes().getSslDetails().setCheckCertificateRevocation(bRet);
        }

        if (aliasDto != null && aliasDto.getSelectedStorage() != null && aliasDto.getSelectedStorage().getValue() != null
                && aliasDto.getSelectedStorage().getValue().isEmpty() == false) {
            // The provider id must be non-null here. The two provider ids checked here take the
            // selected storage as a storage tier, and all other providers take it as a storage
            // class.
            if (!diskVolumeDto.getCloudAttributes().getProviderId().equalsIgnoreCase("azure")
                    && !diskVolumeDto.getCloudAttributes().getProviderId().equalsIgnoreCase("azuregov")) {
                diskVolumeDto.getCloudAttributes().setStorageClass(aliasDto.getSelectedStorage().getValue());
            } else {
                diskVolumeDto.getCloudAttributes().setStorageTier(aliasDto.getSelectedStorage().getValue());
                // The post-rehydrate retention period is only derived for the ARCHIVE tier,
                // compared without regard to case, and only when the alias carries a storage class
                // config list.
                if ("ARCHIVE".equalsIgnoreCase(diskVolumeDto.getCloudAttributes().getStorageTier()) && aliasDto.getStorageClassConfigList() != null) {
                    diskVolumeDto.getCloudAttributes().setPostRehydrateRetentionPeriod(
                            this.cloudServiceHelper.setWarmingRetentionPeriodforCloudLSU(aliasDto.getStorageClassConfigList()));
                }
            }
        }

        if (aliasDto != null) {
            setServerSideEncryptionEnabled(aliasDto, diskVolumeDto);
        }
        // Runs even when no alias was found, so the version and API type are always filled in for
        // a cloud volume.
        setProviderApiType(stsDto, diskVolumeDto);
    }

    /**
     * Adds an error keyed to StorageServer.name when the server's extended capabilities are
     * missing or lack CLOUD_LSU. The server must have msdp attributes, or this throws
     * NullPointerException.
     */
    private void checkCloudLsuCapability(StorageServerDto stsDto, LocalizableMessageErrorMap mapErrors) {
        List<String> extCap = stsDto.getMsdpAttrib().getExtendedCapabilities();
        if (extCap == null || extCap.contains("CLOUD_LSU") == false) {
            mapErrors.put("StorageServer.name",
                    new LocalizableMessage("storage.error.diskvolume.CreateUnsupported"));
        }
    }

    /**
     * Returns all the disk volumes for the requested storage server
     * 
     * @param filter Filter to be applied
     * @param page PageRequest object to be used for pagination
     * @param requestedId Storage server Id for which the disk volume list is required
     * @return List of DiskVolumeDto objects
     * @throws InvalidInputException
     * @throws EntityNotFoundException
     * @throws CloudManagementException
     * @throws InvalidStorageParameterException
     */
    public Page<DiskVolumeDto> fetchAll(final String filter, LimitOffsetPageRequest page, final String requestedId)
            throws InvalidInputException, EntityNotFoundException, CloudManagementException, InvalidStorageParameterException {

        // Order of work: decode the id, look up the server, fetch raw volumes, map and enrich each
        // one, then sort, then filter by expression, filter by VIEW permission and page.
        LOGGER.debug("Entering fetchAll in DiskVolumeService");

        // An id that cannot be decoded yields null. A probe DTO that holds only the raw id as
        // server name is then filtered by VIEW; a caller without access gets an empty page with
        // total 0, and a permitted caller gets not-found 7424.
        StorageIdHelper sHelper = StorageIdHelper.decodeId(requestedId);
        if (null == sHelper) {
            DiskVolumeDto diskDto = new DiskVolumeDto();
            diskDto.setStorageServerName(requestedId);
            List<DiskVolumeDto> checkAccessDVList = new ArrayList<>();
            checkAccessDVList.add(diskDto);
            List<? extends Authorizable> permittedDiskVolumes = filterByPermission(RootNamespaces.VIEW,
                    (List<Authorizable>) (List<?>) checkAccessDVList);
            if (permittedDiskVolumes.isEmpty()) {
                return new PageImpl<DiskVolumeDto>((List<DiskVolumeDto>) (List<?>) permittedDiskVolumes, page, permittedDiskVolumes.size());
            } else {
                throw EntityNotFoundException.throwForIdNotExists(StorageServerDto.class, requestedId, 7424);
            }
        }

        String sType = sHelper.getsType();
        String storageServerName = sHelper.getName();
        // Same probe pattern when the decoded server does not exist, but this probe carries both
        // the type and the name, so permission is judged against the real server identity.
        StorageServerDto stsDto = storageServerDao.getStorageServer(sType, storageServerName);
        if (null == stsDto) {
            DiskVolumeDto diskDto = new DiskVolumeDto();
            diskDto.setStorageServerType(sType);
            diskDto.setStorageServerName(storageServerName);
            List<? extends Authorizable> permittedDiskVolumes = filterByPermission(RootNamespaces.VIEW,
                    (List<Authorizable>) (List<?>) Arrays.asList(diskDto));
            if (permittedDiskVolumes.isEmpty()) {
                return new PageImpl<DiskVolumeDto>((List<DiskVolumeDto>) (List<?>) permittedDiskVolumes, page, permittedDiskVolumes.size());
            } else {
                throw EntityNotFoundException.throwForIdNotExists(StorageServerDto.class, StorageIdHelper.createId(sType, storageServerName),
                        7424);
            }
        }

        StorageServer storageServer = storageServerMapper.map(stsDto);

        List<DiskVolumeDto> diskVolumeList = null;
        Symantec.NetBackup.DL.DiskService.DiskVolume[] diskVolumes = diskVolumeDao.fetchAllDiskVolumes(storageServer);

        // A null array from the DAO becomes an immutable empty list; sortDiskVolumeList returns
        // early on empty input, so no in-place sort is tried on it.
        if (null != diskVolumes) {
            diskVolumeList = new ArrayList<>(diskVolumes.length);
            // The server's own name and cloud attributes are saved here because the loop below
            // overwrites both for every cloud volume and puts them back afterwards.
            final String stsName = stsDto.getName();
            final CloudAttributes stsCloudAttributes = stsDto.getCloudAttributes();
            for (Symantec.NetBackup.DL.DiskService.DiskVolume dv : diskVolumes) {
                DiskVolumeDto dvDto = diskVolumeMapper.map(dv);
                dvDto.setStorageServerType(sType);

                // Matched without regard to case. Each matching volume triggers its own server
                // config read, and that read also rewrites stsDto's msdp attributes.
                if (dvDto.getDiskVolumeName().equalsIgnoreCase("PureDiskVolume")) {
                    setMsdpVolumeKmsProperties(dvDto, stsDto);
                }

                // Defaults are applied only when both flags are null; if only one is set, the
                // other stays null.
                if (dvDto.getEncryptionEnabled() == null && dvDto.isKmsEnabled() == null) {
                    dvDto.setEncryptionEnabled(false);
                    dvDto.setKmsEnabled(false);
                }

                // stsDto is reused as scratch space for each cloud volume. Its cloud attributes
                // and name are overwritten with the volume's alias, and restored afterwards so it
                // again describes the storage server that was looked up.
                if (dvDto.getCloudAttributes() != null) {
                    stsDto.setCloudAttributes(dvDto.getCloudAttributes());
                    stsDto.setName(dvDto.getCloudAttributes().getAliasName());
                    // With stsDto renamed to the alias, this loads the alias's properties into
                    // stsDto's cloud attributes, and the next line hands those attributes back to
                    // the volume.
                    cloudStDao.setPropertiesFromAlias(stsDto);
                    dvDto.setCloudAttributes(stsDto.getCloudAttributes());
                    // Has to run before the name is restored, because setAdvanceCloudAttributes
                    // looks the alias up by stsDto's current name.
                    setAdvanceCloudAttributes(stsDto, dvDto);
                    stsDto.setName(stsName);
                    stsDto.setCloudAttributes(stsCloudAttributes);
                }
                diskVolumeList.add(dvDto);
            }

        } else {
            diskVolumeList = Collections.emptyList();
        }

        if (diskVolumeList.isEmpty()) {
            LOGGER.debug("fetchAllDiskVolumes: empty list returned");
        } else {
            LOGGER.debug("fetchAllDiskVolumes: " + diskVolumeList.size() + " returned");
        }

        // Sort the results if sorting params are present
        diskVolumeList = sortDiskVolumeList(diskVolumeList, page);

        // Filtering and the permission check happen after sorting, so the page total counts only
        // volumes that match the filter and that the caller may view.
        return getDiskVolumePage(diskVolumeList, page, filter);
    }

    /**
     * Returns a particular disk volume from the requested storage server
     * 
     * @param requestedDiskVolumeId Disk volume Id to be fetched 
     * @param requestedId Storage server Id for which the disk volume list is required
     * @param checkAccess flag for checking object permission.
     * @return DiskVolumeDto object for the requested Uri
     * @throws EntityNotFoundException
     * @throws CloudManagementException
     * @throws InvalidStorageParameterException
     */
    public DiskVolumeDto fetchDiskVolumeById(final String requestedDiskVolumeId, final String requestedId, boolean checkAccess )
            throws EntityNotFoundException, CloudManagementException, InvalidStorageParameterException {
        // With checkAccess false, no permission check runs on any path, including the not-found
        // paths; createCloudLSU and updateDiskVolume call it that way after doing their own ADD or
        // UPDATE checks.
        StorageIdHelper sHelper = StorageIdHelper.decodeId(requestedId);
        String sType = null;
        String storageServerName = null;
        StorageServerDto stsDto = null;
        LOGGER.debug("Entering fetchDiskVolumeById in DiskVolumeService");

        // The probe for an id that cannot be decoded holds only the raw id as server name. The
        // permission check may throw UnauthorizedException; otherwise not-found 7424 always
        // follows.
        if (null == sHelper) {
            DiskVolumeDto checkDiskVolumeAccess = new DiskVolumeDto();
            checkDiskVolumeAccess.setStorageServerName(requestedId);
            if (checkAccess) {
                validateObjectPermission(RootNamespaces.VIEW, checkDiskVolumeAccess, "fetchDiskVolumeById");
            }
            throw EntityNotFoundException.throwForIdNotExists(StorageServerDto.class, requestedId, 7424);
        }

        sType = sHelper.getsType();
        storageServerName = sHelper.getName();
        // The server is only looked up when both decoded parts are present; if either is null,
        // stsDto stays null and the not-found path below is taken.
        if ((storageServerName != null) && (sType != null)) {
            stsDto = storageServerDao.getStorageServer(sType, storageServerName);
        }
        if (null == stsDto) {
            // This probe carries the volume id rather than the server name, so the permission
            // check here is judged against the requested volume.
            DiskVolumeDto checkDiskVolumeAccess = new DiskVolumeDto();
            checkDiskVolumeAccess.setDiskVolumeId(requestedDiskVolumeId);
            if (checkAccess) {
                validateObjectPermission(RootNamespaces.VIEW, checkDiskVolumeAccess, "fetchDiskVolumeById");
            }
            throw EntityNotFoundException.throwForIdNotExists(StorageServerDto.class, requestedId, 7424);
        }
        LOGGER.debug("Found storage server");

        StorageServer storageServer = storageServerMapper.map(stsDto);
        LOGGER.debug("Going to retrieve disk volumes");

        Symantec.NetBackup.DL.DiskService.DiskVolume dv = null;
        // A DAO not-found for the volume is rethrown as a not-found for DiskVolumeDto with the
        // requested volume id, after the optional permission check.
        try {
            dv = diskVolumeDao.fetchDiskVolumeById(requestedDiskVolumeId, storageServer);
        } catch (EntityNotFoundException ex) {
            DiskVolumeDto checkDiskVolumeAccess = new DiskVolumeDto();
            checkDiskVolumeAccess.setDiskVolumeId(requestedDiskVolumeId);
            if (checkAccess) {
                validateObjectPermission(RootNamespaces.VIEW, checkDiskVolumeAccess, "fetchDiskVolumeById");
            }
            throw EntityNotFoundException.throwForIdNotExists(DiskVolumeDto.class, requestedDiskVolumeId, 7424);
        }

        DiskVolumeDto diskVolumeDto = diskVolumeMapper.map(dv);
        diskVolumeDto.setStorageServerType(sType);

        if (diskVolumeDto.getDiskVolumeName().equalsIgnoreCase("PureDiskVolume")) {
            setMsdpVolumeKmsProperties(diskVolumeDto, stsDto);
        }

        if (diskVolumeDto.getEncryptionEnabled() == null && diskVolumeDto.isKmsEnabled() == null) {
            diskVolumeDto.setEncryptionEnabled(false);
            diskVolumeDto.setKmsEnabled(false);
        }
        // Same alias scratch sequence as in fetchAll, but stsDto is not restored, since it is a
        // local lookup result that is not used after this block.
        if (diskVolumeDto.getCloudAttributes() != null) {
            stsDto.setCloudAttributes(diskVolumeDto.getCloudAttributes());
            stsDto.setName(diskVolumeDto.getCloudAttributes().getAliasName());
            cloudStDao.setPropertiesFromAlias(stsDto);
            diskVolumeDto.setCloudAttributes(stsDto.getCloudAttributes());
            setAdvanceCloudAttributes(stsDto, diskVolumeDto);
        }

        // The final VIEW check runs on the fully built DTO, so the permission decision can use its
        // server type, name and id.
        if (checkAccess) {
            validateObjectPermission(RootNamespaces.VIEW, diskVolumeDto, "fetchDiskVolumeById");
        }
        return diskVolumeDto;
    }

    /**
     * Creates LSU for cloud
     * 
     * @param dvDto DiskVolumeDto object for the created LSU
     * @return created DiskVolumeDto object for the requested LSU
     * @throws EntityNotFoundException
     * @throws CloudManagementException
     * @throws InvalidStorageParameterException
     * @throws UnauthorizedException
     */
    public DiskVolumeDto createCloudLSU(DiskVolumeDto dvDto)
            throws EntityNotFoundException, CloudManagementException, InvalidStorageParameterException, UnauthorizedException {

        LOGGER.debug("Entering createCloudLSU in DiskVolumeService");

        // Each status starts as eNoOp, is set to eExecuted just before its step and is changed
        // only when that step finishes. If a step throws, its status stays eExecuted, and
        // cleanupCloudLSU judges that through STATUS.isFailed.
        CloudStorageServerServiceImpl.STATUS dvCreation = CloudStorageServerServiceImpl.STATUS.eNoOp;
        CloudStorageServerServiceImpl.STATUS cloudAliasCreation = CloudStorageServerServiceImpl.STATUS.eNoOp;
        // Starts non-null, so whether the finally block cleans up depends only on aliasName, which
        // is set once all validation has passed.
        StorageServerDto stsDto = new StorageServerDto();
        boolean instanceExists = false;
        String stsName = null;
        String aliasName = null;
        String instName = null;
        String epStart = "https://";
        try {
            // The ADD permission check runs before any lookup, so an unauthorized caller learns
            // nothing about whether the server exists.
            validateObjectPermission(RootNamespaces.ADD, dvDto, "createCloudLSU");

            String storageServerId = StorageIdHelper.createId(dvDto.getStorageServerType(), dvDto.getStorageServerName());
            stsDto = storageServerService.fetchStorageServerById(storageServerId, false);
            if (null == stsDto) {
                throw EntityNotFoundException.throwForIdNotExists(StorageServerDto.class, StorageIdHelper.createId(dvDto.getStorageServerType(),
                        dvDto.getStorageServerName()), 7423);
            }
            // The server DTO takes the request's API version and cloud attributes, so the version
            // lookup, the provider defaults and the instance and alias creation all see the
            // requested settings.
            stsDto.setStorageApiVersion(dvDto.getDiskVolumeApiVersion());
            stsDto.setCloudAttributes(dvDto.getCloudAttributes());
            stsDto.getCloudAttributes().setIsCloudLsu(true);
            LocalizableMessageErrorMap mapErrors = new LocalizableMessageErrorMap();
            String cloudStoreVersion = cloudStorageServerDao.getCloudStoreVersionForCyviRa(stsDto, mapErrors);
            dvDto.getCloudAttributes().setIsCloudLsu(true);
            dvDto.getCloudAttributes().setCloudStoreVersion(cloudStoreVersion);
            stsDto.getCloudAttributes().setCloudStoreVersion(cloudStoreVersion);
            CloudPlatformProviderDto platProv = cloudStorageServerDao.getCloudPlatformDtoByID(stsDto.getCloudAttributes());
            // Errors from the version lookup and the archive tier check are collected in one map
            // and reported together as one InvalidStorageParameterException with code 7423.
            CloudStorageServerServiceValidator.isArchiveTierSupported(dvDto, platProv, mapErrors);
            checkErrorsAndThrowExceptionForCreate( mapErrors );
            // Errors are checked again only when the provider defaults step returns true.
            if (this.cloudServiceHelper.setDefaultsFromCloudProvider(stsDto.getCloudAttributes(), platProv, stsDto.getStorageApiVersion(), mapErrors)) {
                checkErrorsAndThrowExceptionForCreate(mapErrors);
            }
            validateCreateDiskVolumeAttributes(dvDto);

            try {
                // A URISyntaxException from default instance assignment is printed and the flow
                // goes on with whatever attributes were set.
                cloudStorageServerDao.assignDefaultInstance(stsDto.getCloudAttributes(), stsDto.getStorageApiVersion());
            } catch (URISyntaxException e1) {
                e1.printStackTrace();
            }

            if (!stsDto.getCloudAttributes().getUsePublicInstance()) {
                // For a private instance the bucket service may return a different
                // StorageServerDto, and that object replaces stsDto from here on, including in the
                // finally block.
                stsDto = cloudBucketService.checkPublicInstanceForServiceHostAndProviderId(stsDto, null);
            }
            if ((stsDto.getCloudAttributes().getServiceEndpoint() != null) && (stsDto.getCloudAttributes().getServiceEndpoint().isEmpty() == false)) {
               String endPointName  = stsDto.getCloudAttributes().getServiceEndpoint();
               if(endPointName.startsWith(epStart)) {
                   endPointName = endPointName.substring(epStart.length());
               }
                instName = (stsDto.getCloudAttributes().getProviderId()) + "_" + (endPointName);
            } else {
                instName = (stsDto.getCloudAttributes().getProviderId()) + "_"
                        + (stsDto.getCloudAttributes().getS3RegionDetails().get(0).getServiceHost());
            }
            // A public instance is never created here, so instanceExists is true and cleanup never
            // deletes it; only a private instance created by this call can be deleted on failure.
            if (!stsDto.getCloudAttributes().getUsePublicInstance()) {
            // Creating the instance
                cssi.createCloudInstance(stsDto);
            } else {
                instanceExists = true;
            }
            // The alias name is the server name, an underscore and the volume name; for example
            // sts1 and vol1 give sts1_vol1. An existing alias of that name is rejected as a
            // conflict before the alias is created.
            aliasName = dvDto.getStorageServerName() + "_" + dvDto.getDiskVolumeName();
            if (cloudStorageServerDao.doesAliasByNameExists(aliasName)) {
                throw new ConflictingResourceException(7423, "storage.error.diskvolume.AlreadyExists");
            }
            stsName = stsDto.getName();
            // createCloudAlias takes the alias name from stsDto's name, so the server name is
            // swapped out here. An NBSLException from the call is reported as CreateUnsupported.
            stsDto.setName(aliasName);
            // Creating the alias
            cloudAliasCreation = CloudStorageServerServiceImpl.STATUS.eExecuted;
            try {
                cloudAliasCreation = cssi.createCloudAlias(stsDto);
            } catch (NBSLException ex) {
                throw new InvalidStorageParameterException(7423,
                        "storage.error.diskvolume.CreateUnsupported");
            }
            // The server name and the alias on dvDto are set only when alias creation reports
            // eSuccess; for any other status, stsDto keeps the alias name, and the id built on the
            // next line uses that name.
            if (cloudAliasCreation == CloudStorageServerServiceImpl.STATUS.eSuccess) {
                stsDto.setName(stsName);
                dvDto.setCloudAliasName(aliasName);
            }

            // Creating the LSU
            dvCreation = CloudStorageServerServiceImpl.STATUS.eExecuted;
            stsDto.setStorageServerId(StorageIdHelper.createId(stsDto.getsType(), stsDto.getName()));

            try {
                // DAO error code 226 is reported as ConflictingResourceException with
                // AlreadyExists; any other NBSLException is rethrown unchanged.
                diskVolumeDao.createCloudLSU(dvDto, stsDto);
            } catch (NBSLException e) {
                if (e.getErrorCode() == 226) {
                    throw new ConflictingResourceException(e.getErrorCode(), "storage.error.diskvolume.AlreadyExists");
                } else {
                    throw e;
                }
            } 

            // The volume is read back by dvDto's id with no access check, so the caller gets the
            // stored state, including the alias-derived cloud attributes.
            DiskVolumeDto returnDto = fetchDiskVolumeById(dvDto.getDiskVolumeId(), stsDto.getStorageServerId(), false);
            // For server types containing the prefix checked here, an empty requested region is
            // reported as us-east-1. The region must be non-null for those types.
            if (dvDto.getStorageServerType().contains("amazon_") && (dvDto.getRegion().isEmpty())) {
                returnDto.setRegion("us-east-1");
            }
            // Set just before returning, so cleanup sees a non-failed LSU status only when the
            // whole create has succeeded.
            dvCreation = CloudStorageServerServiceImpl.STATUS.eSuccess;
            return returnDto;
        } finally {
            // Runs on success too. cleanupCloudLSU renames stsDto to the alias name and possibly
            // to the instance name, so the server name saved earlier is put back afterwards.
            if (stsDto != null && aliasName != null) {
                this.cleanupCloudLSU(stsDto, aliasName, cloudAliasCreation, dvCreation, instanceExists, instName);
                stsDto.setName(stsName);
            }
        }
    }

    /**
     * Creates disk volume for an external storage server
     * 
     * @param dvDto DiskVolumeDto object for the created disk volume
     * @return created DiskVolumeDto object for the requested LSU
     * @throws EntityNotFoundException
     * @throws CloudManagementException
     * @throws InvalidStorageParameterException
     * @throws UnauthorizedException
     */
    public DiskVolumeDto createDiskVolume(DiskVolumeDto dvDto)
            throws EntityNotFoundException, CloudManagementException, InvalidStorageParameterException, UnauthorizedException {

        LOGGER.debug("Entering createDiskVolume in DiskVolumeService");
        // The ADD check comes first, so an unauthorized caller gets UnauthorizedException even for
        // a server that does not exist.
        validateObjectPermission(RootNamespaces.ADD, dvDto, "createDiskVolume");

        StorageServerDto stsDto = storageServerDao.getStorageServer(dvDto.getStorageServerType(), dvDto.getStorageServerName());
        if (null == stsDto) {
            throw EntityNotFoundException.throwForIdNotExists(StorageServerDto.class,
                    StorageIdHelper.createId(dvDto.getStorageServerType(), dvDto.getStorageServerName()), 7423);
        }
        // Name, category, MSDP cloud settings and cloud region rules are all checked before the
        // DAO is called.
        validateCreateDiskVolumeAttributes(dvDto);

        Symantec.NetBackup.DL.DiskService.DiskVolume outVolume = null;
        try {
            // The DAO takes two views of the same request, one built by each mapper. Error code
            // 226 from the DAO becomes a conflict, as in createCloudLSU.
            outVolume = diskVolumeDao.createDiskVolume(diskVolumeCreateMapper.map(dvDto), dtoToDiskVolumeMapper.map(dvDto));
        } catch (NBSLException e) {
            if(e.getErrorCode() == 226) {
                throw new ConflictingResourceException(e.getErrorCode(), "storage.error.diskvolume.AlreadyExists");
            } else {
                throw  e;
            }
        }
        DiskVolumeDto returnDto = diskVolumeMapper.map(outVolume);
        if (dvDto.getStorageServerType().contains("amazon_") && (dvDto.getRegion().isEmpty())) {
            returnDto.setRegion("us-east-1"); // Explicitly setting it to default amazon region
        }
        returnDto.setStorageServerType(dvDto.getStorageServerType());
        return returnDto;
    }

    /**
     * Builds four storage server config properties: operation=get_certificate, the target master
     * server name, its certificate token, and the CA fingerprint stored for that master, each with
     * a 0 third argument. It then pushes them to the source server decoded from storageServerId.
     * The fingerprint record is looked up before the server id is checked, and it must exist, or
     * getFingerprint throws NullPointerException.
     */
    public void getAirCertificate(ReplicationTargetDto replicationTarget, final String storageServerId) throws EntityNotFoundException {

        RemoteServerCacertDto remoteServerCacertDto = remoteServerCacertService
                .getRemoteServerCacertByName(replicationTarget.getTargetStorageServerDetails().getMasterServerName());
        List<StsConfigProperty> listStsConfigProp = new ArrayList<StsConfigProperty>();

        StsConfigProperty optProp = new StsConfigProperty("operation", "get_certificate", 0);
        listStsConfigProp.add(optProp);

        StsConfigProperty masterProp = new StsConfigProperty("masterserver",
                replicationTarget.getTargetStorageServerDetails().getMasterServerName(), 0);
        listStsConfigProp.add(masterProp);

        StsConfigProperty tokenProp = new StsConfigProperty("nbcerttoken", replicationTarget.getTargetStorageServerDetails().getToken(),
                0);
        listStsConfigProp.add(tokenProp);

        StsConfigProperty cafpProp = new StsConfigProperty("nbcertcafp", remoteServerCacertDto.getFingerprint(), 0);
        listStsConfigProp.add(cafpProp);

        StorageServerDto stsDto = null;
        StorageIdHelper sHelper = StorageIdHelper.decodeId(storageServerId);

        if (null != sHelper) {
            stsDto = storageServerDao.getStorageServer(sHelper.getsType(), sHelper.getName());
        }

        // A storageServerId that cannot be decoded and a server that does not exist both end in
        // not-found 7402.
        if (null == stsDto) {
            throw EntityNotFoundException.throwForIdNotExists(StorageServerDto.class, storageServerId, 7402);
        }

        stsDto.setListStsConfigProp(listStsConfigProp);
        stsDto.setStorageServerId(storageServerId);
        try {
            LOGGER.debug(" getAirCertificate, calling setStorageServerConfig");
            // The server DTO is mapped to its domain form and its property list to an array for
            // the call. A failure is logged and the same NBSLException is rethrown.
            nbslUtil.setStorageServerConfig(storageServerMapper.map(stsDto), stsPropertiesMapper.mapArray(stsDto));
        } catch (NBSLException e) {
            LOGGER.error("setting storage server config failed: " + e.getLocalizedMessage());
            throw e;
        }
    }

    /**
     * Creates - delete the replication target for disk volume
     * 
     * @param storageServerId Storage server Id for which the set replication to be done
     * @param diskVolumeId Disk volume Id for which the set replication to be done 
     * @param replicationTarget ReplicationTargetDto object for set replication
     * 
     * @return ReplicationTargetDto object for set replication 
     * @throws EntityNotFoundException
     * @throws InvalidArgumentException
     * @throws RemoteSTSAuthFailure
     * @throws ConflictingResourceException
     * @throws UnauthorizedException
     * @throws InvalidStorageParameterException
     * @throws NBSLException
     * @throws NBException 
     */
    public ReplicationTargetDto addOrRemoveVolumeReplicationTarget(final String storageServerId, final String diskVolumeId,
            ReplicationTargetDto replicationTarget) throws EntityNotFoundException, InvalidArgumentException, RemoteSTSAuthFailure,
            ConflictingResourceException, UnauthorizedException, InvalidStorageParameterException, NBSLException, NBException {
        // The outer try exists only to audit UnauthorizedException from any of the permission
        // checks below; every other exception passes straight through.
        try {
            LOGGER.debug("diskVolumeDao performing replication target operation for disk volume with id:" + diskVolumeId);
            LocalizableMessageErrorMap mapErrors = new LocalizableMessageErrorMap();

            StorageServerDto stsDto = null;
            // The volume id is resolved to a name before the server lookup; every later DAO and
            // validation call works with that name, not the id.
            String diskVolumeName = diskVolumeDao.getDiskVolumeName(diskVolumeId);
            StorageIdHelper sHelper = StorageIdHelper.decodeId(storageServerId);
            if (null != sHelper) {
                stsDto = storageServerDao.getStorageServer(sHelper.getsType(), sHelper.getName());
            }

            // For an unknown server, the op-specific permission check runs first (ADD for set,
            // DELETE for delete), then not-found is thrown with code 7432 for set and 7433 for any
            // other operation.
            if ((null == sHelper) || (null == stsDto)) {
                throwCheckAccessException(replicationTarget.getOperationType(), replicationTarget);
                if (replicationTarget.getOperationType() == OperationType.SET_REPLICATION) {
                    throw EntityNotFoundException.throwForIdNotExists(StorageServerDto.class, storageServerId,
                            7432);
                } else {
                    throw EntityNotFoundException.throwForIdNotExists(StorageServerDto.class, storageServerId,
                            7433);
                }
            }

            // Permission is checked again whenever a lookup or validation below fails
            try {
                // Order: permission, parsing of the delete id into target details, source server
                // check, create-target check, delete-target existence, target volume name rule.
                // Each op-specific step returns at once for the other operation type.
                throwCheckAccessException(replicationTarget.getOperationType(), replicationTarget);
                fillReplicationInputForDelete(replicationTarget);
                validateSourceStorageServer(stsDto);
                validateReplicationTargetInputForCreate(replicationTarget, mapErrors);
                validateReplicationTargetInputForDelete(stsDto, diskVolumeName, replicationTarget);
                validateTargetVolumeInfo(replicationTarget, mapErrors);
                // Create and volume name checks collect errors rather than throw them; the whole
                // map is thrown here with 7432 for set or 7433 for delete.
                if (!mapErrors.isEmpty() && replicationTarget.getOperationType() == OperationType.SET_REPLICATION) {
                    throw new InvalidStorageParameterException(7432, mapErrors);
                } else if (!mapErrors.isEmpty() && replicationTarget.getOperationType() == OperationType.DELETE_REPLICATION) {
                    throw new InvalidStorageParameterException(7433, mapErrors);
                }

                // The disk pool refresh runs after the change; if no pool holds the volume,
                // nothing is refreshed, and refresh failures are only logged inside the helper.
                diskVolumeDao.addOrRemoveReplicationTarget(stsDto, diskVolumeName, replicationTarget);
                DiskGroup dg = updatedpForDiskVolumeIfDiskPoolExists(stsDto, diskVolumeName);
                if (dg != null) {
                    LOGGER.debug("Replication target details changed, refresh the diskpool" + dg.name);
                } else {
                    LOGGER.debug("Replication target details changed, no corresponding diskpool present for refresh");
                }

                // Fills in the replication target id from the volume name and the target details,
                // and the SET path uses that id to find the new target again.
                DiskVolumeToReplicationTargetDtoMapper.setRepTargetId(diskVolumeName, replicationTarget);

                // Set events are audited with 1831, including the target master name; delete
                // events are audited with 1832 without it.
                if (replicationTarget.getOperationType() == OperationType.SET_REPLICATION) {
                    audit.audit(1831, replicationTarget.getTargetVolumeName(),
                            replicationTarget.getTargetStorageServerDetails().getMasterServerName(),
                            replicationTarget.getTargetStorageServerDetails().getStorageServerName(), diskVolumeId, storageServerId);
                } else {
                    audit.audit(1832, replicationTarget.getTargetVolumeName(),
                            replicationTarget.getTargetStorageServerDetails().getStorageServerName(), diskVolumeId, storageServerId);
                }
                // Only for set, the stored target is read back by id, compared without regard to
                // case, and returned in place of the request. Any failure here becomes
                // ReplicationTargetException 7432 even though the change was already applied. The
                // operation type is set again because the read-back DTO does not come from the
                // request.
                if (replicationTarget.getOperationType() == OperationType.SET_REPLICATION) {
                    try {
                        List<ReplicationTargetDto> replicationTargetDtoList = getRepTarList(stsDto, diskVolumeName);
                        replicationTarget = getReplicationTargetDto(replicationTarget.getReplicationTargetId(), false, replicationTargetDtoList, false);
                        replicationTarget.setOperationType(OperationType.SET_REPLICATION);

                    } catch (Exception e) {
                        LOGGER.error("Successfully created replication target but failed to get the information", e);
                        throw new ReplicationTargetException(7432);
                    }
                }

                return replicationTarget;
            } catch (ConflictingResourceException e) {
                throwCheckAccessException(replicationTarget.getOperationType(), replicationTarget);
                throw e;
            } catch (EntityNotFoundException e) {
                throwCheckAccessException(replicationTarget.getOperationType(), replicationTarget);
                throw e;
            } catch (NBException e) {
                throwCheckAccessException(replicationTarget.getOperationType(), replicationTarget);
                throw e;
            }
        } catch (UnauthorizedException e) {
            // Failed authorization is audited with 1833 for set and 1834 for every other operation
            // type, then rethrown.
            if (replicationTarget.getOperationType() == OperationType.SET_REPLICATION) {
                audit.audit(1833, diskVolumeId, storageServerId);
            } else {
                audit.audit(1834, diskVolumeId, storageServerId);
            }
            throw e;
        }
    }

    /**
     * A delete id must split on colons into exactly four parts: [0] is not used, [1] is the target
     * server type, [2] is the server part and [3] is the target volume name. For example
     * a:PureDisk_x:m1-._s1:v1 gives media server m1, storage server s1 and volume v1. String.split
     * drops trailing empty parts, so a:b:c: has three parts and is rejected with not-found 7433.
     */
    private void fillReplicationInputForDelete(ReplicationTargetDto replicationTarget) throws EntityNotFoundException {
        if (replicationTarget.getOperationType() != OperationType.DELETE_REPLICATION) {
            return;
        }
        String[] repInfo = replicationTarget.getReplicationTargetId().split(":");

        if (repInfo.length != 4) {
            throw EntityNotFoundException.throwForIdNotExists(ReplicationTargetDto.class, replicationTarget.getReplicationTargetId(),
                    7433);
        }
        replicationTarget.setTargetVolumeName(repInfo[3]);
        // Any target details in the request are replaced; for delete, only the id decides the
        // target.
        replicationTarget.setTargetStorageServerDetails(new TargetStorageServerInfo());
        replicationTarget.getTargetStorageServerDetails().setStorageServerType(repInfo[1]);
        // For types starting with PureDisk_, the server part must contain -._, and it is split at
        // the first occurrence into media server and storage server names. For any other type,
        // both names are the whole server part.
        if (repInfo[1].startsWith("PureDisk_")) {
            // need to parse further
            int delimInd = repInfo[2].indexOf("-._");
            if (delimInd == -1) {
                throw EntityNotFoundException.throwForIdNotExists(ReplicationTargetDto.class, replicationTarget.getReplicationTargetId(),
                        7433);
            } else {
                replicationTarget.getTargetStorageServerDetails().setMediaServerName(repInfo[2].substring(0, delimInd));
                replicationTarget.getTargetStorageServerDetails()
                        .setStorageServerName(repInfo[2].substring(delimInd + "-._".length()));
            }
        } else {
            replicationTarget.getTargetStorageServerDetails().setMediaServerName(repInfo[2]);
            replicationTarget.getTargetStorageServerDetails().setStorageServerName(repInfo[2]);
        }
    }

    /**
     * Returns the replication targets of a disk volume
     * 
     * @param storageServerId Storage server Id of the disk volume
     * @param diskVolumeId Disk volume Id for which the replication targets are listed
     * @param filter filter to be applied
     * @param pageRequest LimitOffsetPageRequest object to be used for pagination 
     * 
     * @return List of ReplicationTargetDto objects
     * @throws InvalidInputException
     * @throws EntityNotFoundException
     */
    @SuppressWarnings("unchecked")
    public Page<ReplicationTargetDto> fetchAllReplicationTargets(final String storageServerId, final String diskVolumeId, final String filter,
            LimitOffsetPageRequest pageRequest) throws InvalidInputException, EntityNotFoundException {
        // An NBSLException from the lookups is wrapped as NBSLException 7434. Not-found for the
        // server or volume also uses 7434.
        List<ReplicationTargetDto> replicationTargetDtoList;
        LOGGER.debug("calling fetchAllReplicationTargets from diskVolumeDao with diskvolume id:" + diskVolumeId);
        try {
            final StorageServerDto stsDto = validateAndGetStorageServerDto(storageServerId);
            DiskVolume dv = validateAndGetDiskVolumeId(diskVolumeId, stsDto);
            replicationTargetDtoList = getRepTarListWithDPCheck(stsDto, dv);
        } catch (NBSLException e) {
            throw new NBSLException(7434, e);
        }

        // Sort the results if sorting params are present
        sortReplicationTargetList(replicationTargetDtoList, pageRequest);

        if (replicationTargetDtoList.isEmpty()) {
            LOGGER.debug("fetchAllReplicationTargets: empty replication target list returned");
            // The empty case returns before the permission filter, with total 0.
            return new PageImpl<>(new ArrayList<>(), pageRequest, 0);
        }

        List<ReplicationTargetDto> filteredRepTar = replicationTargetDtoList;
        // Only a non-blank filter is applied; a null filter, an empty one or one made only of
        // spaces returns all targets the caller may view.
        if (!Objects.isNull(filter) && !filter.trim().isEmpty()) {
            filteredRepTar = getFilteredReplicationTarget(replicationTargetDtoList, filter);
        }

        return getReplicationTargetPage(filteredRepTar, pageRequest);
    }

    /**
     * Get - the replication target for disk volume by repTarId
     * 
     * @param storageServerId Storage server Id for which the replication target id needs to be fetched 
     * @param diskVolumeId Disk volume Id for which the replication target id needs to be fetched 
     * @param repTarId Replication target id to be fetched
     * @param checkAccess flag for checking object permission.
     * 
     * @return ReplicationTargetDto for the requested replication target id
     * @throws EntityNotFoundException
     */
    public ReplicationTargetDto fetchReplicationTargetById(final String storageServerId, final String diskVolumeId, final String repTarId,
            boolean checkAccess) throws EntityNotFoundException {
        // Uses the same lookups and disk pool read path as the list call, then an exact,
        // case-sensitive id match, unlike the case-insensitive match used after a set operation.
        try {
            LOGGER.debug("diskVolumeDao get replication target for id :" + repTarId);
            StorageServerDto stsDto = validateAndGetStorageServerDto(storageServerId);

            DiskVolume dv = validateAndGetDiskVolumeId(diskVolumeId, stsDto);

            List<ReplicationTargetDto> replicationTargetDtoList = getRepTarListWithDPCheck(stsDto, dv);

            return getReplicationTargetDto(repTarId, checkAccess, replicationTargetDtoList, true);
        } catch (UnauthorizedException e) {
            // Failed authorization is audited with the target id, volume id and server id, then
            // rethrown.
            audit.audit(1835, repTarId, diskVolumeId, storageServerId);
            throw e;
        } catch (NBSLException e) {
            throw new NBSLException(7434, e);
        }
    }

    /**
     * Never returns null: an empty list or a missing id ends in not-found 7434. When checkAccess
     * is true, the VIEW check runs before the search, on a probe holding only the requested id,
     * because the match has not been found yet.
     */
    @NotNull
    private ReplicationTargetDto getReplicationTargetDto(String repTarId, boolean checkAccess, List<ReplicationTargetDto> replicationTargetDtoList,
            boolean caseSensitiveCompare) throws EntityNotFoundException {
        ReplicationTargetDto replicationTargetDto = null;
        if (checkAccess) {
            throwCheckAccessForGetRepTar(replicationTargetDto, repTarId, "fetchReplicationTargetById");
        }

        if (replicationTargetDtoList.isEmpty()) {
            LOGGER.error("Empty replication target list received");
            throw EntityNotFoundException.throwForIdNotExists(ReplicationTargetDto.class, repTarId,
                    7434);
        }

        // Stops at the first match, so if the list has duplicate ids, the earlier entry is
        // returned.
        for (ReplicationTargetDto repTarget : replicationTargetDtoList) {
            boolean isEqual = caseSensitiveCompare ? repTarget.getReplicationTargetId().equals(repTarId)
                    : repTarget.getReplicationTargetId().equalsIgnoreCase(repTarId);
            if (isEqual) {
                replicationTargetDto = repTarget;
                break;
            }
        }

        if (null == replicationTargetDto) {
            LOGGER.error("Failed to find id " + repTarId + " in the replication target list");
            throw EntityNotFoundException.throwForIdNotExists(ReplicationTargetDto.class, repTarId,
                    7434);
        }
        return replicationTargetDto;
    }

    /**
     * Function to validate the user has a object permission
     * 
     * @param operationNamespace Namespace of the operation to be authorized
     * @param object Object for the operation to be authorized
     * @param functionName to be authorized
     */
    public void validateObjectPermission(Namespace operationNamespace, Authorizable object, final String functionName) {

        // The decision is made by StorageAccessControlHelper. Only DiskVolumeDto objects are
        // audited here, through auditUnauthorizedAccessDiskVolume; replication targets are audited
        // by their callers. A denial always ends in UnauthorizedException.
        if (!StorageAccessControlHelper.checkStorageEntityAccess(accessControl, object, authorizationSubjectManager, operationNamespace)) {
            LOGGER.debug("Authoriztion failed for " + functionName);
            if (object instanceof DiskVolumeDto) {
                auditUnauthorizedAccessDiskVolume(operationNamespace, object);
            }
            throw new UnauthorizedException("storage.error.AuthorizationFailed");
        }
    }

    /**
     * Sorts the given list in place and returns it. Property names are matched without regard to
     * case, and unknown properties are logged and skipped. For example, state descending then
     * diskVolumeName gives state order with ties broken by name ascending. Only wormCapable
     * accepts null values; the other keys need non-null values.
     */
    private List<DiskVolumeDto> sortDiskVolumeList(List<DiskVolumeDto> dvList, LimitOffsetPageRequest page) {
        LOGGER.debug("calling sortDiskVolumeList");
        Sort sort = page.getSort();
        if (dvList.isEmpty() || sort == null || !sort.iterator().hasNext()) {
            LOGGER.debug("nothing to sort!");
            return dvList;
        }

        // Recognized orders are chained into one comparator, so the first one becomes the primary
        // key, and later ones only break ties.
        Iterator<Sort.Order> it = sort.iterator();
        // Stays null when no order names a known property, and then the list is returned in DAO
        // order.
        Comparator<DiskVolumeDto> combined = null;
        while (it.hasNext()) {
            Sort.Order order = it.next();
            Comparator<DiskVolumeDto> compare = null;
            if ("diskVolumeName".equalsIgnoreCase(order.getProperty())) {
                compare = Comparator.comparing(DiskVolumeDto::getDiskVolumeName);
            } else if ("rawSizeBytes".equalsIgnoreCase(order.getProperty())) {
                compare = Comparator.comparingLong(DiskVolumeDto::getRawSizeBytes);
            } else if ("freeSizeBytes".equalsIgnoreCase(order.getProperty())) {
                compare = Comparator.comparingLong(DiskVolumeDto::getFreeSizeBytes);
            } else if ("state".equalsIgnoreCase(order.getProperty())) {
                compare = Comparator.comparing(DiskVolumeDto::getState);
            } else if ("diskMediaId".equalsIgnoreCase(order.getProperty())) {
                compare = Comparator.comparing(DiskVolumeDto::getDiskMediaId);
            } else if ("isSnapshotEnabled".equalsIgnoreCase(order.getProperty())) {
                compare = Comparator.comparing(DiskVolumeDto::getIsSnapshotEnabled);
            } else if ("isReplicationSource".equalsIgnoreCase(order.getProperty())) {
                compare = Comparator.comparing(DiskVolumeDto::getIsReplicationSource);
            } else if ("isReplicationTarget".equalsIgnoreCase(order.getProperty())) {
                compare = Comparator.comparing(DiskVolumeDto::getIsReplicationTarget);
            } else if ("isPrimary".equalsIgnoreCase(order.getProperty())) {
                compare = Comparator.comparing(DiskVolumeDto::getIsPrimary);
            } else if ("isMirror".equalsIgnoreCase(order.getProperty())) {
                compare = Comparator.comparing(DiskVolumeDto::getIsMirror);
            } else if ("isIndependentMirror".equalsIgnoreCase(order.getProperty())) {
                compare = Comparator.comparing(DiskVolumeDto::getIsIndependentMirror);
            } else if ("numOfReadMounts".equalsIgnoreCase(order.getProperty())) {
                compare = Comparator.comparingInt(DiskVolumeDto::getNumOfReadMounts);
            } else if ("numOfWriteMounts".equalsIgnoreCase(order.getProperty())) {
                compare = Comparator.comparingInt(DiskVolumeDto::getNumOfWriteMounts);
            } else if ("currentReadStreams".equalsIgnoreCase(order.getProperty())) {
                compare = Comparator.comparingLong(DiskVolumeDto::getCurrentReadStreams);
            } else if ("currentWriteStreams".equalsIgnoreCase(order.getProperty())) {
                compare = Comparator.comparingLong(DiskVolumeDto::getCurrentWriteStreams);
            } else if ("indelibleImageSupported".equalsIgnoreCase(order.getProperty())) {
                compare = Comparator.comparing(DiskVolumeDto::getIndelibleImageSupported);
            } else if ("immutableImageSupported".equalsIgnoreCase(order.getProperty())) {
                compare = Comparator.comparing(DiskVolumeDto::getImmutableImageSupported);
            } else if ("wormImageAudit".equalsIgnoreCase(order.getProperty())) {
                compare = Comparator.comparing(DiskVolumeDto::getWormImageAudit);
            } else if ("unlockedImageSupported".equalsIgnoreCase(order.getProperty())) {
                compare = Comparator.comparing(DiskVolumeDto::getUnlockedImageSupported);
            } else if ("nbControlledImmutablility".equalsIgnoreCase(order.getProperty())) {
                compare = Comparator.comparing(DiskVolumeDto::getNbControlledImmutablility);
            } else if ("deletableImageSupported".equalsIgnoreCase(order.getProperty())) {
                compare = Comparator.comparing(DiskVolumeDto::getDeletableImageSupported);
            } else if ("nbControlledIndeliblity".equalsIgnoreCase(order.getProperty())) {
                compare = Comparator.comparing(DiskVolumeDto::getNbControlledIndeliblity);
            } else if ("createImmutableAndDeletableImage".equalsIgnoreCase(order.getProperty())) {
                compare = Comparator.comparing(DiskVolumeDto::getCreateImmutableAndDeletableImage);
            } else if ("wormCapable".equalsIgnoreCase(order.getProperty())) {
                // wormCapable may be null, so nulls are placed last
                compare = Comparator.comparing(DiskVolumeDto::getWormCapable, Comparator.nullsLast(Comparator.naturalOrder()));
            } else {
                LOGGER.debug("sorting criteria did not match: " + order.getProperty());
                continue;
            }

            if (null != compare && order.getDirection().isDescending()) {
                LOGGER.debug("sorting in descending order for: " + order.getProperty());
                compare = compare.reversed();
            }

            LOGGER.debug("sorting by: " + order.getProperty());
            combined = (combined == null) ? compare : combined.thenComparing(compare);
        }
        if (combined != null) {
            // Collections.sort is stable, so volumes that compare equal on every key keep the
            // DAO's order.
            Collections.sort(dvList, combined);
        }

        return dvList;
    }

    /**
     * A non-blank filter is parsed against DiskVolumeDto fields and evaluated over the list; parse
     * or match errors become InvalidArgumentException with the filter error's code and details.
     */
    private Page<DiskVolumeDto> getDiskVolumePage(List<DiskVolumeDto> diskVolumeList, LimitOffsetPageRequest pageRequest, final String filter)
            throws InvalidInputException {
        LOGGER.debug("calling getDiskVolumePage");
        List<DiskVolumeDto> dvFinalList = null;

        if (!Objects.isNull(filter) && !filter.trim().isEmpty()) {
            NBExpression expression = null;
            FilterConverter filterConverter = new FilterConverter(new DefaultEdmProvider(DiskVolumeDto.class));
            try {
                expression = filterConverter.convertFilterToExpression(filter, DiskVolumeDto.class);
                diskVolumeList = this.filterEvaluator.evaluateList(expression, diskVolumeList);
            } catch (NBExpressionVisitException e) {
                LOGGER.error("Failed to convert/match the filter. Exception : " + e);
                throw new InvalidArgumentException(e.getErrorCode(), e.getErrorDetails());
            }
        }

        // Permission filtering comes after the expression filter, and the total reported in the
        // page is the size of this permitted list.
        List<? extends Authorizable> permittedDiskVolumes = filterByPermission(RootNamespaces.VIEW,
                (List<Authorizable>) (List<?>) diskVolumeList);
        dvFinalList = (List<DiskVolumeDto>) permittedDiskVolumes;
        int offset;
        try {
            // The long offset must fit in an int; anything over Integer.MAX_VALUE is rejected with
            // MaxPageParams.
            offset = Math.toIntExact(pageRequest.getOffset());
        } catch (ArithmeticException e) {
            throw new InvalidInputException(new LocalizableMessage("storage.error.page.MaxPageParams",
                    new String[] { Integer.toString(Integer.MAX_VALUE) }));

        }

        int limit = pageRequest.getPageSize();
        // A non-zero offset at or past the end is rejected, while offset 0 on an empty list gives
        // an empty page.
        if ((offset != 0) && (offset >= dvFinalList.size())) {
            throw new InvalidInputException(new LocalizableMessage("storage.error.page.InvalidPageParams",
                    new String[] { Integer.toString(offset) }));
        }
        LOGGER.debug("getDiskVolumePage - Page Offset: " + offset + " Page Size: " + limit);

        List<DiskVolumeDto> dvPageList = new ArrayList<>();
        // Copies at most limit items starting at offset; for example 25 permitted volumes, offset
        // 20 and limit 10 give indices 20 to 24, five items, with total 25.
        for (int nIndex = offset; (nIndex < dvFinalList.size() && nIndex < limit + offset); nIndex++) {
            dvPageList.add(dvFinalList.get(nIndex));
        }
        LOGGER.debug("Returning list of size :  " + dvPageList.size() + "after filtering out total permitted list of size: " + dvFinalList.size());

        return new PageImpl<DiskVolumeDto>(dvPageList, pageRequest, dvFinalList.size());
    }

    /**
     * Returns null for any category other than CLOUD and CLOUD_CATALYST; for those two the DAO's
     * region map is returned as is, which may be null or empty.
     */
    private Map<String, String> getRegionMapForCloud(final String sType, final String storageServerName) throws CloudManagementException {
        Map<String, String> regionMap = null;

        StorageCategory category = StorageCategoryHelper.getStorageType(sType, this.cloudProvider.getCloudProviderTypes());

        if (category == StorageCategory.CLOUD || category == StorageCategory.CLOUD_CATALYST) {
            regionMap = (diskVolumeDao.getSupportedRegions(sType, storageServerName));
        }

        return regionMap;
    }

    /**
     * Throws the whole error map in one exception with create code 7423, so every field error
     * found so far is reported together.
     */
    private void checkErrorsAndThrowExceptionForCreate(Map<String, LocalizableMessage> mapErrors) throws InvalidStorageParameterException {
        if (false == mapErrors.isEmpty()) {
            throw new InvalidStorageParameterException(7423, mapErrors);
        }
    }

    /**
     * cleanup in case create disk volume failed.
     * 
     * @param stsDto
     * @param dvName
     * @param cloudAliasCreationStatus
     * @param dvCreationStatus
     * @param instanceExists
     * @param instName
     */
    public void cleanupCloudLSU(StorageServerDto stsDto, String dvName, CloudStorageServerServiceImpl.STATUS cloudAliasCreationStatus,
            CloudStorageServerServiceImpl.STATUS dvCreationStatus, boolean instanceExists, String instName) {
        // The alias name is passed as dvName and set as stsDto's name, because the alias delete
        // works from that name. If the LSU step failed, the alias is deleted and then a private
        // instance created by this call. If only the alias step failed, only that instance is
        // deleted. Exceptions are logged and swallowed, so the caller's original exception still
        // propagates, and stsDto is left renamed for the caller to restore.
        stsDto.setName(dvName);
        if (CloudStorageServerServiceImpl.STATUS.isFailed(dvCreationStatus)) {
            try {
                cloudStorageServerDao.deleteCloudAlias(stsDto);
                if (!stsDto.getCloudAttributes().getUsePublicInstance() && instanceExists == false) {
                    if (instName != null) {
                        stsDto.setName(instName);
                        cloudStorageServerDao.deleteCloudInstance(stsDto);
                    }
                }
            } catch (Exception e) {
                LOGGER.error("Cleanup for cloud LSU failed." + e.getMessage());
            }
        } 
        if (CloudStorageServerServiceImpl.STATUS.isFailed(cloudAliasCreationStatus)) {
            try {
                if (!stsDto.getCloudAttributes().getUsePublicInstance() && instanceExists == false) {
                    if ( instName != null) {
                        stsDto.setName(instName);
                        cloudStorageServerDao.deleteCloudInstance(stsDto);
                    }
                }
            } catch (Exception e) {
                LOGGER.error("Cleanup for cloud LSU failed." + e.getMessage());
            }
        }
    }

    /**
     * Set needs ADD and delete needs DELETE; any other operation type passes with no check.
     */
    private void throwCheckAccessException(OperationType opType, ReplicationTargetDto replicationInfo) {
        if (opType == OperationType.SET_REPLICATION) {
            validateObjectPermission(RootNamespaces.ADD, replicationInfo, "addRemoveVolumeReplicationTarget");
        }

        if (opType == OperationType.DELETE_REPLICATION) {
            validateObjectPermission(RootNamespaces.DELETE, replicationInfo, "addRemoveVolumeReplicationTarget");
        }
    }

    /**
     * An id that cannot be decoded and a server that does not exist both end in not-found 7434,
     * the code shared by the replication target read paths.
     */
    private StorageServerDto validateAndGetStorageServerDto(final String storageServerId) throws EntityNotFoundException {
        List<ReplicationTargetDto> repTarList = Collections.emptyList();
        StorageServerDto stsDto = null;
        StorageIdHelper idHelper = StorageIdHelper.decodeId(storageServerId);
        if (null != idHelper) {
            stsDto = storageServerDao.getStorageServer(idHelper.getsType(), idHelper.getName());
        }

        if ((null == idHelper) || (null == stsDto)) {
            filterByPermission(RootNamespaces.VIEW, (List<Authorizable>) (List<?>) repTarList);
            throw EntityNotFoundException.throwForIdNotExists(StorageServerDto.class, storageServerId,
                    7434);
        }
        return stsDto;
    }

    /**
     * A DAO not-found is rethrown as not-found for DiskVolumeDto with the requested id and code
     * 7434.
     */
    private DiskVolume validateAndGetDiskVolumeId(final String diskVolumeId, StorageServerDto dto) throws EntityNotFoundException {
        List<ReplicationTargetDto> repTarList = Collections.emptyList();
        try {
            return diskVolumeDao.fetchDiskVolumeById(diskVolumeId, storageServerMapper.map(dto));
        } catch (EntityNotFoundException e) {
            filterByPermission(RootNamespaces.VIEW, (List<Authorizable>) (List<?>) repTarList);
            throw EntityNotFoundException.throwForIdNotExists(DiskVolumeDto.class, diskVolumeId, 7434);
        }
    }

    /**
     * Reads the live replication data for all volumes on the server and keeps only entries whose
     * name matches dvName without regard to case. A null or empty result gives an immutable empty
     * list.
     */
    private List<ReplicationTargetDto> getRepTarList(StorageServerDto stsDto, String dvName) {
        List<ReplicationTargetDto> replicationTargetDtoList = null;
        StorageServer storageServer = storageServerMapper.map(stsDto);
        DiskVolume[] diskVolumes = diskVolumeDao.getDiskVolumeListForRepTargets(storageServer);

        if ((null != diskVolumes) && (diskVolumes.length > 0)) {
            replicationTargetDtoList = new ArrayList<>();
            for (DiskVolume dvInfo : diskVolumes) {
                addRepTarIntoList(dvInfo, dvName, stsDto.getsType(), replicationTargetDtoList);
            }
        } else {
            replicationTargetDtoList = Collections.emptyList();
        }
        return replicationTargetDtoList;
    }

    /**
     * When a disk pool holds the volume, targets are read from the database through that disk
     * group; otherwise they come from the live volume list. Both paths first refresh the matching
     * disk group as a side effect.
     */
    private List<ReplicationTargetDto> getRepTarListWithDPCheck(StorageServerDto stsDto, DiskVolume dv) {
        List<ReplicationTargetDto> replicationTargetDtoList = Collections.emptyList();
        DiskGroup dg = null;
        try {
            dg = updatedpForDiskVolumeIfDiskPoolExists(stsDto, dv.name);
            if (dg != null) {
                replicationTargetDtoList = diskVolumeDao.getRepTargetsListForSpecifiedDiskVolumeFromDB(dv, dg, stsDto.getsType());
            } else {
                replicationTargetDtoList = getRepTarList(stsDto, dv.name);
            }

            List<ReplicationTargetDto> invalidTargetsRemovalList = new ArrayList<ReplicationTargetDto>();
            for (ReplicationTargetDto repTarget : replicationTargetDtoList) {
                // Targets that point back at the source server itself are dropped: the name must
                // match exactly and the type without regard to case.
                if ((stsDto.getName().equals(repTarget.getTargetStorageServerDetails().getStorageServerName()))
                        && (stsDto.getsType().equalsIgnoreCase(repTarget.getTargetStorageServerDetails().getStorageServerType()))) {
                    invalidTargetsRemovalList.add(repTarget);
                }
            }

            replicationTargetDtoList.removeAll(invalidTargetsRemovalList);
        } catch (NBSLException e) {
            LOGGER.error("NBSLException caught in getRepTarListWithDPCheck() " + e.getLocalizedMessage());
            throw e;
        }

        return replicationTargetDtoList;
    }

    /**
     * Finds the disk group holding the volume and updates it with true. An NBSLException is logged
     * and swallowed, so a failure during the fetch returns null, while a failure during the update
     * still returns the group that was found. The pool fetch must not return null.
     */
    private DiskGroup updatedpForDiskVolumeIfDiskPoolExists(StorageServerDto stsDto, String dvName) {
        DiskGroup dg = null;
        try {
            DiskGroupInfo[] diskGroupInfoList = diskPoolDao.fetchAllDiskPools();
            if (diskGroupInfoList.length > 0) {
                dg = fetchMatchingDiskGroupForDiskVolume(dvName, stsDto, diskGroupInfoList);
            }

            if (dg != null) {
                diskPoolDao.updateDiskGroup(dg, true);
            } else {
                LOGGER.debug("No matching diskgroup found for the specified diskvolume.");
            }
        } catch (NBSLException e) {
            LOGGER.error("Ignore failure, NBSLException caught in updatedpForDiskVolumeIfDiskPoolExists() " + e.getLocalizedMessage());
        }

        return dg;
    }

    private boolean isSameStorageServerForDiskGroupAndDiskVolume(DiskPoolDto diskPoolDto, StorageServerDto stsDto) {
        boolean isSameStorageServer = false;
        // Pool servers are compared by an id built as type, colon, name, exactly and
        // case-sensitively; for example type PureDisk and name host1 give PureDisk:host1.
        String storageServerId = stsDto.getsType() + ":" + stsDto.getName();
        for (StorageServerDto dpStorageServer : diskPoolDto.getStorageServers()) {
            if (dpStorageServer.getStorageServerId().equals(storageServerId)) {
                isSameStorageServer = true;
                break;
            }
        }
        return isSameStorageServer;
    }

    /**
     * Scans every pool and every volume in it without stopping early, so when several pools match,
     * the last one wins. A match needs the exact volume name, the same server type and the pool's
     * server list to include this server.
     */
    private DiskGroup fetchMatchingDiskGroupForDiskVolume(String dvName, StorageServerDto stsDto, DiskGroupInfo[] diskGroupInfoList) {
        DiskPoolDto diskPoolDto;
        DiskGroup matchedDG = null;
        for (DiskGroupInfo info : diskGroupInfoList) {
            diskPoolDto = diskPoolMapper.map(info);
            for (int index = 0; index != diskPoolDto.getDiskVolumes().size(); index++) {
                if (diskPoolDto.getDiskVolumes().get(index).getName().equals(dvName)
                        && (diskPoolDto.getsType().equals(stsDto.getsType()) && isSameStorageServerForDiskGroupAndDiskVolume(diskPoolDto, stsDto))) {
                    matchedDG = diskPoolDtoToDomainMapper.map(diskPoolDto);
                }
            }
        }
        return matchedDG;
    }

    /**
     * Names are compared without regard to case, and every target mapped from a matching volume is
     * appended to the caller's list.
     */
    private void addRepTarIntoList(DiskVolume dvInfo, String dvName, String sType, List<ReplicationTargetDto> repTarList) {
        if (dvInfo.name.equalsIgnoreCase(dvName)) {
            List<ReplicationTargetDto> repTarDtoListForDv = diskVolumeToReplicationTargetDtoMapper.map(dvInfo, sType);
            if (!(repTarDtoListForDv.isEmpty())) {
                repTarList.addAll(repTarDtoListForDv);
            }
        }
    }

    /**
     * A null DTO is replaced by a probe that holds only the requested id, so the VIEW check can
     * run before the target has been found.
     */
    private void throwCheckAccessForGetRepTar(ReplicationTargetDto repTarDto, final String repTarId, final String funcName) {
        if (repTarDto == null) {
            repTarDto = new ReplicationTargetDto();
            repTarDto.setReplicationTargetId(repTarId);
        }
        validateObjectPermission(RootNamespaces.VIEW, repTarDto, funcName);
    }

    /**
     * The source must appear among the open storage servers with the same type and name, both
     * compared without regard to case; otherwise not-found with InvalidStsAndTypeCombination.
     * NBSLException is logged and rethrown.
     */
    private void validateSourceStorageServer(StorageServerDto storageServerDto) throws EntityNotFoundException {
        try {
            StorageServerInfo[] receivedStorageServers = storageServerDao.getOpenStorageServersList();

            for (int index = 0; index < receivedStorageServers.length; index++) {
                StorageServerInfo storageServerInfo = receivedStorageServers[index];
                if ((storageServerDto.getsType().compareToIgnoreCase(storageServerInfo.host.servertype) == 0)
                        && (storageServerDto.getName().compareToIgnoreCase(storageServerInfo.name) == 0)) {
                    return;
                }
            }
            throw EntityNotFoundException.throwWithErrorDetails("storage.error.storageserver.InvalidStsAndTypeCombination", new ArrayList<String>());

        } catch (NBSLException e) {
            LOGGER.error("NBSL Exception encountered in validating the source storage server" + e.getMessage());
            throw e;
        }
    }

    /**
     * Only for set. The target master must be in the trusted master list, compared without regard
     * to case, and is then queried for its replication targets of type ST_MSDP. The requested
     * target server name and type must appear in that reply. Failures are added to the error map
     * rather than thrown, so the caller can report them with other errors.
     */
    private void validateReplicationTargetInputForCreate(ReplicationTargetDto replicationTarget, LocalizableMessageErrorMap mapErrors) {
        if (replicationTarget.getOperationType() != OperationType.SET_REPLICATION) {
            return;
        }
        String targetMS = replicationTarget.getTargetStorageServerDetails().getMasterServerName();
        String targetSS = replicationTarget.getTargetStorageServerDetails().getStorageServerName();
        String targetSSType = replicationTarget.getTargetStorageServerDetails().getStorageServerType();
        STORAGE_SERVER_TYPE stsType = STORAGE_SERVER_TYPE.ST_MSDP;

        try {
            ReplicationTargetInfo[] repTarInfoList = null;
            int trustedMaster = 0;
            String[] receivedTrustedMasters = storageServerDao.getAllTrustedMasterServers();
            for (trustedMaster = 0; trustedMaster < receivedTrustedMasters.length; trustedMaster++) {
                if (targetMS.compareToIgnoreCase(receivedTrustedMasters[trustedMaster]) == 0) {
                    repTarInfoList = storageServerDao.getReplicationTargetInfoFromTargetMaster(replicationTarget.getTargetStorageServerDetails().getMasterServerName(),
                            stsType);
                    break;
                }
            }

            // The loop counter reaching the list length means no trusted master matched; a null
            // reply from a matched master is treated the same way, as a connection failure on
            // masterServerName.
            if (trustedMaster == receivedTrustedMasters.length || repTarInfoList == null) {
                LOGGER.error("Could not find the target master server: " + targetMS);
                mapErrors.put("targetStorageServerDetails.masterServerName",
                        new LocalizableMessage("storage.error.storageserver.ReplicationTargetMasterServerConnectionFailure"));
                return;
            }

            for (int repTgtInfo = 0; repTgtInfo < repTarInfoList.length; repTgtInfo++) {
                Symantec.NetBackup.SL.InterDomainMgmt.StorageServerInfo stsInfo = repTarInfoList[repTgtInfo].stsInfo;
                if ((stsInfo.storageServerName.compareToIgnoreCase(targetSS) == 0) && (stsInfo.storageServerType.compareToIgnoreCase(targetSSType) == 0)) {
                    return;
                }
            }

            LOGGER.error("Could not find the target storage server: " + targetSS);
            mapErrors.put("targetStorageServerDetails.storageServerName",
                    new LocalizableMessage("storage.error.storageserver.ReplicationTargetStsNotExists"));
            return;

        } catch (NBSLException e) {
            LOGGER.error("Unexpected error occurred while fetching the target master server" + e.getMessage());
            throw e;
        }
    }

    /**
     * Only for delete. The id is checked against the live target list, without the disk pool path,
     * and must match without regard to case; an empty list or no match ends in not-found 7433.
     */
    private void validateReplicationTargetInputForDelete(StorageServerDto stsDto, String dvName, ReplicationTargetDto replicationTarget)
            throws EntityNotFoundException {
        if (replicationTarget.getOperationType() != OperationType.DELETE_REPLICATION) {
            return;
        }

        List<ReplicationTargetDto> replicationTargetDtoList = getRepTarList(stsDto, dvName);
        if (replicationTargetDtoList.isEmpty()) {
            throw EntityNotFoundException.throwForIdNotExists(ReplicationTargetDto.class, replicationTarget.getReplicationTargetId(),
                    7433);
        }

        for (ReplicationTargetDto repTarget : replicationTargetDtoList) {
            if (repTarget.getReplicationTargetId().equalsIgnoreCase(replicationTarget.getReplicationTargetId())) {
                return;
            }
        }

        throw EntityNotFoundException.throwForIdNotExists(ReplicationTargetDto.class, replicationTarget.getReplicationTargetId(),
                7433);
    }

    /**
     * For target types starting with PureDisk_, a given target volume name must be PureDiskVolume,
     * compared without regard to case; a null name passes. The check runs for both operations, and
     * for delete the values come from the parsed id.
     */
    private void validateTargetVolumeInfo(ReplicationTargetDto replicationTarget, LocalizableMessageErrorMap mapErrors) {
        if ((replicationTarget.getTargetStorageServerDetails().getStorageServerType().startsWith("PureDisk_")) && (null != replicationTarget.getTargetVolumeName())
                && !(replicationTarget.getTargetVolumeName().equalsIgnoreCase("PureDiskVolume"))) {

            LOGGER.error("Target volume name cannot be other than PureDiskVolume in case of CC as target ");
            String[] errorArgs = new String[1];
            errorArgs[0] = "PureDiskVolume";

            mapErrors.put("targetVolumeName",
                    new LocalizableMessage("storage.error.diskvolume.ReplicationTargetInvalidTgtVolName", errorArgs));
            return;
        }
    }

    /**
     * The EDM declares ReplicationTargetDto with TargetStorageServerInfo as a nested type, so
     * filter expressions can use fields of both. Parse or match errors become
     * InvalidArgumentException.
     */
    private <T> List<T> getFilteredReplicationTarget(List<T> repTarList, final String filter) {
        LOGGER.debug("Entering getFilteredReplicationTarget");

        final DefaultEdmProvider edm = new DiskPoolEdmProvider(Collections.singletonList(ReplicationTargetDto.class),
                Collections.singletonList(TargetStorageServerInfo.class));
        FilterConverter filterConverter = new FilterConverter(edm);

        try {
            NBExpression expression = filterConverter.convertFilterToExpression(filter, ReplicationTargetDto.class);
            return filterEvaluator.evaluateList(expression, repTarList);
        } catch (NBExpressionVisitException e) {
            LOGGER.error("Failed to convert/match the filter. Exception : " + e);
            throw new InvalidArgumentException(e.getErrorCode(), e.getErrorDetails());
        }
    }

    /**
     * Returns only the objects the current subject may access under the given namespace; list
     * element types are cast by the callers.
     */
    private List<Authorizable> filterByPermission(Namespace operationNamespace, List<Authorizable> objects) {
        return StorageAccessControlHelper.filterStorageEntityListByAccess(accessControl, objects, authorizationSubjectManager, operationNamespace);
    }

    private void sortReplicationTargetList(List<ReplicationTargetDto> replicationTargetDtoList, LimitOffsetPageRequest page) {
        LOGGER.debug("calling sortReplicationTargetList");
        Sort sort = page.getSort();
        // The early return covers an empty list, the unsorted Sort instance (an identity compare)
        // and any Sort with no orders.
        if (replicationTargetDtoList.isEmpty() || sort == Sort.unsorted() || !sort.iterator().hasNext()) {
            LOGGER.debug("nothing to sort!");
            return;
        }

        Iterator<Sort.Order> it = sort.iterator();
        Comparator<ReplicationTargetDto> combined = null;
        while (it.hasNext()) {
            Sort.Order order = it.next();
            Comparator<ReplicationTargetDto> compare = null;
            // targetVolumeName is the only sort key recognized; others are logged and skipped. The
            // sort is done in place on the caller's list.
            if ("targetVolumeName".equalsIgnoreCase(order.getProperty())) {
                compare = Comparator.comparing(ReplicationTargetDto::getTargetVolumeName);
            } else {
                LOGGER.debug("sorting criteria did not match: " + order.getProperty());
                continue;
            }

            if (null != compare && order.getDirection().isDescending()) {
                LOGGER.debug("sorting in descending order for: " + order.getProperty());
                compare = compare.reversed();
            }

            LOGGER.debug("sorting by: " + order.getProperty());
            combined = (combined == null) ? compare : combined.thenComparing(compare);
        }
        if (combined != null) {
            Collections.sort(replicationTargetDtoList, combined);
        }
    }

    private Page<ReplicationTargetDto> getReplicationTargetPage(List<ReplicationTargetDto> repTarList, LimitOffsetPageRequest pageRequest)
            throws InvalidInputException {
        LOGGER.debug("Entering getReplicationTargetPage");
        List<ReplicationTargetDto> replicationTargetFinalList = null;

        // As for volumes, the permission filter runs before paging, and the page total is the
        // permitted count.
        List<? extends Authorizable> permittedRepTarList = filterByPermission(RootNamespaces.VIEW, (List<Authorizable>) (List<?>) repTarList);

        replicationTargetFinalList = (List<ReplicationTargetDto>) permittedRepTarList;
        int offset;
        try {
            offset = Math.toIntExact(pageRequest.getOffset());
        } catch (ArithmeticException e) {
            throw new InvalidInputException(new LocalizableMessage("storage.error.page.MaxPageParams",
                    new String[] { Integer.toString(Integer.MAX_VALUE) }));

        }

        int limit = pageRequest.getPageSize();
        // A non-zero offset at or past the end of the permitted list is rejected; offset 0 is
        // always allowed.
        if ((offset != 0) && (offset >= replicationTargetFinalList.size())) {
            throw new InvalidInputException(new LocalizableMessage("storage.error.page.InvalidPageParams",
                    new String[] { Integer.toString(offset) }));
        }
        LOGGER.debug("getReplicationTargetPage - Page Offset: " + offset + " Page Size: " + limit);

        List<ReplicationTargetDto> repTarPageList = new ArrayList<>();
        for (int nIndex = offset; (nIndex < replicationTargetFinalList.size() && nIndex < limit + offset); nIndex++) {
            repTarPageList.add(replicationTargetFinalList.get(nIndex));
        }

        LOGGER.debug("Returning list of size :  " + repTarPageList.size() + "after filtering out total permitted list of size: "
                + replicationTargetFinalList.size());

        return new PageImpl<ReplicationTargetDto>(repTarPageList, pageRequest, replicationTargetFinalList.size());
    }

    /**
     * Order: category from the server type, a required name, per-category support, MSDP cloud
     * settings, then cloud name and region rules. The first failing rule throws
     * InvalidStorageParameterException with code 7423.
     */
    private void validateCreateDiskVolumeAttributes(DiskVolumeDto dvDto)
            throws CloudManagementException, InvalidStorageParameterException, EntityNotFoundException {

        StorageCategory category = StorageCategoryHelper.getStorageType(dvDto.getStorageServerType(), this.cloudProvider.getCloudProviderTypes());

        if (dvDto.getDiskVolumeName() == null) {
            throw new InvalidStorageParameterException(7423, "storage.error.diskvolume.NameNull");
        }

        if (StorageCategory.MSDP == category) {
            // MSDP needs a volume API version of at least 4.0; for example 3.5 is rejected as
            // CreateUnsupported.
            if (dvDto.getDiskVolumeApiVersion() < Float.parseFloat("4.0")) {
                throw new InvalidStorageParameterException(7423, "storage.error.diskvolume.CreateUnsupported");
            }
        } else {
            // Categories other than MSDP must be CLOUD, CLOUD_CATALYST or ADVANCED_DISK to support
            // volume creation.
            if ((StorageCategory.CLOUD != category) && (StorageCategory.CLOUD_CATALYST != category) && (StorageCategory.ADVANCED_DISK != category)
                    && (StorageCategory.MSDP != category)) {
                LOGGER.error("Storage server does not support create volume");
                throw new InvalidStorageParameterException(7423, "storage.error.diskvolume.CreateUnsupported");
            }
        }

        if (StorageCategory.MSDP == category) {
            final String storageServerId = StorageIdHelper.createId(dvDto.getStorageServerType(), dvDto.getStorageServerName());
            // The fetched server must exist, and it is overlaid with the request's cloud
            // attributes and API version, so the validators below judge the requested cloud
            // settings against this server.
            StorageServerDto stsDto = storageServerService.fetchStorageServerById(storageServerId, false);
            stsDto.setCloudAttributes(dvDto.getCloudAttributes());
            stsDto.setStorageApiVersion(dvDto.getDiskVolumeApiVersion());
            LocalizableMessageErrorMap mapErrors = new LocalizableMessageErrorMap();
            new CloudControllerValidator().validateCloudDto(stsDto, mapErrors);
            this.cloudServiceValidator.isCloudCredsGiven(stsDto.getCloudAttributes(), mapErrors);
            checkCloudLsuCapability(stsDto, mapErrors);

            // The credential, capability and version lookup errors are gathered first and reported
            // together before the provider defaults are applied.
            String cloudStoreVersion = cloudStorageServerDao.getCloudStoreVersionForCyviRa(stsDto, mapErrors);
            checkErrorsAndThrowExceptionForCreate(mapErrors);

            stsDto.getCloudAttributes().setCloudStoreVersion(cloudStoreVersion);
            CloudPlatformProviderDto platProv = cloudStorageServerDao.getCloudPlatformDtoByID(stsDto.getCloudAttributes());
            if (this.cloudServiceHelper.setDefaultsFromCloudProvider(stsDto.getCloudAttributes(), platProv, stsDto.getStorageApiVersion(), mapErrors)) {
                checkErrorsAndThrowExceptionForCreate(mapErrors);
            }
            this.cloudServiceValidator.validateDtoWithProvider(stsDto, platProv, mapErrors);

            checkErrorsAndThrowExceptionForCreate(mapErrors);
        }

        if ((StorageCategory.CLOUD == category) || (StorageCategory.CLOUD_CATALYST == category)) {
            // The storage server name is used as the alias name here, and the first instance's API
            // type picks the volume name validator, so the reply must hold at least one instance.
            CloudStoreDto cloudDto = this.cloudInstanceService.getCloudInstanceDetailsByAliasName(dvDto.getStorageServerName(),
                    "2.8.1");
            VolumeNameValidator nameValidator = VolumeNameValidator.getVolumeValidator(cloudDto.getCloudInstance().get(0).getApiType());
            if (false == nameValidator.isValid(dvDto.getDiskVolumeName())) {
                LOGGER.error("Disk volume name is not valid");
                Map<String, LocalizableMessage> mapErrors = new HashMap<>();
                mapErrors.put("diskVolumeName", new LocalizableMessage("storage.error.diskvolume.InvalidName"));
                throw new InvalidStorageParameterException(7423, mapErrors);
            }

            LOGGER.debug("Obtained region map");
            Map<String, String> cloudRegionMap = getRegionMapForCloud(dvDto.getStorageServerType(), dvDto.getStorageServerName());
            // A non-empty region map makes a region mandatory; with no map or an empty map, a
            // missing region is accepted.
            if (null != cloudRegionMap && !(cloudRegionMap.isEmpty()) && null == dvDto.getRegion()) {
                LOGGER.error("Region can not be null");
                Map<String, LocalizableMessage> mapErrors = new HashMap<>();
                mapErrors.put("region", new LocalizableMessage("storage.error.diskvolume.RegionIdMandatory"));
                throw new InvalidStorageParameterException(7423, mapErrors);
            }
            // us-east-1 is turned into the empty string before the membership check, so for
            // example with map keys "" and eu-west-1, us-east-1 passes and any region not in the
            // map is rejected.
            if (null != dvDto.getRegion() && (0 == dvDto.getRegion().compareTo("us-east-1"))) {
                dvDto.setRegion("");
            }
            // With no region map, only an empty or missing region is accepted. With a map, a given region
            // must be one of its keys, so "" must be a key for "us-east-1" requests to pass.
            if (((null == cloudRegionMap) && (null != dvDto.getRegion()) && !(dvDto.getRegion().isEmpty()))
                    || ((null != cloudRegionMap) && (null != dvDto.getRegion()) && !(cloudRegionMap.containsKey(dvDto.getRegion())))) {
                LOGGER.error("Region does not exist");
                Map<String, LocalizableMessage> mapErrors = new HashMap<>();
                mapErrors.put("region", new LocalizableMessage("storage.error.diskvolume.InvalidRegion"));
                throw new InvalidStorageParameterException(7423, mapErrors);
            }
        }
    }

    /**
     * UPDATE permission comes first, and only servers of type PureDisk (compared without regard to
     * case) are accepted. Cloud alias changes are validated and written before the LSU properties,
     * and a later LSU failure writes the old alias back. Each failure after the permission check
     * is audited with 1838, and success with 1837.
     */
    public DiskVolumeDto updateDiskVolume(DiskVolumeDto updatedDiskVolumeDto, DiskVolumeDto existingDiskVolumeDto, final String storageServerId)
            throws EntityNotFoundException, NBException, CloudManagementException, InvalidStorageParameterException {

        AliasDto existingAliasDto = null;
        DiskVolumeDto dvDto = null;
        LocalizableMessageErrorMap mapErrors = new LocalizableMessageErrorMap();

        validateObjectPermission(RootNamespaces.UPDATE, updatedDiskVolumeDto, "updateDiskVolume");

        final StorageServerDto stsDto = storageServerDao.getStorageServer(updatedDiskVolumeDto.getStorageServerType(),
                updatedDiskVolumeDto.getStorageServerName());
        if (null == stsDto) {
            audit.audit(1838, updatedDiskVolumeDto.getDiskVolumeId(), updatedDiskVolumeDto.getStorageServerName());
            throw EntityNotFoundException.throwForIdNotExists(StorageServerDto.class,
                    StorageIdHelper.createId(updatedDiskVolumeDto.getStorageServerType(), updatedDiskVolumeDto.getStorageServerName()),
                    7435);
        }

        if (!stsDto.getsType().equalsIgnoreCase("PureDisk") ) {
            final List<String> messageArgs = new ArrayList<>();
            messageArgs.add(stsDto.getsType());
            audit.audit(1838, updatedDiskVolumeDto.getDiskVolumeId(), updatedDiskVolumeDto.getStorageServerName());
            throw new InvalidRequestException(7435,
                    "storage.error.diskvolume.UpdateFailureforNonLsu", messageArgs);
        }

        // Credential checks run only when credentials are given. The first check may fill in
        // access key details, and its errors are thrown before the auth type change is judged
        // against the existing volume.
        if (null != updatedDiskVolumeDto.getCloudAttributes() && null != updatedDiskVolumeDto.getCloudAttributes().getCloudCredentials()) {
            this.validateCredsToUpdateforCloudLsu(updatedDiskVolumeDto.getCloudAttributes(), mapErrors);
            this.checkErrorsAndThrowExceptionForUpdate(mapErrors);
            this.validateAuthTypeforCloudVolumeUpdate(updatedDiskVolumeDto.getCloudAttributes(), existingDiskVolumeDto.getCloudAttributes(), mapErrors);
        }
        this.checkErrorsAndThrowExceptionForUpdate(mapErrors);

        if (updatedDiskVolumeDto.getCloudAttributes() != null) {
            // The provider id and alias name always come from the existing volume, so a request
            // cannot move the volume to another provider or alias.
            updatedDiskVolumeDto.getCloudAttributes().setProviderId(existingDiskVolumeDto.getCloudAttributes().getProviderId());
            // The version is looked up for the storage server and set on both DTOs, so the
            // platform lookup and the alias lookup use the same version.
            String cloudStoreVersion = cloudStorageServerDao.getCloudStoreVersionForCyviRa(stsDto, mapErrors);
            existingDiskVolumeDto.getCloudAttributes().setCloudStoreVersion(cloudStoreVersion);
            updatedDiskVolumeDto.getCloudAttributes().setCloudStoreVersion(cloudStoreVersion);
            updatedDiskVolumeDto.getCloudAttributes().setAliasName(existingDiskVolumeDto.getCloudAttributes().getAliasName());
            CloudPlatformProviderDto platProv = cloudStorageServerDao.getCloudPlatformDtoByID(existingDiskVolumeDto.getCloudAttributes());
            if (updatedDiskVolumeDto.getCloudAttributes().getCloudCredentials() != null) {
                // Call only for update cloud credentials
                cloudServiceValidator.validateDtoWithProviderForUpdateLSU(updatedDiskVolumeDto.getCloudAttributes(), platProv, mapErrors);
                this.checkErrorsAndThrowExceptionForUpdate(mapErrors);
            }
            // Validate the warming retention period.
            if ("ARCHIVE".equalsIgnoreCase(existingDiskVolumeDto.getCloudAttributes().getStorageTier())
                    && (updatedDiskVolumeDto.getCloudAttributes().getPostRehydrateRetentionPeriod() != null)) {
                // The retention period is only validated when the existing tier is ARCHIVE and a
                // period is given; the tier is copied onto the request so the validator sees it.
                updatedDiskVolumeDto.getCloudAttributes().setStorageTier(existingDiskVolumeDto.getCloudAttributes().getStorageTier());
                cloudServiceValidator.validateWarmingRetentionPeriodWithProvider(updatedDiskVolumeDto.getCloudAttributes(), platProv, mapErrors);
                this.checkErrorsAndThrowExceptionForUpdate(mapErrors);
            }

            existingAliasDto = cloudStorageServerDao.getCloudAliasDtoByName(existingDiskVolumeDto.getCloudAttributes().getAliasName(),
                    updatedDiskVolumeDto.getCloudAttributes().getCloudStoreVersion());
            // A missing alias is audited and reported as not-found for the existing volume's id
            // with code 7435.
            if (null == existingAliasDto) {
                audit.audit(1838, updatedDiskVolumeDto.getDiskVolumeId(), updatedDiskVolumeDto.getStorageServerName());
                throw EntityNotFoundException.throwForIdNotExists(DiskVolumeDto.class, existingDiskVolumeDto.getDiskVolumeId(),
                        7435);
            }

            cloudServiceValidator.validateAliasToBeUpdated(updatedDiskVolumeDto.getCloudAttributes(), existingAliasDto, mapErrors);
            this.checkErrorsAndThrowExceptionForUpdate(mapErrors);
            // Get the old credentials for rollback.
            getCredsForRollBackOperation(existingAliasDto.getName(), existingDiskVolumeDto);

            // Update the alias
            try {
                // The existing DTO has just been given the alias's current credential details, so
                // updateLsuDetails can write it back if the LSU update fails. A failure of this
                // alias write is audited and rethrown.
                diskVolumeDao.updateCloudLSUAlias(updatedDiskVolumeDto);
            } catch (InvalidStorageParameterException ex) {
                audit.audit(1838, updatedDiskVolumeDto.getDiskVolumeId(), updatedDiskVolumeDto.getStorageServerName());
                throw ex;
            }
        }
        updateSetServerDetailsForLSU(updatedDiskVolumeDto, existingDiskVolumeDto, storageServerId, stsDto);

        try {
            // The volume is read back without an access check; a read failure is audited as a
            // failed update even though the changes were already applied.
            dvDto = fetchDiskVolumeById(updatedDiskVolumeDto.getDiskVolumeId(), storageServerId, false);
        } catch (EntityNotFoundException | CloudManagementException ex) {
            LOGGER.error("Failed to update volume", ex);
            audit.audit(1838, updatedDiskVolumeDto.getDiskVolumeId(), updatedDiskVolumeDto.getStorageServerName());
            throw ex;
        }
        audit.audit(1837, updatedDiskVolumeDto.getDiskVolumeId(), updatedDiskVolumeDto.getStorageServerName());
        return dvDto;
    }

    /**
     * For CREDENTIAL_BROKER, the alias's current broker details are loaded into the existing DTO
     * for rollback; the other auth types need no extra data. The existing DTO must have cloud
     * credentials, or this throws NullPointerException.
     */
    private void getCredsForRollBackOperation(final String aliasName, DiskVolumeDto existingDiskVolumeDto) throws CloudManagementException {
        CredAuthType authType = existingDiskVolumeDto.getCloudAttributes().getCloudCredentials().getAuthType();
        if (null != authType) {
            switch (authType) {
            case CREDENTIAL_BROKER:
                cloudStorageServerDao.getCredAuthDetailsFromAlias(aliasName, existingDiskVolumeDto);
                break;
            case CREDENTIAL_ROLE:
            case ACCESS_KEY:
                break;
            default:
                break;
            }
        }
    }

    /**
     * Same as the create check but with update code 7435.
     */
    private void checkErrorsAndThrowExceptionForUpdate(Map<String, LocalizableMessage> mapErrors) throws InvalidStorageParameterException {
        if (false == mapErrors.isEmpty()) {
            throw new InvalidStorageParameterException(7435, mapErrors);
        }
    }

    /**
     * A volume named PureDiskVolume (compared without regard to case) always gets its local LSU
     * properties and is always updated. Any other volume is updated only when the cloud property
     * builder returns enough entries.
     */
    private void updateSetServerDetailsForLSU(DiskVolumeDto updatedDiskVolumeDto, DiskVolumeDto existingDiskVolumeDto, final String storageServerId,
            StorageServerDto stsDto) throws NBException, EntityNotFoundException, CloudManagementException, InvalidStorageParameterException {
        boolean lsuUpdateRequired = false;

        if (null != updatedDiskVolumeDto) {
            if (updatedDiskVolumeDto.getDiskVolumeName().equalsIgnoreCase("PureDiskVolume")) {
                setServerPropertiesForForUpdateLocalLSU(updatedDiskVolumeDto);
                lsuUpdateRequired = true;
            } else {
                lsuUpdateRequired = setServerPropertiesForForUpdateCloudLSU(updatedDiskVolumeDto);
            }

            if (lsuUpdateRequired) {
                updateLsuDetails(updatedDiskVolumeDto, existingDiskVolumeDto, stsDto, storageServerId);
            }
        }
    }

    private void setServerPropertiesForForUpdateLocalLSU(DiskVolumeDto updatedDiskVolumeDto) {
        updatedDiskVolumeDto.setListDvConfigProp(diskVolumeDao.fillConfigPropDetailsforUpdateLocalLSU(updatedDiskVolumeDto));
    }

    /**
     * Returns true when the type is unchanged or either side is null, and allows only ACCESS_KEY
     * to CREDENTIAL_ROLE or back. Any change to or from CREDENTIAL_BROKER is rejected; for example
     * existing CREDENTIAL_BROKER and requested ACCESS_KEY gives false.
     */
    private boolean isValidAuthTypeForUpdate(CloudCredentials updateCloudCredentials, CloudCredentials existingCloudCredentials) {

        CredAuthType userAuthType = updateCloudCredentials.getAuthType();
        CredAuthType existingAuthType = existingCloudCredentials.getAuthType();

        boolean isValidAuthType = true;
        if (null != userAuthType && null != existingAuthType && userAuthType != existingAuthType) {
            switch (userAuthType) {
            case CREDENTIAL_ROLE:
                if (existingAuthType != CredAuthType.ACCESS_KEY) {
                    isValidAuthType = false;
                }
                break;
            case ACCESS_KEY:
                if (existingAuthType != CredAuthType.CREDENTIAL_ROLE) {
                    isValidAuthType = false;
                }
                break;
            default:
                isValidAuthType = false;
                break;
            }
        }
        return isValidAuthType;
    }

    private void validateAuthTypeforCloudVolumeUpdate(CloudAttributes updatedCloudAttr, CloudAttributes existingCreds,
            Map<String, LocalizableMessage> mapErrors) {

        // The existing volume must have cloud credentials whenever a new auth type is given; the
        // message arguments hold the existing type first and the requested type second.
        if (null != updatedCloudAttr.getCloudCredentials() && null != updatedCloudAttr.getCloudCredentials().getAuthType()) {
            if (false == isValidAuthTypeForUpdate(updatedCloudAttr.getCloudCredentials(), existingCreds.getCloudCredentials())) {

                String[] authTypes = new String[2];
                authTypes[0] = existingCreds.getCloudCredentials().getAuthType().toString();
                authTypes[1] = updatedCloudAttr.getCloudCredentials().getAuthType().toString();
                mapErrors.put("cloudAttributes.cloudCredentials.authType",
                        new LocalizableMessage("storage.error.storageserver.CloudInvalidAuthTypeUpdate", authTypes));
            }
        }
    }

    private void validateCredsToUpdateforCloudLsu(CloudAttributes cloudAttributes, LocalizableMessageErrorMap mapErrors) {

        updateCredentialValidationforLSU(cloudAttributes, mapErrors);
    }

    /**
     * Function to validate the credentials for the request. For credential broker and role auth types it fills in
     * dummy access key details when none are given.
     *
     * @param cloudAttributes Cloud Attributes DTO
     * @param mapErrors Map of errors
     */
    public void updateCredentialValidationforLSU(CloudAttributes cloudAttributes, LocalizableMessageErrorMap mapErrors) {

        // A null auth type adds MissingAuthType and returns. For broker and role, the details are
        // validated, and then access key details are filled in when absent, even if the check just
        // added an error. Access key only needs its own details to be complete.
        CredAuthType authType = cloudAttributes.getCloudCredentials().getAuthType();
        if (null == authType) {
            mapErrors.put("cloudAttributes.cloudCredentials.authType", new LocalizableMessage("storage.error.storageserver.MissingAuthType"));
            return;
        }
        CloudCredentials cloudCreds = cloudAttributes.getCloudCredentials();
        switch (authType) {
        case CREDENTIAL_BROKER:
            validateCredsBrokerForUpdateLSU(cloudCreds, mapErrors);
            setDummyAccessKeyDetails(cloudCreds);
            return;
        case CREDENTIAL_ROLE:
            validateCredsRoleForUpdateLSU(cloudCreds, mapErrors);
            setDummyAccessKeyDetails(cloudCreds);
            return;
        case ACCESS_KEY:
            validateAccessKeyForUpdateLSU(cloudCreds, mapErrors);
            return;
        default:
            LOGGER.error("No credential type specified");
            mapErrors.put("cloudAttributes.cloudCredentials.authType", new LocalizableMessage("storage.error.storageserver.MissingAuthType"));
            return;
        }
    }

    /**
     * Adds an error on credentialBroker when the broker details are missing or incomplete.
     */
    private void validateCredsBrokerForUpdateLSU(CloudCredentials cloudCreds, LocalizableMessageErrorMap mapErrors) {
        if ((null == cloudCreds.getCredentialBroker()) || (false == cloudCreds.getCredentialBroker().isCredsBrokerDetailsinfoComplete())) {
            mapErrors.put("cloudAttributes.cloudCredentials.credentialBroker",
                    new LocalizableMessage("storage.error.storageserver.MissingCredBrokerDetails"));
        }
    }

    /**
     * Adds an error on awsIdentityRole when the role or its role type is missing.
     */
    private void validateCredsRoleForUpdateLSU(CloudCredentials cloudCreds, LocalizableMessageErrorMap mapErrors) {
        if ((null == cloudCreds.getAwsIdentityRole()) || (null == cloudCreds.getAwsIdentityRole().getAwsIdentityRoleType())) {
            mapErrors.put("cloudAttributes.cloudCredentials.awsIdentityRole", new LocalizableMessage("storage.error.storageserver.MissingCredRoleDetails"));
        }
    }

    /**
     * Adds an error on accessKeyDetails when the details are missing or incomplete.
     */
    private void validateAccessKeyForUpdateLSU(CloudCredentials cloudCreds, LocalizableMessageErrorMap mapErrors) {
        if ((null == cloudCreds.getAccessKeyDetails()) || (false == cloudCreds.getAccessKeyDetails().isAccessKeyDetailsinfoComplete())) {
            mapErrors.put("cloudAttributes.cloudCredentials.accessKeyDetails",
                    new LocalizableMessage("storage.error.storageserver.MissingAccessKeyDetails"));
        }
    }

    /**
     * Leaves any access key details that are already present unchanged; only a missing object is
     * replaced with fixed user name and secret values.
     */
    private void setDummyAccessKeyDetails(CloudCredentials cloudCreds) {
        if (null == cloudCreds.getAccessKeyDetails()) {
            AccessKeyDetails accessDetails = new AccessKeyDetails();
            accessDetails.setCloudUserName("dummyUserName");
            accessDetails.setCloudPassword("dummyUserSecretKey");
            cloudCreds.setAccessKeyDetails(accessDetails);
        }
    }

    private void updateLsuDetails(DiskVolumeDto updatedDiskVolumeDto, DiskVolumeDto existingDiskVolumeDto, StorageServerDto stsDto, final String storageServerId)
            throws EntityNotFoundException, CloudManagementException, InvalidRequestException, InvalidStorageParameterException {
        try {
            // On failure, the failure is audited, and if the request changed cloud attributes, the
            // existing volume's alias settings are written back. A failure of that write is
            // audited and logged, and the original exception is always rethrown.
            diskVolumeDao.updateLsu(updatedDiskVolumeDto, stsDto);
        } catch (InvalidStorageParameterException ex) {
            audit.audit(1838, updatedDiskVolumeDto.getDiskVolumeId(), updatedDiskVolumeDto.getStorageServerName());
            LOGGER.error("Failed to update cloud LSU details");

            if (null != updatedDiskVolumeDto.getCloudAttributes()) {
                try {
                    diskVolumeDao.updateCloudLSUAlias(existingDiskVolumeDto);
                } catch (InvalidStorageParameterException e) {
                    audit.audit(1838, updatedDiskVolumeDto.getDiskVolumeId(), updatedDiskVolumeDto.getStorageServerName());
                    LOGGER.error("Failed to rollback alias details for the cloud LSU");
                }
            }
            throw ex;
        }
    }

    private boolean setServerPropertiesForForUpdateCloudLSU(DiskVolumeDto updatedDiskVolumeDto) throws NBException {

        // Returns true only when the builder yields more than two properties; for example two
        // gives false and three gives true. The stored list comes from a second call to the
        // builder.
        List<StsConfigProperty> stsConfigPropsList = diskVolumeDao.fillConfigPropDetailsforUpdateCloudLsu(updatedDiskVolumeDto);

        if (stsConfigPropsList.size() > 2) {
            updatedDiskVolumeDto.setListDvConfigProp(diskVolumeDao.fillConfigPropDetailsforUpdateCloudLsu(updatedDiskVolumeDto));
            return true;
        }

        return false;
    }

    /**
     * The object must be a DiskVolumeDto. UPDATE is audited with 1836 and the server name, VIEW
     * with 1839 and only the volume id, and other namespaces, such as ADD, are not audited.
     */
    public void auditUnauthorizedAccessDiskVolume(Namespace operation, Authorizable object) {
        if (operation == RootNamespaces.UPDATE) {
            audit.audit(1836, ((DiskVolumeDto) object).getDiskVolumeId(),
                    ((DiskVolumeDto) object).getStorageServerName());
        } else if (operation == RootNamespaces.VIEW) { // as of now view
            audit.audit(1839, ((DiskVolumeDto) object).getDiskVolumeId());
        }
    }

    /**
     * This method queries the config properties for MSDP Disk Volume
     * and sets the EncryptionEnabled and KmsEnabled flags accordingly in the disk volume DTO.
     *
     * @param dvDto     The disk volume DTO.
     * @param stsDto    The storage server DTO.
     */
    private void setMsdpVolumeKmsProperties(DiskVolumeDto dvDto, StorageServerDto stsDto) {
        // Reads the server config through the server's media server details and lets
        // setMsdpConfigProp parse it into stsDto's msdp attributes, which changes the shared
        // stsDto before the four values are copied onto the volume.
        StorageServerConfigItem[] storageConfigItems = storageServerDao.getStorageServerConfig(stsDto, stsDto.getMediaServerDetails());
        storageServerDao.setMsdpConfigProp(storageConfigItems, stsDto);
        dvDto.setEncryptionEnabled(stsDto.getMsdpAttrib().isEncryptionEnabled());
        dvDto.setKmsEnabled(stsDto.getMsdpAttrib().isKmsEnabled());
        dvDto.setKmsKeyGroupName(stsDto.getMsdpAttrib().getKmsKeyGroupName());
        dvDto.setKmsServerName(stsDto.getMsdpAttrib().getKmsServerName());
    }
}
