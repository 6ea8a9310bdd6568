/*
 * Builds the fixed access-control namespaces for AHV assets. Object-type namespaces sit under
 * OBJECT_TYPES, ASSETS, AHV; asset namespaces sit under ASSETS, AHV; operation namespaces sit
 * under OPERATIONS, ASSETS, AHV and its VM child. The class also holds i18n keys, attribute names
 * and initial-owner rule names. Each child namespace is made from a parent namespace plus one
 * segment, and Java initializes these static objects in textual order, so every base constant must
 * stay declared above the constants built from it. Two helpers build namespaces at call time: one
 * for any VM operation and one for a given VM group.
 */
package com.cyvira.assetservice.providers.nutanixahv.util;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.assetserviceclient.common.Operations;

public final class AccessControlConstants {
    private static final String OBJECT_TYPES = "OBJECT_TYPES";
    private static final String ASSETS = "ASSETS";
    /**
     * The value here is "AHV", so every namespace built from this constant carries an AHV segment.
     */
    private static final String NUTANIX = "AHV";

    public static final String VM = "VM";
    public static final String CLUSTER = "CLUSTER";
    public static final String CONTAINER = "CONTAINER";
    public static final String VMGROUP = "VMGROUP";

    private static final String OPERATIONS = "OPERATIONS";

    /*
     * Constants for assets.
     */
    public static final Namespace NTNX_OBJECT_TYPE_NAMESPACE = new Namespace(OBJECT_TYPES, ASSETS, NUTANIX);
    /**
     * These type namespaces extend NTNX_OBJECT_TYPE_NAMESPACE, so each reads OBJECT_TYPES, ASSETS,
     * AHV plus one of VM, CLUSTER, CONTAINER or VMGROUP.
     */
    public static final Namespace NTNX_VM_OBJECT_TYPE_NAMESPACE = new Namespace(NTNX_OBJECT_TYPE_NAMESPACE, VM);
    public static final Namespace NTNX_CLUSTER_OBJECT_TYPE_NAMESPACE = new Namespace(NTNX_OBJECT_TYPE_NAMESPACE, CLUSTER);
    public static final Namespace NTNX_CONTAINER_OBJECT_TYPE_NAMESPACE = new Namespace(NTNX_OBJECT_TYPE_NAMESPACE, CONTAINER);
    public static final Namespace NTNX_GROUP_OBJECT_TYPE_NAMESPACE = new Namespace(NTNX_OBJECT_TYPE_NAMESPACE, VMGROUP);

    public static final Namespace NTNX_ASSETS_BASE_NAMESPACE = new Namespace(ASSETS, NUTANIX);
    /**
     * These are the asset-side counterparts under ASSETS, AHV, without the OBJECT_TYPES prefix;
     * getNamespaceForVMGroup extends NTNX_VMGROUP_NAMESPACE with a group id.
     */
    public static final Namespace NTNX_CLUSTER_NAMESPACE = new Namespace(NTNX_ASSETS_BASE_NAMESPACE, CLUSTER);
    public static final Namespace NTNX_VMGROUP_NAMESPACE = new Namespace(NTNX_ASSETS_BASE_NAMESPACE, VMGROUP);
    public static final Namespace NTNX_CONTAINER_NAMESPACE = new Namespace(NTNX_ASSETS_BASE_NAMESPACE, CONTAINER);
    public static final Namespace NTNX_VM_NAMESPACE = new Namespace(NTNX_ASSETS_BASE_NAMESPACE, VM);
    public static final Namespace AHV_ISCSI_CRED_NAMESPACE = new Namespace(NTNX_ASSETS_BASE_NAMESPACE, "ISCSI_CRED");

    private static final Namespace OPERATION_BASE_NAMESPACE = new Namespace(OPERATIONS, ASSETS, NUTANIX);

    /**
     * View, manage-access, add, update and delete reuse the shared root namespaces rather than
     * AHV-specific ones. Protect, restore destination, cleanup and iSCSI credential operations are
     * placed under OPERATIONS, ASSETS, AHV.
     */
    public static final Namespace NUTANIX_MANAGE_ACCESS_OPERATION_NAMESPACE = RootNamespaces.MANAGE_ACCESS;
    public static final Namespace NUTANIX_VIEW_OPERATION_NAMESPACE = RootNamespaces.VIEW;
    public static final Namespace NUTANIX_CREATE_OPERATION_NAMESPACE = RootNamespaces.ADD;
    public static final Namespace NUTANIX_UPDATE_OPERATION_NAMESPACE = RootNamespaces.UPDATE;
    public static final Namespace NUTANIX_DELETE_OPERATION_NAMESPACE = RootNamespaces.DELETE;
    /**
     * The last segment comes from the Operations enum's getString, so a change to that string
     * changes this namespace.
     */
    public static final Namespace NUTANIX_PROTECT_OPERATION_NAMESPACE = new Namespace(OPERATION_BASE_NAMESPACE, Operations.OPERATION_PROTECT.getString());
    public static final Namespace NUTANIX_RESTORE_DESTINATION_OPERATION_NAMESPACE = new Namespace(OPERATION_BASE_NAMESPACE, Operations.OPERATION_RESTORE_DESTINATION.getString());
    public static final Namespace NUTANIX_CLEANUP_OPERATION_NAMESPACE = new Namespace(OPERATION_BASE_NAMESPACE,  Operations.OPERATION_CLEANUP_ASSETS.getString());
    public static final Namespace AHV_ISCSI_CRED_OPERATION_NAMESPACE = new Namespace(OPERATION_BASE_NAMESPACE, Operations.OPERATION_ISCSI_CRED.getString());

