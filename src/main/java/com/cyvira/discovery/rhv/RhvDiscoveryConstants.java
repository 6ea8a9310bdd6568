package com.cyvira.discovery.rhv;

import com.cyvira.nbenums.domain.enums.VmServerType;
import com.cyvira.nbenums.domain.enums.WorkloadType;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Static constants for RHV Discovery used in the RhvDiscovery application
 */
public final class RhvDiscoveryConstants {
    private RhvDiscoveryConstants() {
        // Throws so that even reflective instantiation fails.
        throw new IllegalStateException("Utility class");
    }

    /**
     * Workload type description
     */
    public static final String RHV_WORKLOAD_TYPE = WorkloadType.RHV.getDisplayName();

    /**
     * Base rhv resource
     */
    public static final String RHV = "/rhv";

    /**
     * Name of the rhv discovery resource
     */
    public static final String RHV_RESOURCE = "rhvDiscovery";

    /**
     * Endpoint to start a Discovery job
     */
    public static final String START = "/start";

    /** The base endpoint for workload discovery
     */
    public static final String DISCOVERY_BASE_URI = "/admin/discovery/workloads";

    /**
     * Base discovery resource path
     */
    public static final String DISCOVERY_RESOURCE_PATH = DISCOVERY_BASE_URI + "/{workloadtype}" + START;

    /** Mock testing configurations appended to the URI path
     */
    public static final String MOCK_RHV_PARAMETER = "/;componenttest";

    /**
     * A Constant set of RHV (VirtualMachine server type)
     */
    public static final Set<VmServerType> RHV_SUPPORTED_VMSERVERTYPE_SET = Collections.unmodifiableSet(new HashSet<>(
            Arrays.asList(VmServerType.RED_HAT_VIRTUALIZATION_MANAGER)));
}
