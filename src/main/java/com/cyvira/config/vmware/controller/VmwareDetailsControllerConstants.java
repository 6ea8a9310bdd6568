/*
 * Holds the URI fragments and the header name that the VMware controllers and the DTO mapper
 * concatenate into request mappings and self links. Most handlers build their path as
 * CONFIG_WORKLOADS plus one resource fragment, with WLOAD_ID appended when the path takes an id.
 */
package com.cyvira.config.vmware.controller;

public final class VmwareDetailsControllerConstants {

    public static final String CONFIG_WORKLOADS = "/config/workloads";
    public static final String VMWARE_VCENTER_TOPOLOGIES = "/vmware/vcenter-topologies";

    public static final String VMWARE_RECOVERY_VCENTER_TOPOLOGIES = "/vmware/vcenter-recovery-topologies";

    /**
     * The regex .+ lets an id contain dots, which Spring would otherwise split off as a file
     * suffix.
     */
    public static final String WLOAD_ID = "/{id:.+}";

    public static final String ESXISERVER = "/esxiservers";

    public static final String ESXISERVER_ID = "/{esxiserver}";
    public static final String VMWARE_VCENTER_WORKLOAD = "/vmware/vcenters";
    public static final String DATASTORE_RESOURCE = "/datastores";
    public static final String RESOURCEPOOL_RESOURCE = "/resource-pools";
    public static final String NETWORK_RESOURCE = "/networks";
    /**
     * These three templates spell out the same segments that the handlers join from
     * VMWARE_VCENTER_WORKLOAD, ESXISERVER and the resource constants when they build self links,
     * so a change to one must be made in both.
     */
    public static final String VM_DATASTORES = "/vmware/vcenters/{id:.+}/esxiservers/{esxiserver}/datastores";
    public static final String VM_RESOURCEPOOLS = "/vmware/vcenters/{id:.+}/esxiservers/{esxiserver}/resource-pools";
    public static final String VM_NETWORKS = "/vmware/vcenters/{id:.+}/esxiservers/{esxiserver}/networks";
    public static final String VM_QUERY_FIELDS = "/vmware/query-builder-fields";
    public static final String VM_QUERY_FIELD_VALUES = "/vmware/query-builder-field-values";
    public static final String VM_TEST_QUERY = "/vmware/test-query";
    public static final String VM_VALIDATE_QUERY_SYNTAX = "/vmware/validate-query-syntax";
    public static final String VM_TEST_QUERY_ID = "/vmware/test-query/{testQueryId}";
    /**
     * This header name is read by the three ESXi resource handlers, and a missing header binds as
     * false.
     */
    public static final String FORCE_UPDATE = "Force-Update";
    public static final String EMPTY_VMWARE_DETAILS_RESPONSE = "\n";

    /**
     * Throwing here, and not only keeping the constructor private, makes even reflective
     * instantiation fail.
     */
    private VmwareDetailsControllerConstants() {
        throw new IllegalStateException("Constants must not be instantiated!");
    }
}
