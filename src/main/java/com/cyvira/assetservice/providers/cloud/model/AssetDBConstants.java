/*
 * Holds the table, schema and catalog names that the cloud asset entities map to, plus a page size
 * cap of 100.
 */
package com.cyvira.assetservice.providers.cloud.model;

public class AssetDBConstants {
    public static final String AST_CLOUD_ASSET = "AST_Cloud_Attributes";
    public static final String AST_ASSET = "AST_Asset";
    public static final String CLOUD_TAG = "AST_Cloud_Tag";
    public static final String CLOUD_EXTENDED_ATTRIBUTE = "AST_Cloud_Extended_Attributes";
    public static final String NBWEBSVC = "NBWEBSVC";
    public static final String CATALOG = "NBDB";
    public static final int MAX_PAGE_SIZE = 100;
}
