/*
 * Holds the URI fragments for the RHV topology endpoints, built up by string concatenation.
 */
package com.cyvira.config.rhv.controller;

public final class RhvDetailsControllerConstants {

    public static final String CONFIG_WORKLOADS = "/config/workloads";
    public static final String RHV_TOPOLOGIES = "/rhv/rhv-topologies";
    public static final String RHV_RECOVERY_TOPOLOGIES = "/rhv/rhv-recovery-topologies";
    public static final String DATA_CENTERS = "/datacenters";
    public static final String STORAGE_DOMAINS = "/storage-domains";

    public static final String RHV_TOPOLOGIES_BASE_URL = CONFIG_WORKLOADS + RHV_TOPOLOGIES;
    /**
     * The regex .+ lets the id path variable match any non-empty text, including dots.
     */
    public static final String RHV_ID = "/{id:.+}";
    public static final String RHV_TOPOLOGY_URI = RHV_TOPOLOGIES + RHV_ID;
    public static final String DATA_CENTER_NAME = "/{datacenter}";
    /**
     * With the fragments above, this is
     * /rhv/rhv-topologies/{id:.+}/datacenters/{datacenter}/storage-domains, relative to
     * CONFIG_WORKLOADS.
     */
    public static final String RHV_TOPOLOGIES_STORAGE_DOMAIN_URI =
            RHV_TOPOLOGIES + RHV_ID + DATA_CENTERS + DATA_CENTER_NAME + STORAGE_DOMAINS;
}
