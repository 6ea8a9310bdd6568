/*
 * Holds the URL pieces for the workload-fields endpoints.
 */
package com.cyvira.assetdbclient.workloadfields.schema;

public final class WorkloadFieldsConstants {

    public static final String BASE_PATH = "/workload-fields";
    private static final String VIEW_PATH = "/views";
    public static final String VIEW_PARAMETER = "view";
    private static final String WORKLOAD_PATH = "/workloads";
    public static final String WORKLOAD_PARAMETER = "workload";
    /**
     * Evaluates to "/views/{view}/workloads/{workload}", with the braces holding the two parameter
     * names.
     */
    public static final String VIEW_BY_WORKLOAD_PATH =
            VIEW_PATH + "/{" + VIEW_PARAMETER + "}" +
            WORKLOAD_PATH + "/{" + WORKLOAD_PARAMETER + "}";

    public static final String ASSET_VIEW_TYPE = "view";
}
