/*
 * Builds the list of storage choices for a dropdown from a filter string: storage units, storage
 * unit groups and, in some cases, lifecycle policies plus a leading "any available" entry. The
 * public method reads flags and a duplication mode from the filter, picks one of two storage-unit
 * listings, appends groups, and sorts units and groups together by name. It then either returns,
 * or appends policies and/or inserts the default entry at index 0. The group step reads the unit
 * entries already in the list to decide whether a group is all-disk, so units must be added before
 * groups. Every entry is a StorageUIDto whose params map carries the extra attributes for each
 * kind.
 */
package com.cyvira.webui.storage.service;

import Symantec.NetBackup.SL.STUMgmt.StorageUnitGroupInfo;

import com.fasterxml.jackson.databind.JsonNode;
import com.cyvira.config.slps.dao.SLPDao;
import com.cyvira.config.slps.domain.SLP;
import com.cyvira.config.slps.dto.OperationListDto;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbfilter.queryfilter.json.FilterQueryJsonDeserializer;
import com.cyvira.storage.storageunit.dao.StorageUnitDao;
import com.cyvira.storage.storageunit.dto.StorageUnitDto;
import com.cyvira.storage.storageunit.service.IStorageUnitService;
import com.cyvira.webui.policies.util.PolicyUtil;
import com.cyvira.webui.storage.dto.StorageUIDto;
import com.cyvira.webui.storage.enums.BackupDuplicationModeEnum;
import com.cyvira.webui.storage.enums.StorageUnitUIEntityTypeEnum;
import com.cyvira.webui.storage.model.StorageUnitUIModel;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Service;

/**
 *
 * Provides services for fetching and processing storage units, storage unit groups, and storage
 * lifecycle policies for storage options dropdown.
 *
 */
@Service
public class StorageUIServiceImpl implements StorageUIService {

    /**
     * Supplies every storage unit for both unit-listing methods through fetchAll.
     */
    @Autowired
    @Qualifier("storageService")
    private IStorageUnitService stuService;

    /**
     * Supplies the lifecycle policies read by fetchAndAddSLPS.
     */
    @Autowired
    private SLPDao slpDao;

    /**
     * Supplies the storage unit groups read by fetchAndAddStorageUnitGroupList.
     */
    @Autowired
    private StorageUnitDao stuDao;

    /**
     * Resolves the localized label of the "any available" entry.
     */
    @Autowired
    private MessageSource messageSource;

    private static final ILogger LOGGER = LoggerFactory.getLogger(StorageUIServiceImpl.class);
    /**
     * Prefix that logDebugMessages puts before the method tag in each message.
     */
    private static final String LOG_PREFIX = StorageUIServiceImpl.class.getSimpleName() + " ";

