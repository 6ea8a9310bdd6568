/*
 * Rewrites a comma-separated list of sort keys from one set of field names into another, where a
 * leading '-' marks descending order. Each of the two static methods has its own table of input
 * keys and output paths, held in the constants above it. Keys that are not in a method's table are
 * copied through unchanged. The class holds no state, so the methods can be called in any order.
 */
package com.cyvira.resiliencyservice.util;

public class SortUtils {

    /**
     * Each output pair keeps the input's '-' prefix on its descending form, so the sort direction
     * carries through the mapping.
     */
    static final String TRANSFORMED_RGNAME_ASCENDING = "rgName";
    static final String TRANSFORMED_RGNAME_DESCENDING = "-rgName";

    static final String TRANSFORMED_RECOVERYREADINESS_ASCENDING = "rg.recoveryReadiness";
    static final String TRANSFORMED_RECOVERYREADINESS_DESCENDING = "-rg.recoveryReadiness";

    static final String TRANSFORMED_MEETING_LOCAL_RPO_ASCENDING = "metLocalRPO";
    static final String TRANSFORMED_MEETING_LOCAL_RPO_DESCENDING = "-metLocalRPO";

    /**
     * These are the input keys for the resiliency-group mapping; their descending forms are built
     * at comparison time by prefixing '-', so they need no constants of their own.
     */
    static final String RG_NAME = "resiliencyGroupName";
    static final String RECOVERY_READINESS = "recoveryReadiness";
    static final String MEETING_LOCAL_RPO = "meetingLocalRPO";

    /**
     * These are the input keys for the asset-service mapping; each is paired with the ascending
     * and descending output constants declared below.
     */
    static final String NOT_AUTOMATED_VM_NAME = "name";
    static final String NOT_AUTOMATED_VM_STATE = "state";
    static final String NOT_AUTOMATED_VM_SERVER = "vmServerId";
    static final String NOT_AUTOMATED_VM_TYPE = "type";

    static final String TRANSFORMED_NOT_AUTOMATED_VM_NAME_ASCENDING = "commonAssetAttributes.displayName";
    static final String TRANSFORMED_NOT_AUTOMATED_VM_NAME_DESCENDING = "-commonAssetAttributes.displayName";

    static final String TRANSFORMED_NOT_AUTOMATED_VM_STATE_ASCENDING = "powerState";
    static final String TRANSFORMED_NOT_AUTOMATED_VM_STATE_DESCENDING = "-powerState";

    static final String TRANSFORMED_NOT_AUTOMATED_VM_SERVER_ASCENDING = "host";
    static final String TRANSFORMED_NOT_AUTOMATED_VM_SERVER_DESCENDING = "-host";

    static final String TRANSFORMED_NOT_AUTOMATED_VM_TYPE_ASCENDING = "commonAssetAttributes.workloadType";
    static final String TRANSFORMED_NOT_AUTOMATED_VM_TYPE_DESCENDING = "-commonAssetAttributes.workloadType";

