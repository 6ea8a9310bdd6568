/*
 * Shared constants for the asset group model: table and schema names, default sorting and paging,
 * size limits used in validation, and pairs of field names with their RBAC equivalents.
 */
package com.cyvira.assetservice.assetgroupmodel;

import java.util.Collections;
import java.util.Set;

import org.springframework.data.domain.Sort;

public class AssetGroupConstants {
    /**
     * Collections.singleton gives an immutable one-element set.
     */
    public static final Set<String> GET_META_ARGS = Collections.singleton("permissions");

    public static final String AST_ASSET_GROUP = "AST_Asset_Group";
    public static final String AST_ASSET_ASTGROUP_MAPPING = "Ast_Asset_AstGroup_Mapping";
    public static final String AST_ASTGROUP_ACTIVE_PROTECTION_DETAILS =
        "AST_AstGroup_Active_Protection_Details";
    public static final String AST_ASTGROUP_SERVERS = "AST_AstGroup_Servers";
    public static final String NBWEBSVC = "NBWEBSVC";
    public static final String CATALOG = "NBDB";
    public static final String DEFAULT_SORT_FIELD = "displayName";
    /**
     * Sorts ascending by displayName, the field named in DEFAULT_SORT_FIELD.
     */
    public static final Sort DEFAULT_SORT = Sort.by(Sort.Order.asc(DEFAULT_SORT_FIELD));
    public static final int DEFAULT_PAGE_LIMIT = 10;
    public static final int DEFAULT_PAGE_OFFSET = 0;
    /**
     * String forms of the default page limit and offset; they must be kept equal to the int values
     * above.
     */
    public static final String DEFAULT_PAGE_LIMIT_STR = "10";
    public static final String DEFAULT_PAGE_OFFSET_STR = "0";

    public static final String CREATED_BY = "notUsed";
    public static final String APP_SERVER_TYPE = "vmServer";
    public static final String SERVERS = "servers";

    // Validations
    public static final int MAX_DISPLAY_NAME_SIZE = 256;
    public static final int MAX_DESCRIPTION_SIZE = 1024;
    public static final int MAX_ODATA_QUERY_SIZE = 4096;
    public static final int MAX_ASSET_TYPE_SIZE = 128;
    public static final int MAX_FILTER_CONSTRAINT_SIZE = 1024;
    /**
     * The filterConstraint field pairs with serverName as its RBAC equivalent, and workloadType
     * pairs with serverType.
     */
    public static final String FILTER_CONSTRAINT_FIELD = "filterConstraint";
    public static final String RBAC_FILTER_CONSTRAINT_EQUIVALENT = "serverName";
    public static final String WORKLOAD_TYPE_FIELD = "workloadType";
    public static final String RBAC_WORKLOAD_TYPE_EQUIVALENT = "serverType";
}
