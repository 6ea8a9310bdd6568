package com.cyvira.storage.storageunit.service;

import Symantec.NetBackup.DL.DiskService.DiskGroupInfo;
import Symantec.NetBackup.SL.STUMgmt.NBU_7_5.StorageUnitInfo;

import Veritas.EMM.Machine_RecordHolder;
import Veritas.EMM.Machine_Record_SeqHolder;
import Veritas.EMM.StorageUnitExt_Record_3;
import Veritas.EMM.StorageUnit_3;
import Veritas.EMM.StorageUnit_Record_3;
import Veritas.EMM.StorageUnit_Record_3Holder;
import Veritas.EMM.StorageUnit_Record_3_SeqHolder;

import com.github.jasminb.jsonapi.Link;
import com.github.jasminb.jsonapi.Links;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.cloud.mgmt.exception.CloudManagementException;
import com.cyvira.common.exception.NBException;
import com.cyvira.common.util.Utilities;
import com.cyvira.config.hosts.util.Logger;
import com.cyvira.config.slps.dao.BpdbmSlpDao;
import com.cyvira.config.slps.domain.OperationList;
import com.cyvira.config.slps.domain.SLP;
import com.cyvira.emminterface.exception.NBConnectionException;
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
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.storage.audit.StorageAudit;
import com.cyvira.storage.cloud.service.ICloudProviderService;
import com.cyvira.storage.diskpool.dao.DiskPoolDao;
import com.cyvira.storage.diskpool.dto.DiskPoolDto;
import com.cyvira.storage.diskpool.mapper.DiskPoolCapabilitiesMapper;
import com.cyvira.storage.diskpool.mapper.DiskPoolMapper;
import com.cyvira.storage.diskpool.service.DiskPoolService;
import com.cyvira.storage.exception.ConflictingResourceException;
import com.cyvira.storage.exception.FilterFormatException;
import com.cyvira.storage.exception.InvalidArgumentException;
import com.cyvira.storage.exception.StorageServerException;
import com.cyvira.storage.exception.StorageUnitException;
import com.cyvira.storage.exception.StorageUnsupportedOperationException;
import com.cyvira.storage.storageserver.controller.util.StorageServerFieldSet;
import com.cyvira.storage.storageserver.dao.StorageServerDao;
import com.cyvira.storage.storageserver.dto.MediaServerDetails;
import com.cyvira.storage.storageserver.dto.StorageCategory;
import com.cyvira.storage.storageserver.dto.StorageServerDto;
import com.cyvira.storage.storageserver.service.IStorageServerService;
import com.cyvira.storage.storageserver.util.Constants;
import com.cyvira.storage.storageserver.util.EmmConnectionHelper;
import com.cyvira.storage.storageunit.dao.StorageUnitDao;
import com.cyvira.storage.storageunit.dto.StorageUnitDto;
import com.cyvira.storage.storageunit.dto.StorageUnitDtoV3;
import com.cyvira.storage.storageunit.mapper.StorageUnitDtoToInfoMapper;
import com.cyvira.storage.storageunit.mapper.StorageUnitRecord3ToStorageUnitDtoV3;
import com.cyvira.storage.storageunit.mapper.StorageUnitRecord3ToStorageUnitRecordExt3;
import com.cyvira.storage.storageunit.util.StorageUnitValidator;
import com.cyvira.storage.util.HostOsType;
import com.cyvira.storage.util.CyviRaVersionUtils;
import com.cyvira.storage.util.SharedUtils;
import com.cyvira.storage.util.StorageAccessControlHelper;
import com.cyvira.storage.util.StorageCategoryHelper;
import com.cyvira.storage.util.StorageIdHelper;
import com.cyvira.storageclient.exception.EntityNotFoundException;
import com.cyvira.storageclient.exception.InvalidStorageParameterException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

/**
 * Service layer for storage units (version 3)
 *
 */
@Service("storageServiceV3")
public class StorageUnitServiceV3Impl implements IStorageUnitService {

    private static final ILogger LOGGER = LoggerFactory.getLogger(StorageUnitServiceV3Impl.class);

    @Autowired
    private StorageUnitDtoToInfoMapper stuDtoV3Mapper;

    @Qualifier("storageService")
    @Autowired
    private IStorageUnitService stuService;

    @Autowired
    private IStorageServerService stsService;

    @Autowired
    private StorageUnitDao storageUnitDao;

    @Autowired
    private DiskPoolDao diskPoolDao;

    @Autowired
    private DiskPoolMapper diskPoolMapper;

    @Autowired
    private DiskPoolCapabilitiesMapper diskPoolCapabilitiesMapper;

    @Autowired
    private DiskPoolService diskPoolService;

    @Autowired
    private BpdbmSlpDao bpdbmSlpDao;

    @Autowired
    private StorageServerDao stsDao;

    @Autowired
    private ICloudProviderService cloudProvider;

    @Autowired
    private StorageUnitRecord3ToStorageUnitRecordExt3 mapperSTURecToSTUExt;

    @Autowired
    private StorageUnitRecord3ToStorageUnitDtoV3 mapperSTURecToDto;

    @Autowired
    private FilterEvaluator filterEvaluator;

    @Autowired
    private AccessControl accessControl;

    @Autowired
    private StorageAudit audit;

    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;

    @Autowired
    private EmmConnectionHelper emmConnHelper;

    /**
     * This function creates a storage unit using the EMM APIs
     *
     * @param stuDto
     * @return StorageUnitDtoV3
     * @throws InvalidStorageParameterException
     * @throws StorageUnitException
     * @throws ConflictingResourceException
     * @throws EntityNotFoundException
     */
    @Override
    public StorageUnitDtoV3 createStorageUnit(final StorageUnitDtoV3 stuDto)
            throws InvalidStorageParameterException, StorageUnitException, ConflictingResourceException, EntityNotFoundException {

        // The ADD permission is checked before the name lookup, so a caller without ADD rights
        // gets an authorization failure and never learns whether the name is already taken.
        try {
            // check whether a storage unit with this name already exists
            validateObjectPermission(RootNamespaces.ADD, stuDto, "createStorageUnit");
            // A successful lookup means the name is taken. Only an EntityNotFoundException lets
            // creation go on, through the catch below.
            stuService.getStuByName(stuDto.getName(), false);

            //If we reached this point, resource with passed name already exists and we should fail request.
            validateObjectPermission(RootNamespaces.ADD, stuDto, "createStorageUnit");
            // This is reached only when the lookup found an existing unit of the same name, so the
            // request is rejected as a conflict.
            throw ConflictingResourceException.throwForExists(StorageUnitDtoV3.class, stuDto.getName(), 7412);

        } catch (EntityNotFoundException e) {
            LOGGER.debug("Need to create storage unit with name: " + stuDto.getName(), e);
        }

        //If we reached this point, storage unit with passed name does not exist and we should create a new one.
        DiskGroupInfo diskGroupInfo = null;

        // Validation errors are gathered in one map and thrown together, so the caller sees every
        // invalid field at once rather than one per request.
        final Map<String, LocalizableMessage> mapErrors = new HashMap<>();
        StorageUnitValidator.validateInputParameters(stuDto, mapErrors);
        checkErrorsAndThrowException(mapErrors);

        //Disk pool is optional; validate it only when given.
        if (null != stuDto.getDiskPool()) {
            // When the disk pool id is malformed, the code throws here before looking up the pool,
            // so a badly formed id is never used in a query.
            if (!StorageUnitValidator.isDiskPoolIdFormatValid(stuDto, mapErrors)) {
                checkErrorsAndThrowException(mapErrors);
            }

            //check if disk pool exists and then set to stu
            diskGroupInfo = checkIfExistAndReturnDiskPool(stuDto, mapErrors);
            //validating worm support and the media server list
            StorageUnitValidator.validateWormSupport(null, stuDto, mapErrors);
            // The disk pool info may be null here when the pool was not found. In that case its
            // error is already in mapErrors and is thrown on the next line.
            StorageUnitValidator.validateMediaServerList(diskGroupInfo, stuDto, false, mapErrors);
            checkErrorsAndThrowException(mapErrors);
            // The category is computed only after the disk pool dto has been replaced with the
            // fetched one, so it is derived from the real pool.
            stuDto.setStorageCategory(getStorageCategory(stuDto, getCloudProviderTypes()));
        }

        // The request dto is returned as given (plus any disk pool and category set above), not
        // re-read from storage after the add.
        addStorageUnit(stuDtoV3Mapper.map(stuDto));

        return stuDto;
    }

