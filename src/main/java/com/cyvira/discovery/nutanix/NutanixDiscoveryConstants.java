/*
 * Holds shared strings, a page size and the supported server type set used by Nutanix AHV
 * discovery code; the class has no behaviour beyond holding these values.
 */
package com.cyvira.discovery.nutanix;

import com.cyvira.nbenums.domain.enums.VmServerType;
import com.cyvira.nbenums.domain.enums.WorkloadType;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Utility class for all NUtanix Related variables.
 */
public final class NutanixDiscoveryConstants {

    /**
     * Throws even when reached through reflection, so the class cannot be instantiated.
     */
    private NutanixDiscoveryConstants() {

        throw new IllegalStateException("Utility class");
    }

    /**
     * Resolved from the workload enum when this class is first initialized.
     */
    public static final String NUTANIXAHV_WORKLOAD_TYPE = WorkloadType.AHV.getDisplayName();
    public static final String NUTANIXAHV              = "/ahv";
    public static final String NUTANIXAHVCLUSTER       = "AHV cluster ";
    public static final String NUTANIX_RESOURCE        = "ahvDiscovery";
    public static final String DISCOVERY_STOP_RESOURCE = "ahvStopDiscovery";
    public static final String START                   = "/start";
    public static final String STOP                    = "/stop";

    public static final String DISCOVERY_BASE_URI = "/admin/discovery/workloads";
    /**
     * {workloadtype} is a path-template variable that the caller fills in; DISCOVERY_BASE_URI has
     * no such variable.
     */
    public static final String DISCOVERY_RESOURCE_PATH = "/admin/discovery/workloads/{workloadtype}/start";

    public static final String NUTANIX_STOP_DISCOVERY_RESOURCE_TYPE = "discoveryStopRequest";

    public static final String MOCK_NUTANIX_PARAMETER          = "/;componenttest";
    public static final String CLUSTER_NAME                 = "clusterName";
    public static final String BACKUP_HOST               = "backupHost";

    public static final String QUERY_NAME      = "assets";
    public static final String WORKLOAD = "ahv";
    /**
     * Upper bound on the number of items requested per page.
     */
    public static final Integer NB_MAX_PAGE_SIZE = 100;

    public static final String ASSETS = "ASSETS";
    public static final String NUTANIX_WORKLOAD = "AHV";
    public static final String CLUSTER = "CLUSTER";

    /**
     * Read-only set with a single member; any attempt to add to it throws
     * UnsupportedOperationException.
     */
    public static final Set<VmServerType> NUTANIX_SUPPORTED_VMSERVERTYPE_SET = Collections.unmodifiableSet(
            new HashSet<VmServerType>(Arrays.asList(VmServerType.NUTANIX_ACROPOLIS_CLUSTER)));

}
