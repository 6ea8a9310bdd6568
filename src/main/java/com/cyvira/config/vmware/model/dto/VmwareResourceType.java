/*
 * Holds string constants for VMware resources: endpoint paths, resource type names and request and
 * response type names for query operations. RESOURCEPOOL_RESOURCE, for instance, is the JSON:API
 * type of the resource-pool DTO. The class only carries values and cannot be instantiated.
 */
package com.cyvira.config.vmware.model.dto;

/**
 * The Class VmwareResourceType.
 */
//Constants class should have private constructor
public final class VmwareResourceType {

    /** The Constant META_RESOURCE. */
    public static final String META_RESOURCE = "/vmware/vcenter-topologies";

    /** The Constant META_SUMMARY_RESOURCE. */
    public static final String META_SUMMARY_RESOURCE = "/vmware/vcenter-topologies-summary";

    /** The Constant DATASTORE_RESOURCE. */
    public static final String DATASTORE_RESOURCE = "datastores";

    /** The Constant NETWORK_RESOURCE. */
    public static final String NETWORK_RESOURCE = "networks";

    /** The Constant RESOURCEPOOL_RESOURCE. */
    public static final String RESOURCEPOOL_RESOURCE = "resourcepools";

    /**
     * The VMware grid properties constants
     */
    public static final String QUERY_BUILDER_FIELDS_TYPE = "getQueryBuilderFields";

    /**
     * The constants from here on come in request and response type names for the query builder
     * field lookups, query syntax validation and discovery query test runs. Only their string
     * values are defined in this class.
     */
    public static final String QUERY_BUILDER_FIELD_VALUES_RESPONSE_TYPE = "getQueryBuilderFieldValuesResponse";

    public static final String QUERY_BUILDER_FIELD_VALUES_TYPE = "queryBuilderFieldValues";

    public static final String QUERY_BUILDER_FIELD_VALUES_REQUEST = "getQueryBuilderFieldValuesRequest";

    public static final String VALIDATE_QUERY_SYNTAX_REQUEST = "validateQuerySyntaxRequest";

    public static final String VALIDATE_QUERY_SYNTAX_RESPONSE = "validateQuerySyntaxResponse";

    public static final String INITIATE_TEST_QUERY_RESULTS_TYPE = "initiateTestQueryResults";

    public static final String INITIATE_TEST_QUERY_REQUEST = "initiateTestQueryRequest";

    public static final String DISCOVERY_QUERY_TEST_RESPONSE_TYPE = "discoveryQueryTestResultResponse";

    public static final String DISCOVERY_QUERY_TEST_RESPONSE = "discoveryQueryTestResult";

    /**
     * The Constructor.
     */
    private VmwareResourceType() {
        // Throwing, rather than only making the constructor private, also stops instantiation
        // through reflection that bypasses private access.
        throw new IllegalStateException("Constants must not be instantiated!");
    }

}