    /**
     * Deletes the storage unit if it is not referenced by any storage
     * lifecycle policy.
     *
     * @param storageUnitName
     */
    @Override
    public void deleteStorageUnit(final String storageUnitName)
        throws NBException, NBDaoException, IOException, EntityNotFoundException, 
            ConflictingResourceException, com.cyvira.configclient.exception.NBException {
        // check if it is referenced by SLP, if NOT request for deletion
        isSTUReferredInSLP(storageUnitName);
        // check if the caller has permission to delete stu.
        validateObjectPermission(RootNamespaces.DELETE, new StorageUnitDtoV3(storageUnitName), "deleteStorageUnit");

        // The SLP reference check and the DELETE permission check both run before this call, so a
        // unit still used by a policy is never deleted.
        try {
            if (storageUnitDao.deleteStorageUnitInfo(storageUnitName)) {
                LOGGER.debug("Storage unit deleted successfully: " + storageUnitName);
            }
        } catch (EntityNotFoundException e) {
            // at this point if we get entityNotFound - we need to check authorization again
            validateObjectPermission(RootNamespaces.DELETE, new StorageUnitDtoV3(storageUnitName), "deleteStorageUnit");
            // Authorization is checked again before reporting not-found, so an unauthorized caller
            // gets an authorization failure rather than a 404.
            throw e;
        }
    }

    /**
     * Not supported by this version of the service.
     */
    @Override
    public List<StorageUnitDto> fetchAll() {
        throw new StorageUnsupportedOperationException(7416);
    }

    /**
     * Fetches the list of all storage units from DB and returns to the caller
     *
     * @param filter
     * @param pageRequest
     * @param givenIncludes
     * @param version
     * @return Page object with list of storage unit dtos and other details
     * @throws StorageUnitException
     * @throws InvalidInputException
     * @throws FilterFormatException
     * @throws EntityNotFoundException
     * @throws NBSLException
     */
    @Override
    public Page<StorageUnitDtoV3> fetchAllV3(final String filter, final LimitOffsetPageRequest pageRequest, final Set<String> givenIncludes, final String version)
            throws StorageUnitException, InvalidInputException,
            FilterFormatException, EntityNotFoundException, NBSLException {

        List<StorageUnitDtoV3> stuDtoV3List = new ArrayList<>();
        // The V2 list supplies the fields the EMM record lacks. Each EMM record is joined to it by
        // storage unit name.
        List<StorageUnitDto> stuDtoV2List = stuService.fetchAll();
        //query emm to get populated with information
        Machine_Record_SeqHolder machineSeqRecord = stsDao.getMediaServerList();

        // A missing machine list fails the whole request, even when there would be no storage
        // units to return.
        if (machineSeqRecord == null) {
            LOGGER.error("There are no entries  for the machines in DB");
            throw new StorageUnitException(7413, "storage.error.storageunit.FailedToGetStorageUnit");
        }

        if (stuDtoV2List != null) {

            try {
                final StorageUnit_3 storageRef = getEmmRef();
                stuDtoV3List = fetchStorageUnitListDetailsFromEmm(stuDtoV2List, version, storageRef, getCloudProviderTypes(), machineSeqRecord);
                stuDtoV3List = sortStorageUnitListV3(stuDtoV3List, pageRequest);
            } catch (Exception e) {
                LOGGER.error("Failed to get STU details " + e.getMessage());
                throw new StorageUnitException(7413, "storage.error.storageunit.FailedToGetStorageUnit");
            }
        } else {
            stuDtoV3List = Collections.emptyList();
        }

        if (stuDtoV3List.isEmpty()) {
            LOGGER.debug("fetchAllStuV3: empty list returned");
            // An empty result is returned as an empty page before any filter or offset check, so a
            // non-zero offset on an empty list does not raise an error here.
            return new PageImpl<>(new ArrayList<>(), pageRequest, 0);
        }

        LOGGER.debug("fetchAllStuV3: " + stuDtoV3List.size() + " returned");

        //get the map of all the disk pools. This will be needed to check if we need to reset fields.
        List<DiskPoolDto> dpDtos = new ArrayList<>();
        DiskGroupInfo[] dgInfo = diskPoolDao.fetchAllDiskPools();
        if (dgInfo != null) {
            for (DiskGroupInfo dp : dgInfo) {     
                dpDtos.add(diskPoolMapper.map(dp));
            }
        }

        // Collectors.toMap throws IllegalStateException if two disk pools share an id. Ids are
        // expected to be unique.
        Map<String, DiskPoolDto> dpMap = dpDtos
                .stream()
                .collect(Collectors.toMap(DiskPoolDto::getId, item -> item));

        // reset instant access capabilities for MSDP cloud storage units
        stuDtoV3List.stream().
                filter(w -> w.getDiskPool() != null && w.getDiskPool().getId() != null)
                .forEach(dto -> resetFieldsForMsdpCloudStu(dto, dpMap.get(dto.getDiskPool().getId())));

        // if $includes query parameter has "diskPool", we will fill diskpool info as well
        if (givenIncludes.contains("diskPool")) {
            for (final StorageUnitDtoV3 stuV3 : stuDtoV3List) {
                fillDiskPoolIncludeInfo(stuV3);
            }
            // With the include, disk pool visibility is already handled in
            // fillDiskPoolIncludeInfo, so the permission loop below is skipped.
            return getStuPage(stuDtoV3List, pageRequest, filter);
        }

        // else, clear the disk pool id where the caller may not view the disk pool
        for (final StorageUnitDtoV3 stuV3 : stuDtoV3List) {
            if (stuV3.getDiskPool() != null && stuV3.getDiskPool().getId() != null) {
                try {
                    // The last argument is false, so these per-item checks are not audited. A
                    // denied pool only hides its id instead of failing the whole list.
                    diskPoolService.validateObjectPermission(RootNamespaces.VIEW, stuV3.getDiskPool(), "fetchAllV3 on stu", false);
                } catch (UnauthorizedException e) {
                    stuV3.getDiskPool().setId(null);
                }
            }
        }
        return getStuPage(stuDtoV3List, pageRequest, filter);
    }

    /**
     * clear non supported  capabilities fields for cloud MSDP storage units
     *
     * @param dto
     * @param diskPoolDto of the respective disk pool
     */
    private void resetFieldsForMsdpCloudStu(StorageUnitDtoV3 dto, DiskPoolDto diskPoolDto) {

        // if diskPool is PureDisk and the first disk volume is not named "PureDiskVolume"
        // then it implies we have an MSDP cloud STU. We have to clear IA capabilites for those.
        if (diskPoolDto != null &&
                "PureDisk".equals(dto.getStorageServerType()) &&
                !diskPoolDto.getDiskVolumes().isEmpty()
                && (!diskPoolDto.getDiskVolumes().get(0).getName().equals("PureDiskVolume"))) {
            LOGGER.debug("clearing instant access attributes");
            clearInstantAccessCapabilites(dto);
        }
    }

    /**
     * reset values for instant access fields for given storage unit
     *
     * @param stuV3
     */
    private void clearInstantAccessCapabilites(StorageUnitDtoV3 stuV3) {
        stuV3.setInstantAccessEnabled(false);
        // Only the instant-access entries in Constants.IA_CAPABILITES are removed; other
        // capabilities stay.
        stuV3.getStorageServerCapabilities().removeAll(Constants.IA_CAPABILITES);
    }

    /**
     * Fill disk pool info of the storage unit payload for include query
     * parameter
     *
     * @param stuDtoV3 - storageunit dto
     */
    private void fillDiskPoolIncludeInfo(final StorageUnitDtoV3 stuDtoV3) {
        if (stuDtoV3.getDiskPool() != null && stuDtoV3.getDiskPool().getId() != null) {
            try {
                // Any include info fetched earlier is replaced by the full disk pool dto.
                DiskPoolDto diskpoolData = diskPoolService.getDiskPoolById(stuDtoV3.getDiskPool().getId(), true);
                stuDtoV3.setDiskPool(diskpoolData);
            } catch (UnauthorizedException ex) {
                // diskPool exists but not allowed to see it. the disk pool id will be cleared
                LOGGER.error("Not authorized to fetch disk pool as included resource of storage unit");
                // Only the id is cleared, so the dto still carries the other fields it had before
                // the fetch.
                stuDtoV3.getDiskPool().setId(null);
            } catch (EntityNotFoundException ex) {
                // disk pool does not exist. Leave it unchanged
                LOGGER.error("Diskpool does not exist for given storage unit");
            }
        }

    }

