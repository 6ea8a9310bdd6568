/*
 * Holds string constants for the image search and import endpoints, together with JSON:API type
 * names for their request and result bodies.
 */
package com.cyvira.paf.catalog.constants;

public class ImageConstants {
    
    public static final String IMAGES = "IMAGES";
    public static final String IMPORT = "IMPORT";
    
    /// URLS
    public static final String CATALOG_BASE_URL = "/catalog";
    public static final String WUI_BASE_URL = "/wui";
    public static final String IMPORT_PHASE1_URL = "/image-import-phase1";
    public static final String VERIFY_SEARCH_URL = "/verify-images-search";
    public static final String DUPLICATE_SEARCH_URL = "/duplicate-images-search";
    public static final String IMPORT_SEARCH_URL = "/image-import-phase2-search";
    
    //DTOs Request Name
    public static final String IMPORT_PHASE1_REQUEST_TYPE = "imageImportPhase1";
    public static final String IMAGE_SEARCH_RESULT = "imageSearchResult";
    /**
     * Same value as CatalogConstants.IMAGE_SEARCH_REQUEST, and CATALOG_BASE_URL here matches
     * CatalogConstants too, so both classes name the same type and path.
     */
    public static final String IMAGE_SEARCH_REQUEST = "imageSearchRequest";

}