    /**
     *
     * Fetches storage units from NBU, storage unit groups from NBU and storage lifecycle policies
     * from NBU. Combines them and returns as a single list to UI.
     *
     * @param filter the filter query
     * @return     Combined list of storage units, storage unit groups and storage lifecycle
     *             policies for UI
     * @throws NBExpressionVisitException on failing to process filter expression
     * @throws NBException on failing to fetch list of storage units, storage unit groups and storage
     *                     lifecycle policies
     * @throws NBDaoException on failing to fetch storage lifecycle policies
     * @throws IOException on failing to parse filter expression
     */
    @Override
    public List<StorageUIDto> getStorageUnitsGroupsAndSlpList(String filter) throws NBExpressionVisitException, NBException, NBDaoException, IOException {
        String who = "getStorageUnitsGroupsAndSlpList:";
        logDebugMessages(who, "Trying to get the list of storage unit, storage unit group and slps.");
        // Defaults that stand when the filter yields no expression: an empty mode means policies
        // get added and NDMP units are kept, and all flags start false.
        String dataClassificationValue = StringUtils.EMPTY;
        String mode = StringUtils.EMPTY;
        boolean isOffHostBackup = false;
        boolean isRetainSnapshot = false;
        boolean isStorageLifeCycleEnabled = false;
        // A null result leaves every default above in place.
        JsonNode filterExpression = PolicyUtil.evaluateFilterExpression(filter, StorageUnitUIModel.class);
        if (Objects.nonNull(filterExpression)) {
            dataClassificationValue = getDataClassificationValue(filterExpression);
            isOffHostBackup = isOffHostBackup(filterExpression);
            isRetainSnapshot = isRetainSnapshot(filterExpression);
            // A non-empty mode that BackupDuplicationModeEnum does not recognise throws here, so
            // from this point the mode is either empty or a recognised value.
            mode = getBackupDuplicationMode(filterExpression);
            isStorageLifeCycleEnabled = isStorageLifeCycleEnabled(filterExpression);
        }

        List<StorageUIDto> storages = null;
       
        // The lifecycle branch ignores the mode; the other branch uses it to decide NDMP
        // filtering.
        if(isStorageLifeCycleEnabled) {
            logDebugMessages(who, "Fetching the storage unit list for storage life cycle enabled");
            storages = getStorageLifeCycleEnabledSTUList(isStorageLifeCycleEnabled);
            logDebugMessages(who, "Succesfully fetched the storage unit list for storage life cycle enabled.");
        } else {
            logDebugMessages(who, "Fetching the storage unit list");
            storages = getStorageUnitList(mode);
            logDebugMessages(who, "Succesfully fetched the storage unit list.");
        }

        logDebugMessages(who, "Succesfully fetched the storage unit list.");
        logDebugMessages(who, "Fetching the storage unit group list.");
        // Groups must follow the units, because the group step looks up each group's members among
        // the entries already in this list.
        fetchAndAddStorageUnitGroupList(storages);
        logDebugMessages(who, "Sorting the pair of stu and stu groups based on their names in list.");
        // Case-insensitive sort over units and groups together, for example "tape1" and "Disk2"
        // give "Disk2", "tape1". Policies and the default entry are added after this sort, so they
        // are never mixed in.
        storages.sort((o1, o2) -> o1.getName().toLowerCase().compareTo(o2.getName().toLowerCase()));

        // Lifecycle-enabled requests get only units and groups, with no policies and no "any
        // available" entry.
        if(isStorageLifeCycleEnabled) {
            return storages;
        }
        
        // A recognised duplication mode skips policies. The default entry is added only when
        // neither the off-host flag nor the retain-snapshot flag is set.
        if (BackupDuplicationModeEnum.contains(mode)) {
            
            logDebugMessages(who, "Skip adding SLP to storage list");
            if (!isOffHostBackup && !isRetainSnapshot) {
                logDebugMessages(who, "Add the Any_Available storage unit object in list.");
                addAnyAvailableStorageUnitRecord(storages);
            }
        } else {
            // With no mode the final order is the default entry, then the sorted units and groups,
            // then the policies in their own name order.
            logDebugMessages(who, "Fetching the storage life cycle policies.");
            fetchAndAddSLPS(storages, dataClassificationValue);
            logDebugMessages(who, "Add the Any_Available storage unit object in list.");
            addAnyAvailableStorageUnitRecord(storages);
        }
        return storages;

    }
    
    /**
     * Reads the equality value for isStorageLifeCycleEnabled. Boolean.parseBoolean is true only
     * for "true" in any case, so values such as "1" or "yes" give false, and so does an absent
     * value.
     */
    private boolean isStorageLifeCycleEnabled(JsonNode filter) throws NBExpressionVisitException {

     
        String val = FilterQueryJsonDeserializer.deserializeJsonNode(filter, "isStorageLifeCycleEnabled", "eq");
        if (Objects.nonNull(val) && !val.isEmpty()) {
            LOGGER.debug("isLifeCycleEnabled: " + val);
            return Boolean.parseBoolean(val);
        } else {
            return false;
        }
    }

    /**
     * Same parsing as isStorageLifeCycleEnabled, applied to the isRetainSnapshot field.
     */
    private boolean isRetainSnapshot(JsonNode filter) throws NBExpressionVisitException {
        String val = FilterQueryJsonDeserializer.deserializeJsonNode(filter, "isRetainSnapshot", "eq");
        if (Objects.nonNull(val) && !val.isEmpty()) {
            LOGGER.debug("isRetainSnapshot: " + val);
            return Boolean.parseBoolean(val);
        } else {
            return false;
        }

    }