    /**
     * Set mediaserver details
     *
     * If useAnyAvailableMediaServer flag is not set and mediaServerDetails is
     * not empty, then get the fields for each media server from emm
     *
     * @param stuDtoV3
     * @param machineSeqRecord
     */
    private void setMediaServerDetails(final StorageUnitDtoV3 stuDtoV3, final Machine_Record_SeqHolder machineSeqRecord) {
        LOGGER.debug("List of media servers supported by the media server: " + stuDtoV3.getMediaServerDetails());

        // Details are filled only for an explicit media server list. Units that use any available
        // media server are left as they are.
        if (!stuDtoV3.isUseAnyAvailableMediaServer() && !stuDtoV3.getMediaServerDetails().isEmpty()) {

            List<MediaServerDetails> mediaDetails = stuDtoV3.getMediaServerDetails();

            for (MediaServerDetails media : mediaDetails) {
                setMediaDetails(media, machineSeqRecord);
            }
        }
    }

    /**
     * Setting media details such as version and operating system info
     *
     * @param media
     * @param machineSeqRecord
     */
    private void setMediaDetails(final MediaServerDetails media, final Machine_Record_SeqHolder machineSeqRecord) {
        LOGGER.debug("Query EMM to fetch Machine details for machine " + media.getName());

        for (int idx = 0; idx < machineSeqRecord.value.length; idx++) {

            // The EMM machine name is a char array that may be padded, so it is trimmed before the
            // case-insensitive match.
            String hostName = String.valueOf(machineSeqRecord.value[idx].MachineName).trim();

            LOGGER.debug("Hostname found is: " + hostName);

            if (hostName.equalsIgnoreCase(media.getName())) {

                //OS and version are queried only for machines of NBU type 1 or 3
                if (machineSeqRecord.value[idx].MachineNbuType == 1 || machineSeqRecord.value[idx].MachineNbuType == 3) {
                    LOGGER.debug("This NBU media: " + media.getName() + "is  of type" + machineSeqRecord.value[idx].MachineNbuType);
                    Machine_RecordHolder machineRecord = null;

                    try {
                        machineRecord = storageUnitDao.queryMachine(media.getName(), 1);
                    } catch (Exception ex) {
                        LOGGER.error("Failed to fetch the machine details " + media.getName(), ex);
                        media.setCyviraVersion("");
                        media.setOperatingSystem("");
                        // A failed machine query leaves empty OS and version strings instead of
                        // failing the fetch of the storage unit.
                        return;
                    }

                    if (machineRecord != null) {
                        // An unrecognized OS code leaves the OS field untouched. The version is
                        // still set.
                        if (isValidOsHost(machineRecord.value.OperatingSystem)) {
                            media.setOperatingSystem(getHostOperatingSystem(machineRecord.value.OperatingSystem));
                        } else {
                            LOGGER.debug("Failed to get OS of media server " + media.getName());
                        }

                        media.setCyviraVersion(CyviRaVersionUtils.getVersionString(machineRecord.value.CyviRaVersion));
                    }
                } else {
                    LOGGER.debug("This NBU host: " + media.getName() + "is  of type" + machineSeqRecord.value[idx].MachineNbuType);
                    media.setOperatingSystem("");
                    media.setCyviraVersion("");
                }
                // Only the first machine whose name matches is used.
                break;
            }
        }
    }

    /**
     * Get the client operating system based on the given integer value.
     *
     * @param operatingSystem Integer representing the OS of the host.
     * @return String representing the operating system of the hostName.
     */
    private String getHostOperatingSystem(final int operatingSystem) {

        return (HostOsType.getHostTypeString(operatingSystem));
    }

    /**
     * Is valid os host? This method is to check the host operating system.
     *
     * @param operatingSystem Integer representing the OS of the host.
     * @return Boolean value which indicates whether OS is valid or not.
     */
    private boolean isValidOsHost(final int operatingSystem) {

        return (HostOsType.isValidHostType(operatingSystem));
    }

    /**
     * Not supported by this version of the service.
     *
     * @param stuName
     * @param checkAccess
     * @return StorageUnitDto
     * @throws com.cyvira.storageclient.exception.EntityNotFoundException
     */
    @Override
    public StorageUnitDto getStuByName(String stuName, boolean checkAccess) throws EntityNotFoundException {
        // Callers that need the V2 lookup use the injected V2 service (stuService), not this one.
        throw new StorageUnsupportedOperationException(7416);
    }

    /**
     * This function gets the storage unit according to name provided from the caller.
     * Calls internal function to get the information.
     *
     * @param sName
     * @param givenIncludes
     * @param version
     * @param checkAccess
     * @return StorageUnitDtoV3
     * @throws InvalidStorageParameterException
     * @throws StorageUnitException
     * @throws EntityNotFoundException
     */
    @Override
    public StorageUnitDtoV3 getStuByNameV3(final String sName, final Set<String> givenIncludes, final String version, boolean checkAccess)
            throws InvalidStorageParameterException, StorageUnitException,
            EntityNotFoundException {

        StorageUnitDto stuDataV2 = null;
        StorageUnitDtoV3 stuDtoV3 = null;
        boolean auditDiskPool = false;

        //query emm to get populated with information
        Machine_Record_SeqHolder machineSeqRecord = stsDao.getMediaServerList();

        if (machineSeqRecord == null) {
            LOGGER.error("There are no entries  for the machines in DB");
            throw new StorageUnitException(7413, "storage.error.storageunit.FailedToGetStorageUnit");
        }

        try {
            stuDataV2 = stuService.getStuByName(sName, checkAccess);

            stuDtoV3 = fetchStorageUnitDetailsFromEmm(stuDataV2, version, getEmmRef(), getCloudProviderTypes(), machineSeqRecord);
            // This overwrites whatever capabilities the EMM mapping set with the V2 extended
            // capabilities.
            stuDtoV3.setStorageServerCapabilities(stuDataV2.getStorageServerExtendedCapabilities());
        } catch (EntityNotFoundException e) {
            // check view permission before re-throwing the exception
            if (checkAccess) {
                // A not-found result is reported only after the VIEW check passes, so the unit's
                // existence is hidden from unauthorized callers.
                validateObjectPermission(RootNamespaces.VIEW, new StorageUnitDtoV3(sName), "getStuByNameV3");
            }
            throw e;

        }

        // perform permission check on stu
        if (checkAccess) {
            validateObjectPermission(RootNamespaces.VIEW, stuDtoV3, "getStuByNameV3");
        }
        /**
         * Populate disk pool and storage server info if include query parameter present.
         */
        if (givenIncludes.contains("diskPool")) {
            fillDiskPoolIncludeInfo(stuDtoV3);
            auditDiskPool = true;
        }
        // This include implies the diskPool include, so the disk pool is filled here even when
        // only this form is given.
        if (givenIncludes.contains("diskPool.storageServers")) {
            fillDiskPoolIncludeInfo(stuDtoV3);
            List<StorageServerDto> completeSTSList = new ArrayList<>();
            if (stuDtoV3.getDiskPool() != null && stuDtoV3.getDiskPool().getStorageServers() != null) {
                for (StorageServerDto storageServer : stuDtoV3.getDiskPool().getStorageServers()) {
                    try {
                        StorageServerFieldSet fieldSetRequest = new StorageServerFieldSet(null);
                        StorageServerDto storageServerData = stsService.fetchStorageServerByIdForGet(fieldSetRequest,
                                storageServer.getStorageServerId());
                        completeSTSList.add(storageServerData);
                    } catch (NBSLException | StorageServerException e) {
                        // Any fetch failure for one storage server fails the whole request.
                        // Unauthorized servers are dropped from the list instead.
                        throw new StorageServerException(7402, "storage.error.storageserver.FailedToGetStorageServer");
                    } catch (UnauthorizedException e) {
                        Logger.error("Access not allowed for viewing storage server");
                    }
                }
                // Storage servers the caller may not view are left out of the list that replaces
                // the original.
                stuDtoV3.getDiskPool().setStorageServers(completeSTSList);
            }
        }
        // need to perform check if user has access to view diskpool only if the diskpool info is present
        if (stuDtoV3.getDiskPool() != null && stuDtoV3.getDiskPool().getId() != null && checkAccess) {
            try {
                // The audit flag is set only when the disk pool include was requested.
                diskPoolService.validateObjectPermission(RootNamespaces.VIEW, stuDtoV3.getDiskPool(), "getStuByNameV3 on stu", auditDiskPool);
            } catch (UnauthorizedException e) {
                // diskPool exists but not allowed to see it. the disk pool id will be cleared
                stuDtoV3.getDiskPool().setId(null);
            }
        }

        // reset instant access capabilities for MSDP cloud storage units
        if (stuDtoV3.getDiskPool() != null && stuDtoV3.getDiskPool().getId() != null) {
            // The disk pool is fetched again without a permission check, only to decide whether
            // instant-access fields must be cleared.
            resetFieldsForMsdpCloudStu(stuDtoV3, diskPoolService.getDiskPoolById(stuDtoV3.getDiskPool().getId(), false));

        }

        return stuDtoV3;
    }

