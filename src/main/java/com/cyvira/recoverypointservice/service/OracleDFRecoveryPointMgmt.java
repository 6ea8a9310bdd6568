package com.cyvira.recoverypointservice.service;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.recoverypointservice.model.DarsOracleDFBackupModel;
import com.cyvira.recoverypointservice.model.DarsOracleDatafilesModel;
import com.cyvira.recoverypointservice.repository.OracleDFBackupRepository;
import com.cyvira.recoverypointservice.repository.OracleDatafilesRepository;
import com.cyvira.recoverypointserviceclient.exception.DataAccessException;

import java.math.BigDecimal;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Class to handle Oracle Data File recovery point processing
 */
public class OracleDFRecoveryPointMgmt {
    private static final ILogger LOGGER = LoggerFactory.getLogger(OracleDFRecoveryPointMgmt.class);
    @Autowired
    private OracleDFBackupRepository dataFileBackupRepository;
    @Autowired
    private OracleDatafilesRepository dataFilesRepository;
    private ObjectMapper mapper = new ObjectMapper();

    /**
     * Create Oracle datafile backup and datafile entries using discovery payload
     * 
     * @param oracleJsonPayload Oracle discovery payload
     * @return true if successful, false otherwise
     * @throws DataAccessException
     */
    public boolean addOracleDatafileRecoveryPoint(JsonNode oracleJsonPayload) throws DataAccessException {
        String who = ":addOracleDatafileRecoveryPoint() - ";
        JsonNode objNode;
        String databaseId = oracleJsonPayload.get("databaseId").asText();
        JsonNode oracleMetadata = oracleJsonPayload.get("metadata");
        JsonNode dfJsonNode = oracleMetadata.get("Database").get("DFBackup");
        
        // When DFBackup is an array only its first element supplies the backup-level fields, on
        // the assumption that every datafile shares them; an empty array leaves a null node here.
        if (dfJsonNode.isArray()) {
            objNode = dfJsonNode.get(0);
        } else if (dfJsonNode.isObject())  {
            objNode = dfJsonNode;
        } else {
            LOGGER.error(who + "Invalid Datafile backup object");
            return false;
        }
     
        // The piece handle is the backup name that the duplicate check in saveDFBackupEntry
        // matches on.
        DarsOracleDFBackupModel backupEntry = new DarsOracleDFBackupModel(
                objNode.get("pieceHandle").asText(), oracleMetadata.toString());

        if (processDFBackupNode(oracleJsonPayload.get("imagekey").asLong(), objNode, backupEntry)) {
            LOGGER.debug(who +  "Processed : " + dfJsonNode);
           
            // A backup name already saved is reported as failure, so a repeated payload adds no
            // datafile rows.
            if(!saveDFBackupEntry(backupEntry)) {
                LOGGER.error(who + "saveDFBackupEntry failed");
                return false;
            }
            // "pdbList" may be absent; the null map that results is handled in
            // processDataFilesEntry.
            Map<String, String> pdbMap = mapper.convertValue(oracleJsonPayload.get("pdbList"), new TypeReference<Map<String, String>>(){});  

            if(!createDataFileEntries(dfJsonNode, pdbMap, databaseId, backupEntry)) {
                LOGGER.error(who + "createDataFileEntries failed for, rolling back saved entries" );
                // Datafile rows are deleted before their parent backup row.
                deleteDataFileEntries(backupEntry.getDataFileBackupKey());
                deleteDataFileBackupById(backupEntry.getDataFileBackupKey());
                return false;       
            }
            return true;
        } else {
            LOGGER.error(who + "Failed processing : " + dfJsonNode);
            return false;
        }
    }

