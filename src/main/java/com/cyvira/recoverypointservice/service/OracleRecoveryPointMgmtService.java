/*
 * Accepts an Oracle backup payload as a JSON string, checks it and records it as a recovery point.
 * addOracleRecoveryPoint first tokenizes the text, then parses it into a tree and requires
 * imagekey, databaseId, metadata and metadata.Database. It then routes by backup type:
 * control-file and datafile payloads go to the injected helper services, while archive-log
 * payloads are handled here. Every Al_Backup node is folded into one
 * DarsOracleArchiveLogBackupModel by processArchiveLogNode. saveArchiveLogBackupEntry then writes
 * that single model through the repository, unless an entry with the same RMAN backup name already
 * exists.
 */
package com.cyvira.recoverypointservice.service;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.recoverypointservice.model.DarsOracleArchiveLogBackupModel;
import com.cyvira.recoverypointservice.repository.OracleArchiveLogBackupRepository;
import com.cyvira.recoverypointserviceclient.exception.DataAccessException;
import com.cyvira.recoverypointserviceclient.exception.EntityNotFoundException;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;

public class OracleRecoveryPointMgmtService {
    private static final ILogger LOGGER = LoggerFactory.getLogger(OracleRecoveryPointMgmtService.class);

    /**
     * Prefix for EntityNotFoundException messages, so a missing image key reads "Missing required
     * key: imagekey".
     */
    private static final String MISSING_KEY_ERROR_TEXT = "Missing required key: ";

    @Autowired
    private OracleCFRecoveryPointMgmt cfRecoveryPointMgmt;

    @Autowired
    private OracleDFRecoveryPointMgmt dfRecoveryPointMgmt;

    @Autowired
    private OracleArchiveLogBackupRepository archiveLogBackupRepository;

    /**
     * Returns false when an entry with the same RMAN backup name already exists, or when the entry
     * cannot be found again after saving. It returns true only when the saved entry is found
     * again. Any exception from the repository, including the existence lookups, is wrapped as
     * DataAccessException, so callers see a data failure rather than false.
     */
    private boolean saveArchiveLogBackupEntry(DarsOracleArchiveLogBackupModel backupEntry) throws DataAccessException {
        String who = ":saveArchiveLogBackupEntry() - ";
        try {
            if (archiveLogBackupRepository.existsByRmanBackupName(backupEntry.getRmanBackupName())) {
                LOGGER.debug(who + "Backup entry already exists: " + backupEntry.getRmanBackupName());
                return false;
            }

            // The saved instance returned by saveAndFlush replaces the argument, so the name and
            // recovery point id logged below come from what was persisted.
            backupEntry = archiveLogBackupRepository.saveAndFlush(backupEntry);
            // Re-querying after the flush confirms that the row is visible under its name before
            // success is reported.
            if (!archiveLogBackupRepository.existsByRmanBackupName(backupEntry.getRmanBackupName())) {
                LOGGER.debug(who + "Failed to create: " + backupEntry.getRmanBackupName());
                return false;
            }

            LOGGER.debug(who + "Successfully created: " + backupEntry.getRmanBackupName() +
                    " with recovery-point ID " + backupEntry.getRecoveryPointId());
            return true;
        } catch (Exception e) {
            LOGGER.debug(who + "Exception: " + e.getCause());
            throw new DataAccessException(e.getMessage(), e);
        }
    }