    /**
     * Builds the V3 dto of a single storage unit from its EMM record and the V2 data.
     */
    private StorageUnitDtoV3 fetchStorageUnitDetailsFromEmm(final StorageUnitDto stuDataV2, final String version, final StorageUnit_3 storageRef, final List<String> cloudProviderList, final Machine_Record_SeqHolder machineSeqRecord)
            throws InvalidStorageParameterException, EntityNotFoundException {

        // The query level 2 matches the one used by the list fetch, so single and list results are
        // built from the same record content.
        final StorageUnit_Record_3Holder stuRecord = storageUnitDao.getStorageUnit3(Utilities.getLocalServerFqdn(), stuDataV2.getName(), 2, storageRef);

        StorageUnitDtoV3 stuDtoV3 = mapperSTURecToDto.map(stuRecord.value);
        // Mapping the disk group's extended flags to capability names lets WORM_CAPABLE be
        // detected by name instead of by bit.
        List<String> dpExtCap = diskPoolCapabilitiesMapper.mapExt(stuRecord.value.DiskGroupFlagsExt);

        if (dpExtCap != null && dpExtCap.contains("WORM_CAPABLE")) {
            stuDtoV3.setWormCapable(true);
        }
        // Bit 0x20 of StuFlags is the WORM flag. For example, StuFlags 0x21 gives useWorm true and
        // 0x01 gives false.
        stuDtoV3.setUseWorm((stuRecord.value.StuFlags & 0x20L) != 0L);

        // This must run before the category is computed, because it sets the disk pool dto whose
        // id getStorageCategory decodes.
        mapSTUDtoV2ToV3(stuDataV2, stuDtoV3);

        stuDtoV3.setStorageCategory(getStorageCategory(stuDtoV3, cloudProviderList));

        // for basic disk and tape there is no disk pool, so the disk pool id is cleared.
        // the same is done when the storage server type or disk pool name is unknown.
        if (stuDtoV3.getStorageCategory().isBasicDisk()
                || stuDtoV3.getStorageCategory().isTape()
                || "unknown".equalsIgnoreCase(stuDataV2.getStorageServerType())
                || "unknown".equalsIgnoreCase(stuDataV2.getDiskPoolName())) {
            // The id is cleared only after the category has been derived from it.
            stuDtoV3.getDiskPool().setId(null);
        }

        // This runs after the category is set, because the capacity reset depends on it.
        resetCapacityFieldForV4(stuDtoV3, version);
        setMediaServerDetails(stuDtoV3, machineSeqRecord);

        return stuDtoV3;
    }

    /**
     * Invoking DAO function updateStorageUnit to update the storage unit with
     * the provided dto and user comments.
     *
     * @param stuDtoV3
     * @param sReason
     * @param version
     * @return
     * @throws com.cyvira.storageclient.exception.InvalidStorageParameterException
     * @throws com.cyvira.storageclient.exception.StorageUnitException
     * @throws com.cyvira.storageclient.exception.EntityNotFoundException
     */
    @Override
    public int updateStorageUnit(final StorageUnitDtoV3 stuDtoV3, final String sReason, final String version)
            throws InvalidStorageParameterException, StorageUnitException,
            EntityNotFoundException {

        int stuResponseCode = 0;
        StorageUnitDtoV3 existingStu = null;
        StorageUnit_Record_3Holder stuRecord = null;
        StorageUnitExt_Record_3 stuRecordExt = null;
        LOGGER.debug("Entering updateStorageUnit: " + stuDtoV3.getName());

        try {
            // The raw EMM record is kept so that only the fields in the patch are changed on the
            // extended record sent back.
            stuRecord = fetchStorageUnitDetails(stuDtoV3);
            stuRecordExt = mapperSTURecToSTUExt.map(stuRecord.value);
            // Access is not checked in this read; the UPDATE permission check below covers it.
            existingStu = getStuByNameV3(stuDtoV3.getName(), Collections.emptySet(), version, false);
        } catch (EntityNotFoundException e) {
            // does not exist. Do update authz test and then return 404
            validateObjectPermission(RootNamespaces.UPDATE, new StorageUnitDtoV3(stuDtoV3.getName()), "updateStorageUnit");
            throw e;
        }

        // stu exists. Do update authz test
        validateObjectPermission(RootNamespaces.UPDATE, existingStu, "updateStorageUnit");

        // Basic disk and tape units have no disk pool, so a PATCH on them is rejected before any
        // validation.
        if (existingStu.getStorageCategory().isBasicDisk() || existingStu.getStorageCategory().isTape()) {
            LOGGER.error("Basic Disk/Tape does not support PATCH.");
            final List<String> args = new ArrayList<>();
            args.add(existingStu.getStorageCategory().toString());
            throw new InvalidStorageParameterException(7414, "storage.error.storageunit.PatchUnsupportedForStorageUnitType", args);
        }

        // validate attributes provided in the patch payload
        validateAttributesProvidedForUpdate(existingStu, stuDtoV3);

        try {
            // Only fields marked by their b_ flags in updateAttributes are applied by the update.
            stuResponseCode = storageUnitDao.updateStorageUnit(updateAttributes(stuRecordExt, stuDtoV3), sReason);
        } catch (InvalidStorageParameterException e) {
            LOGGER.error("Caught invalid parameter in updateStorageUnit: " + e.getLocalizedMessage());
            throw e;
        } catch (StorageUnitException e) {
            LOGGER.error("Caught storage exception in updateStorageUnit: " + e.getLocalizedMessage());
            throw e;
        }
        return stuResponseCode;
    }

    /**
     * This function segregates the list of storage units according to queries
     * provided from UI in form of page object.
     *
     * @param stuDtoV3List,pageRequest,filter
     * @return Page<StorageUnitDtoV3>
     * @throws com.cyvira.exception.service.InvalidInputException
     */
    private Page<StorageUnitDtoV3> getStuPage(final List<StorageUnitDtoV3> stuDtoV3List, final LimitOffsetPageRequest pageRequest, final String filter) throws InvalidInputException {

        LOGGER.debug("Entering getStuPage");
        List<StorageUnitDtoV3> stuFinalList = null;
        // A null or blank filter keeps every unit; any other filter is parsed and evaluated
        // against the dto fields.
        if (Objects.isNull(filter) || filter.trim().isEmpty()) {
            stuFinalList = stuDtoV3List;
        } else {
            NBExpression expression = null;
            final FilterConverter filterConverter = new FilterConverter(new DefaultEdmProvider(StorageUnitDtoV3.class));
            try {
                expression = filterConverter.convertFilterToExpression(filter, StorageUnitDtoV3.class);
                stuFinalList = filterEvaluator.evaluateList(expression, stuDtoV3List);

            } catch (NBExpressionVisitException e) {
                LOGGER.error("Failed to convert the filter to expression. Exception : " + e);
                throw new InvalidArgumentException(e.getErrorCode(), e.getErrorDetails());
            }
        }

        // The permission filter runs before paging, so the page count and the total only include
        // units the caller may view.
        List<Authorizable> permittedStus = filterByPermission(RootNamespaces.VIEW, (List<Authorizable>) (List) stuFinalList);
        stuFinalList = (List<StorageUnitDtoV3>) (List) permittedStus;

        int offset;
        try {
            // Offsets above Integer.MAX_VALUE are rejected instead of being truncated.
            offset = Math.toIntExact(pageRequest.getOffset());
        } catch (ArithmeticException e) {
            throw new InvalidInputException(new LocalizableMessage("storage.error.page.MaxPageParams", new String[]{Integer.toString(Integer.MAX_VALUE)}));
        }
        int limit = pageRequest.getPageSize();

        // An offset at or past the end is an error, except offset 0, which returns an empty page.
        // For example, with 25 permitted units, offset 25 fails and offset 0 succeeds.
        if (offset != 0 && offset >= stuFinalList.size()) {
            throw new InvalidInputException(new LocalizableMessage("storage.error.page.InvalidPageParams", new String[]{Integer.toString(offset)}));
        }

        LOGGER.debug("getDiskPoolPage - Page Offset: " + offset + " Page Size: " + limit);

        List<StorageUnitDtoV3> stuPageList = new ArrayList<>();

        // This copies at most limit items, starting at offset. For example, offset 20 and limit 10
        // over 25 units returns items 20 to 24, with total 25.
        for (int nIndex = offset; nIndex < stuFinalList.size() && (nIndex < limit + offset); nIndex++) {
            stuPageList.add(stuFinalList.get(nIndex));
        }
        LOGGER.debug("Returning list of size :  " + stuPageList.size() + "after filtering out total permitted list of size: " + stuFinalList.size());

        return new PageImpl<>(stuPageList, pageRequest, stuFinalList.size());
    }

