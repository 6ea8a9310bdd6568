package com.cyvira.recoverypointservice.service;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.MssqlTypes;
import com.cyvira.recoverypointservice.model.DarsMssqlBackupModel;
import com.cyvira.recoverypointservice.model.DarsMssqlImageRpModel;
import com.cyvira.recoverypointservice.repository.MssqlBackupRepository;
import com.cyvira.recoverypointservice.repository.MssqlImageRpRepository;
import com.cyvira.recoverypointservice.util.mssql.MssqlXbsaObject;
import com.cyvira.recoverypointserviceclient.exception.DataAccessException;
import com.cyvira.recoverypointserviceclient.exception.EntityNotFoundException;
import com.cyvira.workerservice.model.sql.BackupJobType;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.jpa.JpaSystemException;

/**
 * Keeps MSSQL backup rows, one per backup keyed by its first-stripe image path, in step with
 * image_rp rows, one per image and stripe.
 */
public class MssqlRecoveryPointMgmtService {
    private static final ILogger LOGGER = LoggerFactory.getLogger(MssqlRecoveryPointMgmtService.class);

    private static final String MASTERKEY_STRING         = "masterserverkey";

    private static final String SQL_METADATA_KEY_IMAGE_KEY                 = "imagekey";
    private static final String SQL_METADATA_KEY_BLOCK_SIZE                = "block_size";
    private static final String SQL_METADATA_KEY_CLOAKED                   = "cloaked";
    private static final String SQL_METADATA_KEY_BACKUP_END_TIME           = "backup_end_time";
    private static final String SQL_METADATA_KEY_METHOD_TYPE               = "method_type";
    private static final String SQL_METADATA_KEY_FIRST_LSN                 = "first_lsn";
    private static final String SQL_METADATA_KEY_LAST_LSN                  = "last_lsn";
    private static final String SQL_METADATA_KEY_CHECKPOINT_LSN            = "checkpoint_lsn";
    private static final String SQL_METADATA_KEY_DIFFBASE_LSN              = "differential_base_lsn";
    private static final String SQL_METADATA_KEY_DATABASE_BACKUP_LSN       = "database_backup_lsn";

    private static final String SQL_PAYLOAD_KEY_CLIENTNAME           = "clientname";

    private static final String MISSING_KEY_ERROR_TEXT               = "Missing required key: ";

    /**
     * Image-version characters that can end a path; a path ending in either uses '.' as separator.
     */
    private static final char IMAGE_VERSION_34_CONST                       = 'B';
    private static final char IMAGE_VERSION_32_CONST                       = 'A';

    // NBU MSSQL Constants for MSSQL Virtual Image XBSA paths:
    private static final char DEFAULT_SEPARATOR_CONST                 = '.';

    /**
     * 1-based positions of fields in a separator-split image path; the parser indexes the array
     * with i-1.
     */
    private static final int IMAGE_FIELD_OBJECTTYPE                   = 4;
    private static final int IMAGE_FIELD_DATABASENAME                 = 5;
    private static final int IMAGE_FIELD_BLOCKSIZE                    = 7;
    private static final int IMAGE_FIELD_STRIPEPROPERTY               = 8;

    private static final int OBJECT_TYPE_DB                           = 1;
    private static final int OBJECT_TYPE_INC                          = 2;
    private static final int OBJECT_TYPE_TRX                          = 3;
    private static final int OBJECT_TYPE_FG                           = 4;
    private static final int OBJECT_TYPE_FGD                          = 5;
    private static final int OBJECT_TYPE_FIL                          = 6;
    private static final int OBJECT_TYPE_MD                           = 7;
    private static final int OBJECT_TYPE_UNKNOWN                      = 8;

    @Autowired
    private MssqlBackupRepository backupRepository;

    @Autowired
    private MssqlImageRpRepository imageRpRepository;

    /**
     * deleteImageRpEntryByImg
     *
     * Delete ImageRP entries for a given imageKey.
     *
     * @param imgId Image key.
     */
    private void deleteImageRpEntryByImg(Long imgId) {
        final String who = ":deleteImageRpEntryByImg() - ";

        if (this.imageRpRepository.existsByImageKey(imgId)) {
            // Remove all image_rp entries for imgId
            this.imageRpRepository.deleteByImageKey(imgId);
            LOGGER.debug(who + "Removing " + imgId);
        }
        else {
            LOGGER.debug(who + "Image DOES NOT exists: " + imgId);
        }
    }

    /**
     * saveImageRpEntry
     *
     * Save data to IMAGE_RP table.
     *
     * @param tmpImageRec Mssql image_rp data model.
     *
     * @return true: saved, false: otherwise.
     */
    private boolean saveImageRpEntry(DarsMssqlImageRpModel tmpImageRec) throws DataAccessException {
        final String who = ":saveImageRpEntry() - ";

        LOGGER.debug(who + "Creating new entry: " + tmpImageRec.getScBackupKey());

        // The check after saving only proves that some row exists for this SC backup key. For a
        // backup with earlier images it succeeds whatever happened to this row.
        try
        {
            // Write this image_rp entry to the image_rp table
            this.imageRpRepository.saveAndFlush(tmpImageRec);

            // Confirm that the new entry exists
            if (this.imageRpRepository.existsByScBackupKey(tmpImageRec.getScBackupKey())) {
                LOGGER.debug(who + "New imageRP entry created: BackupKey: " + tmpImageRec.getScBackupKey() + " ImageKey: " +
                    tmpImageRec.getImageKey() + " Stripe: " + tmpImageRec.getStripeNumber());
                return true;
            }

            LOGGER.debug(who + "Failed to create: " + tmpImageRec.getScBackupKey());
        }
        catch (Exception exception)
        {
            LOGGER.debug(who + "Exception: " + exception.getCause());
            throw new DataAccessException(exception.getMessage(), exception);
        }

        return false;
    }

    /**
     * deleteBackupEntryById
     *
     * Delete a SC Backup entry for a given backupKey.
     *
     * @param scBackupId Image key.
     */
    private void deleteBackupEntryById(Long scBackupId) {
        final String who = ":deleteBackupEntryById() - ";

        if (this.backupRepository.existsById(scBackupId)) {
            // Delete the SC backup entry
            this.backupRepository.deleteById(scBackupId);
            LOGGER.debug(who + "Removing " + scBackupId);
        }
        else {
            LOGGER.debug(who + "Backup entry + " + scBackupId + " DOES NOT exists: ");
        }
    }

