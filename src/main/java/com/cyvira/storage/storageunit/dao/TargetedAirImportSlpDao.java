/*
 * Gathers the data a targeted replication setup needs from NetBackup services: trusted master
 * servers from the facade, and data classification names and storage-server replication targets
 * from NBSLUtil. For each target master it also fetches the import SLPs that match a storage unit,
 * data classification and retention. The first three lookups are synchronous and return mutable
 * lists. The import SLP lookup runs on another thread and reports NBSL failures for a target as
 * result entries rather than exceptions. Each result entry gets a string ID built from the storage
 * unit, target master, SLP and data classification.
 */
package com.cyvira.storage.storageunit.dao;

import Symantec.NetBackup.DL.DiskService.StorageServerConfigItem;
import Symantec.NetBackup.DL.DiskService.StorageServerInfo;
import Symantec.NetBackup.SL.StorageServiceMgmt.DataClassificationInfo;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbsl.HPQueryFacetNBSLFacade;
import com.cyvira.nbsl.NBSLUtil;
import com.cyvira.nbsl.exception.NBSLException;
import com.cyvira.storage.storageunit.dto.TargetedAirImportSlpDto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
/**
 *   1. Fetch appropriate trusted master servers
 *   2. Fetch List of DC
 *   3. Fetch a master server's replication targets
 *   4. Fetch the target master server  import SLP List f(data class, storage unit, retention type) and continue or return an error
 */
public class TargetedAirImportSlpDao {
    @Autowired
    private NBSLUtil nbslUtil;

    @Autowired
    private HPQueryFacetNBSLFacade hpQueryFacetNBSLFacade;

    /**
     * Marker value for an absent data classification; it becomes an empty DC name, but the text
     * None inside an ID.
     */
    private static final String NULL_PTR = "*NULL*";
    /**
     * Config item name holding a space-separated list of replication targets, in which the word
     * none stands for no target.
     */
    private static final String PROPERTY_MSDP_REPLICATION_TARGET = "replication_target(s)";
    private static final String MSDP_DELIMITER = " ";
    private static final String MSDP_NONE = "none";
    /**
     * Separator between the parts of an import SLP target ID.
     */
    private static final String ID_SEPARATOR = "___";

    private static final ILogger LOGGER = LoggerFactory.getLogger(TargetedAirImportSlpDao.class);

    /**
     * Reads the replication targets from the configuration of the matching storage servers.
     * @param storageServerType
     * @param storageServerName
     * @return List<String> replication targets for the server
     */
    public List<String> fetchReplicationTargetMasterServerList(String storageServerType, 
            String storageServerName) {
        LOGGER.debug("calling fetchReplicationTargetMasterServerList from TargetedAirImportSlpDao "
                + "for:  Storage Server Type: " + storageServerType + ", Server Name: " + storageServerName);
        
        List<String> replicationTargetMasters = new ArrayList<>();
        List<StorageServerInfo> storageServers = new ArrayList<>();
        
        StorageServerInfo[] storageInfos = nbslUtil.getOpenStorageServersList();
        
        // Server type and name both match case-insensitively, and all matches are kept, so several
        // storage servers can contribute targets.
        for(StorageServerInfo server : storageInfos) {
            if((0 == storageServerType.compareToIgnoreCase(server.host.servertype))
                    && (0 == server.name.compareToIgnoreCase(storageServerName))) {
                LOGGER.debug("Found Storage Server: " + server.name);
                storageServers.add(server);
            }
        }
        
        for (StorageServerInfo sInfo : storageServers) {
            // Config is read for each matching server's host; a null result is skipped, so that
            // server contributes nothing.
            StorageServerConfigItem[] storageConfigItems = nbslUtil.getStorageServerConfig(sInfo.host);
            if (null != storageConfigItems) {
                for (int nIndex = 0; nIndex < storageConfigItems.length; nIndex++) {
                    if (0 == PROPERTY_MSDP_REPLICATION_TARGET.compareToIgnoreCase(storageConfigItems[nIndex].name)) {

                        // Example: a value of "m1 m2" yields targets m1 and m2, while "none"
                        // yields nothing for that server.
                        String[] repTargets = storageConfigItems[nIndex].value.split(MSDP_DELIMITER);

                        if (repTargets != null) {
                            for (int j = 0; j < repTargets.length; j++) {
                                // Don't add MSDP_NONE to the list
                                if (!MSDP_NONE.equalsIgnoreCase(repTargets[j].trim())) {
                                    // The none check compares the trimmed token, but the token is
                                    // added as split, without trimming.
                                    replicationTargetMasters.add(repTargets[j]);
                                    LOGGER.debug("Found replication target: " + repTargets[j]);
                                }
                            }
                        }
                        // Only the first replication-target item of each server is used.
                        break;
                    }
                }
            }
        }

        LOGGER.debug("Replication targets returned: " + Arrays.toString(replicationTargetMasters.toArray()));
        return replicationTargetMasters;
    }