    /**
     * Checking if this STU is referred in any of the SLPs
     *
     * @throws com.cyvira.configclient.exception.NBException
     * @throws com.cyvira.exception.dataaccess.NBDaoException
     * @throws java.io.IOException
     * @throws ConflictingResourceException
     */
    private void isSTUReferredInSLP(final String storageUnitName) throws com.cyvira.configclient.exception.NBException, NBDaoException, IOException, ConflictingResourceException {

        String stuName;
        SLP slp;

        LOGGER.debug("Getting list of all Storage lifecycle policies.");
        // Every SLP is read on each delete, and the names are compared exactly, including case.
        final List<SLP> slpList = bpdbmSlpDao.fetchAll();
        //iterate through list of SLPs and fail the operation with error, for first such occurence.
        for (int slpindex = 0; slpindex < slpList.size(); slpindex++) {
            slp = slpList.get(slpindex);
            List<OperationList> opList = slp.getOperationList();

            for (int opindex = 0; opindex < opList.size(); opindex++) {
                stuName = opList.get(opindex).getStorageString();

                if (stuName.equals(storageUnitName)) {
                    LOGGER.error(new StringBuilder().append("Deletion of Storage unit [ ").append(storageUnitName).append(" ] failed ").append("beacuse it is referred in Storage Lifecycle Policy : ").append(slp.getSlpName()).toString());

                    final List<String> argList = new ArrayList<>();
                    argList.add(storageUnitName);

                    // The first matching operation stops the search. The name of the SLP that
                    // holds the reference appears only in the log.
                    throw new ConflictingResourceException(7415, "storage.error.storageunit.StuReferredInSlp", argList);
                }
            }
        }
    }

    /**
     * Throws if any validation errors were collected
     *
     * @param mapErrors
     * @throws InvalidStorageParameterException
     */
    private void checkErrorsAndThrowException(final Map<String, LocalizableMessage> mapErrors) throws InvalidStorageParameterException {
        if (false == mapErrors.isEmpty()) {
            throw new InvalidStorageParameterException(7412, mapErrors);
        }
    }

    /**
     * This function converts the V2 format of data to V3 format and sets other
     * parameters of storage unit.
     *
     * @param stuDataV2,stuDtoV3
     * @throws StorageUnitException
     * @throws EntityNotFoundException
     */
    private void mapSTUDtoV2ToV3(final StorageUnitDto stuDataV2, final StorageUnitDtoV3 stuDtoV3) throws StorageUnitException, EntityNotFoundException {
        stuDtoV3.setAccelerator(stuDataV2.getAccelerator());
        stuDtoV3.setInstantAccessEnabled(stuDataV2.getInstantAccessEnabled());
        //AdvDisk_crypt STU flag should be set false always
        if (!"AdvancedDisk_crypt".equalsIgnoreCase(stuDataV2.getStorageServerType())) {
            stuDtoV3.setIsCloudSTU(stuDataV2.getIsCloudSTU());
        } else {
            stuDtoV3.setIsCloudSTU(false);
        }

        stuDtoV3.setFreeCapacityBytes(stuDataV2.getFreeCapacityBytes());
        stuDtoV3.setTotalCapacityBytes(stuDataV2.getTotalCapacityBytes());
        stuDtoV3.setUsedCapacityBytes(stuDataV2.getUsedCapacityBytes());
        stuDtoV3.setMaxConcurrentJobs(stuDtoV3.getMaxConcurrentJobs());
        stuDtoV3.setStorageServerType(stuDataV2.getStorageServerType());
        stuDtoV3.setCloudAttributes(stuDataV2.getCloudAttributes());

        stuDtoV3.setReplicationCapable(stuDataV2.getReplicationCapable());
        stuDtoV3.setReplicationSourceCapable(stuDataV2.getReplicationSourceCapable());
        stuDtoV3.setReplicationTargetCapable(stuDataV2.getReplicationTargetCapable());
        stuDtoV3.setSnapshot(stuDataV2.isSnapshot());
        stuDtoV3.setMirror(stuDataV2.isMirror());
        stuDtoV3.setIndependent(stuDataV2.isIndependent());
        stuDtoV3.setPrimary(stuDataV2.isPrimary());

        stuDtoV3.setName(stuDataV2.getName());
        // The storage unit name doubles as its id.
        stuDtoV3.setId(stuDataV2.getName());

        DiskPoolDto diskPoolData = new DiskPoolDto();
        diskPoolData.setId(getDiskPoolId(stuDataV2));
        diskPoolData.setsType(stuDataV2.getStorageServerType());
        stuDtoV3.setDiskPool(diskPoolData);

        // This throws when the disk pool id is empty. With getDiskPoolId it is never empty,
        // because it always holds at least ":".
        addDiskPoolLinks(stuDtoV3);

        stuDtoV3.setStorageType(stuDataV2.getStorageType());
        stuDtoV3.setStorageSubType(stuDataV2.getStorageSubType());
    }

    /**
     * This function invokes the EMM calls to retrieve the emmRef
     *
     * @return StorageUnit_3
     * @throws com.cyvira.storage.exception.StorageUnitException
     */
    public StorageUnit_3 getEmmRef() throws StorageUnitException {
        StorageUnit_3 storageRef = null;

        try {
            storageRef = emmConnHelper.getEmmStorageRef(emmConnHelper.getServerRef());
        } catch (NBConnectionException | com.cyvira.emminterface.exception.NBException e) {
            LOGGER.error("NBException caught: " + e.getLocalizedMessage());
            final List<String> messageArgs = new ArrayList<>();
            messageArgs.add(e.getLocalizedMessage());
            throw new StorageUnitException(7413, "storage.error.ErrorDetails", messageArgs);
        }
        return storageRef;
    }

    /**
     * The function return storageCategory value
     *
     * @param stuDto stu details
     * @param cloudProviderList cloud provider types supported by NetBackup
     * @return StorageCategory Enum
     */
    private StorageCategory getStorageCategory(final StorageUnitDtoV3 stuDto, final List<String> cloudProviderList) {
        StorageCategory storageCategory = StorageCategory.NONE;
        String sType = null;

        // A disk pool id takes precedence: the sType is decoded from it. The sType field on the
        // dto is used only when there is no id.
        if (stuDto.getDiskPool().getId() != null) {
            StorageIdHelper idName = StorageIdHelper.decodeId(stuDto.getDiskPool().getId());
            if (idName != null) {
                sType = idName.getsType();
            }
        } else if (stuDto.getDiskPool() != null && stuDto.getDiskPool().getsType() != null) {
            sType = stuDto.getDiskPool().getsType();
        }

        // The strings "unknown" and "null" count as no sType, so the category falls back to the
        // storage unit's storageType.
        if ("unknown".equalsIgnoreCase(sType) || "null".equals(sType)) {
            sType = null;
        }
        storageCategory = StorageCategoryHelper.getStorageType(
                sType != null ? sType : stuDto.getStorageType(), cloudProviderList);
        return storageCategory;
    }

    /**
     * Function to check if a specified disk pool by id exists or not.
     * A missing disk pool is recorded in mapErrors.
     *
     * @param stuDto- storageunit dto (Disk Pool field will be written to)
     * @param mapErrors
     * @return the disk pool info, or null if it does not exist
     */
    private DiskGroupInfo checkIfExistAndReturnDiskPool(final StorageUnitDtoV3 stuDto, final Map<String, LocalizableMessage> mapErrors) {

        DiskGroupInfo diskGroupInfo = null;

        try {
            diskGroupInfo = diskPoolDao.fetchDiskGroupInfo(stuDto.getDiskPool().getId());
        } catch (EntityNotFoundException e) {
            LOGGER.error("Specified disk pool id does not exists: " + stuDto.getDiskPool().getId(), e);
            // The missing pool is recorded under "diskPoolId" and null is returned; the caller
            // throws once the other validations have run.
            mapErrors.put("diskPoolId", new LocalizableMessage("storage.error.EntityNotFound", new String[]{SharedUtils.getResourceName(DiskPoolDto.class), stuDto.getDiskPool().getId()}));
            return null;
        }

        final DiskPoolDto diskPoolDto = diskPoolMapper.map(diskGroupInfo);
        // This replaces the request's disk pool dto with the one mapped from storage.
        stuDto.setDiskPool(diskPoolDto);
        return diskGroupInfo;
    }