    /**
     * saveBackupEntry
     *
     * Save backup data to SC Backup table, including metadata JSON.
     *
     * @param backupEntry Dars mssql backup object.
     *
     * @return true: saved, false: otherwise.
     */
    private boolean saveBackupEntry(DarsMssqlBackupModel backupEntry) throws DataAccessException {
        final String who = ":saveBackupEntry() - ";

        // An existing row with the same image name gives false and leaves it unchanged.
        try
        {
            // Check if recovery-point exists based on backup image name; if not, create a new entry
            if (this.backupRepository.existsByXbsaImageName(backupEntry.getXbsaImageName()))
            {
                LOGGER.debug(who + "Backup entry already exists: " + backupEntry.getXbsaImageName());
                return false;
            }

            // Write this SC backup entry to the backup table
            backupEntry = this.backupRepository.saveAndFlush(backupEntry);

            // Confirm that the new backup entry exists
            if (this.backupRepository.existsByXbsaImageName(backupEntry.getXbsaImageName()))
            {
                LOGGER.debug(who + "Successfully created: " + backupEntry.getXbsaImageName()
                        + " with recovery-point ID " + backupEntry.getRecoveryPointId());
                return true;
            }

            LOGGER.debug(who + "Failed to create: " + backupEntry.getXbsaImageName());
        }
        catch (Exception exception)
        {
            LOGGER.debug(who + "Exception: " + exception.getCause());
            throw new DataAccessException(exception.getMessage(), exception);
        }

        return false;
    }

    /**
     * updateBackupEntry
     *
     * Update an existing backup entry from current metadata.
     * The backup method is only overwritten when the new one is a valid type.
     *
     * @param existingBackup Existing backup info.
     * @param backupEntry New backup data.
     */
    private void updateBackupEntry(DarsMssqlBackupModel existingBackup, DarsMssqlBackupModel backupEntry) {
        // Only the fields below change. Backup type, stripe total, image name, recovery-point ID,
        // keys and agDbId keep their stored values.
        final String who = ":updateBackupEntry() - ";

        // Set fields that can be updated
        existingBackup.setMetadataJson(backupEntry.getMetadataJson());
        existingBackup.setDifferentialBaseLSN(backupEntry.getDifferentialBaseLSN());
        existingBackup.setDatabaseBackupLSN(backupEntry.getDatabaseBackupLSN());
        existingBackup.setBackupEndTime(backupEntry.getBackupEndTime());
        existingBackup.setCheckpointLSN(backupEntry.getCheckpointLSN());
        existingBackup.setFirstLSN(backupEntry.getFirstLSN());
        existingBackup.setLastLSN(backupEntry.getLastLSN());
        existingBackup.setValid(backupEntry.getValid());
        existingBackup.setCloaked(backupEntry.getCloaked());

        if (MssqlTypes.MssqlBackupMethod.fromValue(backupEntry.getBackupMethod()) != MssqlTypes.MssqlBackupMethod.INVALID_TYPE) {
            // Keep the existing backup method unless a valid one is provided
            existingBackup.setBackupMethod(backupEntry.getBackupMethod());
        }

        // Write this update to the database
        this.backupRepository.saveAndFlush(existingBackup);

        LOGGER.info(who + "Backup entry updated ID " + existingBackup.getRecoveryPointId());
    }

    /**
     * setNextSnapshotImageStripe
     *
     * Based on the existing mappings for the snapshot backup images, set the next stripe number
     * for the provided snapshot imageRPEntry.
     *
     * @param imageRPEntry Image RP model.
     */
    private void setNextSnapshotImageStripe(DarsMssqlImageRpModel imageRPEntry) {
        final String who = ":setNextSnapshotImageStripe() - ";
        int curStripe = imageRPEntry.getStripeNumber();

        // Get existing entries for corresponding SC Backup
        Optional<List<DarsMssqlImageRpModel>> existingEntries = this.imageRpRepository.findByScBackupKey(imageRPEntry.getScBackupKey());

        // Check for existing entries for this RP
        if (existingEntries.isPresent() && !existingEntries.get().isEmpty()) {

            // The stripe comes from the last entry in the order the repository returns, not from
            // the largest number. Rows with stripes 1 and 2 in that order give 3.
            for (DarsMssqlImageRpModel currentRpEntry : existingEntries.get()) {
                // Iterate to last current stripe
                curStripe = currentRpEntry.getStripeNumber();
            }

            // Increment the stripe number
            imageRPEntry.setStripeNumber(++curStripe);
        }
        else { // No existing entry for this scBackup
            LOGGER.debug(who + "No existing ImageRP for SCBackup: " + imageRPEntry.getScBackupKey());
            // The first image mapped to this backup is stripe 1, whatever its path says.
            imageRPEntry.setStripeNumber(1);
        }
    }

    /**
     * removeMssqlRecoveryPoint
     *
     * Remove the specified recovery-point entries.
     *
     * @param imageKey NBU backup Image key.
     * @return true: removed, false: otherwise.
     */
    public boolean removeMssqlRecoveryPoint(Long imageKey) throws DataAccessException
    {
        final String who = ":removeMssqlRecoveryPoint() - ";

        // Just delete image_rp entries with that image key
        Optional<List<DarsMssqlImageRpModel>> existingEntries = this.imageRpRepository.findByImageKey(imageKey);

        if (existingEntries.isPresent() && !existingEntries.get().isEmpty()) {
            // Got existing images
            for (DarsMssqlImageRpModel currentRpEntry : existingEntries.get()) {
                // The first pass deletes every image_rp row for imageKey. Later passes use the
                // list read before the deletion, so each row's SC backup still gets the orphan
                // check.
                try {
                    // Delete from ImageRP table
                    deleteImageRpEntryByImg(imageKey);

                    // Check for orphaned SC Backup entries, i.e. those left with no IMAGE_RP entries
                    Optional<List<DarsMssqlImageRpModel>> entriesBySc = this.imageRpRepository.findByScBackupKey(currentRpEntry.getScBackupKey());

                    // A backup row is removed once no image_rp row refers to it. A repeated key
                    // only logs, because the delete checks existence first.
                    if (!entriesBySc.isPresent() || entriesBySc.get().isEmpty()) {
                        deleteBackupEntryById(currentRpEntry.getScBackupKey());
                    }
                }
                catch (JpaSystemException sqlException) {
                    LOGGER.error(who + "SQL Exception: " + sqlException.getCause());
                    throw new DataAccessException(sqlException.getMessage(), sqlException);
                }
                catch (Exception exception)
                {
                    LOGGER.error(who + "Exception: " + exception.getCause());
                    throw new DataAccessException(exception.getMessage(), exception);
                }
            }
        }
        else {
            LOGGER.debug(who + "Image_RP images do not exist for image: " + imageKey);
        }

        // Returns true both when rows were removed and when none existed; failures throw instead.
        return true;
    }

