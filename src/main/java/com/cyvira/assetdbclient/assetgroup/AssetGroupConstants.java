/*
 * Shared values for asset group handling: the metadata keyword set, table and catalog names,
 * default sort and paging, and the field size limits referenced by the DTO @Size constraints. It
 * also holds pairs that map DTO field names to their RBAC names.
 */
package com.cyvira.assetdbclient.assetgroup;

import java.util.Collections;
import java.util.Set;

import org.springframework.data.domain.Sort;

/**
 * Contains all the Constants used for performing asset group processing.
 */
public class AssetGroupConstants {

	// Meta data args
	public static final Set<String> GET_META_ARGS = Collections.singleton("permissions");
	
	public static final String AST_ASSET_GROUP = "AST_Asset_Group";
	public static final String AST_ASSET_ASTGROUP_MAPPING  = "Ast_Asset_AstGroup_Mapping";
	public static final String NBWEBSVC = "NBWEBSVC";
	public static final String CATALOG = "NBDB";
	
	// Default sort order for Asset Groups
	public static final String DEFAULT_SORT_FIELD = "displayName";
	/**
	 * Ascending by displayName; built once when the class loads and shared by all users of the
	 * constant.
	 */
	public static final Sort DEFAULT_SORT = Sort.by(Sort.Order.asc(DEFAULT_SORT_FIELD));

	// Default Pagination data
	public static final int DEFAULT_PAGE_LIMIT = 10;
	public static final int DEFAULT_PAGE_OFFSET = 0;
	/**
	 * The string forms must be kept equal to the int defaults by hand, e.g. 10 and "10", 0 and
	 * "0".
	 */
	public static final String DEFAULT_PAGE_LIMIT_STR  = "10";
	public static final String DEFAULT_PAGE_OFFSET_STR = "0";
	
	public static final String CREATED_BY = "notUsed";

	// Field size constraints.
	public static final int MAX_DISPLAY_NAME_SIZE = 256;
	public static final int MAX_DESCRIPTION_SIZE = 1024;
	public static final int MAX_ODATA_QUERY_SIZE = 4096;
	public static final int MAX_ASSET_TYPE_SIZE = 128;
	public static final int MAX_FILTER_CONSTRAINT_SIZE = 1024;

	/**
	 * filterConstraint pairs with the RBAC name serverName, and AssetGroupDto.getServerName
	 * returns filterConstraint accordingly.
	 */
	public static final String FILTER_CONSTRAINT_FIELD = "filterConstraint";
	public static final String RBAC_FILTER_CONSTRAINT_EQUIVALENT = "serverName";
	
	/**
	 * workloadType pairs with serverType. AssetGroupDto.getServerType returns the workload type's
	 * numeric id, and getJsonWorkloadType is published under this workloadType name.
	 */
	public static final String WORKLOAD_TYPE_FIELD = "workloadType";
	public static final String RBAC_WORKLOAD_TYPE_EQUIVALENT = "serverType";	
	
}
