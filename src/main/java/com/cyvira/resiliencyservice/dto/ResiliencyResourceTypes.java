/*
 * Keeps the JSON:API type names in one place, so the @Type annotations on the resource classes
 * read the same string constants.
 */
package com.cyvira.resiliencyservice.dto;

/**
 * to keep a static list of the resource types of the JSON+API Documents.
 */
public  class ResiliencyResourceTypes {
    public static final String RESILIENCY_SERVER = "resiliencyServer";
    public static final String NEW_RESILIENCY_SERVER = "newResiliencyServer";
    public static final String RESILIENCY_SERVER_CREDENTIALS = "vrpServerCredentials";
    public static final String RESILIENCY_SERVER_PROBE_CREDENTIALS = "probeRequestCredentials";
    public static final String RESILIENCY_SERVER_PROBE = "resiliencyServerProbe";
    public static final String RESILIENCY_DATACENTER = "datacenter";
    public static final String RESILIENCY_INFRASTRUCTURE_MANAGEMENT_SERVER = "infrastructureManagementServer";
    public static final String DATACENTER_RESPOSNSE = "datacenterResponse";
    public static final String RESILIENCY_WORKLOADS = "resiliencyWorkloads";
    /**
     * Changing a value here changes the type name on every class annotated with that constant,
     * such as ResiliencyGroupDetailsDto for this one.
     */
    public static final String RESILIENCY_GROUP_DETAILS = "resiliencyGroupDetails";
    public static final String RESILIENCY_MANAGER_CACERT = "resiliencyManagerCACert";
}
