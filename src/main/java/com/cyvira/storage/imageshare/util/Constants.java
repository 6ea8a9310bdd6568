/*
 * Holds the query parameter names, their string defaults, and the resource path and namespace
 * names used by the imageshare controller.
 */
package com.cyvira.storage.imageshare.util;

/******************************************************************************
 * Constants class for imageshare service
 ******************************************************************************/
public class Constants {
	public static final String PAGE_OFFSET = "page[offset]";
	/**
	 * Each name is used both to read the incoming request and as the key forwarded to the backend.
	 */
	public static final String PAGE_LIMIT = "page[limit]";
	public static final String FILTER = "filter";
	public static final String SORT = "sort";
	
    /**
     * Kept as a string because request parameter defaults must be string constants; Spring
     * converts "0" to the Integer 0.
     */
    public static final String DEFAULT_PAGE_LIMIT = "0";
    public static final String DEFAULT_PAGE_OFFSET = "0";
    
	public static final String STORAGE_SHARED_IMAGE_URI = "/storage/shared-images";
    public static final String IMAGE_SHARE = "IMAGE-SHARE";
    public static final String CLOUD_IMAGES = "CLOUD-IMAGES";
	public static final String IMS_SPWS_PORT_KEY = "msdpxserver.port";
	public static final int IMS_SPWS_PORT_VALUE = 10086;
	
	private Constants() {
		
	}
	
}