    /**
     * addMssqlRecoveryPoint
     *
     * Add the NBU MSSQL recovery-point into the database.
     *
     * @param jsonPayload JSON payload representing the backup instance.
     * @return true: added, false: otherwise.
     */
    public boolean addMssqlRecoveryPoint(String jsonPayload) throws DataAccessException, InvalidInputException, EntityNotFoundException
    {
        final String who = ":addMssqlRecoveryPoint() - ";

        LOGGER.debug(who + "Processing payload : " + jsonPayload);

        ObjectMapper mapper = new ObjectMapper();
        JsonNode mssqlJsonPayload;
        Boolean mdStream = false;

        // Syntax is checked first, so malformed JSON raises InvalidInputException rather than the
        // DataAccessException from readTree.
        validateInput(jsonPayload);

        try {
            mssqlJsonPayload = mapper.readTree(jsonPayload);
        } catch (JsonProcessingException exception) {
            LOGGER.debug(who + "JsonProcessingException : " + exception.getCause());
            throw new DataAccessException(exception.getMessage(), exception);
        }

        // May have metadata information for image
        JsonNode sqlMetadata = mssqlJsonPayload.get("metadata");
        if (sqlMetadata == null) {
            LOGGER.debug(who + "Payload does not contain metadata");
            // Missing metadata becomes an empty object so later lookups on it do not fail.
            sqlMetadata = mapper.createObjectNode();
        }

        // May have base image metadata
        String rpPayloadType = mssqlJsonPayload.get("recoveryPointType").asText();
        JsonNode sqlBaseImageMetadata = mssqlJsonPayload.get("base_img_metadata");

        // "finalizedStripe" is the 'md' stream. Its backup row is written invalid and its metadata
        // map is built from base_img_metadata.
        if (rpPayloadType.equals("finalizedStripe")) {
            mdStream = true;
        }

        // Create new XBSA path object
        MssqlXbsaObject xbsaObject;
        try {
            // For "finalizedStripe" this throws unless base_img_metadata is present. That keeps
            // sqlBaseImageMetadata non-null when the metadata map is built below.
            xbsaObject = createNewXbsaObject(rpPayloadType, mssqlJsonPayload, sqlBaseImageMetadata, sqlMetadata);
        } catch (InvalidInputException exception) {
            LOGGER.debug(who + "Cannot create xbsaObject: " + exception.getCause());
            // An unknown type or an unparsable path is reported as false, not thrown.
            return false;
        }

        // Create JSON metadata map
        JSONObject mssqlMetadataJsonMap = createJsonMetadataMap(xbsaObject, mssqlJsonPayload,
            mdStream ? sqlBaseImageMetadata.toString() : sqlMetadata.toString());

        // Update database with recovery-point
        return writeRecoveryPoint(xbsaObject, mssqlMetadataJsonMap, mssqlJsonPayload, sqlMetadata, mdStream);
    }

    /**
     * createNewXbsaObject
     *
     * Creates backup XBSA object by parsing the image path.
     *
     * @param rpPayloadType Recovery-point type.
     * @param mssqlJsonPayload Json payload.
     * @param sqlBaseImageMetadata Base image metadata.
     * @param sqlMetadata Metadata.
     * @return MssqlXbsaObject.
     */
    private MssqlXbsaObject createNewXbsaObject(String rpPayloadType, JsonNode mssqlJsonPayload,
            JsonNode sqlBaseImageMetadata, JsonNode sqlMetadata) throws InvalidInputException {
        final String who = ":createNewXbsaObject() - ";
        String origXbsaPath;
        MssqlXbsaObject xbsaObject = new MssqlXbsaObject();

        // Each type yields the path parsed below. "compositeView" builds a virtual path from
        // metadata instead of reading one.
        switch (rpPayloadType) {
            case "standardStripe":
                origXbsaPath = mssqlJsonPayload.get("imagepath").asText();
                break;
            case "finalizedStripe":
                if (sqlBaseImageMetadata != null && mssqlJsonPayload.has("base_img_imagepath")) {
                    LOGGER.debug(who + "BaseImage info found, will process finalized backup image");
                    origXbsaPath = mssqlJsonPayload.get("base_img_imagepath").asText();
                }
                else {
                    // No base image info, can't create an image so should be an error
                    LOGGER.debug(who + "BaseImage info not found and required for 'md' image");
                    throw new InvalidInputException(9926);
                }
                break;
            case "compositeView":
                origXbsaPath = generateVirtualXbsaName(mssqlJsonPayload.get(SQL_PAYLOAD_KEY_CLIENTNAME).asText(), sqlMetadata);
                LOGGER.debug(who + "Will process as composite backup image - " + origXbsaPath);
                break;
            case "groupSnapshot":
                // The whole thing is the image path in 'imagepath' field
                origXbsaPath = mssqlJsonPayload.get("imagepath").asText();
                LOGGER.debug(who + "Will process as group snapshot backup image - " + origXbsaPath);
                break;
            default:
                LOGGER.debug(who + "Invalid RP type " + rpPayloadType);
                throw new InvalidInputException(9926);
        }

        parseXbsaPathName(origXbsaPath, xbsaObject);
        return xbsaObject;
    }