    public boolean addOracleRecoveryPoint(String jsonPayload) throws DataAccessException, InvalidInputException, EntityNotFoundException {
        String who = ":addOracleRecoveryPoint() - ";
        LOGGER.debug(who + "Processing payload: " + jsonPayload);
        ObjectMapper mapper = new ObjectMapper();
        // This runs before readTree, so malformed text ends in InvalidInputException 9926 rather
        // than in the DataAccessException thrown by the parse catch below.
        validateInput(jsonPayload);
        JsonNode oracleJsonPayload;
        try {
            oracleJsonPayload = mapper.readTree(jsonPayload);
        } catch (JsonProcessingException e) {
            LOGGER.debug(who + "JsonProcessingException : " + e.getCause());
            throw new DataAccessException(e.getMessage(), e);
        }

        // Only the presence of the key is checked here; the values are converted later with asLong
        // and asText, which in Jackson turn a non-numeric imagekey into 0 instead of failing.
        if (!oracleJsonPayload.has("imagekey")) {
            throw new EntityNotFoundException(MISSING_KEY_ERROR_TEXT + "imagekey");
        }
        if (!oracleJsonPayload.has("databaseId")) {
            throw new EntityNotFoundException(MISSING_KEY_ERROR_TEXT + "databaseId");
        }

        JsonNode oracleMetadata = oracleJsonPayload.get("metadata");
        if (oracleMetadata == null) {
            LOGGER.debug(who + "Payload does not contain metadata");
            throw new EntityNotFoundException(MISSING_KEY_ERROR_TEXT + "metadata");
        }
        // JsonNode.get returns null for an absent field, so this null test is a presence check.
        if (Objects.isNull(oracleMetadata.get("Database"))) {
            LOGGER.debug(who + "Payload does not contain database key");
            throw new EntityNotFoundException(MISSING_KEY_ERROR_TEXT + "Database");
        }

        JsonNode oracleDatabasePayload = oracleMetadata.get("Database");
        // The branch order sets priority: if a Database node holds both CFBackup and Al_Backup,
        // only the control-file path runs. DFBackup is used only when neither of the other two is
        // present, and a node with none of them returns false without an exception.
        if (!Objects.isNull(oracleDatabasePayload.get("CFBackup"))) {
            LOGGER.debug(who + "Processing ControlFile backup");
            return cfRecoveryPointMgmt.addOracleControlFileRecoveryPoint(oracleJsonPayload);
        } else if (!Objects.isNull(oracleDatabasePayload.get("Al_Backup"))) {
            LOGGER.debug(who + "Processing ArchiveLogs backup");
            return addOracleArchiveLogRecoveryPoint(oracleJsonPayload.get("imagekey").asLong(),
                    oracleJsonPayload.get("databaseId").asText(), oracleDatabasePayload);
        } else if (!Objects.isNull(oracleDatabasePayload.get("DFBackup"))) {
            LOGGER.debug(who + "Processing Datafile backup");
            return dfRecoveryPointMgmt.addOracleDatafileRecoveryPoint(oracleJsonPayload);
        } else {
            LOGGER.debug(who + "No valid backup type found");
            return false;
        }
    }

