/*
 * Turns one Oracle discovery payload into a saved control-file backup row plus one asset row per
 * eligible schema object. addOracleControlFileRecoveryPoint seeds the backup model from imagekey
 * and databaseId. createControlFileBackupEntry then fills it from metadata.Database and its
 * CFBackup and Spfile children, and saves it. createControlFileAssetEntries next reads the
 * backup's stored base schema JSON and saves linked assets. If the asset step fails, the saved
 * assets and then the backup are deleted. The two injected repositories are the only persistent
 * state; Jackson nodes are read and org.json objects are built for the SPFILE and schema data.
 */
package com.cyvira.recoverypointservice.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.DatabaseType;
import com.cyvira.recoverypointservice.model.DarsOracleControlFileAssetsModel;
import com.cyvira.recoverypointservice.model.DarsOracleControlFileBackupsModel;
import com.cyvira.recoverypointservice.repository.OracleControlFileAssetsRepository;
import com.cyvira.recoverypointservice.repository.OracleControlFileBackupRepository;
import com.cyvira.recoverypointserviceclient.exception.DataAccessException;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Class to handle Oracle Control File recovery point processing
 */
public class OracleCFRecoveryPointMgmt {
    private static final ILogger LOGGER = LoggerFactory.getLogger(OracleCFRecoveryPointMgmt.class);
    /**
     * Injected by Spring; used for asset existence checks and saves, and for rollback deletes.
     */
    @Autowired
    private OracleControlFileAssetsRepository controlFileAssetsRepository;
    @Autowired
    private OracleControlFileBackupRepository controlFileBackupRepository;
    /**
     * Used only to convert the payload's pdbList into a name-to-assetId map.
     */
    private ObjectMapper mapper = new ObjectMapper();

    /**
     * Create control file backup and asset entries from information in Oracle discovery payload
     * 
     * @param oracleJsonPayload Oracle discovery payload
     * @return true if successful, false otherwise
     * @throws DataAccessException
     */
    public boolean addOracleControlFileRecoveryPoint(JsonNode oracleJsonPayload) throws DataAccessException {
        String who = ":addOracleControlFileRecoveryPoint() - ";
        // Read outside any try, so a payload without imagekey or databaseId fails here with an
        // unchecked NullPointerException before anything is saved.
        DarsOracleControlFileBackupsModel backupEntry = new DarsOracleControlFileBackupsModel(oracleJsonPayload.get("imagekey").asLong(),
                oracleJsonPayload.get("databaseId").asText());

        // The backup row must exist first: each asset links to it through setControlFileBackup,
        // and rollback looks it up by its key.
        if (!createControlFileBackupEntry(oracleJsonPayload, backupEntry)) {
            LOGGER.error(who + "createControlFileBackupEntry failed");
            return false;
        }
        if(!createControlFileAssetEntries(backupEntry, oracleJsonPayload)) {   
            LOGGER.error(who + "createControlFileAssetEntries failed, rolling back saved entries");
            // Assets are removed before their backup row so that no asset is left pointing at a
            // deleted backup.
            deleteBackupAssetEntries(backupEntry.getControlFileBackupKey());
            deleteControlFileBackupById(backupEntry.getControlFileBackupKey());
            return false;
        }      
        return true;
    }
    