    /**
     * VM operations sit one level deeper, under OPERATIONS, ASSETS, AHV, VM. The six constants
     * below have the same shape that getOperationNamespaceForNtnxVM builds for any operation.
     */
    private static final Namespace VM_OPERATIONS_BASE_NAMESPACE = new Namespace(OPERATIONS, ASSETS, NUTANIX, VM);
    public static final Namespace VM_CREATE_OPERATION_NAMESPACE = new Namespace(VM_OPERATIONS_BASE_NAMESPACE, Operations.OPERATION_ADD.getString());
    public static final Namespace VM_UPDATE_OPERATION_NAMESPACE = new Namespace(VM_OPERATIONS_BASE_NAMESPACE, Operations.OPERATION_UPDATE.getString());
    public static final Namespace VM_DELETE_OPERATION_NAMESPACE = new Namespace(VM_OPERATIONS_BASE_NAMESPACE, Operations.OPERATION_DELETE.getString());
    public static final Namespace VM_RECOVER_OPERATION_NAMESPACE = new Namespace(VM_OPERATIONS_BASE_NAMESPACE, Operations.OPERATION_RECOVER.getString());
    public static final Namespace VM_RESTORE_OVERWRITE_OPERATION_NAMESPACE = new Namespace(VM_OPERATIONS_BASE_NAMESPACE, Operations.OPERATION_RESTORE_OVERWRITE.getString());
    public static final Namespace VM_GRANULAR_RESTORE_OPERATION_NAMESPACE = new Namespace(VM_OPERATIONS_BASE_NAMESPACE, Operations.OPERATION_GRANULAR_RESTORE.getString());

    /**
     * Namespace for Credentials-Assignable.
     */
    public static final Namespace CREDS_ASSIGNABLE_NAMESPACE = new Namespace(
            "OPERATIONS", "MANAGE", "CREDENTIALS", "ASSIGNABLE");


    /*
    * BEGIN - Workload operation constants
    * */
    public static final String VM_VIEW_OPERATION_NAME_I18_KEY = "VM_VIEW_OPERATION_NAME_KEY";
    public static final String VM_VIEW_OPERATION_DESC_I18_KEY = "VM_VIEW_OPERATION_DESC_KEY";
    public static final String VM_BACKUP_OPERATION_NAME_I18_KEY = "VM_BACKUP_OPERATION_NAME_KEY";
    public static final String VM_BACKUP_OPERATION_DESC_I18_KEY = "VM_BACKUP_OPERATION_DESC_KEY";
    public static final String VM_RESTORE_OPERATION_NAME_I18_KEY = "VM_RESTORE_OPERATION_NAME_KEY";
    public static final String VM_RESTORE_OPERATION_DESC_I18_KEY = "VM_RESTORE_OPERATION_DESC_KEY";
    /*
     * END - Workload operation constants
     */

    public static final String ACS_REGISTRATION_ATTR_VM_DISPLAY_NAME = "displayName";

    public static final String ACCESS_CONTROL_ATTRIBUTE_INITIAL_OWNER_ROLES = "initialOwnerRoles";

    public static final String INITIAL_OWNER_ROLES_CLUSTER_RULE_NAME = "AHVInitialOwnerRolesCluster";
    public static final String INITIAL_OWNER_ROLES_CLUSTER_RULE_DESC = "Rule for assigning privileges to cluster owner";
    public static final String INITIAL_OWNER_ROLES_VM_GROUP_RULE_NAME = "AHVInitialOwnerRolesVMGroup";
    public static final String INITIAL_OWNER_ROLES_VM_GROUP_DESC = "Rule for assigning privileges to VMGroup owner";

    /**
     * Fetches a VM Operation Namespace by passing the required operation to the enum the method.
     * @param operation
     * @return the operation's namespace under VM_OPERATIONS_BASE_NAMESPACE
     */
    public static Namespace getOperationNamespaceForNtnxVM(Operations operation) {
        // Builds a new Namespace on every call; for example, OPERATION_ADD gives the same segments
        // as VM_CREATE_OPERATION_NAMESPACE.
        return new Namespace(VM_OPERATIONS_BASE_NAMESPACE, operation.getString());
    }

    /*
    Constants used for VM Access Controls
     */
    public static final Namespace NTNX_OPERATION_WORKLOAD = new Namespace(OPERATIONS, ASSETS, "WORKLOAD_ACCESS");
    /**
     * Same text as the last segment of NTNX_OPERATION_WORKLOAD.
     */
    public static final String WORKLOAD_ACCESS = "WORKLOAD_ACCESS";

    /**
     * Utility method to generate namespace for VMGroup.
     * eg: [ASSETS, AHV, VMGROUP, groupid]
     * @param groupid
     * @return the VMGroup namespace, or the base VMGroup namespace when groupid is null
     */
    public static Namespace getNamespaceForVMGroup(String groupid) {
        // A null id returns the shared base namespace ASSETS, AHV, VMGROUP rather than a child; an
        // id such as "g1" yields ASSETS, AHV, VMGROUP, g1.
        if(groupid == null) {
            return NTNX_VMGROUP_NAMESPACE;
        } else {
            return new Namespace(NTNX_VMGROUP_NAMESPACE, groupid);
        }
    }

    /**
     * The private constructor keeps this class a holder of constants that is never instantiated.
     */
    private AccessControlConstants() {
    }
}