    /**
     * writeRecoveryPoint
     *
     * Write the recovery point to the database.
     *
     * @param xbsaObject Metadata for backup image.
     * @param mssqlMetadataJsonMap Metadata.
     * @param mssqlJsonPayload Payload in JSON format.
     * @param sqlMetadata SQL Metadata.
     * @param mdStream 'md' stream flag.
     * @return boolean.
     */
    private boolean writeRecoveryPoint(MssqlXbsaObject xbsaObject, JSONObject mssqlMetadataJsonMap,
            JsonNode mssqlJsonPayload, JsonNode sqlMetadata, Boolean mdStream) throws InvalidInputException, EntityNotFoundException, DataAccessException {
        final String who = ":writeRecoveryPoint() - ";

        boolean recoveryPointExists = false;

        // Check if recovery-point exists based on backup image name; if not, create a new entry
        DarsMssqlBackupModel existingBackupEntry = this.backupRepository.findByXbsaImageName(xbsaObject.getFirstStripeImagePath());

        // The lookup uses the first-stripe path, so every stripe of one backup finds the same row.
        if (existingBackupEntry != null) {
            // Image RP exists for this recoveryPointId
            LOGGER.debug(who + "Recovery-point exists: " + xbsaObject.getFirstStripeImagePath());
            recoveryPointExists = true;
        }
        else {
            LOGGER.debug(who + "Recovery-point does not yet exist: " + xbsaObject.getFirstStripeImagePath());
        }

        // imagekey is required; raise exception when it's not passed
        DarsMssqlImageRpModel imageRPEntry = new DarsMssqlImageRpModel();
        // imagekey is checked only after the lookup. Without it, InvalidInputException 9926 is
        // thrown whether or not the row exists.
        if (mssqlJsonPayload.has(SQL_METADATA_KEY_IMAGE_KEY)) {
            // Start to populate ImageRP fields
            imageRPEntry.setImageKey(mssqlJsonPayload.get(SQL_METADATA_KEY_IMAGE_KEY).asLong());

            if (recoveryPointExists) {
                return updateExistingRecoveryPoint(existingBackupEntry, imageRPEntry, xbsaObject,
                    mssqlMetadataJsonMap, mssqlJsonPayload, sqlMetadata, mdStream);
            }
            else {
                return createNewRecoveryPoint(imageRPEntry, xbsaObject, mssqlMetadataJsonMap,
                        mssqlJsonPayload, mdStream);
            }
        }

        // Missing imagekey
        throw new InvalidInputException(9926);
    }

    /**
     * createNewRecoveryPoint
     *
     * Creates a new recovery point.
     *
     * @param imageRPEntry Image RP model.
     * @param xbsaObject Metadata for backup image.
     * @param mssqlMetadataJsonMap Metadata.
     * @param mssqlJsonPayload Payload in JSON format.
     * @param mdStream 'md' stream flag.
     * @return boolean.
     */
    private boolean createNewRecoveryPoint(DarsMssqlImageRpModel imageRPEntry, MssqlXbsaObject xbsaObject,
            JSONObject mssqlMetadataJsonMap, JsonNode mssqlJsonPayload, Boolean mdStream) throws EntityNotFoundException {
        final String who = ":createNewRecoveryPoint() - ";

        boolean createdBackupEntry = false;
        boolean failedCreation = true;

        // Create backup model object for backup image
        DarsMssqlBackupModel backupEntry = createBackupObject(xbsaObject, mssqlJsonPayload, mssqlMetadataJsonMap, mdStream);
        // Metadata is stored wrapped under a "metadata" key, which updateExistingRecoveryPoint
        // reads back.
        backupEntry.setMetadataJson(new JSONObject().put("metadata",
            mssqlMetadataJsonMap).toString());

        // Recovery-point ID is derived from the XBSA image name
        backupEntry.setRecoveryPointId(generateRecoveryPointId(backupEntry.getXbsaImageName()));

        LOGGER.info(who + "Processing new entry: " + backupEntry.getXbsaImageName() + " with ID: " +
            backupEntry.getRecoveryPointId());

        if (mdStream) {
            // Processing finalized image as new recovery-point
            LOGGER.debug(who + "Processing finalized image as new recovery-point: " +
                backupEntry.getXbsaImageName() + " with ID: " + backupEntry.getRecoveryPointId());
        }

        // Exceptions here, including DataAccessException from the save helpers, are logged and
        // reported as false. EntityNotFoundException from createBackupObject is thrown before this
        // block.
        try
        {
            // Attempt to write this SC backup entry to the backup table and confirm backup entry has been created
            if (!saveBackupEntry(backupEntry))
            {
                return false;
            }

            // Drop out for 'md' stream
            if (mdStream) {
                // An 'md' stream leaves a backup row with valid false and no image_rp row. A later
                // stripe of the same backup adds the mapping and rewrites the row valid.
                failedCreation = false;
                return true;
            }

            // Update ImageRP and complete the write
            createdBackupEntry = true;
            imageRPEntry.setScBackupKey(backupEntry.getScBackupKey());
            // A new backup takes its stripe from the path even for snapshot methods. Only later
            // images of the same backup are numbered by setNextSnapshotImageStripe.
            imageRPEntry.setStripeNumber(xbsaObject.getCurrentStripe());

            LOGGER.debug(who + "New RP entry of ScBackupKey: " + imageRPEntry.getScBackupKey() + " Stripe: " +
                    imageRPEntry.getStripeNumber());

            if (!saveImageRpEntry(imageRPEntry))
            {
                return false;
            }

            failedCreation = false;
            return true;
        }
        catch (Exception exception)
        {
            LOGGER.error(who + "Exception writing entries: " + exception.getMessage());
            return false;
        }
        finally
        {
            // Cleanup only runs when this call wrote the backup row and the image_rp write then
            // failed or threw. A false from saveBackupEntry, including "already exists", removes
            // nothing.
            if (createdBackupEntry && failedCreation)
            {
                // Writing the image_rp entry failed so delete the SC Backup entry
                deleteBackupEntryById(backupEntry.getScBackupKey());
            }
        }
    }