    /**
     * Same parsing as isStorageLifeCycleEnabled, applied to the isOffHostBackup field.
     */
    private boolean isOffHostBackup(JsonNode filter) throws NBExpressionVisitException {
        String val = FilterQueryJsonDeserializer.deserializeJsonNode(filter, "isOffHostBackup", "eq");
        if (Objects.nonNull(val) && !val.isEmpty()) {
            LOGGER.debug("isOffHostBackup: " + val);
            return Boolean.parseBoolean(val);
        } else {
            return false;
        }

    }

    /**
     * An absent or empty value becomes "", which fetchAndAddSLPS treats the same as "Any".
     */
    private String getDataClassificationValue(JsonNode filter) throws NBExpressionVisitException {
        String val = FilterQueryJsonDeserializer.deserializeJsonNode(filter, "dataClassification", "eq");
        if (Objects.nonNull(val) && !val.isEmpty()) {
            LOGGER.debug("DataClassificationValue: " + val);
            return val;
        } else {
            return "";
        }
    }

    /**
     * Unlike the boolean readers, an unrecognised value is not silently defaulted: it raises
     * NBExpressionVisitException with the code shown.
     */
    private String getBackupDuplicationMode(JsonNode filter) throws NBExpressionVisitException {
        String val = FilterQueryJsonDeserializer.deserializeJsonNode(filter, "backupDuplicationMode", "eq");
        if (Objects.nonNull(val) && !val.isEmpty()) {
            LOGGER.debug("BackupDuplicationMode: " + val);
            if (!BackupDuplicationModeEnum.contains(val)) {
                throw new NBExpressionVisitException(9401);
            }
            return val;
        } else {
            return StringUtils.EMPTY;
        }
    }

    /**
     * The first filter drops NDMP units only when a mode is set; an empty mode keeps them. The
     * second filter drops units whose disk pool capabilities contain the snapshot flag, and keeps
     * units with null capabilities.
     */
    private List<StorageUIDto> getStorageUnitList(String mode) {
        String who = "getStorageUnitList:";

        // fetch the list of storage units (default and advanced).
        List<StorageUnitDto> stuList = stuService.fetchAll();

        // filtering storage unit of type NDMP
        logDebugMessages(who, "Filtering out STUs if STU type is NDMP and backup mode is duplication. Then filtering out STUs if SNAPSHOT is enabled in STU.");
        // Each unit's name fills the first three constructor arguments. The storageType param set
        // below is what areAllStusInGroupAreOfDiskType later reads to spot tape units.
        List<StorageUIDto> storageUnits = stuList.stream()
                .filter(stuObj -> (StringUtils.isEmpty(mode)) || !stuObj.getStorageType().equals("NDMP"))
                .filter(stuObj -> Objects.isNull(stuObj.getDiskPoolCapabilities()) || (!stuObj.getDiskPoolCapabilities().contains("DSM_DG_FLAG_SNAPSHOT")))
                .map(stuObj -> {
                    Map<String, String> params = new HashMap<>();
                    params.put("storageType", stuObj.getStorageType());
                    params.put("isBlockSharingEnabled", String.valueOf(isBlockSharingEnabled(stuObj.getStuFlags())));
                    return 
                    new StorageUIDto(stuObj.getName(), stuObj.getName(), stuObj.getName(), StorageUnitUIEntityTypeEnum.STU.toString(), 
                                     stuObj.getStorageServerType(),
                                     stuObj.isSnapshot(),
                                     stuObj.isMirror(),
                                     stuObj.isIndependent(),
                                     isAdvancedDisk(stuObj),
                                     params
                    );
                }).collect(Collectors.toList());
        return storageUnits;
    }