    /**
     * Parse Oracle discovery payload for control file backup information 
     * 
     * @param oracleJsonPayload Oracle discovery payload
     * @param backupEntry Backup entry in which discovery payload will be parsed to populate
     * @return true if successful, false otherwise
     * @throws DataAccessException
     */
    private boolean createControlFileBackupEntry(JsonNode oracleJsonPayload, DarsOracleControlFileBackupsModel backupEntry) throws DataAccessException {
        String who = ":createControlFileBackupEntry() - ";
        JsonNode oracleDatabasePayload, cfNode, spFile;

        try {
            // Each get returns null when the field is absent, and the next dereference then
            // throws; the generic catch below wraps that as DataAccessException.
            JsonNode oracleMetadata = oracleJsonPayload.get("metadata");
            oracleDatabasePayload = oracleMetadata.get("Database");
            cfNode = oracleDatabasePayload.get("CFBackup");
            spFile = oracleDatabasePayload.get("Spfile");

            backupEntry.setNbuClientName(oracleDatabasePayload.get("clientname").asText());
            // Stores only the scalar fields of the Database node; nested CFBackup, Spfile and
            // similar objects are kept in their own JSON columns below.
            backupEntry.setMetadataJson(getMetadataFields(oracleDatabasePayload).toString());
            backupEntry.setRmanBackupName(cfNode.get("NAME").asText());
            backupEntry.setArchiveMode(cfNode.get("archlogmode").asText());
            backupEntry.setBackupEndTime(cfNode.get("completiontime").asLong());
            // Change numbers are parsed from text into BigDecimal; non-numeric text throws
            // NumberFormatException, which is caught and wrapped below.
            backupEntry.setCheckpointChangeNum(new BigDecimal(cfNode.get("checkchange").asText()));
            backupEntry.setCheckpointChangeTime(cfNode.get("checkchangetime").asLong());
            backupEntry.setScn(new BigDecimal(oracleDatabasePayload.get("scn").asText()));
            backupEntry.setBackupTag(cfNode.get("tag").asText());
            backupEntry.setBackupType(cfNode.get("incrementalLevel").asText());  
            backupEntry.setBackupID(cfNode.get("nbubackupid").asText());
            backupEntry.setIncarnation(new BigDecimal(cfNode.get("incarnation").asText()));
            backupEntry.setResetlogChangeNum(new BigDecimal(cfNode.get("resetlogchange").asText()));
            backupEntry.setResetlogChangeTime(cfNode.get("resetlogchangetime").asLong());
            // Backup time is derived from the nbubackupid string by
            // OracleRecoveryPointUtils.getBackupTime, not from completiontime.
            backupEntry.setNbuBackupTime(OracleRecoveryPointUtils.getBackupTime(cfNode.get("nbubackupid").asText()));
            
            // An unrecognised backupmethod is logged and stored as 0 instead of failing the whole
            // recovery point.
            if (OracleRecoveryPointUtils.isValueInEnum(cfNode.get("backupmethod").asText())) {
                backupEntry.setBackupMethod(OracleRecoveryPointUtils.BackupMethod.valueOf(cfNode.get("backupmethod").asText()).id);
            } else {
                LOGGER.error(who + "BackupMethod value doesnt exist for: " + cfNode.get("backupmethod").asText());
                backupEntry.setBackupMethod(0);
            }
        } catch (JsonProcessingException | InvalidInputException e) {
            LOGGER.error(who + "Exception processing Json or invalid Entry: " +  e.getCause());
            throw new DataAccessException(e.getMessage(), e);
        } catch (Exception e) {
            LOGGER.error(who + "Exception: " +  e.getCause());
            throw new DataAccessException(e.getMessage(), e);
        }
        
        // Runs after the try, so a missing DatabaseObject surfaces as an unchecked
        // NullPointerException rather than DataAccessException.
        backupEntry.setBaseSchemaJson(oracleDatabasePayload.get("DatabaseObject").toString());
        // RedoLog is optional; when it is absent, the redo log JSON is left unset.
        if(oracleDatabasePayload.has("RedoLog")) {
            backupEntry.setRedoLogJson(oracleDatabasePayload.get("RedoLog").toString());
        }
        backupEntry.setCfBackupMetadataJson(cfNode.toString());
        // Spfile is flattened by processSpMetadata into a single JSON object before storage.
        backupEntry.setSpfileJson(processSpMetadata(spFile).toString());

        // Returns false when a backup with the same RMAN name already exists; the caller then
        // stops before creating any assets, and nothing is rolled back.
        if(!saveControlFileBackupEntry(backupEntry)) {
            LOGGER.error(who + "saveControlFileBackupEntry failed");
            return false;
        }

        return true;
    }
         