    /**
     * This method calls the getDataClassificationList of NBSL's NBSLUtil class.
     * @return List<String> Data Classification list
     */
    public List<String> fetchDataClassificationList() {
        LOGGER.debug("calling fetchDataClassificationList from TargetedAirImportSlpDao");
        DataClassificationInfo[] dataClassInfos = nbslUtil.getDataClassificationList();
        List<String> sDataClassList = new ArrayList<>();

        for(DataClassificationInfo info:dataClassInfos) {
            // Only the names are kept; the other DataClassificationInfo fields are dropped.
            sDataClassList.add(info.dataClassificiationName);
        }
        LOGGER.debug("fetchDataClassificationList returned: " + Arrays.toString(sDataClassList.toArray()));
        return sDataClassList;
    }

    /**
     * This method calls the getAllTrustedMasterServers of HPQueryFacetNBSLFacade class.
     * @return List<String> trusted master server names
     */
    public List<String> fetchTrustedMasterServerList() {
        LOGGER.debug("calling fetchTrustedMasterServerList from TargetedAirImportSlpDao");
        String[] trustedMasters = hpQueryFacetNBSLFacade.getAllTrustedMasterServers();
        // The array is copied into an ArrayList so that callers can resize the returned list.
        return new ArrayList<>(Arrays.asList(trustedMasters));
    }


