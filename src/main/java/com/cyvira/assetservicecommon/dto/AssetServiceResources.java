/*
 * Defines the resource type names for workloads, workload details, schemas, queries and query
 * responses.
 */
package com.cyvira.assetservicecommon.dto;

/**
 * Class hold asset service related resource names
 */
public class AssetServiceResources {
    public static final String WORKLOAD_TYPE = "workload";
    public static final String WORKLOAD_DETAILS_TYPE = "workloadDetails";

    public static final String SCHEMA_TYPE = "schemas";
    public static final String QUERY_TYPE = "query";
    public static final String QUERY_RESPONSE_TYPE = "queryResponse";

}