    /**
     * Parse Oracle discovery payload for control file backup asset information 
     * 
     * @param backupEntry Existing Backup entry          
     * @param oracleJsonPayload Oracle discovery payload   
     * @return true if successful, false otherwise
     */
    private boolean createControlFileAssetEntries(DarsOracleControlFileBackupsModel backupEntry, JsonNode oracleJsonPayload) {
        String who = ":createControlFileAssetEntries() - ";
        Map<String, String> pdbMap = mapper.convertValue(oracleJsonPayload.get("pdbList"), new TypeReference<Map<String, String>>(){});  
        JSONArray schemaObjects;

        // Base schema may be a single object rather than an array
        try {
            // If the text parses neither as an array nor as an object, the JSONObject constructor
            // in the catch throws out of this method uncaught.
            schemaObjects = new JSONArray(backupEntry.getBaseSchemaJson());
        } catch (Exception e) {
            JSONObject schemaObj = new JSONObject(backupEntry.getBaseSchemaJson());
            schemaObjects = new JSONArray();
            schemaObjects.put(0, schemaObj);
        }

        try {
            for (int i = 0; i < schemaObjects.length(); i++) {
                JSONObject jsonInfo = schemaObjects.getJSONObject(i);
                // dbtype is read through toString, so both a JSON number and a numeric string are
                // accepted.
                int type = Integer.parseInt(jsonInfo.get("dbtype").toString());

                // UNKNOWN and PDBSEED objects are skipped without creating an asset and without
                // failing.
                if (type == DatabaseType.UNKNOWN.getId() || type == DatabaseType.PDBSEED.getId()) {
                    LOGGER.debug(who + "Not creating asset entry for: " + jsonInfo.get("NAME").toString() + " of type " + type);
                } else {
                    DarsOracleControlFileAssetsModel assetEntry = new DarsOracleControlFileAssetsModel();

                    if(type == DatabaseType.PDB.getId()) {
                        // A PDB missing from pdbMap aborts the whole loop with false, so the
                        // caller rolls back every asset already saved for this backup.
                        if (pdbMap.containsKey(jsonInfo.get("NAME").toString())) {
                            assetEntry.setSchemaJson(jsonInfo.toString());
                            assetEntry.setAssetId(pdbMap.get(jsonInfo.get("NAME")));
                            assetEntry.setName(jsonInfo.get("NAME").toString());
                        } else {
                            LOGGER.debug(who + "PDB name does not exist in assetId map: " + jsonInfo.get("NAME").toString());
                            return false;
                        }
                    } else {
                        // Non-PDB objects take the database's own id and an empty schema JSON;
                        // only PDB assets keep their schema object.
                        assetEntry.setAssetId(oracleJsonPayload.get("databaseId").asText());
                        assetEntry.setName(jsonInfo.get("NAME").toString());
                        assetEntry.setSchemaJson("");
                    }

                    // A CDB root is stored with the CDB type id; every other type is stored as
                    // read.
                    if(type == DatabaseType.CDBROOT.getId()) {
                        assetEntry.setType(DatabaseType.CDB.getId());
                    } else {
                        assetEntry.setType(type);
                    }
                    
                    assetEntry.setValid(1);
                    assetEntry.setControlFileBackup(backupEntry);
                    // The recovery point id is generated from the RMAN backup name concatenated
                    // with the asset name, e.g. "bk1" plus "PDB1" gives the input "bk1PDB1".
                    assetEntry.setRecoveryPointId(OracleRecoveryPointUtils.generateRecoveryPointId(backupEntry.getRmanBackupName() + assetEntry.getName()));

                    // An existing recovery point id is skipped silently, and the object still
                    // counts toward a true result.
                    if (controlFileAssetsRepository.existsByRecoveryPointId(assetEntry.getRecoveryPointId())) {
                        LOGGER.debug(who + "Backup RPID already exists: " + assetEntry.getRecoveryPointId());
                    } else {
                        controlFileAssetsRepository.save(assetEntry);
                    }
                }
            }
            return true;   
        } catch (Exception e) {
            LOGGER.debug(who + "Exception: " + e.getCause());
            return false;
        }
    }

    /**
     * Create control file backup entry using populated backup entry object
     * 
     * @param backupEntry Backup entry with control file information
     * @return true if successful, false otherwise
     * @throws DataAccessException
     */
    private boolean saveControlFileBackupEntry(DarsOracleControlFileBackupsModel backupEntry) throws DataAccessException {
        String who = ":saveControlFileBackupEntry() - ";
        try {
            // A duplicate RMAN name is reported as false rather than as an exception.
            if (controlFileBackupRepository.existsByRmanBackupName(backupEntry.getRmanBackupName())) {
                LOGGER.debug(who + "Backup entry already exists: " + backupEntry.getRmanBackupName());
                return false;
            }
            // saveAndFlush forces the insert so that the following existsByRmanBackupName check
            // can see the new row.
            backupEntry = controlFileBackupRepository.saveAndFlush(backupEntry);
            if (!controlFileBackupRepository.existsByRmanBackupName(backupEntry.getRmanBackupName())) {
                LOGGER.debug(who + "Failed to create: " + backupEntry.getRmanBackupName());
                return false;
            }
            LOGGER.debug(who + "Successfully created: " + backupEntry.getRmanBackupName() + " with key: " + backupEntry.getControlFileBackupKey());
            return true;
        } catch (Exception e) {
            LOGGER.debug(who + "Exception: " + e.getCause());
            throw new DataAccessException(e.getMessage(), e);
        }
    }

