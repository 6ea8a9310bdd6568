package com.cyvira.storage.storageunit.dto;

/**
 * Holds the JSON:API type name used by the original storage unit resource.
 */
public class StorageUnitResourceType {
	public final static String STU_TYPE = "storage-unit";

	private StorageUnitResourceType() {
		// Private constructor to hide implicit public one.
	}
}
