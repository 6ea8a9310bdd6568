/*
 * Defines namespace constants for VMware assets and VM operations. Each operation namespace is
 * built from VM_OPERATIONS_BASE_NAMESPACE plus one name, so changing that base changes every
 * operation constant built from it.
 */
package com.cyvira.accesscontrolclient.domain;

public interface VMwareNamespaces {
    Namespace VM_BASE_NAMESPACE = new Namespace(RootNamespaces.ASSETS_NAMESPACE, "VMWARE");
    /**
     * Built from segments under the operations root, apart from the asset namespace on the line
     * above.
     */
    Namespace VM_OPERATIONS_BASE_NAMESPACE = new Namespace(RootNamespaces.OPERATIONS, "ASSETS", "VMWARE", "VM");

    Namespace VM_RECOVER_OPERATION = new Namespace(VM_OPERATIONS_BASE_NAMESPACE, "RECOVER");

    Namespace VM_GRANULAR_RESTORE_OPERATION = new Namespace(VM_OPERATIONS_BASE_NAMESPACE, "GRANULAR_RESTORE");

    Namespace VM_INSTANT_ACCESS_RECOVER_OPERATION = new Namespace(VM_OPERATIONS_BASE_NAMESPACE, "INSTANT_ACCESS_RECOVER");

    Namespace VM_INSTANT_ACCESS_FILES_DOWNLOAD_OPERATION = new Namespace(VM_OPERATIONS_BASE_NAMESPACE, "INSTANT_ACCESS_FILES_DOWNLOAD");

    Namespace VM_INSTANT_ACCESS_FILES_RESTORE_OPERATION = new Namespace(VM_OPERATIONS_BASE_NAMESPACE, "INSTANT_ACCESS_FILES_RESTORE");

    Namespace VM_CLOUD_RECOVER_OPERATION = new Namespace(VM_OPERATIONS_BASE_NAMESPACE, "CLOUD_RECOVER");
}