    /**
     * The caller passes true here, so the NDMP filter keeps every unit. Unlike getStorageUnitList,
     * snapshot-capable units are not dropped.
     */
    private List<StorageUIDto> getStorageLifeCycleEnabledSTUList(boolean isStorageLifeCycleEnabled) {
        String who = "getStorageLifeCycleEnabledSTUList:";
        
        // fetch the list of storage units (default and advanced).
        List<StorageUnitDto> stuList = stuService.fetchAll();

        // filtering storage unit of type NDMP, Basic Disk and Snapvault
        logDebugMessages(who, "Filtering out STUs if STU type is NDMP and backup mode is duplication. ");
        // The second filter keeps units with a null subtype. Otherwise it drops units whose
        // subtype is BASIC and whose type is Disk, and units whose subtype is SNAPVAULT, with all
        // comparisons ignoring case.
        List<StorageUIDto> storageUnits = stuList.stream()
            .filter(stuObj -> (isStorageLifeCycleEnabled) || !stuObj.getStorageType().equals("NDMP"))
            .filter(stuObj -> Objects.isNull(stuObj.getStorageSubType()) || !(Objects.nonNull(stuObj.getStorageSubType()) && stuObj.getStorageSubType().equalsIgnoreCase("BASIC")  && Objects.nonNull(stuObj.getStorageType()) && stuObj.getStorageType().equalsIgnoreCase("Disk")) && !(Objects.nonNull(stuObj.getStorageSubType()) && stuObj.getStorageSubType().equalsIgnoreCase("SNAPVAULT")))
            .map(stuObj -> {
                  Map<String, String> params = new HashMap<>();
                  params.put("storageType", stuObj.getStorageType());
                  params.put("isBlockSharingEnabled", String.valueOf(isBlockSharingEnabled(stuObj.getStuFlags())));
                  return 
                      new StorageUIDto(stuObj.getName(), stuObj.getName(), stuObj.getName(), StorageUnitUIEntityTypeEnum.STU.toString(), 
                                       stuObj.getStorageServerType(),
                                       stuObj.isSnapshot(),
                                       stuObj.isMirror(),
                                       stuObj.isIndependent(),
                                       isAdvancedDisk(stuObj),
                                       params
                      );
              }).collect(Collectors.toList());
        return storageUnits;
    }

    /**
     * True when either bit 0x0002 or bit 0x0008 is set; for example 10 (binary 1010) gives true
     * and 4 gives false.
     */
    private boolean isBlockSharingEnabled(int flag) {
        return ((flag & 0x0002) == 0x0002) || ((flag & 0x0008) == 0x0008);
    }

