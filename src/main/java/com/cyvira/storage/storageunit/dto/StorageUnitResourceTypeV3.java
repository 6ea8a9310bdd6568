package com.cyvira.storage.storageunit.dto;

/**
 * Holds the JSON:API type name for the V3 storage unit resource.
 */
public class StorageUnitResourceTypeV3 {
    /**
     * Uses camel case, unlike the hyphenated name in the older resource type.
     */
    public final static String STU_TYPE_V3 = "storageUnit";

    private StorageUnitResourceTypeV3() {
        // Private constructor to hide implicit public one.
    }
}