    /**
     * The caller passes the Database node here, not the whole metadata, and its JSON text is what
     * each model stores. An array yields one model that every element updates in turn, and the
     * first element that fails stops the loop and returns false before any save. A single object
     * is processed once, and any other node kind returns false.
     */
    public boolean addOracleArchiveLogRecoveryPoint(Long imageKey, String databaseId, JsonNode oracleMetadata)
            throws DataAccessException {
        String who = ":addOracleArchiveLogRecoveryPoint() - ";
        JsonNode alJsonNode = oracleMetadata.get("Al_Backup");
        DarsOracleArchiveLogBackupModel backupEntry = null;
        // Only the first element creates the model, so the RMAN backup name, and with it the
        // recovery point id, always come from the first element's pieceHandle.
        boolean processingFirst = true;

        if (alJsonNode.isArray()) {
            for (JsonNode objNode : alJsonNode) {
                LOGGER.debug(who + "objNode : " + objNode);

                // only generate one backupEntry
                if (processingFirst) {
                    backupEntry = new DarsOracleArchiveLogBackupModel(objNode.get("pieceHandle").asText(), oracleMetadata.toString());
                    processingFirst = false;
                }

                // The same backupEntry is passed on every pass, so single-value fields such as end
                // time and tag end up with the last element's values. The change-number range is
                // instead accumulated across all elements.
                if (!processArchiveLogNode(imageKey, databaseId, objNode, backupEntry)) {
                    LOGGER.error(who + "Failed processing : " + objNode);
                    return false;
                }
                LOGGER.debug(who + "Processed : " + objNode);
            }
        } else if (alJsonNode.isObject()) {
            backupEntry = new DarsOracleArchiveLogBackupModel(alJsonNode.get("pieceHandle").asText(), oracleMetadata.toString());
            if (!processArchiveLogNode(imageKey, databaseId, alJsonNode, backupEntry)) {
                LOGGER.error(who + "Failed processing : " + alJsonNode);
                return false;
            }
            LOGGER.debug(who + "Processed : " + alJsonNode);
        } else {
            LOGGER.error(who + "Invalid ArchiveLog backup object");
            return false;
        }

        // backupEntry is still null only when Al_Backup is an empty array, which therefore returns
        // false.
        if (backupEntry != null) {
            if (!saveArchiveLogBackupEntry(backupEntry)) {
                LOGGER.error(who + "Failed to save archive log backup entry");
                return false;
            }
        } else {
            LOGGER.error(who + "Invalid backup entry");
            return false;
        }
        return true;
    }
    /**
     * Fills backupEntry from one archive-log node and returns false on any exception, which can
     * leave the entry partly updated. A missing field makes get return null and throw
     * NullPointerException, and non-numeric text throws NumberFormatException. The image key and
     * asset id are set before the try, so they are applied even when later steps fail.
     */
    public boolean processArchiveLogNode(Long imageKey, String databaseId, JsonNode alNode,
                                      DarsOracleArchiveLogBackupModel backupEntry) {
        String who = ":processArchiveLogNode() - ";
        backupEntry.setImageKey(imageKey);
        backupEntry.setAssetId(databaseId);
        try {
            // The id is recomputed from the RMAN backup name on each call, which gives the same
            // value every time for one entry.
            backupEntry.setRecoveryPointId(OracleRecoveryPointUtils.generateRecoveryPointId(backupEntry.getRmanBackupName()));
            backupEntry.setBackupEndTime(alNode.get("completiontime").asLong());
            backupEntry.setBackupTag(alNode.get("tag").asText());
            backupEntry.setNbuBackupID(alNode.get("nbubackupid").asText());
            // The numeric backup time is extracted from the nbubackupid text by getBackupTime.
            backupEntry.setNbuBackupTime(new BigDecimal(OracleRecoveryPointUtils.getBackupTime(
                    alNode.get("nbubackupid").asText())));
            backupEntry.setResetlogChangeNum(new BigDecimal(alNode.get("resetlogchange").asText()));
            backupEntry.setResetlogTime(alNode.get("resetlogchangetime").asLong());

            try {
                // valueOf needs the exact constant name, so "PROXY" gives 2, while "proxy" or an
                // unknown value throws and falls back to 0 below.
                backupEntry.setBackupMethod(OracleRecoveryPointUtils.BackupMethod.valueOf(
                        alNode.get("backupmethod").asText()).getId());
            }
            catch (Exception e) {
                LOGGER.error(who + "Enum exception for: " + alNode.get("backupmethod").asText());
                backupEntry.setBackupMethod(0);
            }

            BigDecimal tmpNum = new BigDecimal(alNode.get("nextchange").asText());
            LOGGER.debug(who + "NEXT_CHANGE_KEY: " + tmpNum.toString());
            LOGGER.debug(who + "backupEntry.getMaxNextChangeNum(): " + backupEntry.getMaxNextChangeNum().toString());
            // Zero is treated as unset, so the first node always stores its value and later nodes
            // replace it only with a larger one. For example, nextchange values of 500, then 800,
            // then 600 leave 800.
            if (backupEntry.getMaxNextChangeNum().equals(BigDecimal.ZERO) ||
                    (tmpNum.compareTo(backupEntry.getMaxNextChangeNum()) > 0)) {
                LOGGER.debug(who + "Setting new MaxNextChangeNum " + tmpNum.toString());
                backupEntry.setMaxNextChangeNum(tmpNum);
            }

            tmpNum = new BigDecimal(alNode.get("firstchange").asText());
            LOGGER.debug(who + "FIRST_CHANGE_KEY: " + tmpNum.toString());
            LOGGER.debug(who + "backupEntry.getMinFirstChangeNum(): " + backupEntry.getMinFirstChangeNum().toString());
            // This mirrors the maximum above for the smallest first change: firstchange values of
            // 100, then 50, then 70 leave 50.
            if (backupEntry.getMinFirstChangeNum().equals(BigDecimal.ZERO) ||
                    (tmpNum.compareTo(backupEntry.getMinFirstChangeNum()) < 0)) {
                LOGGER.debug(who + "Setting new MinFirstChangeNum " + tmpNum.toString());
                backupEntry.setMinFirstChangeNum(tmpNum);
            }
        } catch (Exception e) {
            LOGGER.error(who + "JsonProcessingException : " + e.getCause());
            return false;
        }
        return true;
    }

    /**
     * Walks every token with a streaming parser and marks the input valid only after reaching the
     * end without an IOException. Bad tokens or unbalanced brackets raise InvalidInputException
     * 9926. Only the syntax is checked here, not which keys are present.
     */
    private void validateInput(String requestString) throws InvalidInputException {
        String who = ":validateInput() - ";
        boolean valid = false;

        // check if the string is a valid JSON
        try (JsonParser parser = new JsonFactory().createParser(requestString)) {
            while (parser.nextToken() != null) {
                valid = false;
            }
            valid = true;
        } catch (IOException ioe) {
            LOGGER.error(who + "Errors in the validation of API Request body: " + ioe.toString());
        }

        if (!valid) {
            throw new InvalidInputException(9926);
        }
    }
}