    /**
     * updateExistingRecoveryPoint
     *
     * Updates existing recovery point details in db.
     *
     * @param existingBackupEntry Existing backup entry.
     * @param imageRPEntry Image RP model.
     * @param xbsaObject Metadata for backup image.
     * @param mssqlMetadataJsonMap Metadata.
     * @param mssqlJsonPayload Payload in JSON format.
     * @param sqlMetadata SQL Metadata.
     * @param mdStream 'md' stream flag.
     * @return boolean.
     */
    private boolean updateExistingRecoveryPoint(DarsMssqlBackupModel existingBackupEntry, DarsMssqlImageRpModel imageRPEntry,
            MssqlXbsaObject xbsaObject, JSONObject mssqlMetadataJsonMap, JsonNode mssqlJsonPayload,
            JsonNode sqlMetadata, Boolean mdStream) throws EntityNotFoundException, DataAccessException {
        final String who = ":updateExistingRecoveryPoint() - ";

        JSONObject existingMssqlMetadataJsonMap;
        // The stored text must hold a "metadata" object, as written when the row is created or
        // updated; otherwise DataAccessException.
        try {
            // Get persisted metadata fields
            existingMssqlMetadataJsonMap = new JSONObject(existingBackupEntry.getMetadataJson()).getJSONObject("metadata");
        } catch (JSONException exception) {
            LOGGER.error(who + "JsonProcessingException : " + exception.getCause());
            throw new DataAccessException(exception.getMessage(), exception);
        }

        // For an 'md' stream the new map was built from base_img_metadata. So the end times from
        // this stream's own metadata are copied over it before merging.
        if (mdStream) {
            // Take the backup end times from the finalized stream's metadata
            mergeFinalizedMetadata(mssqlMetadataJsonMap, sqlMetadata);
        }

        // existingMssqlMetadataJsonMap is merged in place and becomes the stored metadata. The row
        // is rewritten when the merge changed anything or the stored row is not yet valid.
        if (mergeExistingMetadata(existingMssqlMetadataJsonMap, mssqlMetadataJsonMap, mdStream) ||
                !existingBackupEntry.getValid()) {
            // Create backup model object for backup image
            DarsMssqlBackupModel backupEntry = createBackupObject(xbsaObject, mssqlJsonPayload, existingMssqlMetadataJsonMap, false);
            backupEntry.setMetadataJson(new JSONObject().put("metadata",
                existingMssqlMetadataJsonMap).toString());
            updateBackupEntry(existingBackupEntry, backupEntry);
        }
        else {
            LOGGER.debug(who + "Nothing to update in existing recovery-point");
        }

        // An 'md' stream only updates the backup row; it never adds an image_rp row.
        if (!mdStream) {
            imageRPEntry.setScBackupKey(existingBackupEntry.getScBackupKey());

            // Set the next snapshot image stripe for the imageRPEntry based on scBackupId
            if (MssqlTypes.MssqlBackupMethod.fromValue(existingBackupEntry.getBackupMethod()) != MssqlTypes.MssqlBackupMethod.STANDARD) {
                // Every method other than STANDARD, including INVALID_TYPE, numbers images by
                // arrival. STANDARD takes the stripe from the path.
                setNextSnapshotImageStripe(imageRPEntry);
            }
            else {
                // Standard striped backup
                imageRPEntry.setStripeNumber(xbsaObject.getCurrentStripe());
            }
            LOGGER.debug(who + "New RP entry of ScBackupKey: " + imageRPEntry.getScBackupKey() + " Stripe: " +
                    imageRPEntry.getStripeNumber());

            // A failure here returns false, but the backup row update above stays in place.
            try
            {
                // Persist the new image_rp entry
                if (!saveImageRpEntry(imageRPEntry))
                {
                    return false;
                }
            }
            catch (Exception exception)
            {
                LOGGER.error(who + "Exception writing entries: " + exception.getMessage());
                return false;
            }
        }

        return true;
    }

    /**
     * createJsonMetadataMap
     *
     * Extract and create metadata from payload.
     *
     * @param xbsaObject Metadata for backup image.
     * @param mssqlJsonPayload Payload in JSON format.
     * @param mdStream Metadata JSON text.
     * @return JSONObject.
     */
    private JSONObject createJsonMetadataMap(MssqlXbsaObject xbsaObject, JsonNode mssqlJsonPayload,
            String mdStream) throws DataAccessException {
        final String who = ":createJsonMetadataMap() - ";

        JSONObject mssqlMetadataJsonMap;

        // The parameter holds metadata JSON text, not a flag.
        try {
            // Get basic metadata fields
            mssqlMetadataJsonMap = new JSONObject(mdStream);
        } catch (JSONException exception) {
            LOGGER.debug(who + "JsonProcessingException : " + exception.getCause());
            throw new DataAccessException(exception.getMessage(), exception);
        }

        // Block size from the XBSA path overrides the metadata value
        if (!xbsaObject.getBlockSize().isEmpty()) {
            // Block size from the path replaces any metadata value.
            mssqlMetadataJsonMap.put(SQL_METADATA_KEY_BLOCK_SIZE, xbsaObject.getBlockSize());
        }

        // Add instance, database and hostname into metadata map
        if (!mssqlMetadataJsonMap.has("instance") &&
                mssqlJsonPayload.has("instance")) {
            // Payload values for instance, database and hostname only fill gaps; values already in
            // the metadata win.
            mssqlMetadataJsonMap.put("instance", mssqlJsonPayload.get("instance").asText());
        }

        if (!mssqlMetadataJsonMap.has("database") &&
                mssqlJsonPayload.has("database")) {
            mssqlMetadataJsonMap.put("database", mssqlJsonPayload.get("database").asText());
        }

        if (!mssqlMetadataJsonMap.has("hostname") &&
                mssqlJsonPayload.has("hostname")) {
            mssqlMetadataJsonMap.put("hostname", mssqlJsonPayload.get("hostname").asText());
        }

        return mssqlMetadataJsonMap;
    }