    /**
     * This function gets the disk pool information
     *
     * @param diskPoolId
     * @return
     * @throws InvalidStorageParameterException
     * @throws StorageUnitException
     */
    private DiskGroupInfo getDiskPoolInfo(final String diskPoolId) throws InvalidStorageParameterException, StorageUnitException {

        DiskGroupInfo diskGroupInfo;

        try {
            diskGroupInfo = diskPoolDao.fetchDiskGroupInfo(diskPoolId);
        } //Invalid DiskPool Id
        catch (EntityNotFoundException e) {
            LOGGER.error("DiskPool Id do not exists");
            throw InvalidStorageParameterException.throwForNotExists(DiskPoolDto.class, diskPoolId);
        } catch (NBSLException e) {
            LOGGER.error("Failed to fetch diskpool for storage unit " + e.getMessage());
            final List<String> messageArgs = new ArrayList<>();
            messageArgs.add(e.getLocalizedMessage());
            throw new StorageUnitException(7412, "storage.error.ErrorDetails", messageArgs);
        }

        return diskGroupInfo;
    }

    /**
     * Adds the storage unit through the DAO.
     *
     * @param stuInfo
     * @throws InvalidStorageParameterException
     */
    private void addStorageUnit(final StorageUnitInfo stuInfo) throws InvalidStorageParameterException {

        try {
            storageUnitDao.addStorageUnitInfo(stuInfo);
            LOGGER.debug("storage unit created successfully: " + stuInfo.label);
        } catch (InvalidStorageParameterException | NBSLException e) {
            LOGGER.error("Exception " + e.getMessage());
            // The exception is rethrown unchanged after logging.
            LOGGER.debug("storage unit created failed for : " + stuInfo.label + "deleting the created diskpool");
            throw e;
        }
    }

    /**
     * This function gets the information of provided storage unit using EMM
     * interface.
     *
     * @param stuDtoV3
     * @return StorageUnit_Record_3Holder
     * @throws InvalidStorageParameterException
     * @throws StorageUnitException
     * @throws EntityNotFoundException
     */
    private StorageUnit_Record_3Holder fetchStorageUnitDetails(final StorageUnitDtoV3 stuDtoV3)
            throws InvalidStorageParameterException, StorageUnitException, EntityNotFoundException {

        LOGGER.debug("Entering fetchStorageUnitDetails: " + stuDtoV3.getName());
        StorageUnit_Record_3Holder stuRecord;

        try {
            // The query level 1 differs from the level 2 used by the read paths.
            stuRecord = storageUnitDao.getStorageUnit3(stuDtoV3.getMasterServerName(), stuDtoV3.getName(),
                    1, getEmmRef());
        } catch (EntityNotFoundException e) {
            LOGGER.error("Caught EntityNotFoundException in fetchStorageUnitDetails: " + e.getLocalizedMessage());
            throw e;
        } catch (InvalidStorageParameterException e) {
            LOGGER.error("Caught InvalidStorageParameterException in fetchStorageUnitDetails: " + e.getLocalizedMessage());
            throw e;
        } catch (StorageUnitException e) {
            LOGGER.error("Caught StorageUnitException in fetchStorageUnitDetails: " + e.getLocalizedMessage());
            throw e;
        }
        return stuRecord;
    }

    /**
     * This function validates the attributes provided to updated storage unit
     * and throws exception if inappropriate values are provided.
     *
     * @param existingStuDto
     * @param stuDtoUpdate
     * @throws EntityNotFoundException
     * @throws InvalidStorageParameterException
     * @throws StorageUnitException
     */
    private void validateAttributesProvidedForUpdate(final StorageUnitDtoV3 existingStuDto, final StorageUnitDtoV3 stuDtoUpdate)
            throws EntityNotFoundException, InvalidStorageParameterException,
            StorageUnitException {

        LOGGER.debug("Entering validateAttributesProvidedForUpdate: " + existingStuDto.getName());
        DiskGroupInfo existingDpInfo;
        final Map<String, LocalizableMessage> mapErrors = new HashMap<>();

        try {
            // The disk pool of the existing unit must still exist. Otherwise the update fails with
            // not-found before the patch is validated.
            existingDpInfo = diskPoolDao.fetchDiskGroupInfo(existingStuDto.getDiskPool().getId());
        } catch (EntityNotFoundException e) {
            throw EntityNotFoundException.throwForNotExists(DiskPoolDto.class, existingStuDto.getDiskPool().getId(), 7414);
        }

        // Get existing disk pool for the specified storage unit
        final DiskPoolDto existingDiskPool = diskPoolMapper.map(getDiskPoolInfo(existingStuDto.getDiskPool().getId()));

        if (stuDtoUpdate.getMaxFragmentSizeMegabytes() != null) {
            StorageUnitValidator.validateFragmentSize(existingStuDto, stuDtoUpdate, mapErrors);
        }

        if (stuDtoUpdate.getMaxConcurrentJobs() != null) {
            StorageUnitValidator.validateConcurrentJobs(stuDtoUpdate, mapErrors);
        }

        // A media server list given without the flag, for a unit that already uses a fixed list,
        // is taken to mean useAnyAvailableMediaServer false.
        if (false == existingStuDto.isUseAnyAvailableMediaServer() && null == stuDtoUpdate.isUseAnyAvailableMediaServer()
                && null != stuDtoUpdate.getMediaServerDetails() && false == stuDtoUpdate.getMediaServerDetails().isEmpty()) {
            //Assume that user intended to change useAnyMediaServer to false
            stuDtoUpdate.setUseAnyAvailableMediaServer(false);
        }
        // For a unit that uses any media server, a media server list is accepted only when the
        // flag is also given, so the switch is explicit.
        if (true == existingStuDto.isUseAnyAvailableMediaServer() && null == stuDtoUpdate.isUseAnyAvailableMediaServer()
                && null != stuDtoUpdate.getMediaServerDetails()) {
            //A media server list for a storage unit using any media server requires useAnyAvailableMediaServer to be given
            mapErrors.put("useAnyAvailableMediaServer", new LocalizableMessage("storage.error.storageunit.UseAnyMediaServerRequiredForPatch"));
        }

        //If useWorm is enabled and if onDemandOnly is set false then throw exception
        if (stuDtoUpdate.isOnDemandOnly() != null && stuDtoUpdate.isOnDemandOnly() == false
                && (stuDtoUpdate.getUseWorm() == null || stuDtoUpdate.getUseWorm() == true)
                && existingStuDto.getUseWorm() == true) {
            mapErrors.put("onDemandOnly", new LocalizableMessage("storage.error.storageunit.OnDemandForWormEnabled"));
        }

        StorageUnitValidator.validateWormSupport(existingStuDto, stuDtoUpdate, mapErrors);
        StorageUnitValidator.validateMediaServerList(existingDpInfo, stuDtoUpdate, true, mapErrors);

        // An explicit empty list is an error. A null list means the media servers are left
        // unchanged.
        if (stuDtoUpdate.getMediaServerDetails() != null && stuDtoUpdate.getMediaServerDetails().isEmpty()) {
            mapErrors.put("mediaServerDetails", new LocalizableMessage("storage.error.storageunit.MissingMediaServerDetails"));
        }

        //Disk pool is an optional field. user can try to update only the mediaservers or maximum concurrent jobs without providing disk pool ID.
        if ((null != stuDtoUpdate.getDiskPool()) && (!StringUtils.isEmpty(stuDtoUpdate.getDiskPool().getId()))) {
            // The existence lookup runs only when the id format and sType checks both pass.
            if (StorageUnitValidator.isDiskPoolIdFormatValid(stuDtoUpdate, mapErrors)
                    && StorageUnitValidator.validateDiskPoolSTypeForUpdate(stuDtoUpdate, existingDiskPool, mapErrors)) {
                try {
                    diskPoolDao.fetchDiskGroupInfo(stuDtoUpdate.getDiskPool().getId());
                } catch (EntityNotFoundException e) {
                    mapErrors.put("diskPoolId", new LocalizableMessage("storage.error.EntityNotFound", new String[]{SharedUtils.getResourceName(DiskPoolDto.class), stuDtoUpdate.getDiskPool().getId()}));
                }
            }
        }

        if (!mapErrors.isEmpty()) {
            throw new InvalidStorageParameterException(7414, mapErrors);
        }
    }

