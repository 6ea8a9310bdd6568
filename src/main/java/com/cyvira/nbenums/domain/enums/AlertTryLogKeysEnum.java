/*
 * Holds, for a few alert sub-categories, a list of search keys together with a delimiter string
 * and an ignore-characters string, and finds the entry for a given sub-category.
 */
package com.cyvira.nbenums.domain.enums;

import java.util.Arrays;
import java.util.List;

public enum AlertTryLogKeysEnum {
    COMMON_TRY_LOG_KEYS(AlertSubCategoryEnum.GENERIC, new String[]{
            "RESOURCE_GRANTED",
            "SrcMediaServer",
            "SrcStorageUnit",
            "DestMediaServer", "DestStorageUnit"
    }, ";", "="),
    /**
     * Uses "," as its delimiter and an empty ignore string, unlike the common entry's ";" and "=".
     */
    VMWARE_TRY_LOG_KEYS(AlertSubCategoryEnum.VMWARE, new String[]{
            "Backing up",
            "Creating snapshot for",
            "Restoring to"
    }, ",", "");

    private List<String> searchKeyList;
    private AlertSubCategoryEnum category;
    private String delimiter;
    private String ignoreCharactersString;

    AlertTryLogKeysEnum(AlertSubCategoryEnum category, String[] searchKeyArray, String delimiter, String ignoreCharactersString) {
        this.category = category;
        // Arrays.asList returns a fixed-size list backed by the array, so a caller of
        // getSearchKeyList that adds or removes keys gets UnsupportedOperationException.
        this.searchKeyList = Arrays.asList(searchKeyArray);
        this.delimiter = delimiter;
        this.ignoreCharactersString = ignoreCharactersString;
    }


    public AlertSubCategoryEnum getCategory() {
        return category;
    }

    public List<String> getSearchKeyList() {
        return searchKeyList;
    }

    public String getDelimiter() {
        return delimiter;
    }

    public String getIgnoreCharactersString() {
        return ignoreCharactersString;
    }

    /**
     * Matches on sub-category id and returns the first hit, or null when there is none. For
     * example, VMWARE gives VMWARE_TRY_LOG_KEYS, GENERIC gives COMMON_TRY_LOG_KEYS, and STANDARD
     * gives null, which callers must handle.
     */
    public static AlertTryLogKeysEnum getAlertTryLogKeysEnumForSpecificCategory(AlertSubCategoryEnum category) {
        for (AlertTryLogKeysEnum detailsParamsKeyEnum : AlertTryLogKeysEnum.values()) {
            if (detailsParamsKeyEnum.getCategory().getId() == category.getId()) {
                return detailsParamsKeyEnum;
            }
        }
        return null;
    }
}
