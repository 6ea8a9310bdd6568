/*
 * Holds shared string constants: the table, schema and catalog names that the entity mappings
 * point to, the asset permission names, and status labels.
 */
package com.cyvira.assetdb.asset.model;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * Contains list of AssetDB related constants
 */
public class AssetDBConstants {
    /**
     * Wrapped unmodifiable, so add, remove or set on this shared list throws
     * UnsupportedOperationException.
     */
    public static final Collection<String> ASSET_PERMISSIONS = Collections
            .unmodifiableList(Arrays.asList("VIEW_ASSETS", "MANAGE_SUBSCRIPTIONS"));

    public static final String AST_ASSET = "AST_Asset";
    public static final String AST_ASSET_TYPE = "AST_Asset_Type";
    public static final String AST_WORKLOAD_TYPE = "AST_Workload_Type";
    public static final String AST_DISCOVERY_HOST = "AST_Discovery_Host";
    public static final String AST_MASTER = "AST_Master";
    public static final String AST_HOST = "AST_Host";
    public static final String AST_LAST_BACKUP_STATUS = "AST_Last_Backup_Status";
    public static final String AST_PROTECTION_METHOD = "AST_Protection_Method";
    public static final String AST_ASSET_PROTECTION_METHOD = "AST_Asset_Protection_Method";
    public static final String AST_SEARCH_ATTRIBUTES = "AST_Search_Attributes";
    /**
     * Schema and catalog names combined with the table names above in the mappings.
     */
    public static final String NBWEBSVC = "NBWEBSVC";
    public static final String CATALOG = "NBDB";

    public static final String STATUS_UPDATED = "Updated";
    public static final String STATUS_CREATED = "Created";
    public static final String STATUS_FAILED = "Failed";
    public static final String STATUS_SKIPPED = "Skipped";

    public static final String STATUS_NOT_AUTHORIZED_TO_UPDATE = "Not authorized to update";
    public static final String STATUS_UPDATE_NOT_REQUIRED = "Update not required";
}
