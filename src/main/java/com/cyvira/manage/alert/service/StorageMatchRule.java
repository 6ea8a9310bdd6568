/*
 * Decides whether an incoming alert duplicates a cached one because of the same storage failure.
 * Both maps must hold equal, non-empty values for the status and for the destination storage unit.
 * The incoming alert's status code must then be in a fixed set or inside an inclusive numeric
 * range. Its error message must also contain one of a list of storage words, ignoring case. Only
 * when all of these hold does the rule report a duplicate.
 */
package com.cyvira.manage.alert.service;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.AlertAdditionDetailsParamsKeyEnum;
import com.cyvira.nbenums.domain.enums.AlertParamKeysEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Filter Rule to classify storage failure
 */
public class StorageMatchRule implements DuplicateAlertFilterRule {

    private static final ILogger LOGGER = LoggerFactory.getLogger(StorageMatchRule.class);

    /** {@link Set} of status codes related to storage unit failure. */
    private static final Set<Integer> STORAGE_STATUS_CODES = new HashSet<Integer>(
                    Arrays.asList(52, 83, 84, 85, 86, 87, 93, 96, 98, 129, 154, 155, 174, 213, 219));

    /** Storage Status Code start range */
    public static final int EMM_STORAGE_ERROR_RANGE_START = 2000;

    /** Storage Status Code end range */
    public static final int EMM_STORAGE_ERROR_RANGE_END = 2500;

    /**
     * Keys compared for equality between the two maps, in list order. Status comes first, so a
     * status mismatch returns before the storage unit is examined.
     */
    private static List<String> paramList = new ArrayList<String>();
    /**
     * Words searched for in the error message, in list order, and the first hit ends the search.
     * Each entry is placed into a regular expression without escaping, so entries must stay free
     * of regex metacharacters.
     */
    private static List<String> storageDictionary = new ArrayList<String>();

    static {
        paramList.add(AlertParamKeysEnum.STATUS.getName());
        paramList.add(AlertAdditionDetailsParamsKeyEnum.COMMON_DEST_STORAGE_UNIT.getName());

        storageDictionary.add("storage unit");
        storageDictionary.add("disk volume");
        storageDictionary.add("disk pool");
        storageDictionary.add("disk");
        storageDictionary.add("tape");
        storageDictionary.add("storage server");
        storageDictionary.add("storage");
        storageDictionary.add("drive paths");
        storageDictionary.add("drive");
        storageDictionary.add("media manager");
        storageDictionary.add("media");
        storageDictionary.add("media server");
        storageDictionary.add("volume");
        storageDictionary.add("Robotic");
        storageDictionary.add("SCSI");
        storageDictionary.add("STU");
    }

    /**
     * @return the statuscode list
     */
    public static Set<Integer> getStorageStatusCodes() {
        return STORAGE_STATUS_CODES;
    }

    /* (non-Javadoc)
     * @see com.cyvira.manage.alert.service.DuplicateAlertFilterRule#
     * processRule(java.util.Map, java.util.Map)
     */
    @Override
    public boolean processRule(Map<String, String> alertParams, Map<String, String> mapAlertParams) {

        // Matching criteria is based on status codes, error message and storage unit name.

        for (String paramKey : paramList) {
            // A missing key, or a null or empty value in either map, means the alerts cannot be
            // tied to the same storage unit.
            if (!alertParams.containsKey(paramKey) || !mapAlertParams.containsKey(paramKey)
                    || alertParams.get(paramKey) == null || alertParams.get(paramKey).isEmpty()
                    || mapAlertParams.get(paramKey) == null || mapAlertParams.get(paramKey).isEmpty()) {
                LOGGER.debug(
                        new StringBuilder().append("StorageMatchRule rule not applied as Key ").append(paramKey)
                                .append(" match failed. ")
                                .append("Alert param value for key : ").append(alertParams.get(paramKey))
                                .append(" and alert param from cached map for this key is: ")
                                .append(mapAlertParams.get(paramKey))
                                .toString());
                return false;
            } else if (!alertParams.get(paramKey).equals(mapAlertParams.get(paramKey))) {

                LOGGER.debug(
                        new StringBuilder().append("StorageMatchRule rule not applied as Key ").append(paramKey)
                                .append(" match failed. ")
                                .append("Alert param value for key : ").append(alertParams.get(paramKey))
                                .append(" and alert param from cached map for this key is: ")
                                .append(mapAlertParams.get(paramKey))
                                .toString());
                return false;
            }
        }

        LOGGER.debug("Possibly a duplicate around storage unit determined."
                + " Verifying if it is indeed a storage unit related issue.");
        // Once both keys match, only the incoming alert's status and message decide. The cached
        // alert's error message is never read.
        return checkValidStorageError(alertParams);
    }

    /**Checks if the message contains the dictionary keyword and possibly talks
     * about Storage Domain error.
     *
     * @param alertParams
     * @return true if the keyword is found, else False
     */
    private boolean checkValidStorageError(Map<String, String> alertParams) {

        String errorMsg = alertParams.get(AlertParamKeysEnum.ERROR_MSG.getName());
        // The status is already known to be non-empty here. A value that is not an integer throws
        // NumberFormatException out through processRule.
        int statuscode = Integer.parseInt(alertParams.get(AlertParamKeysEnum.STATUS.getName()));

        LOGGER.debug("Error Message in Alert for status code: "
                + alertParams.get(AlertParamKeysEnum.STATUS.getName())
                + " , " + errorMsg + " Storage unit : " + alertParams.get(AlertAdditionDetailsParamsKeyEnum
                .COMMON_DEST_STORAGE_UNIT.getName()));

        // A null error message returns false even for a storage status code. For example, status
        // 84 (in the set) or 2100 (in the range) still needs a keyword in the message.
        if (errorMsg != null && (STORAGE_STATUS_CODES.contains(statuscode)
                || (statuscode >= EMM_STORAGE_ERROR_RANGE_START && statuscode <= EMM_STORAGE_ERROR_RANGE_END))) {
            for (String storageMeta : storageDictionary) {
                // "(?i)" makes the match case-insensitive, and the ".*" on each side lets the word
                // sit anywhere. So "Disk pool is down" matches "disk pool", which comes before
                // "disk" in the list.
                if (errorMsg.matches("(?i).*" + storageMeta + ".*") ) {
                    LOGGER.debug("Duplicate determined. StorageMatchRule applied as status code and storage "
                            + "unit have matched for the alert. storage domain match keyword : " + storageMeta);
                    return true;
                }
            }
        }
        return false;
    }

    /* (non-Javadoc)
     * @see com.cyvira.manage.alert.service.DuplicateAlertFilterRule#
     * shouldSkipRuleProcessing(int)
     */
    @Override
    public boolean shouldSkipRuleProcessing(int statusCode) {
        // Returns false for every status code, so this rule always runs.
        return false;
    }
}
