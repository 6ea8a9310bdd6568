/*
 * Holds the fixed strings the asset service controllers use to build request URLs and query
 * strings. These include the base paths, the query separators, the include and sparse-field
 * parameter names, and their default values.
 */
package com.cyvira.assetservicecommon.controller;

/**
 * A constants class to be used in the asset service controllers.
 *
 */
public class AssetServiceControllerConstants {

    public static final String EMPTY_STRING = "";
    public static final String QUESTION = "?";
    public static final String AND = "&";
    public static final String EQUAL_TO = "=";
    public static final String INCLUDE = "include";
    public static final String DEFAULT_INCLUDE = EMPTY_STRING;
    public static final String FIELDS_ASSET = "fields[asset]";
    public static final String FIELDS_SCHEMAS = "fields[schemas]";
    public static final String DEFAULT_FIELDS = EMPTY_STRING;
    public static final String BASE_ASSET_SERVICE_URL = "/asset-service";
    /**
     * Evaluates to "/asset-service/workloads/"; the trailing slash means a following segment is
     * appended without adding a separator.
     */
    public static final String BASE_ASSET_SERVICE_WORKLOADS_URL = BASE_ASSET_SERVICE_URL + "/workloads/";
    public static final String BASE_ASSET_NAMED_QUERY_URL = BASE_ASSET_SERVICE_URL + "/queries/";
    public static final String SCHEMAS_URL_SEGMENT = "/schemas/";
    public static final String DEFAULT_FILTER = EMPTY_STRING;
    /**
     * The page defaults are strings, not numbers, so parse them before any numeric use.
     */
    public static final String DEFAULT_PAGE_LIMIT_STR = "10";
    public static final String DEFAULT_PAGE_OFFSET_STR = "0";
    public static final String INITIAL_ROLE_HEADER = "x-cyvira-initial-owner-role";
}