    /**
     * This function updates the storage unit information in to the record
     * after validation.
     *
     * @param stuRecordExt
     * @param stuDtoV3
     * @return
     */
    private StorageUnitExt_Record_3 updateAttributes(final StorageUnitExt_Record_3 stuRecordExt, final StorageUnitDtoV3 stuDtoV3) {

        // Master server and storage unit name are always marked as set
        stuRecordExt.b_MasterServer = true;
        // These two flags are always set, so the record identifies its master server and unit even
        // when nothing else changes.
        stuRecordExt.b_STUName = true;

        if (stuDtoV3.getMaxConcurrentJobs() != null) {
            stuRecordExt.ConcurrentJobs = stuDtoV3.getMaxConcurrentJobs();
            stuRecordExt.b_ConcurrentJobs = true;
        }

        if (stuDtoV3.getMaxFragmentSizeMegabytes() != null) {
            stuRecordExt.MaxFragmentSize = stuDtoV3.getMaxFragmentSizeMegabytes();
            stuRecordExt.b_MaxFragmentSize = true;
        }

        if (stuDtoV3.isOnDemandOnly() != null) {
            stuRecordExt.OnDemandOnly = stuDtoV3.isOnDemandOnly() ? 1 : 0;
            stuRecordExt.b_OnDemandOnly = true;
        }

        // useWorm true only sets bit 0x20. A false or null value leaves StuFlags as it is.
        if (stuDtoV3.getUseWorm() != null && stuDtoV3.getUseWorm()) {
            // 0x20 is the WORM flag of the storage unit
            stuRecordExt.StuFlags |= 0x20;
            stuRecordExt.b_StuFlags = true;
        }

        //do not set the flag to true in case of diskPool object is null or do not have any name.
        if (null != stuDtoV3.getDiskPool() && !StringUtils.isEmpty(stuDtoV3.getDiskPool().getId())) {
            // The name is copied into a fresh 257-char array, so the characters after it stay
            // zero.
            stuRecordExt.DiskGroupName = new char[257];
            // Only the name part of the decoded id is stored; the sType part is dropped.
            final String dpName = StorageIdHelper.decodeId(stuDtoV3.getDiskPool().getId()).getName();
            for (int nIndex = 0; nIndex < dpName.length(); nIndex++) {
                stuRecordExt.DiskGroupName[nIndex] = dpName.charAt(nIndex);
            }
            stuRecordExt.b_DiskGroupName = true;
        }

        if (stuDtoV3.isUseAnyAvailableMediaServer() != null || (stuDtoV3.getMediaServerDetails() != null
                && false == stuDtoV3.getMediaServerDetails().isEmpty())) {
            /* switching from a list of media servers to any available media server or vice versa is allowed */
            stuRecordExt.b_MediaServerSeq = true;

            if (null != stuDtoV3.isUseAnyAvailableMediaServer()
                    && true == stuDtoV3.isUseAnyAvailableMediaServer()) {
                // Any available media server is stored as an empty sequence.
                stuRecordExt.MediaServerSeq = ArrayUtils.EMPTY_STRING_ARRAY;
            } else {
                // When the flag is false, the stored sequence is the given list of names, in the
                // given order.
                stuRecordExt.MediaServerSeq = new String[stuDtoV3.getMediaServerDetails().size()];
                for (int nIndex = 0; nIndex < stuDtoV3.getMediaServerDetails().size(); nIndex++) {
                    stuRecordExt.MediaServerSeq[nIndex] = stuDtoV3.getMediaServerDetails().get(nIndex).getName();
                }
            }
        }

        return stuRecordExt;
    }

    /**
     * This function creates and returns ID required for setting disk pool ID.
     *
     * @param stuDataV2
     * @return String
     */
    private String getDiskPoolId(final StorageUnitDto stuDataV2) {
        // The id is built as sType:name. For example, sType PureDisk and pool dp1 give
        // "PureDisk:dp1".
        return stuDataV2.getStorageServerType() + ":" + stuDataV2.getDiskPoolName();
    }

    /**
     * The function adds "links" field of disk pool which is needed only by UI
     * to the storage unit dto v3.
     *
     * @param stuDtov3
     * @throws StorageUnitException
     */
    private void addDiskPoolLinks(final StorageUnitDtoV3 stuDtov3) throws StorageUnitException {
        String diskPoolLink = "/cyvira/storage/disk-pools/";
        DiskPoolDto diskPoolData = stuDtov3.getDiskPool();
        if (!StringUtils.isEmpty(diskPoolData.getId())) {

            final Map<String, Link> diskPoolLinkMap = new HashMap<>();
            diskPoolLinkMap.put("related", new Link(diskPoolLink));
            stuDtov3.setDiskPoolLink(new Links(diskPoolLinkMap));
        } else {
            LOGGER.error("Failed to Get DiskPool ID");
            throw new StorageUnitException(7413, "storage.error.storageunit.FailedToGetStorageUnit");
        }
    }

    /**
     * Sorts the storage unit list in place by the sort orders of the page request.
     */
    private List<StorageUnitDtoV3> sortStorageUnitListV3(final List<StorageUnitDtoV3> stuV3List, final LimitOffsetPageRequest page) {

        LOGGER.debug("calling sortStorageUnitListV3");

        final Sort sort = page.getSort();
        Comparator<StorageUnitDtoV3> compare;
        Comparator<StorageUnitDtoV3> combined = null;

        if (stuV3List.isEmpty() || sort == null || !sort.iterator().hasNext()) {

            LOGGER.debug("nothing to sort!");
            return stuV3List;
        }

        for (final Iterator<Sort.Order> it = sort.iterator(); it.hasNext();) {
            final Sort.Order order = it.next();
            compare = null;
            if ("name".equalsIgnoreCase(order.getProperty())) {
                compare = Comparator.comparing(StorageUnitDtoV3::getName, String.CASE_INSENSITIVE_ORDER);
            } else if ("storageType".equalsIgnoreCase(order.getProperty())) {
                compare = Comparator.comparing(StorageUnitDtoV3::getStorageType);
            } else if ("storageCategory".equalsIgnoreCase(order.getProperty())) {
                compare = Comparator.comparing(StorageUnitDtoV3::getStorageCategory,
                        Comparator.nullsLast(Comparator.naturalOrder()));
            } else if ("storageServerType".equalsIgnoreCase(order.getProperty())) {
                compare = Comparator.comparing(StorageUnitDtoV3::getStorageServerType,
                        Comparator.nullsLast(Comparator.naturalOrder()));
            } else if ("storageSubType".equalsIgnoreCase(order.getProperty())) {
                compare = Comparator.comparing(StorageUnitDtoV3::getStorageSubType,
                        Comparator.nullsLast(Comparator.naturalOrder()));
            } else if ("useAnyAvailableMediaServer".equalsIgnoreCase(order.getProperty())) {
                compare = Comparator.comparing(StorageUnitDtoV3::isUseAnyAvailableMediaServer);
            } else if ("accelerator".equalsIgnoreCase(order.getProperty())) {
                compare = Comparator.comparing(StorageUnitDtoV3::getAccelerator);
            } else if ("replicationCapable".equalsIgnoreCase(order.getProperty())) {
                compare = Comparator.comparing(StorageUnitDtoV3::getReplicationCapable);
            } else if ("snapshot".equalsIgnoreCase(order.getProperty())) {
                compare = Comparator.comparing(StorageUnitDtoV3::isSnapshot,
                        Comparator.nullsLast(Comparator.naturalOrder()));
            } else if ("mirror".equalsIgnoreCase(order.getProperty())) {
                compare = Comparator.comparing(StorageUnitDtoV3::isMirror,
                        Comparator.nullsLast(Comparator.naturalOrder()));
            } else if ("independent".equalsIgnoreCase(order.getProperty())) {
                compare = Comparator.comparing(StorageUnitDtoV3::isIndependent,
                        Comparator.nullsLast(Comparator.naturalOrder()));
            } else if ("primary".equalsIgnoreCase(order.getProperty())) {
                compare = Comparator.comparing(StorageUnitDtoV3::isPrimary,
                        Comparator.nullsLast(Comparator.naturalOrder()));
            } else if ("replicationSourceCapable".equalsIgnoreCase(order.getProperty())) {
                compare = Comparator.comparing(StorageUnitDtoV3::getReplicationSourceCapable);
            } else if ("replicationTargetCapable".equalsIgnoreCase(order.getProperty())) {
                compare = Comparator.comparing(StorageUnitDtoV3::getReplicationTargetCapable);
            } else if ("instantAccessEnabled".equalsIgnoreCase(order.getProperty())) {
                compare = Comparator.comparing(StorageUnitDtoV3::getInstantAccessEnabled);
            } else if ("scaleOutEnabled".equalsIgnoreCase(order.getProperty())) {
                compare = Comparator.comparing(StorageUnitDtoV3::getScaleOutEnabled);
            } else if ("isCloudSTU".equalsIgnoreCase(order.getProperty())) {
                compare = Comparator.comparing(StorageUnitDtoV3::getIsCloudSTU);
            } else if ("freeCapacityBytes".equalsIgnoreCase(order.getProperty())) {
                compare = Comparator.comparing(StorageUnitDtoV3::getFreeCapacityBytes,
                        Comparator.nullsLast(Comparator.naturalOrder()));
            } else if ("totalCapacityBytes".equalsIgnoreCase(order.getProperty())) {
                compare = Comparator.comparing(StorageUnitDtoV3::getTotalCapacityBytes,
                        Comparator.nullsLast(Comparator.naturalOrder()));
            } else if ("usedCapacityBytes".equalsIgnoreCase(order.getProperty())) {
                compare = Comparator.comparing(StorageUnitDtoV3::getUsedCapacityBytes,
                        Comparator.nullsLast(Comparator.naturalOrder()));
            } else if ("maxFragmentSizeMegabytes".equalsIgnoreCase(order.getProperty())) {
                compare = Comparator.comparingLong(StorageUnitDtoV3::getMaxFragmentSizeMegabytes);
            } else if ("maxConcurrentJobs".equalsIgnoreCase(order.getProperty())) {
                compare = Comparator.comparingInt(StorageUnitDtoV3::getMaxConcurrentJobs);
            } else if ("onDemandOnly".equalsIgnoreCase(order.getProperty())) {
                compare = Comparator.comparing(StorageUnitDtoV3::isOnDemandOnly,
                        Comparator.nullsLast(Comparator.naturalOrder()));
            } else if ("wormCapable".equalsIgnoreCase(order.getProperty())) {
                compare = Comparator.comparing(StorageUnitDtoV3::getWormCapable);
            } else if ("useWorm".equalsIgnoreCase(order.getProperty())) {
                compare = Comparator.comparing(StorageUnitDtoV3::getUseWorm);
            } else {
                LOGGER.debug("sorting criteria did not match: " + order.getProperty());
                // Unknown sort properties are skipped instead of rejected, so a request naming
                // only unknown properties returns the list in its fetched order.
                continue;
            }

            if (null != compare && order.getDirection().isDescending()) {
                LOGGER.debug("sorting in descending order for: " + order.getProperty());
                compare = compare.reversed();

            }
            LOGGER.debug("sorting by: " + order.getProperty());

            // Orders are chained into one comparator, so later orders only break ties of earlier ones.
            combined = (combined == null) ? compare : combined.thenComparing(compare);
        }
        if (combined != null) {
            Collections.sort(stuV3List, combined);
        }
        return stuV3List;
    }