    /**
     * Parse discovery payload for datafile asset information and create datafile backup entry
     * 
     * @param dfJsonNode Json container for datafile information
     * @param pdbMap Pdb map containing backup asset_id values 
     * @param databaseId Database id
     * @param backupEntry New backup entry with datafile backup information
     * @return true if successful, false otherwise
     */
    private boolean createDataFileEntries(JsonNode dfJsonNode, Map<String, String> pdbMap, String databaseId, DarsOracleDFBackupModel backupEntry) {
        String who = ":createDataFileEntries() - ";

        if (dfJsonNode.isArray()) {
            for (JsonNode objNode : dfJsonNode) {
                if (!processDataFilesEntry(backupEntry, pdbMap, databaseId, objNode)) {
                    LOGGER.error(who + "processDataFilesEntry failed");
                    return false;
                }
            }
        } else {
            // A single object is treated as a one-element list, matching the shape accepted above.
            if (!processDataFilesEntry(backupEntry, pdbMap, databaseId, dfJsonNode)) {
                LOGGER.error(who + "processDataFilesEntry failed");
                return false;
            }
        }
        return true;
    }

    /**
     * Create and save datafile entry 
     * 
     * @param backupEntry Existing datafile backup entry
     * @param pdbMap Completed pdb map with asset_id values
     * @param databaseId Database id
     * @param dfNode Json container for individual datafile information
     * @return true if successful, false otherwise
     */
    private boolean processDataFilesEntry(DarsOracleDFBackupModel backupEntry, Map<String, String> pdbMap, String databaseId, JsonNode dfNode) {
        String who = ":processDataFilesEntry() - ";
        DarsOracleDatafilesModel dataFileEntry = new DarsOracleDatafilesModel(dfNode.get("NAME").textValue());
        LOGGER.debug(who + "dataFileEntry : " + dfNode.get("NAME").toString());

        try {
            dataFileEntry.setDataFileBackup(backupEntry);
            dataFileEntry.setDataFileNum(dfNode.get("datafile").intValue());
            dataFileEntry.setDataFileSize(dfNode.get("size").longValue());
            dataFileEntry.setTableSpaceName(dfNode.get("parentname").textValue());  
            dataFileEntry.setTableSpaceNum(dfNode.get("parentnumber").intValue());
            dataFileEntry.setTableSpaceType(dfNode.get("tstype").textValue());
            // toString keeps the numeric text intact, so large change numbers survive; a quoted
            // value would include its quotes and fail here, returning false.
            dataFileEntry.setCheckpointChangeNum(new BigDecimal(dfNode.get("checkchange").toString()));
            dataFileEntry.setCheckpointChangeTime(dfNode.get("checkchangetime").longValue());
            // Datafiles of a database not found in the PDB map, or every datafile when the map is
            // null, are credited to the database ID.
            if (pdbMap != null && pdbMap.containsKey(dfNode.get("databasename").asText())) {
                dataFileEntry.setAssetId(pdbMap.get(dfNode.get("databasename").asText()));
            } else {
                dataFileEntry.setAssetId(databaseId);
            }
        } catch (Exception e) {
            LOGGER.error(who + "JsonProcessing Exception : " + e.getCause());
            return false;
        }

        try {
            // A datafile name already stored under this backup is skipped and still counts as
            // success.
            if (dataFilesRepository.existsByDataFileNameAndDataFileBackup(
                    dataFileEntry.getDataFileName(), backupEntry)) {
                LOGGER.debug(
                        who + "Backup entry already exists: " + dataFileEntry.getDataFileName() + " and key: " + backupEntry.getDataFileBackupKey());
            } else {
                dataFilesRepository.save(dataFileEntry);
            }
            return true;
        } catch (Exception e) {
            LOGGER.error(who + "Saving entry Exception : " + e.getCause());
            return false;
        }
    }

