/*
 * Static checks on storage unit request DTOs for create and update. Most methods record a
 * LocalizableMessage under a field key in the caller's mapErrors and return false, so a caller can
 * run several checks and report every problem at once. validateStorageUnitDtoForUpdate throws
 * instead. The storage type used by several checks comes from decoding the disk pool id through
 * StorageIdHelper, and getsType falls back to "unknown" when that fails. Because mapErrors is
 * written with put, a later error under the same key replaces an earlier one.
 */
package com.cyvira.storage.storageunit.util;

import Symantec.NetBackup.DL.DiskService.DiskGroupInfo;

import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.storage.diskpool.dto.DiskPoolDto;
import com.cyvira.storage.storageserver.dto.MediaServerDetails;
import com.cyvira.storage.storageunit.dto.StorageUnitDtoV3;
import com.cyvira.storage.util.StorageIdHelper;
import com.cyvira.storageclient.exception.InvalidStorageParameterException;
import com.cyvira.validation.validator.DefaultLabelValidator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class StorageUnitValidator {
    private static final ILogger LOGGER = LoggerFactory.getLogger(StorageUnitValidator.class);

    public static boolean validateLabelChars(String name, Class<?> resource, Map<String, LocalizableMessage> mapErrors) {
        boolean valid = false;
        DefaultLabelValidator nameValidator = new DefaultLabelValidator();
        // Validate StorageUnitDtoV3 name
        if (false == nameValidator.isValid(name)) {
            LOGGER.error("Error Validating STU name: " + name +
                    "valid first chars: " + String.valueOf(nameValidator.getValidFirstChars()) +
                    "valid chars: " + String.valueOf(nameValidator.getValidChars()));

            Type type = resource.getAnnotation(Type.class);
            mapErrors.put("name", new LocalizableMessage("storage.error.storageunit.InvalidCharsInName", new String[] {type.value()}));
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Runs every check instead of stopping at the first failure, so all errors land in mapErrors
     * in one call. Passing null as the existing unit makes validateFragmentSize take its create
     * path and read the type and size from stuDto.
     */
    public static boolean validateInputParameters(StorageUnitDtoV3 stuDto, Map<String, LocalizableMessage> mapErrors) {
        boolean bValid = validateLabelChars(stuDto.getName(), StorageUnitDtoV3.class, mapErrors);
        // check the maxConcurrentJobs
        if (false == validateConcurrentJobs(stuDto, mapErrors)) {
            bValid = false;
        }
        // A missing disk pool or an empty id is itself an error under "diskPool". The id format is
        // only checked when an id is present.
        if ((stuDto.getDiskPool() != null) && !StringUtils.isEmpty(stuDto.getDiskPool().getId())) {
            if (false == isDiskPoolIdFormatValid(stuDto, mapErrors)) {
                bValid = false;
            }
        } else {
            LOGGER.error("Diskpool is not passed");
            mapErrors.put("diskPool", new LocalizableMessage("storage.error.storageunit.MissingDiskPoolId"));
            bValid = false;
        }
        if (false == validateFragmentSize(null, stuDto, mapErrors)) {
            bValid = false;
        }
        return bValid;
    }

    /**
     * Expects getDiskPool() to be non-null, as validateInputParameters ensures. A null id passes,
     * and an id that StorageIdHelper cannot decode is reported under "diskPool.data.id".
     */
    public static boolean isDiskPoolIdFormatValid(StorageUnitDtoV3 storageUnitDtoV3Data, Map<String, LocalizableMessage> mapErrors) {
        if (storageUnitDtoV3Data.getDiskPool().getId() != null) {
            StorageIdHelper idName = StorageIdHelper.decodeId(storageUnitDtoV3Data.getDiskPool().getId());
            if (null == idName) {
                mapErrors.put("diskPool.data.id", new LocalizableMessage("storage.error.storageunit.InvalidDiskPoolId"));
                return false;
            }
        }
        return true;
    }

    /**
     * A null value means the field was not supplied and passes. Otherwise the allowed range is 0
     * to 4096 inclusive, so 0 and 4096 pass and 4097 fails.
     */
    public static boolean validateConcurrentJobs(StorageUnitDtoV3 stuDto, Map<String, LocalizableMessage> mapErrors) {
        if (stuDto.getMaxConcurrentJobs() != null) {
            if (stuDto.getMaxConcurrentJobs() < 0 || stuDto.getMaxConcurrentJobs() > 4096) {
                LOGGER.error("Validation of max concurrent jobs failed ");
                mapErrors.put("maxConcurrentJobs", new LocalizableMessage("storage.error.InvalidValue", new String[]
                        {String.valueOf(0), String.valueOf(4096)}));
                return false;
            }
        }
        return true;
    }

    /**
     * Skipped when there is no existing disk pool. Otherwise the decoded type of the new disk pool
     * id must equal the existing pool's type, ignoring case. The new id must be present and
     * decodable, since the decoded result is used without a null check.
     */
    public static boolean validateDiskPoolSTypeForUpdate(StorageUnitDtoV3 stuUpdateDto, DiskPoolDto existingDiskPoolDto, Map<String, LocalizableMessage> mapErrors) {
        if (existingDiskPoolDto != null ) {
            String newerStusType = StorageIdHelper.decodeId(stuUpdateDto.getDiskPool().getId()).getsType();
            if (!newerStusType.equalsIgnoreCase(existingDiskPoolDto.getsType())) {
                LOGGER.error("validateDiskPoolSTypeForUpdate failed");
                mapErrors.put("diskPoolId", new LocalizableMessage("storage.error.storageunit.StoragesTypeMisMatch", new String [] {existingDiskPoolDto.getsType()}));
                return false;
            }
        }
        return true;
    }

    /**
     * existingStu only decides which DTO supplies the storage type and the null check on the size.
     * The bounds are always tested against requestStuDto's size, which on update lets the stored
     * type govern the new value.
     */
    public static boolean validateFragmentSize(StorageUnitDtoV3 existingStu, StorageUnitDtoV3 requestStuDto ,Map<String, LocalizableMessage> mapErrors) {
        boolean bValid = true;
        String sType;
        Integer maxFragmentSizeMegabytes;
        if (existingStu != null) {    // during update()
            sType = getsType(existingStu);
            maxFragmentSizeMegabytes = existingStu.getMaxFragmentSizeMegabytes();
        } else {
            // during create()
            sType = getsType(requestStuDto);
            maxFragmentSizeMegabytes = requestStuDto.getMaxFragmentSizeMegabytes();
        }

        LOGGER.debug("Validation of fragment for sType: " + sType);

        // If it is unknown it will be invalid anyway when attempts to decode the diskpool id for dto mapping.
        // Sice we don't know type, our response error will be more interesting and helpful even if we tested the list be one at a time.
        if (false == "unknown".equalsIgnoreCase(sType) && null != maxFragmentSizeMegabytes) {
            // The PureDisk match is case-sensitive, unlike the "unknown" check. PureDisk allows 20
            // to 51200 MB and every other type allows 20 to 524288 MB. For example, 60000 fails
            // for PureDisk but passes for other types, and 10 fails for all of them.
            if ("PureDisk".equals(sType) &&
                    (requestStuDto.getMaxFragmentSizeMegabytes() > 51200
                            || requestStuDto.getMaxFragmentSizeMegabytes() < 20)) {
                LOGGER.error("Validation of max fragment size this storage type failed ");
                mapErrors.put("maxFragmentSizeMegabytes", new LocalizableMessage("storage.error.InvalidValue", new String[]
                        { String.valueOf(20),
                                String.valueOf(51200)}));
                bValid = false;
            } else if (requestStuDto.getMaxFragmentSizeMegabytes() > 524288
                    || requestStuDto.getMaxFragmentSizeMegabytes() < 20) {
                LOGGER.error("Validate of max fragment size for this storage type failed ");
                mapErrors.put("maxFragmentSizeMegabytes", new LocalizableMessage("storage.error.InvalidValue", new String[]
                        { String.valueOf(20),
                                String.valueOf(524288)}));
                bValid = false;
            }
        }
        return bValid;
    }

    /**
     * Returns "unknown" when the disk pool, its id, or the decoded id is missing, which makes
     * validateFragmentSize skip its range checks.
     */
    public static String getsType(StorageUnitDtoV3 stuDto){
        String sType = "unknown";
        if ((stuDto.getDiskPool() != null) && (stuDto.getDiskPool().getId() != null)) {
            StorageIdHelper idName = StorageIdHelper.decodeId(stuDto.getDiskPool().getId());
            if (idName != null) {
                sType = idName.getsType();
            }
        }
        return sType;
    }

    /**
     * validate the mediaServerDetails using data from DiskGroupInfo (if passed)
     * Under certain loop hole scenarios player information might be missing and 
     * this method would've been called with nulls.
     */
    public static boolean validateMediaServerList(DiskGroupInfo diskGroupInfo, StorageUnitDtoV3 stuDto, boolean bUpdate, Map<String, LocalizableMessage> mapErrors) {
        // All checks apply only when useAnyAvailableMediaServer is explicitly false. A null or
        // true value returns true without touching mapErrors.
        boolean bValid = true;
        if (stuDto.isUseAnyAvailableMediaServer() != null && (!stuDto.isUseAnyAvailableMediaServer()) ) {
            if (stuDto.getMediaServerDetails() == null || stuDto.getMediaServerDetails().isEmpty()) {
                mapErrors.put("mediaServerDetails", new LocalizableMessage("storage.error.storageunit.MissingMediaServerDetails"));
                bValid = false;
            }
            // On update, sending an explicit media server list together with a disk pool id is
            // reported as a conflict.
            if ((stuDto.getDiskPool() != null) && (!StringUtils.isEmpty(stuDto.getDiskPool().getId())) && (bUpdate == true)) {
                mapErrors.put("diskPoolId", new LocalizableMessage("storage.error.storageunit.DiskGroupMediaServerConflict"));
                bValid = false;
            }
            // Without disk group data or a media list there is nothing to compare, so only the
            // results of the two earlier checks are returned.
            if (null == diskGroupInfo || null == stuDto.getMediaServerDetails()) {
                LOGGER.error("diskGroupInfo or media server is null, returning without checking media list");
                return bValid;
            }
            // So far, we can expect that the diskGroupInfo is valid
            StringBuilder invalidMedia = new StringBuilder();
            StringBuilder duplicateMedia = new StringBuilder();
            // Builds name-only MediaServerDetails from the disk group's datamovers. The contains()
            // call below then compares each requested entry against these through
            // MediaServerDetails.equals.
            List<MediaServerDetails> dpMedialist = new ArrayList<>();
            for (int index = 0; index < diskGroupInfo.datamovers.length; index++) {
                MediaServerDetails dpMedia = new MediaServerDetails();
                dpMedia.setName(diskGroupInfo.datamovers[index].name);
                dpMedialist.add(dpMedia);
            }
            List<MediaServerDetails> uniqueMediaList = new ArrayList<>();
            // Each requested entry falls into one of three groups. It is invalid if isValid() is
            // false or it matches no datamover, a duplicate if an equal entry was already
            // accepted, and otherwise accepted. Invalid names are quoted and comma-separated
            // through appendToString, while duplicate names are appended with no separator.
            for (MediaServerDetails mediaServer: stuDto.getMediaServerDetails()) {
                if ((false == mediaServer.isValid())|| false == dpMedialist.contains(mediaServer)) {
                    invalidMedia = appendToString(invalidMedia, mediaServer);
                } else if (uniqueMediaList.contains(mediaServer)) {
                    duplicateMedia.append(mediaServer.getName());
                } else {
                    uniqueMediaList.add(mediaServer);
                }
            }
            if(invalidMedia.length() > 0) {
                LOGGER.error("Specified media server details are invalid");
                mapErrors.put("mediaServerDetails", new LocalizableMessage("storage.error.storageunit.InvalidMediaServerDetails", new String[]
                        { invalidMedia.toString() } ));
                bValid = false;
            }
            // This uses the same "mediaServerDetails" key as the invalid-entry error, so when both
            // occur only the duplicate message remains in mapErrors.
            if (duplicateMedia.length() > 0) {
                LOGGER.error("Specified media server details are invalid");
                mapErrors.put("mediaServerDetails", new LocalizableMessage("storage.error.storageunit.DuplicateMediaServerDetails", new String[]
                        { duplicateMedia.toString() } ));
                bValid = false;
            }
        }
        return bValid;
    }

    /**
     * Throws code 7414 when the payload has none of the updatable fields. A disk pool counts only
     * if it carries an id.
     */
    public static void validateStorageUnitDtoForUpdate(StorageUnitDtoV3 storageUnitDtoV3Data) throws InvalidStorageParameterException {
        if (null == storageUnitDtoV3Data.getMaxConcurrentJobs()
      && (null == storageUnitDtoV3Data.getMaxFragmentSizeMegabytes()) 
      && (null == storageUnitDtoV3Data.isOnDemandOnly()) 
      && ((null == storageUnitDtoV3Data.getDiskPool()) || (null == storageUnitDtoV3Data.getDiskPool().getId()))
            && (null == storageUnitDtoV3Data.isUseAnyAvailableMediaServer())
            && (null == storageUnitDtoV3Data.getMediaServerDetails())
            && (null == storageUnitDtoV3Data.getUseWorm())) {
            throw new InvalidStorageParameterException(7414, "storage.error.storageunit.MissingFieldsForUpdate");
        } 
        LOGGER.debug("Input payload has at least one attribute to be updated");
    }
    /**
     * Validate the inputDto worm flag against the existing Dto
     * Check the diskpool for Dto
     * @param existingDto value could be null for create
     * @param inputDto cannot be null
     * @return true if inputDto has wormSupported flag as false
     * true if updating UseWorm from false to true and also check for database state
     * false if updating UseWorm from true to false (reset)
     */
    public static boolean validateWormSupport(StorageUnitDtoV3 existingDto, StorageUnitDtoV3 inputDto, Map<String, LocalizableMessage> mapErrors) {
        // A null useWorm means WORM was not requested, so the result is true with no checks.
        if (null == inputDto.getUseWorm()) {
            return true;
        }
        boolean ret = true;
        // The update checks run in order and the first two return early. A WORM value of true is
        // rejected if the existing unit is not WORM capable. It is then rejected unless
        // onDemandOnly is true on the existing unit or in the request.
        if (existingDto != null) {
            if (!existingDto.getWormCapable() && inputDto.getUseWorm()) {
                // db worm flag is false and inputdto worm flag is true
                mapErrors.put("useWorm", new LocalizableMessage("storage.error.storageunit.InvalidWormSupportedValue"));
                ret = false;
                return ret;
            } else if (inputDto.getUseWorm() && !existingDto.isOnDemandOnly() && (inputDto.isOnDemandOnly() == null || !inputDto.isOnDemandOnly())) {
                mapErrors.put("useWorm", new LocalizableMessage("storage.error.storageunit.OnDemandForWormEnabled"));
                ret = false;
                return ret;
            } else {
                // Turning WORM off after it was on is rejected. Going from true to true, from
                // false to false, or from false to true passes this step.
                if (existingDto.getUseWorm()) {
                    if (!inputDto.getUseWorm()) {
                        // db worm flag is true and inputdto worm flag is false (worm reset)
                        mapErrors.put("useWorm", new LocalizableMessage("storage.error.storageunit.InvalidResetWormSupport"));
                        ret = false;
                    }
                }
            }
        }
        // On create there is no stored unit, so WORM capability comes from the request's disk
        // pool. For example, useWorm true with a pool whose wormCapable is false fails. When no
        // disk pool is supplied, this check is skipped.
        if (existingDto == null && (inputDto.getDiskPool() != null)) { //create
            if (!inputDto.getDiskPool().getWormCapable() && inputDto.getUseWorm()) {
                // db worm flag is false and inputdto worm flag is true
                mapErrors.put("useWorm", new LocalizableMessage("storage.error.storageunit.InvalidWormSupportedValue"));
                ret = false;
            }
        }
        return ret;
    }
    
    /**
     * Builds a comma-separated list of quoted names, writing a null name as two single quotes. For
     * example, names "a" then null give 'a', ''.
     */
    private static StringBuilder appendToString(StringBuilder invalidMedia, MediaServerDetails mediaServer) {
        if (invalidMedia.length() > 0) {
            invalidMedia.append(", ");
        }
        invalidMedia.append(mediaServer.getName() == null? "''" : "'" + mediaServer.getName() + "'");
        return invalidMedia;
    }
}
