/*
 * Holds constants for the storage tape-media endpoint: a resource type name, base and relative
 * paths, and a page-size cap.
 */
package com.cyvira.paf.catalog.constants;

public class StorageConstants {
    
    public static final String TAPE_MEDIA = "tapeMedia";
    // URLS //
    public static final String STORAGE_BASE_URL = "/storage";
    public static final String TAPE_MEDIA_URL = "/tape-media";
    // max allowed page size //
    public static final int MAX_PAGE_SIZE = 5000;
}