    /**
     * This method calls the getImportSLPsForStuFromTargetMaster of NBSL's NBSLUtil class asynchronously.
     * @param trustedMasterServerName
     * @param dataClassificationName
     * @param stuName
     * @param retentionType
     * @return CompletableFuture<List<TargetedAirImportSlpDto>> a target master's import SLP's matching STU name, DC, retention
     */
    public CompletableFuture<List<TargetedAirImportSlpDto>> fetchImportSlpListAsync(String trustedMasterServerName, 
            String dataClassificationName, String stuName, String retentionType) {
        LOGGER.debug("calling fetchImportSlpList from TargetedAirImportSlpDao for:  trustedMaster: " 
                + trustedMasterServerName + ", dataClass: " + dataClassificationName + ", stuName: " 
                + stuName + ", retention: " + retentionType);        
            // This future, not the one from supplyAsync, is what callers receive; the task
            // completes it by hand, and the supplier's own return value is not used.
            CompletableFuture<List<TargetedAirImportSlpDto>> completableFuture =  new CompletableFuture<>();       
            // supplyAsync without an executor runs the lookup on the common ForkJoinPool, so the
            // method returns before the NBSL call finishes.
            CompletableFuture.supplyAsync(()->{
                    LOGGER.debug("fetchImportSlpList execution started");
                    String[] stringArray = null;
                    // A non-numeric retentionType throws NumberFormatException inside the task;
                    // the exceptionally handler below then completes the returned future
                    // exceptionally.
                    int retention = Integer.parseInt(retentionType);                
                    try {
                        stringArray = nbslUtil.getImportSLPsForStuFromTargetMaster(trustedMasterServerName, 
                                dataClassificationName, stuName, retention);
                    }
                    catch (NBSLException ex) {
                        LOGGER.error("fetchImportSlpList returned with NetBackup error code: " 
                                + ex.getErrorCode() + " Error String: " + ex.getLocalizedMessage() +
                                " for target: " + trustedMasterServerName);

                        // 227 and 1591 mean no matching import SLPs
                        if( (227 == ex.getErrorCode()) 
                                || (1591 == ex.getErrorCode()) ) {
                            // These codes complete the future with an empty list, so this target
                            // contributes no entries.
                            LOGGER.debug("No records found returning null for target: " 
                                    + trustedMasterServerName);
                            List<TargetedAirImportSlpDto> targetedAirImportSlpDto = new ArrayList<>(0);
                            completableFuture.complete(targetedAirImportSlpDto);
                            return null;
                        }

                        // Any other NBSL error completes the future normally with one entry that
                        // has an empty SLP name and the NBSL error code, so the failure is
                        // returned as data instead of as an exception.
                        List<TargetedAirImportSlpDto> targetedAirImportSlpDto = new ArrayList<>(1);
                        targetedAirImportSlpDto.add(buildTargetedImportSlpInfo(stuName, "", 
                                dataClassificationName, trustedMasterServerName, ex.getErrorCode()));                    
                        completableFuture.complete(targetedAirImportSlpDto);                    
                        return completableFuture;
                    }
                    List<TargetedAirImportSlpDto> targetedAirImportSlpDto = new ArrayList<>(stringArray.length);
                    for(String slpName: stringArray) {
                        // Each SLP name becomes an entry with error code 0.
                        targetedAirImportSlpDto.add(buildTargetedImportSlpInfo(stuName, slpName, dataClassificationName, 
                                trustedMasterServerName, 0));
                    }                                
                    completableFuture.complete(targetedAirImportSlpDto);
                    return null;
                }).exceptionally(ex -> {
                    // Failures not handled above, such as the parse error or a runtime exception
                    // other than NBSLException, are passed on to the returned future.
                    completableFuture.completeExceptionally(ex);
                    return null;
                });
        return completableFuture;
    }

    /**
     * Builds the targeted import SLP object.
     * @param stuName
     * @param targetMasterImportSlp
     * @param dataClassification
     * @param trustedMasterServerName
     * @param nbuErrorCode
     * @return TargetedAirImportSlpDto
     */
    public TargetedAirImportSlpDto buildTargetedImportSlpInfo(String stuName, String targetMasterImportSlp, 
            String dataClassification, String trustedMasterServerName, int nbuErrorCode) {
        // The ID and the DC name treat the data classification differently: the ID uses it
        // untrimmed and maps the null marker to None, while getDCName trims it and maps the marker
        // to an empty string.
        return new TargetedAirImportSlpDto(getImportSLPTargetId(stuName, targetMasterImportSlp, dataClassification, trustedMasterServerName),
                trustedMasterServerName, getDCName(dataClassification),
                targetMasterImportSlp, nbuErrorCode);
    }

    private String getDCName(String dcName) {
        // Trimming happens before the marker comparison, so " *NULL* " also becomes empty; a null
        // dcName would throw here.
        String returnDC = dcName.trim();
        if((0 == returnDC.compareToIgnoreCase(NULL_PTR)))
            returnDC = "";
        return returnDC;
    }

    public String getImportSLPTargetId(String stuName, String targetMasterImportSlp,
            String dataClassification, String trustedMasterServerName) {
        String dc = dataClassification;

        if (NULL_PTR.equalsIgnoreCase(dc))
            dc = "None";

        // Example: stu1, master m1, SLP slpA and DC *NULL* give stu1___m1___slpA___None; with an
        // empty SLP name, as for error entries, the result is stu1___m1___None.
        String id = stuName + ID_SEPARATOR + trustedMasterServerName;

        if (!targetMasterImportSlp.isEmpty())
            id += ID_SEPARATOR + targetMasterImportSlp;

        id += ID_SEPARATOR + dc;

        return id;
    }
}