    /**
     * verifies if the subject(user) has permission to perform 'operationNamespace' on storage unit object
     *
     * @param object - storage unit object
     */
    private void validateObjectPermission(Namespace operationNamespace, Authorizable object, final String functionName) {
        // A failed check is audited and then raised as an UnauthorizedException.
        if (!StorageAccessControlHelper.checkStorageEntityAccess(accessControl, object, authorizationSubjectManager, operationNamespace)) {
            LOGGER.debug("Authoriztion failed for " + functionName);
            auditUnauthorizedAccessStorageUnitV3(operationNamespace, object);
            throw new UnauthorizedException("storage.error.AuthorizationFailed");
        }
    }

    /**
     * filters list of storage units by caller's permission. (based on the rbac configuration of the caller)
     *
     * @param objects - list of storage units that need to be checked. discards objects without permission to perform
     * 'operationNamespace' operation from the input list
     * @return - list of permitted storage units
     */
    private List<Authorizable> filterByPermission(Namespace operationNamespace, List<Authorizable> objects) {
        return StorageAccessControlHelper.filterStorageEntityListByAccess(accessControl, objects, authorizationSubjectManager, operationNamespace);
    }

    /**
     * Method calls Audit service api to audit an event of unauthorized access attempt to the storage unit
     *
     * @param operation operation or function to access stu
     * @param object stu object
     */
    private void auditUnauthorizedAccessStorageUnitV3(Namespace operation, Authorizable object) {
        // Each operation has its own audit event id. Other operations are not audited.
        if (operation == RootNamespaces.ADD) {
            audit.audit(1849, ((StorageUnitDtoV3) object).getName());
        } else if (operation == RootNamespaces.VIEW) {
            audit.audit(1850, ((StorageUnitDtoV3) object).getName());
        } else if (operation == RootNamespaces.UPDATE) {
            audit.audit(1851, ((StorageUnitDtoV3) object).getName());
        } else if (operation == RootNamespaces.DELETE) {
            audit.audit(1852, ((StorageUnitDtoV3) object).getName());
        }
    }

    /**
     * This function gets the storage unit list fetched from EMM interface.
     *
     * @param stuDtoV2List
     * @param version
     * @param storageRef
     * @param cloudProviderList
     * @param machineSeqRecord
     * @return List<StorageUnitDtoV3>
     * @throws InvalidStorageParameterException
     * @throws EntityNotFoundException
     */
    private List<StorageUnitDtoV3> fetchStorageUnitListDetailsFromEmm(final List<StorageUnitDto> stuDtoV2List, final String version, final StorageUnit_3 storageRef, final List<String> cloudProviderList, final Machine_Record_SeqHolder machineSeqRecord)
            throws InvalidStorageParameterException, EntityNotFoundException {
        LOGGER.debug("Entering fetchStorageUnitListDetailsFromEmm");
        List<StorageUnitDtoV3> stuDtoV3List = new ArrayList<>();

        final StorageUnit_Record_3_SeqHolder stuRecordList = storageUnitDao
                .getStorageUnitList3(Utilities.getLocalServerFqdn(), 2, storageRef);

        //Map list of V2 stus using name as key
        Map<String, StorageUnitDto> stuV2Map = stuDtoV2List.stream().collect(Collectors.toMap(StorageUnitDto::getName, item -> item));

        //recs required to convert to StorageUnitDtoV3 are in the stuRecordList
        for (int nIndex = 0; nIndex < stuRecordList.value.length; nIndex++) {

            StorageUnit_Record_3 rec = stuRecordList.value[nIndex];

            StorageUnitDtoV3 stuDtoV3 = null;

            stuDtoV3 = mapperSTURecToDto.map(rec);

            StorageUnitDto stuDataV2 = null;
            // The join is by the name from the EMM record. A record with no V2 counterpart gives
            // null here.
            stuDataV2 = stuV2Map.get(stuDtoV3.getName());

            List<String> dpExtCap = diskPoolCapabilitiesMapper.mapExt(rec.DiskGroupFlagsExt);

            if (dpExtCap != null && dpExtCap.contains("WORM_CAPABLE")) {
                stuDtoV3.setWormCapable(true);
            }

            stuDtoV3.setUseWorm((rec.StuFlags & 0x20L) != 0L);

            /**
             * This method will set STUs fields from previous version
             * microservices
             */
            mapSTUDtoV2ToV3(stuDataV2, stuDtoV3);

            stuDtoV3.setStorageCategory(getStorageCategory(stuDtoV3, cloudProviderList));

            // for basic disk and tape there is no disk pool, so the disk pool id is cleared.
            // the same is done when the storage server type or disk pool name is unknown.
            if (stuDtoV3.getStorageCategory().isBasicDisk()
                    || stuDtoV3.getStorageCategory().isTape()
                    || "unknown".equalsIgnoreCase(stuDataV2.getStorageServerType())
                    || "unknown".equalsIgnoreCase(stuDataV2.getDiskPoolName())) {
                stuDtoV3.getDiskPool().setId(null);
            }

            resetCapacityFieldForV4(stuDtoV3, version);
            setMediaServerDetails(stuDtoV3, machineSeqRecord);

            stuDtoV3.setStorageServerCapabilities(stuDataV2.getStorageServerExtendedCapabilities());
            stuDtoV3List.add(stuDtoV3);
        }
        return stuDtoV3List;
    }

    private void resetCapacityFieldForV4(final StorageUnitDtoV3 stuDtoV3, final String version) {
        // for cloud storage units for V4 onwards these fields should be null
        StorageCategory storageCategory = stuDtoV3.getStorageCategory();
        // The version is parsed as a float. For example, "4.0" clears the capacity fields for
        // cloud units and "3.0" keeps them. A non-numeric version throws NumberFormatException.
        if ((storageCategory.isCloud() || storageCategory.isCloudCatalyst()) && Float.parseFloat(version) > Float.parseFloat("3.0")) {
            stuDtoV3.setFreeCapacityBytes(null);
            stuDtoV3.setTotalCapacityBytes(null);
            stuDtoV3.setUsedCapacityBytes(null);
        }
    }

    /**
     * This function returns the list fo cloud provider types which are supported by NetBackup.
     *
     * @return List<String>
     */
    private List<String> getCloudProviderTypes() {
        List<String> cloudProviderList = Collections.emptyList();
        try {
            // When the provider list cannot be fetched, an empty list is used, so categories are
            // computed without any cloud provider names.
            cloudProviderList = cloudProvider.getCloudProviderTypes();
        } catch (CloudManagementException e) {
            LOGGER.error("Failed to get cloud provider list");
        }
        return cloudProviderList;
    }
}
