package com.cyvira.storage.util;

import static com.cyvira.storage.util.StorageUnitConstants.ADVANCED_DISK;
import static com.cyvira.storage.util.StorageUnitConstants.BASIC_DISK;
import static com.cyvira.storage.util.StorageUnitConstants.KEY_MSDP;
import static com.cyvira.storage.util.StorageUnitConstants.KEY_MSDP_PREFIX;
import static com.cyvira.storage.util.StorageUnitConstants.NDMP;
import static com.cyvira.storage.util.StorageUnitConstants.PURE_DISK;
import static com.cyvira.storage.util.StorageUnitConstants.TAPE;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.storage.storageserver.dto.StorageCategory;

import java.util.List;

/**
 * Maps a storage server type string to a StorageCategory.
 */
public class StorageCategoryHelper {
    private static final ILogger LOGGER = LoggerFactory.getLogger(StorageCategoryHelper.class);

    /**
     * Returns NONE when the id is null or has no ":" separator, because decodeId then returns
     * null.
     */
    public static StorageCategory getStorageServerCategory(String storageServerId, List<String> cloudProviderTypes) {
        StorageCategory storageCategory = StorageCategory.NONE;
        StorageIdHelper idName = StorageIdHelper.decodeId(storageServerId);
        if(idName != null) {
            storageCategory = getStorageType(idName.getsType(), cloudProviderTypes);
        }
       return storageCategory;
    }
    /**
     * Order matters: exact PureDisk, AdvancedDisk, cloud provider prefix, then the Cloud Catalyst
     * form, then BasicDisk and Tape/NDMP, with anything else treated as OPEN_STORAGE. A non-null
     * sType requires a non-null cloudTypes list.
     */
    public static StorageCategory getStorageType(String sType, List<String> cloudTypes) {
        if (sType != null) {
            if (isMSDP(sType)) {
                return StorageCategory.MSDP;
            } else if (isAdvancedDisk(sType)) {
                return StorageCategory.ADVANCED_DISK;
            } else if (isCloudStorage(sType, cloudTypes)) {
                return StorageCategory.CLOUD;
            } else if (isCloudCatalyst(sType, cloudTypes)) {
                return StorageCategory.CLOUD_CATALYST;
            } else if (isBasicDisk(sType)) {
                return StorageCategory.BASIC_DISK;
            } else if (isTape(sType)) {
                return StorageCategory.TAPE;
            } else {
                return StorageCategory.OPEN_STORAGE;
            }
        } else {
            return StorageCategory.NONE;
        }
    }

    /**
     * Returns true if serverType is Cloud Catalyst, i.e. it has the "PureDisk_" prefix,
     * ends with "d" and the remainder starts with one of the given cloud provider ids.
     *
     * @param serverType - Server type of Media Server
     * @param cloudProviderIds - known cloud provider ids
     * @return true if the serverType is Cloud Catalyst
     */
    private static boolean isCloudCatalyst(String serverType, List<String> cloudProviderIds) {
        LOGGER.debug("isCloudCatalyst called with: " + serverType);
        boolean isCloudCatalyst = false;
        // For example, "PureDisk_Xd" with provider id "X" yields "Xd" after the prefix is removed,
        // which starts with "X", so it is Cloud Catalyst.
        if (serverType.startsWith(KEY_MSDP_PREFIX) && serverType.endsWith(KEY_MSDP)) {
            serverType = serverType.substring(KEY_MSDP_PREFIX.length());
            isCloudCatalyst = true;
        }

        boolean isCloud = false;
        for (String cldId : cloudProviderIds) {
            // An index of 0 means serverType starts with cldId; an empty id would match every
            // type.
            if (serverType.indexOf(cldId) == 0) {
                isCloud = true;
                break;
            }
        }
        return isCloudCatalyst && isCloud;
    }

    /**
     * Returns true if serverType is Cloud Catalyst, i.e. it has the "PureDisk_" prefix
     * and ends with "d".
     *
     * @param serverType - Server type of Media Server
     * @return true if the serverType is Cloud Catalyst
     */
    public static boolean isCloudCatalyst(String serverType) {
        LOGGER.debug("isCloudCatalyst called with: " + serverType);
        boolean isCloudCatalyst = false;
        // Only the prefix and the trailing "d" are checked, with no cloud provider test.
        if (serverType.startsWith(KEY_MSDP_PREFIX) && serverType.endsWith(KEY_MSDP)) {
            isCloudCatalyst = true;
        }
        return isCloudCatalyst;
    }

    /**
     * Returns true if serverType starts with one of the given cloud provider ids.
     *
     * @param serverType - Server type of Media Server
     * @param cloudProviderIds - known cloud provider ids
     * @return true if the serverType is cloud storage
     */
    private static boolean isCloudStorage(String serverType, List<String> cloudProviderIds) {
        boolean isCloud = false;
        LOGGER.debug("isCloudStorage called with: " + serverType);
        for (String cldId : cloudProviderIds) {
            // A prefix match only, so a provider id that is a prefix of another server type also
            // classifies that type as cloud.
            if (serverType.indexOf(cldId) == 0) {
                isCloud = true;
                break;
            }
        }
        return isCloud;
    }

    /**
     * @param serverType Server type of Media Server 
     * @return true if the serverType is MSDP.
     */
    private static boolean isMSDP(String serverType) {
        LOGGER.debug("isMSDP called with: " + serverType);
        // The comparison ignores case and does not match subtypes such as "PureDisk_..." or
        // "AdvancedDisk_crypt".
        if (PURE_DISK.equalsIgnoreCase(serverType)) {
            return true;
        }
        return false;
    }

    /**
     * @param serverType Server type of Media Server
     * @return true if the serverType is AdvancedDisk.
     */
    private static boolean isAdvancedDisk(String serverType) {
    	LOGGER.debug("isAdvancedDisk called with: " + serverType);
        if (ADVANCED_DISK.equalsIgnoreCase(serverType)) {
            return true;
        }
        return false;
    }

    /**
     * @param serverType Server type of Media Server
     * @return true if the serverType is BasicDisk.
     */
    private static boolean isBasicDisk(String serverType) {
        LOGGER.debug("isBasicDisk called with: " + serverType);
        if (BASIC_DISK.equalsIgnoreCase(serverType)) {
            return true;
        }
        return false;
    }

    /**
     * @param serverType Server type of Media Server
     * @return true if the serverType is Tape or NDMP
     */
    private static boolean isTape(String serverType) {
        LOGGER.debug("isTape called with: " + serverType);
        if (TAPE.equalsIgnoreCase(serverType)) {
            return true;
        }

        if (NDMP.equalsIgnoreCase(serverType)) {
            return true;
        }
        return false;
    }
}