    /**
     * Both branches keep only policies that have at least one operation other than IMPORT, so a
     * policy whose operations are all IMPORT, or that has no operations, is dropped.
     */
    private void fetchAndAddSLPS(List<StorageUIDto> storageUnits, String slpDataClassification) throws NBException, NBDaoException, IOException {
        String who = "getSLPList:";
        List<SLP> slps = slpDao.fetchAll();


        // Filtering the IMPORT type SLPs from SLP list as IMPORT operation type SLPs need to be displayed in storage drop-down list in Policy.
        logDebugMessages(who, "Filtering out the IMPORT type SLPs from SLP list as IMPORT operation type SLPs need to be displayed in storage drop-down list in Policy.");

        // A specific classification such as "Gold" keeps policies classified "Gold" or "Any",
        // ignoring case, and drops those with a null classification. A blank value or "Any" keeps
        // only null-classified and "Any" policies, so "Gold" policies are then excluded.
        if (StringUtils.isNotBlank(slpDataClassification) && !"Any".equalsIgnoreCase(slpDataClassification)) {
            logDebugMessages(who, "Filter value is not null and not equal to ANY, add Any and specific filter provided value in SLP list.");
            slps = slps.stream()
                    .filter(slp -> (slp.getOperationList().stream().anyMatch(obj -> !obj.getOperationType().equals(OperationListDto.OpType.IMPORT))))
                    .filter(slpObj -> Objects.nonNull(slpObj.getDataClassification()))
                    .filter(slpObject -> (slpDataClassification.equalsIgnoreCase(slpObject.getDataClassification()) || slpObject.getDataClassification().equalsIgnoreCase("Any")))
                    .collect(Collectors.toList());
        } else {
            logDebugMessages(who, "Filter is not provided, Add null and ANY data classificed SLPS to list.");
            slps = slps.stream()
                    .filter(slp -> (slp.getOperationList().stream().anyMatch(obj -> (!obj.getOperationType().equals(OperationListDto.OpType.IMPORT)))))
                    .filter(slpObj -> (null == slpObj.getDataClassification()) || (slpObj.getDataClassification().equalsIgnoreCase("Any")))
                    .collect(Collectors.toList());
        }

        logDebugMessages(who, "Calculating isSLPWithSnapShot param value based on SLP operation type with SNAPSHOT"
                + " and isFixedRetentionSetForSnapshotSLP param value based on"
                + "SLP operation type with SNAPSHOT and retention type as FIXED "
                + " and isEACRetentionSetForSnapshotSLP param value based on SLP operation type with SNAPSHOT "
                + "and retention type as EXPIRE_AFTER_COPY");
        // For example, operations [SNAPSHOT with FIXED retention, BACKUP] give isSLPWithSnapShot
        // true, the fixed flag true and the expire-after-copy flag false. Policies are sorted
        // case-sensitively, unlike the unit and group sort, and are appended after the entries
        // already present.
        storageUnits.addAll(slps.stream().map((slpObj) -> {
            Map<String, String> params = new HashMap<>();
            params.put("dataClassification", slpObj.getDataClassification());
            params.put("isSLPWithSnapShot", String.valueOf(slpObj.getOperationList().stream().anyMatch(obj -> obj.getOperationType().equals(OperationListDto.OpType.SNAPSHOT))));
            params.put("isFixedRetentionSetForSnapshotSLP", String.valueOf(slpObj.getOperationList().stream().anyMatch(obj -> obj.getOperationType().equals(OperationListDto.OpType.SNAPSHOT) && obj.getRetentionType().equalsIgnoreCase(OperationListDto.RetType.FIXED.getValue()))));
            params.put("isEACRetentionSetForSnapshotSLP", String.valueOf(slpObj.getOperationList().stream().anyMatch(obj -> obj.getOperationType().equals(OperationListDto.OpType.SNAPSHOT) && obj.getRetentionType().equalsIgnoreCase(OperationListDto.RetType.EXPIRE_AFTER_COPY.getValue()))));
            // Flag values joined with commas; an empty flag list gives "".
            params.put("flags", String.join(",", slpObj.getFlagValues()));
            return new StorageUIDto(slpObj.getSlpName(),
                    slpObj.getSlpName(),
                    slpObj.getSlpName(),
                    StorageUnitUIEntityTypeEnum.SLP.toString(),
                    null,
                    false,
                    false,
                    false,
                    false,
                    params);
        }).sorted((o1, o2) -> o1.getName().compareTo(o2.getName())).collect(Collectors.toList()));
    }

    /**
     * Groups whose isSnapshot field is set are skipped. Reading that field requires each returned
     * element to be the NBU_7_5 subtype, because of the cast.
     */
    private void fetchAndAddStorageUnitGroupList(List<StorageUIDto> storageUnits) {
        String who = "fetchAndAddStorageUnitGroupList";
        List<StorageUnitGroupInfo> storageUnitGroupsList = stuDao.getStorageUnitGroups();

        logDebugMessages(who, "Calculating STU Group storageUnitIsDisk param value based on STU Types."
                + " If any STU in STU Group"
                + "is of Tape type then STU Group is not of Disk type.");
        // The group stream is fully collected before addAll runs, so each group's disk check sees
        // only the unit entries and never other groups.
        storageUnits.addAll(storageUnitGroupsList.stream().filter(stuGrp -> !((Symantec.NetBackup.SL.STUMgmt.NBU_7_5.StorageUnitGroupInfo) stuGrp).isSnapshot).map((stuGroupObj) -> {
            Map<String, String> params = new HashMap<>();
            params.put("areAllStusInGroupOfTypeDisk", String.valueOf(areAllStusInGroupAreOfDiskType(stuGroupObj, storageUnits)));
            // The group name is trimmed for all three name arguments. The only param is the disk
            // flag computed above.
            return new StorageUIDto(stuGroupObj.group_name.trim(),
                    stuGroupObj.group_name.trim(),
                    stuGroupObj.group_name.trim(),
                    StorageUnitUIEntityTypeEnum.STUGROUP.toString(),
                    null,
                    false,
                    false,
                    false,
                    true,
                    params);
        }).collect(Collectors.toList()));
    }

