/*
 * Holds the JSON:API type name used by StorageUnitDto's @Type annotation; cannot be instantiated.
 */
package com.cyvira.recovery.intraapi.dto;

public class StorageUnitResourceType {
    public static final String STU_TYPE = "storage-unit";

    private StorageUnitResourceType() {
    }
}