    /**
     * createBackupObject
     *
     * Creates backup object with the metadata from the xbsa object.
     *
     * @param xbsaObject Metadata for backup image.
     * @param mssqlJsonPayload Payload in JSON format.
     * @param mssqlMetadataJsonMap MSSQL Metadata.
     * @param mdStream 'md' stream flag.
     * @return DarsMssqlBackupModel.
     */
    private DarsMssqlBackupModel createBackupObject(MssqlXbsaObject xbsaObject, JsonNode mssqlJsonPayload,
            JSONObject mssqlMetadataJsonMap, boolean mdStream) throws EntityNotFoundException {
        final String who = ":createBackupObject() - ";

        DarsMssqlBackupModel backupEntry = new DarsMssqlBackupModel();

        // Backup type, stripe total and image name come from the parsed path, not from metadata.
        backupEntry.setBackupType(getBackupObjType(xbsaObject.getBackupType()));
        backupEntry.setTotalStripes(xbsaObject.getTotalStripes());
        backupEntry.setXbsaImageName(xbsaObject.getFirstStripeImagePath());

        // Set LSNs etc. for processing
        if (mssqlJsonPayload.has(MASTERKEY_STRING)) {
            // masterserverkey, instanceId and databaseId are required. A missing one throws
            // EntityNotFoundException naming the key.
            backupEntry.setMasterserverKey(mssqlJsonPayload.get(MASTERKEY_STRING).asInt());
        } else {
            throw new EntityNotFoundException(MISSING_KEY_ERROR_TEXT + MASTERKEY_STRING);
        }

        if (mssqlJsonPayload.has("instanceId")) {
            backupEntry.setInstanceAssetId(mssqlJsonPayload.get("instanceId").asText());
        } else {
            throw new EntityNotFoundException(MISSING_KEY_ERROR_TEXT + "instanceId");
        }

        if (mssqlJsonPayload.has("databaseId")) {
            backupEntry.setDatabaseAssetId(mssqlJsonPayload.get("databaseId").asText());
        } else {
            throw new EntityNotFoundException(MISSING_KEY_ERROR_TEXT + "databaseId");
        }

        // Generate agDbId if agId exists
        if (mssqlJsonPayload.has("agId")) {
            // agDbId is the SHA-256 of agId and database name joined with nothing between. The
            // metadata map must then hold "database", since org.json get throws JSONException on a
            // missing key.
            String agDbId = generateAgDbId(
                    mssqlJsonPayload.get("agId").asText(),
                    mssqlMetadataJsonMap.get("database").toString());
            backupEntry.setAgDbId(agDbId);
        }

        if (mssqlMetadataJsonMap.has(SQL_METADATA_KEY_BACKUP_END_TIME)) {
            // The end time must be integer text; when missing it is stored as 0.
            backupEntry.setBackupEndTime(Long.parseLong(mssqlMetadataJsonMap.get(SQL_METADATA_KEY_BACKUP_END_TIME).toString()));
        } else {
            backupEntry.setBackupEndTime(0L);
        }

        // Set backup method
        if (mssqlMetadataJsonMap.has("storage_image")) {
            // Group snapshot backup
            backupEntry.setBackupMethod(MssqlTypes.MssqlBackupMethod.GROUP_SNAPSHOT.getValue());
        }
        else if (mssqlMetadataJsonMap.has(SQL_METADATA_KEY_METHOD_TYPE)) {
            // storage_image wins over method_type, which wins over composite_image. With none of
            // them the method is INVALID_TYPE, which updateBackupEntry never copies over a stored
            // method. method_type must be integer text.
            backupEntry.setBackupMethod(Integer.parseInt(mssqlMetadataJsonMap.get(SQL_METADATA_KEY_METHOD_TYPE).toString()));
        } else if (mssqlMetadataJsonMap.has("composite_image")) { // No method_type field, treat it as vmware image
            backupEntry.setBackupMethod(MssqlTypes.MssqlBackupMethod.VMWARE.getValue());
        } else {
            backupEntry.setBackupMethod(MssqlTypes.MssqlBackupMethod.INVALID_TYPE.getValue());
        }

        // LSNs are built as BigDecimal from their text, so they are not limited to the range of
        // long. Missing ones are stored as 0.
        if (mssqlMetadataJsonMap.has(SQL_METADATA_KEY_FIRST_LSN)) {
            backupEntry.setFirstLSN(new BigDecimal(mssqlMetadataJsonMap.get(SQL_METADATA_KEY_FIRST_LSN).toString()));
        } else {
            backupEntry.setFirstLSN(BigDecimal.ZERO);
        }
        if (mssqlMetadataJsonMap.has(SQL_METADATA_KEY_LAST_LSN)) {
            backupEntry.setLastLSN(new BigDecimal(mssqlMetadataJsonMap.get(SQL_METADATA_KEY_LAST_LSN).toString()));
        } else {
            backupEntry.setLastLSN(BigDecimal.ZERO);
        }
        if (mssqlMetadataJsonMap.has(SQL_METADATA_KEY_CHECKPOINT_LSN)) {
            backupEntry.setCheckpointLSN(new BigDecimal(mssqlMetadataJsonMap.get(SQL_METADATA_KEY_CHECKPOINT_LSN).toString()));
        } else {
            backupEntry.setCheckpointLSN(BigDecimal.ZERO);
        }
        if (mssqlMetadataJsonMap.has(SQL_METADATA_KEY_DIFFBASE_LSN)) {
            backupEntry.setDifferentialBaseLSN(new BigDecimal(mssqlMetadataJsonMap.get(SQL_METADATA_KEY_DIFFBASE_LSN).toString()));
        } else {
            backupEntry.setDifferentialBaseLSN(BigDecimal.ZERO);
        }

        if (mssqlMetadataJsonMap.has(SQL_METADATA_KEY_DATABASE_BACKUP_LSN)) {
            backupEntry.setDatabaseBackupLSN(new BigDecimal(mssqlMetadataJsonMap.get(SQL_METADATA_KEY_DATABASE_BACKUP_LSN).toString()));
        } else {
            backupEntry.setDatabaseBackupLSN(BigDecimal.ZERO);
        }

        // Set Cloaked flag
        if (mssqlMetadataJsonMap.has(SQL_METADATA_KEY_CLOAKED) &&
                mssqlMetadataJsonMap.get(SQL_METADATA_KEY_CLOAKED).equals(Boolean.TRUE.toString())) {
            // Only a value held as the string "true" sets the flag. org.json holds a JSON true as
            // Boolean, which never equals a String.
            backupEntry.setCloaked(true);
        }
        else {
            backupEntry.setCloaked(false);
        }

        // Entries from the 'md' stream are not valid
        if (mdStream) {
            backupEntry.setValid(false); // Indicate it's not usable
        }
        else {
            backupEntry.setValid(true); // Indicate it's usable
        }
        LOGGER.debug(who + "Setting Valid flag to: " + !mdStream + " and Cloaked flag to: " + backupEntry.getCloaked());

        return backupEntry;
    }

    /**
     * generateRecoveryPointId
     *
     * Create recovery point Id, i.e. the SHA-256 encoded xbsa images path.
     *
     * @param originalString XBSA backup image path.
     * @return String.
     */
    private String generateRecoveryPointId(String originalString) {

        // Lowercase hex SHA-256 (64 characters) of the UTF-8 first-stripe path, so the same backup
        // always gets the same ID.
        return DigestUtils.sha256Hex(originalString);
    }

    /**
     * generateAgDbId
     *
     * Generates SHA256 encoded version of AgProviderId + DBName.
     *
     * @param agProviderId AG provider ID
     * @param databaseName Database name
     *
     * @return SHA256 encoded string
     */
    private String generateAgDbId(String agProviderId, String databaseName) {
        return DigestUtils.sha256Hex(agProviderId + databaseName);
    }