    /**
     * Create datafile backup object to be stored in the database 
     * 
     * @param imageKey Image key
     * @param dfNode Json container for individual datafile information
     * @param backupEntry Datafile backup entry to have information populated
     * @return true if successful, false otherwise
     */
    private boolean processDFBackupNode(Long imageKey, JsonNode dfNode, 
                            DarsOracleDFBackupModel backupEntry) {
        String who = ":processDFBackupNode() - ";
        backupEntry.setImageKey(imageKey);

        try {
            backupEntry.setBackupEndTime(dfNode.get("completiontime").longValue());
            backupEntry.setBackupTag(dfNode.get("tag").textValue());
            backupEntry.setBackupID(dfNode.get("nbubackupid").textValue());
            backupEntry.setResetlogChangeNum(new BigDecimal(dfNode.get("resetlogchange").asText()));
            backupEntry.setResetlogChangeTime(dfNode.get("resetlogchangetime").longValue());  
            backupEntry.setBackupType(dfNode.get("incrementalLevel").asText());
            backupEntry.setNbuBackupTime(OracleRecoveryPointUtils.getBackupTime(dfNode.get("nbubackupid").textValue()));
            
            try {
                // An unknown or missing backup method is stored as 0 instead of failing the backup
                // entry.
                backupEntry.setBackupMethod(OracleRecoveryPointUtils.BackupMethod.valueOf(dfNode.get("backupmethod").textValue()).id);
            } catch (Exception e) {
                LOGGER.error(who + "Enum exception for: " + dfNode.path("backupmethod").asText());
                backupEntry.setBackupMethod(0);
            }
        } catch (Exception e) {
            LOGGER.error(who + "JsonProcessing Exception : " + e.getCause());
            return false;
        }
        
        return true;
    }

    /**
     * Create Oracle datafile backup entry using Backup object
     *  
     * @param backupEntry Instance of Oracle datafile backup object
     * @return true if successful, false otherwise
     * @throws DataAccessException
     */
    private boolean saveDFBackupEntry(DarsOracleDFBackupModel backupEntry) throws DataAccessException {
        String who = ":saveDataFileBackupEntry() - ";

        try {
            if (dataFileBackupRepository.existsByRmanBackupName(backupEntry.getRmanBackupName())) {
                LOGGER.debug(who + "Backup entry already exists: " + backupEntry.getRmanBackupName());
                return false;
            }
            // Flushing assigns the backup key that datafile rows and any rollback rely on.
            backupEntry = dataFileBackupRepository.saveAndFlush(backupEntry);
            if (!dataFileBackupRepository.existsByRmanBackupName(backupEntry.getRmanBackupName())) {
                LOGGER.error(who + "Failed to create: " + backupEntry.getRmanBackupName());
                return false;
            }
            LOGGER.debug(who + "Successfully created: " + backupEntry.getRmanBackupName());
            return true;
        } catch (Exception e) {
            LOGGER.error(who + "Exception: " + e.getCause());
            throw new DataAccessException(e.getMessage(), e);
        }
    }

    /**
     * Delete datafile backup entry using provided backup key
     * 
     * @param id Backup key value
     */
    private void deleteDataFileBackupById(Long id){
        String who = ":deleteDataFileBackupById() - ";
        if (dataFileBackupRepository.existsById(id)) {
            dataFileBackupRepository.deleteById(id);
            LOGGER.debug(who + "Removing " + id);
        } else {
            LOGGER.debug(who + "Entry DOES NOT exists: " + id);
        }
    }

    /**
     * Delete datafile entry using provided datafile key
     * 
     * @param id Datafile key value
     */
    private void deleteDataFileById(Long id) {
        String who = ":deleteDataFileById() - ";
        if (dataFilesRepository.existsById(id)) {
            dataFilesRepository.deleteById(id);
            LOGGER.debug(who + "Removing " + id);
        } else {
            LOGGER.debug(who + "Entry DOES NOT exists: " + id);
        }
    }

    /**
     * Delete existing datafile entries associated with Backup key
     * 
     * @param id Backup key value
     */
    private void deleteDataFileEntries(Long id) {
        String who = ":deleteDataFileEntries() - ";
        Optional<DarsOracleDFBackupModel> backupEntry = dataFileBackupRepository.findById(id);
        // The backup row was saved just before this rollback, so the entry is expected to exist;
        // if it does not, get() throws.
        Set<DarsOracleDatafilesModel> dfSet = backupEntry.get().getDataFiles();
        for (DarsOracleDatafilesModel datafiles : dfSet) {
            try {
                LOGGER.error(who + "Deleting dataFile entry: " + datafiles.getDataFileName());
                deleteDataFileById(datafiles.getDataFileKey());
            } catch (Exception e) {
                LOGGER.error(e, e);
            }
        }
    }

}