    /**
     * Delete control file backup entry provided backup key
     * 
     * @param id Backup key
     */
    private void deleteControlFileBackupById(Long id){
        String who = ":deleteControlFileBackupById() - ";
        // Checking existence first means an absent id is only logged instead of being passed to
        // deleteById.
        if (controlFileBackupRepository.existsById(id)) {
            controlFileBackupRepository.deleteById(id);
            LOGGER.debug(who + "Removing " + id);
        } else {
            LOGGER.debug(who + "Entry DOES NOT exists: " + id);
        }
    }

    /**
     * Delete control file asset entry provided asset key
     * 
     * @param id Asset key
     */
    private void deleteControlFileAssetById(Long id){
        String who = ":deleteControlFileAssetById() - ";
        // Same existence-guarded delete as for backups, applied to a single asset key.
        if (controlFileAssetsRepository.existsById(id)) {
            controlFileAssetsRepository.deleteById(id);
            LOGGER.debug(who + "Removing " + id);
        } else {
            LOGGER.debug(who + "Entry DOES NOT exists: " + id);
        }
    }

    /**
     * Delete failed backup asset entries using backup key
     * 
     * @param id Backup key
     */
    private void deleteBackupAssetEntries(Long id) {
        String who = ":deleteBackupAssetEntries() - ";
        // If the backup row is not found, no assets are deleted.
        Optional<DarsOracleControlFileBackupsModel> backupEntry = controlFileBackupRepository.findById(id);
        if (backupEntry.isPresent()) {
            Set<DarsOracleControlFileAssetsModel> assSet = backupEntry.get().getControlFileAssets();
            for (DarsOracleControlFileAssetsModel asset : assSet) {
                // Each asset is deleted in its own try so that one failure does not stop removal
                // of the rest.
                try {
                    LOGGER.error(who + "Deleting asset entry: " + asset.getName());
                    deleteControlFileAssetById(asset.getControlFileAssetKey());
                } catch (Exception e) {
                    LOGGER.error(e, e);
                }
            }
        }
    }
   
    /**
     * Create Oracle SPFILE JSON object using JSON node
     * 
     * @param spNode JSON node for SPFILE
     * @return JSON object of SPFILE information
     */
    JSONObject processSpMetadata(JsonNode spNode) {
        String who = ":processSpMetadata() - ";
        JSONObject spJson = new JSONObject();
        LOGGER.debug(who + "Processing: ");

        // NAME is required and becomes spfilePath; a missing NAME throws because get returns null.
        spJson.put("spfilePath", spNode.get("NAME").asText());
       
        if (spNode.has("Init")) {
            // Init is cast to ArrayNode, so a non-array Init value throws ClassCastException.
            ArrayNode spPairs = (ArrayNode) spNode.get("Init");

            for (JsonNode jsonNode : spPairs) {
                LOGGER.debug(who + "Processing NAME: " + jsonNode.get("NAME"));
                LOGGER.debug(who + "Processing initvalue: " + jsonNode.get("initvalue").asText());
                // control_files values accumulate in order into one array, e.g. two pairs "/a" and
                // "/b" give ["/a","/b"]; any other repeated name keeps only its last value.
                if ("control_files".equals(jsonNode.get("NAME").asText())) {
                    if (spJson.has("control_files")) {
                        spJson.getJSONArray("control_files").put(jsonNode.get("initvalue").asText());
                    } else {
                        JSONArray cfPairs = new JSONArray();
                        cfPairs.put(jsonNode.get("initvalue").asText());
                        spJson.put("control_files", cfPairs);
                    }

                } else {
                    spJson.put(jsonNode.get("NAME").asText(), jsonNode.get("initvalue").asText());
                }
            }
        }
        return spJson;
    }
  
    /**
     * Create basic Oracle metadata from discovery payload without arrays or object values
     * 
     * @param root JSON node of entire discovery payload
     * @return JSON node of basic metadata information
     * @throws JsonProcessingException
     */
    JsonNode getMetadataFields(JsonNode root) throws JsonProcessingException {
        // Copies only fields that are neither arrays nor objects; JSON null values are kept.
        ObjectMapper objectMapper = new ObjectMapper();
        ObjectNode objectNode = objectMapper.createObjectNode();

        Iterator<String> fieldNames = root.fieldNames();
        while (fieldNames.hasNext()) {
            String fieldName = fieldNames.next();
            JsonNode fieldValue = root.get(fieldName);
            // For example, {"clientname":"h","scn":"5","CFBackup":{}} yields
            // {"clientname":"h","scn":"5"}.
            if (!(fieldValue.isArray() || fieldValue.isObject())) {
                objectNode.set(fieldName, fieldValue);
            }
        }

        // Serialising and re-reading produces a fresh tree that shares no nodes with root.
        return new ObjectMapper().readTree(objectNode.toString());
    }
}