    /**
     * parseXbsaPathName
     *
     * This method parse the xbsa pathname and extracts metadata information.
     *
     * @param xbsaPath Image path.
     * @param xbsaObject Xbsa object to store parsed information.
     */
    private void parseXbsaPathName(String xbsaPath, MssqlXbsaObject xbsaObject) throws InvalidInputException {
        final String who = ":parseXbsaPathName() - ";

        // The first character, a '/' in generated virtual names, is dropped so that field 1 is the
        // client name.
        String xbsaName = xbsaPath.substring(1);
        int xbsaPathLen = xbsaName.length();
        int stripePropertyIdx = 0;

        char sep= getImageSeperator(xbsaName);
        // Drops the last three characters before splitting. For a generated virtual name these are
        // separator, separator and 'C', so the UTC time ends up as the last field.
        String imageKey = xbsaName.substring(0, xbsaPathLen-3);
        String xbsaPaths[] = imageKey.split(Pattern.quote(String.valueOf(sep)));

        // Fields are counted from 1 to match the IMAGE_FIELD_* constants. Fields not named there,
        // and any beyond the eighth, are ignored.
        for (int i=1; i<=xbsaPaths.length; i++) {

            switch (i) {
                case IMAGE_FIELD_OBJECTTYPE:
                    try {
                        // The field is upper-cased before the enum lookup, so "db" maps to DB. An
                        // unknown type rejects the whole path with 9926.
                        xbsaObject.setBackupType(BackupJobType.valueOf(xbsaPaths[(i-1)].toUpperCase()));
                    } catch (IllegalArgumentException exception) {
                        LOGGER.debug(who + "Invalid backup type skipping");
                        throw new InvalidInputException(9926);
                    }
                    break;
                case IMAGE_FIELD_DATABASENAME:
                    xbsaObject.setDatabaseName(xbsaPaths[(i-1)]);
                    break;
                case IMAGE_FIELD_BLOCKSIZE:
                    xbsaObject.setBlockSize(xbsaPaths[(i - 1)]);
                    break;
                case IMAGE_FIELD_STRIPEPROPERTY:
                    // The stripe field must be exactly eight characters, current stripe in the
                    // first three and total in the last three: "002of004" gives current 2 and
                    // total 4. Any other length rejects the path with 9926.
                    if (xbsaPaths[(i - 1)].length() == 8) {
                        // This is the first occurrence of the eight-character stripe field in
                        // xbsaName, which has no leading character; the replacement below relies
                        // on that offset.
                        stripePropertyIdx = xbsaName.indexOf(xbsaPaths[(i-1)]);

                        // Set the stripe information
                        xbsaObject.setCurrentStripe(Integer.parseInt(xbsaPaths[(i-1)].substring(0,3)));
                        xbsaObject.setTotalStripes(Integer.parseInt(xbsaPaths[(i-1)].substring(5,8)));
                    }
                    else {
                        LOGGER.debug(who + "Invalid stripe property: " + xbsaPaths[(i-1)]);
                        throw new InvalidInputException(9926);
                    }
                    break;
            }
        }

        StringBuilder tempStringBuild = new StringBuilder(xbsaPath);
        String temp = "001";
        // stripePropertyIdx was found in xbsaName, which lacks the first character of xbsaPath, so
        // the +1 maps it back onto xbsaPath and the three characters replaced are the
        // current-stripe digits. For "002of004" the stored name reads "001of004", so every stripe
        // of one backup shares the same first-stripe path and the same backup row.
        tempStringBuild.replace(stripePropertyIdx + 1, stripePropertyIdx + 4, temp);
        // Double backslashes are collapsed to single ones before the name is stored or looked up.
        xbsaObject.setFirstStripeImagePath(tempStringBuild.toString().replace("\\\\", "\\"));
    }

    /**
     * getImageSeperator
     *
     * Gets the separator character which has been used for creating backup image.
     *
     * @param imagePath XBSA backup image path.
     * @return char.
     */
    private char getImageSeperator(String imagePath) {
        final String who = ":getImageSeperator() - ";

        char imageSeparator = DEFAULT_SEPARATOR_CONST;
        char lastChar = imagePath.charAt((imagePath.length()-1));
        LOGGER.debug(who + "imagePath:" + imagePath + ":len:" + imagePath.length() + ":imageVersion:" + lastChar);
        // A path ending in version character 'A' or 'B' uses '.' as separator. Any other final
        // character means the separator is the character just before it. Virtual names end with
        // separator, separator, 'C', so this recovers their separator.
        if (lastChar != IMAGE_VERSION_32_CONST && lastChar != IMAGE_VERSION_34_CONST) {
            imageSeparator = imagePath.charAt((imagePath.length()-2));
        }
        return imageSeparator;
    }

    /**
     * getBackupObjType
     *
     * Converts enum BackupJobType to integer.
     *
     * @param objType Backup object type enum
     * @return int.
     */
    int getBackupObjType(BackupJobType objType) {
        // Maps to the OBJECT_TYPE_* numbers stored as backup type; any other enum value becomes 8.
        switch (objType) {
            case DB:
                return OBJECT_TYPE_DB;
            case FG:
                return OBJECT_TYPE_FG;
            case FGD:
                return OBJECT_TYPE_FGD;
            case INC:
                return OBJECT_TYPE_INC;
            case TRX:
                return OBJECT_TYPE_TRX;
            case FIL:
                return OBJECT_TYPE_FIL;
            case MD:
                return OBJECT_TYPE_MD;
            default:
                return OBJECT_TYPE_UNKNOWN;
        }
    }

    /**
     * mergeExistingMetadata
     *
     * Update recovery point metadata with new information.
     *
     * @param origMetadata Existing recovery-point metadata from database.
     * @param curMetadata Current metadata from xbsa.
     * @param mdStream (boolean) is stream with filename 'md'.
     * @return boolean.
     */
    private boolean mergeExistingMetadata(JSONObject origMetadata, JSONObject curMetadata, Boolean mdStream)
    {
        final String who = ":mergeExistingMetadata() - ";
        // The result tells the caller whether the backup row must be rewritten.
        boolean anyChanges = false;

        // Map the source to the destination
        Iterator<String> keys = curMetadata.keys();

        while(keys.hasNext()) {
            String key = keys.next();
            // Keys already stored keep their values, except the two end-time keys when mdStream is
            // set.
            if (!origMetadata.has(key))
            {
                // Insert the new metadata field
                origMetadata.put(key, curMetadata.get(key));
                anyChanges = true;
            }
            else if ((key.equals(SQL_METADATA_KEY_BACKUP_END_TIME) || key.equals("utc_backup_end_time")) && mdStream) {
                // For the 'md' stream, a differing backup end time replaces the existing value
                if (!(Long.valueOf(curMetadata.get(key).toString()).equals(Long.valueOf(origMetadata.get(key).toString())))) {
                    // The values were compared as longs, so "100" and 100 match; both must be
                    // integer text.
                    origMetadata.put(key, curMetadata.get(key));
                    LOGGER.debug(who + "Updating backup end time with " + curMetadata.get(key).toString()
                            + " for key " + key);
                    anyChanges = true;
                }
            }
        }

        return anyChanges;
    }

