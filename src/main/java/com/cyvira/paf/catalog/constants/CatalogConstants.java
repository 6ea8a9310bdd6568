/*
 * Holds string constants for the catalog endpoints: base and relative URL paths, endpoint keys, a
 * header name, JSON:API type names for the request classes and request argument names.
 */
package com.cyvira.paf.catalog.constants;

public final class CatalogConstants {

    // URLS
    public static final String CATALOG_BASE_URL = "/catalog";
    public static final String VERIFY_IMAGE_URL = "/verify-images";
    public static final String DUPLICATE_IMAGE_URL = "/duplicate-images";
    public static final String IMPORT_PHASE_2_URL = "/image-import-phase2";
    public static final String USE_LOG_FILE_REQUIRED_HEADER_KEY = "X-CyviRa-Log-All-Files";
    public static final String VERIFY_ENDPOINT = "VERIFY";
    public static final String DUPLICATE_ENDPOINT = "DUPLICATE";
    public static final String IMPORT_ENDPOINT = "IMPORT";
    
    public static final String DEPENDENT_IMAGES_URL = "/dependent-images";
    public static final String DEPENDENT_IMAGES_RESPONSE_TYPE = "dependentImagesList";
    public static final String DEPENDENT_IMAGES_REQUEST_TYPE = "imageIds";
    
    
    //Dtos
    public static final String IMAGE_SEARCH_REQUEST = "imageSearchRequest";

    public static final String IMAGE_ID_LIST         = "imageIdList";
    /**
     * Used as the JSON:API type of DuplicateImageRequest, whose constructor sets its id to the
     * same text.
     */
    public static final String IMAGE_DUPLICATION_REQUEST         = "imageDuplicationRequest";

    // Request argument names
    public static final String DUPLICATE_REQ_ARG = "body";
    public static final String MULTIPART_FILE_REQ_ARG = "selectionsFile";

    /**
     * Private so the class cannot be instantiated; it only serves its static fields.
     */
    private CatalogConstants() {
    }

}