    /**
     * Splits the input on commas, maps each token by exact match, and rejoins the results in their
     * original order. For example, "resiliencyGroupName,-meetingLocalRPO" becomes
     * "rgName,-metLocalRPO".
     */
    public static String transformSortByRGProperties(String sort) {
        // Null and empty input are returned as they are, without splitting.
        if (sort == null || sort.isEmpty()) {
            return sort;
        }

        StringBuilder transformedSortCriteria = new StringBuilder("");
        // String.split drops trailing empty strings, so "rgName," yields one token. Matching below
        // is exact and case-sensitive, so a token with surrounding spaces falls through to the
        // pass-through branch.
        String[] sortCriteriaStrings = sort.split(",");
        for (int i=0; i< sortCriteriaStrings.length; i++) {
            // A comma goes before every token except the first, so the output has no leading or
            // trailing separator.
            if (i != 0) {
                transformedSortCriteria.append(',');
            }

            if (RG_NAME.equals(sortCriteriaStrings[i])) {
                transformedSortCriteria.append(TRANSFORMED_RGNAME_ASCENDING);
            } else if (('-' + RG_NAME).equals(sortCriteriaStrings[i])) {
                transformedSortCriteria.append(TRANSFORMED_RGNAME_DESCENDING);
            } else if (RECOVERY_READINESS.equals(sortCriteriaStrings[i])) {
                transformedSortCriteria.append(TRANSFORMED_RECOVERYREADINESS_ASCENDING);
            } else if (('-' + RECOVERY_READINESS).equals(sortCriteriaStrings[i])) {
                transformedSortCriteria.append(TRANSFORMED_RECOVERYREADINESS_DESCENDING);
            } else if (MEETING_LOCAL_RPO.equals(sortCriteriaStrings[i])) {
                transformedSortCriteria.append(TRANSFORMED_MEETING_LOCAL_RPO_ASCENDING);
            } else if (('-' + MEETING_LOCAL_RPO).equals(sortCriteriaStrings[i])) {
                transformedSortCriteria.append(TRANSFORMED_MEETING_LOCAL_RPO_DESCENDING);
            } else {
                transformedSortCriteria.append(sortCriteriaStrings[i]);
            }
        }

        return transformedSortCriteria.toString();
    }

    /**
     * Uses the same split, map and rejoin scheme with the asset-service table. For example,
     * "-state,name" becomes "-powerState,commonAssetAttributes.displayName".
     */
    public static String transformSortByAssetServiceProperties(String sort) {
        if (sort == null || sort.isEmpty()) {
            return sort;
        }

        StringBuilder transformedSortCriteria = new StringBuilder("");
        String[] sortCriteriaStrings = sort.split(",");
        for (int i=0; i< sortCriteriaStrings.length; i++) {
            if (i != 0) {
                transformedSortCriteria.append(',');
            }

            if (NOT_AUTOMATED_VM_NAME.equals(sortCriteriaStrings[i])) {
                transformedSortCriteria.append(TRANSFORMED_NOT_AUTOMATED_VM_NAME_ASCENDING);
            } else if (('-' + NOT_AUTOMATED_VM_NAME).equals(sortCriteriaStrings[i])) {
                transformedSortCriteria.append(TRANSFORMED_NOT_AUTOMATED_VM_NAME_DESCENDING);
            } else if (NOT_AUTOMATED_VM_STATE.equals(sortCriteriaStrings[i])) {
                transformedSortCriteria.append(TRANSFORMED_NOT_AUTOMATED_VM_STATE_ASCENDING);
            } else if (('-' + NOT_AUTOMATED_VM_STATE).equals(sortCriteriaStrings[i])) {
                transformedSortCriteria.append(TRANSFORMED_NOT_AUTOMATED_VM_STATE_DESCENDING);
            } else if (NOT_AUTOMATED_VM_SERVER.equals(sortCriteriaStrings[i])) {
                transformedSortCriteria.append(TRANSFORMED_NOT_AUTOMATED_VM_SERVER_ASCENDING);
            } else if (('-' + NOT_AUTOMATED_VM_SERVER).equals(sortCriteriaStrings[i])) {
                transformedSortCriteria.append(TRANSFORMED_NOT_AUTOMATED_VM_SERVER_DESCENDING);
            } else if (NOT_AUTOMATED_VM_TYPE.equals(sortCriteriaStrings[i])) {
                transformedSortCriteria.append(TRANSFORMED_NOT_AUTOMATED_VM_TYPE_ASCENDING);
            } else if (('-' + NOT_AUTOMATED_VM_TYPE).equals(sortCriteriaStrings[i])) {
                transformedSortCriteria.append(TRANSFORMED_NOT_AUTOMATED_VM_TYPE_DESCENDING);
            } else {
                transformedSortCriteria.append(sortCriteriaStrings[i]);
            }
        }

        return transformedSortCriteria.toString();
    }

}
