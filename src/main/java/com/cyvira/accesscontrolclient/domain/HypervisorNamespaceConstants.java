package com.cyvira.accesscontrolclient.domain;

/**
 * Constants that represent namespaces related to Hypervisor operations.
 * 
 */
public class HypervisorNamespaceConstants {

    /**
     * Private so the class only serves as a holder of constants.
     */
    private HypervisorNamespaceConstants() {
        // Prevent instantiation
    }

    /**
     * Namespace to represent the generic RECOVER operation on RHV VMs.
     */
    public static final Namespace OPERATION_RHV_ASSETS_RECOVER = new Namespace(RootNamespaces.OPERATIONS, "ASSETS", "RHV",
            "VM", "RECOVER");

    /**
     * The {@link Namespace} for RHV Assets. This namespace is the base namespace containing all RHV
     * assets and corresponding operations.
     */
    public static final Namespace RHV_ASSETS_BASE_NAMESPACE = new Namespace(RootNamespaces.ASSETS_NAMESPACE, "RHV");

    /**
     * Namespace to represent the generic RECOVER operation on Nutanix VMs.
     */
    public static final Namespace OPERATION_NTNX_ASSETS_RECOVER = new Namespace(RootNamespaces.OPERATIONS, "ASSETS", "AHV",
            "VM", "RECOVER");

    /**
     * Namespace to represent the generic GRANULAR RESTORE operation on Nutanix VMs.
     */
    public static final Namespace OPERATION_NTNX_ASSETS_GRANULAR_RESTORE = new Namespace(RootNamespaces.OPERATIONS, "ASSETS",
            "AHV", "VM", "GRANULAR_RESTORE");

    /**
     * The {@link Namespace} for Nutanix Assets. This namespace is the base namespace containing all Nutanix
     * assets and corresponding operations.
     */
    public static final Namespace NTNX_ASSETS_BASE_NAMESPACE = new Namespace(RootNamespaces.ASSETS_NAMESPACE, "AHV");
}