    /**
     * Matches group members to list entries by name, ignoring case, and returns false if any match
     * has storageType "Tape". Members missing from the list, such as units filtered out earlier,
     * are ignored, so a group with no matches returns true. For example, members [a, b] with a on
     * tape give false.
     */
    private boolean areAllStusInGroupAreOfDiskType(StorageUnitGroupInfo storageUnitGroupInfo, List<StorageUIDto> configuredStorageUnits) {
        String who = "isAllStusInGroupAreOfDiskType";
        List<String> storageUnitGroupStus = Arrays.asList(storageUnitGroupInfo.stuNames);
        // This initial value is always overwritten by the stream result below.
        boolean isTapeTypePresentInStuGroup = true;
        logDebugMessages(who, "Filtering the configured storage list with storage group storage unit list.");
        List<StorageUIDto> filteredStorageGroupStus = configuredStorageUnits.stream()
                .filter(configuredStu -> storageUnitGroupStus.stream().anyMatch(s -> s.equalsIgnoreCase(configuredStu.getName())))
                .collect(Collectors.toList());
        logDebugMessages(who, "Filtered storage units are:" + filteredStorageGroupStus);
        isTapeTypePresentInStuGroup = filteredStorageGroupStus.stream()
                .anyMatch(obj -> obj.getParams().get("storageType")
                        .equalsIgnoreCase("Tape"));

        logDebugMessages(who, "Is Tape type stu present in storage unit group " + isTapeTypePresentInStuGroup);

        return !isTapeTypePresentInStuGroup;
    }

    /**
     * The entry goes in at index 0, ahead of everything added so far. The label is localized for
     * the current thread's locale and falls back to "*Any_available*" when no message is defined.
     */
    private void addAnyAvailableStorageUnitRecord(List<StorageUIDto> storageUnits) {
        String anyAvailableStorageUnitName = messageSource.getMessage("storage.data.storageunit.AnyAvailable", null, "*Any_available*", LocaleContextHolder.getLocale());
        storageUnits.add(0, new StorageUIDto(anyAvailableStorageUnitName, anyAvailableStorageUnitName, "*NULL*",
                StorageUnitUIEntityTypeEnum.STU.toString(), null, false, false, false, true, new HashMap<>()));
    }

    /**
     * Checking the level first avoids building the concatenated message when debug output is off.
     */
    private void logDebugMessages(String who, String logMessage) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(LOG_PREFIX + who + "-> " + logMessage);
        }
    }

    /**
     * Only units of type Disk can qualify. BASICDISK and SNAPVAULT server types give false. A
     * NEARSTORE server type, or capabilities containing DSM_DG_FLAG_STSDYNAMIC, gives true only
     * when the capabilities also contain DSM_DG_FLAG_CAPMGT_RETENTION. For example, STSDYNAMIC
     * alone gives false.
     */
    private boolean isAdvancedDisk(StorageUnitDto stuObj) {
        boolean isAdvancedDisk = false;
        if ((stuObj.getStorageType()).equalsIgnoreCase("Disk")) {
            if (((Objects.nonNull(stuObj.getStorageServerType()) && (stuObj.getStorageServerType()).equalsIgnoreCase("BASICDISK"))
                    || (Objects.nonNull(stuObj.getStorageServerType()) && (stuObj.getStorageServerType()).equalsIgnoreCase("SNAPVAULT")))) {
                isAdvancedDisk = false;
            } else if (((Objects.nonNull(stuObj.getStorageServerType()) && (stuObj.getStorageServerType()).equalsIgnoreCase("NEARSTORE"))
                    || (Objects.nonNull(stuObj.getDiskPoolCapabilities()) && stuObj.getDiskPoolCapabilities().contains("DSM_DG_FLAG_STSDYNAMIC")))) {
                if ((Objects.nonNull(stuObj.getDiskPoolCapabilities()) && stuObj.getDiskPoolCapabilities().contains("DSM_DG_FLAG_CAPMGT_RETENTION"))) {
                    isAdvancedDisk = true;
                } else {
                    isAdvancedDisk = false;
                }
            } else {
                isAdvancedDisk = false;
            }
        }
        return isAdvancedDisk;
    }
}