    /**
     * mergeFinalizedMetadata
     *
     * Update recovery point metadata from finalized image stream. Backup end times are overwritten,
     * other existing values are kept and missing ones are added.
     *
     * @param origMetadata Existing recovery-point metadata from database.
     * @param currentData 'metadata' block from the json payload containing metadata fields with new values (from finalized stream).
     */
    private void mergeFinalizedMetadata(JSONObject origMetadata, JsonNode currentData)
    {
        final String who = ":mergeFinalizedMetadata() - ";
        Iterator<String> it = currentData.fieldNames();

        while (it.hasNext()) {
            String key = it.next();
            // Only the end-time keys overwrite stored values. Other stored keys are kept and new
            // ones are added.
            if (origMetadata.has(key) && (key.equals(SQL_METADATA_KEY_BACKUP_END_TIME) ||
                    key.equals("utc_backup_end_time"))) {
                // If the backup_end_time/utc_backup_end_time field exists, we need to update it with the 'md' stream's value
                LOGGER.debug(who + "Updating backup end time from finalized stream with " +
                        currentData.get(key).asText() + " for key " + key);
                origMetadata.remove(key);
                // Values are stored as text, so numbers from the payload become strings.
                origMetadata.put(key, currentData.get(key).asText());
            } else if (origMetadata.has(key))  {
                continue; // Ignore all other keys that already have existing metadata
            } else {
                origMetadata.put(key, currentData.get(key).asText());
            }
        }

        return;
    }

    /**
     * validateInput
     *
     * Validate if the payload is json
     *
     * @param requestString payload requestString
     * @throws InvalidInputException
     */
    private void validateInput(String requestString) throws InvalidInputException {
        final String who = ":validateInput() - ";
        boolean valid = false;

        // Only JSON syntax is checked, by reading every token; required fields are checked later.
        try (JsonParser parser = new JsonFactory().createParser(requestString)) {
            while (parser.nextToken() != null) {
                valid = false;
            }
            // JSON is valid, then reaching here
            valid = true;
        } catch (IOException ioe) {
            LOGGER.error(who + "Errors in the validation of API Request body: " + ioe.toString());
        }

        if (!valid)
        {
            // Validation failed so return an exception
            throw new InvalidInputException(9926);
        }
    }

    /**
     * Generate the virtual XBSA path for vmware image.
     */
    private String generateVirtualXbsaName(String payloadClient, JsonNode sqlMetadata) throws InvalidInputException {
        final String who = ":generateVirtualXbsaName() - ";

        try {
            // Get the client
            String client;

            // Get the SQL version
            int sqlVer = (int)Double.parseDouble(sqlMetadata.get("SQL_VERSION").asText());
            // Virtual names always carry block size 7.
            int blockSize;
            String sqlVersion;
            blockSize = 7;

            // SQL_VERSION is parsed as a double and truncated, so "15.0" gives "MSSQL15".
            sqlVersion = String.format("MSSQL%d", sqlVer);

            // Get the utc backup end time
            Date tmpDate;
            // utc_backup_end_time is taken as seconds; times 1000 gives milliseconds, and with the
            // UTC format below 0 becomes "19700101000000".
            tmpDate = new Date(Long.parseLong(sqlMetadata.get("utc_backup_end_time").asText()) * 1000);
            DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            format.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
            String formattedDate = format.format(tmpDate);

            // Strip off domain from client name
            int pos = payloadClient.indexOf(".");
            // Only the part before the first '.' is kept, so a name of the form host.domain
            // becomes host.
            if (pos != -1) {
                client = payloadClient.substring(0,pos);
            }
            else {
                client = payloadClient;
            }

            // Get the instance
            String instance = sqlMetadata.get("virtualInstance").asText();

            // Get the database
            String db = sqlMetadata.get("database").asText();

            char delim = (char)getImageSeparator(client, sqlVersion, instance, db, formattedDate, blockSize);
            LOGGER.debug(who + "Using <" + delim + "> image path separator.");

            // Setup the image name
            String imageName;

            // Store the image
            imageName = String.format("/%s%c%s%c%s%cdb%c%s%c~%c%d%c001of001%c%s%c%cC",
                client, delim,
                sqlVersion, delim,
                instance, delim,
                delim,
                db, delim,
                delim,
                blockSize, delim,
                delim,
                formattedDate, delim,
                delim);

            // Layout: client, SQL version, instance, "db", database, "~", block size, "001of001",
            // UTC time, then separator twice and 'C'. "db" and "001of001" fill the object-type and
            // stripe fields that parseXbsaPathName reads. The stripe already reads 001, so the
            // first-stripe path equals this name.
            return imageName;
        } catch (Exception e) {
            LOGGER.error("Errors in creating virtual xbsa path: " + e.toString());
            // Any failure, including a missing SQL_VERSION, utc_backup_end_time, virtualInstance
            // or database field, becomes InvalidInputException 9926.
            throw new InvalidInputException(9926);
        }
    }

    /**
     * This function is used to calculate the separator character to use for the virtual image's path.
     * It picks the first character from '.' upward that is not a digit, not DEL and not present in the path fields.
     */
    int getImageSeparator(String client, String sqlVersion, String virtInst, String dbName, String creationTime, int blockSize)
    {
        int  imageSeparator = '.';  // default

        // The probe text holds every field of the final name but no separators. It must stay in
        // step with the format string in generateVirtualXbsaName.
        String buffer = String.format("%s%s%sdb%s~%d001of001%sC", client, sqlVersion, virtInst, dbName, blockSize, creationTime);

        // Tries codes from '.' (46) upward and skips digits, DEL (127) and any character already
        // in the fields, so splitting the name cannot cut inside a field. Example: database
        // "sales.q1" contains '.', '/' (47) is not used, so '/' is chosen. If nothing below 255
        // qualifies, 255 is returned without checks.
        while (imageSeparator < 255)
        {
            if( !Character.isDigit(imageSeparator) &&
                 imageSeparator != 127 &&
                 buffer.indexOf(imageSeparator) == -1 )
            {
                break;  // This is the character!
            }

            imageSeparator++;   // Try next character
        }

        return imageSeparator;
    }
}
