/*
 * Supplies the fixed registration data for a VMware administrator role: getRole builds the role
 * record, getGrants builds twelve access definitions, and getRevokes builds one more definition
 * kept apart from the grants. The first grant takes its operation list from getWorkloadOperations,
 * which consults a feature toggle on every call. Its length therefore depends on the toggle's
 * answer at call time, while every other entry is fixed. Every definition uses OBJECT_AND_CHILDREN
 * propagation and carries the same role name string, which each public method writes out as its
 * own literal.
 */
package com.cyvira.accesscontrol.application.context;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.Propagation;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.domain.VMwareNamespaces;
import com.cyvira.accesscontrolclient.registration.data.AccessDefinitionRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.RoleRegistrationData;
import com.cyvira.adminclient.jobs.common.Constants;
import com.cyvira.common.featuretoggle.DefaultFeatureToggle;
import com.cyvira.common.featuretoggle.FeatureToggle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Contains the definitions for VMware Administrator system role.
 */
public class VmwareAdminRoleTemplateData {
    /**
     * Created once when the class is loaded and shared by all calls. getWorkloadOperations asks it
     * about feature 1 each time it runs, so the answer is not cached in this class.
     */
    private static FeatureToggle featureToggle = new DefaultFeatureToggle();

    /**
     * Same pattern as StorageAdminRoleTemplateData.getRole: two fixed dotted key strings and the
     * flag true, with a new record built on every call.
     */
    public static RoleRegistrationData getRole() {
        String name = "accesscontrol.data.role.VMwareAdministrator.name";
        String description = "accesscontrol.data.role.VMwareAdministrator.description";
        return new RoleRegistrationData(name, description, true);
    }

    public static List<AccessDefinitionRegistrationData> getGrants() {
        // Must match the literals in getRole and getRevokes, each a separate copy. This one is
        // passed as the second argument of all twelve grants.
        String name = "accesscontrol.data.role.VMwareAdministrator.name";

        // The only grant whose operation list is computed rather than written inline.
        // getWorkloadOperations returns a fresh list on each call, so no two calls share it.
        AccessDefinitionRegistrationData assetVmwareAccessGrant
                = new AccessDefinitionRegistrationData(VMwareNamespaces.VM_BASE_NAMESPACE,
                name, getWorkloadOperations(), Propagation.OBJECT_AND_CHILDREN);

        // Access hosts, and the CDP gateway below, get VIEW, ADD and DELETE but no UPDATE. The
        // parent MANAGE/HOSTS path just below gets only VIEW and UPDATE.
        AccessDefinitionRegistrationData vmwareManageAccessHostsAccessGrant
                = new AccessDefinitionRegistrationData(new Namespace(new String[]{"MANAGE", "ACCESSHOSTS"}),
                name, Arrays.asList(new Namespace[]{RootNamespaces.VIEW, RootNamespaces.ADD, RootNamespaces.DELETE}),
                Propagation.OBJECT_AND_CHILDREN);

        AccessDefinitionRegistrationData vmwareManageHostsAccessGrant
                = new AccessDefinitionRegistrationData(new Namespace(new String[]{"MANAGE", "HOSTS"}),
                name, Arrays.asList(new Namespace[]{RootNamespaces.VIEW, RootNamespaces.UPDATE}), Propagation.OBJECT_AND_CHILDREN);

        AccessDefinitionRegistrationData vmwareManageHostsCdpGatewayAccessGrant
                = new AccessDefinitionRegistrationData(new Namespace(new String[]{"MANAGE", "HOSTS", "CDP-GATEWAY"}),
                name, Arrays.asList(new Namespace[]{RootNamespaces.VIEW, RootNamespaces.ADD, RootNamespaces.DELETE}),
                Propagation.OBJECT_AND_CHILDREN);

        // Host properties get VIEW, ADD and UPDATE, with no DELETE.
        AccessDefinitionRegistrationData vmwareManageHostsHostPropertiesAccessGrant
                = new AccessDefinitionRegistrationData(new Namespace(new String[]{"MANAGE", "HOSTS", "HOST-PROPERTIES"}),
                name, Arrays.asList(new Namespace[]{RootNamespaces.VIEW, RootNamespaces.ADD, RootNamespaces.UPDATE}),
                Propagation.OBJECT_AND_CHILDREN);

        // Alongside VIEW, images get one custom operation spelled inline as a path under
        // OPERATIONS.
        AccessDefinitionRegistrationData vmwareManageImagesAccessGrant
                = new AccessDefinitionRegistrationData(new Namespace(new String[]{"MANAGE", "IMAGES"}),
                name, Arrays.asList(new Namespace[]{
                    RootNamespaces.VIEW, new Namespace(new String[]{"OPERATIONS", "MANAGE", "IMAGES", "VIEW-CONTENTS"})
                }), Propagation.OBJECT_AND_CHILDREN);

        AccessDefinitionRegistrationData vmwareManageResourceLimitsAccessGrant
                = new AccessDefinitionRegistrationData(new Namespace(new String[]{"MANAGE", "RESOURCELIMITS"}),
                name, Arrays.asList(new Namespace[]{
                    RootNamespaces.VIEW, RootNamespaces.ADD, RootNamespaces.UPDATE, RootNamespaces.DELETE
                }), Propagation.OBJECT_AND_CHILDREN);

        // The storage template gives this same path ADD, UPDATE and DELETE as well, but this role
        // only gets VIEW on it.
        AccessDefinitionRegistrationData vmwareManageServersTrustedAccessGrant
                = new AccessDefinitionRegistrationData(new Namespace(new String[]{"MANAGE", "SERVERS", "TRUSTED-MASTER-SERVERS"}),
                name, Arrays.asList(new Namespace[]{
                    RootNamespaces.VIEW
                }), Propagation.OBJECT_AND_CHILDREN);

        // The largest inline list: the five root operations plus three PROTECTION_PLAN operations,
        // for eight namespaces in all.
        AccessDefinitionRegistrationData vmwareProtectionPlanAccessGrant
                = new AccessDefinitionRegistrationData(new Namespace(new String[]{"PROTECTION", "PROTECTION_PLAN"}),
                name, Arrays.asList(new Namespace[]{
                    RootNamespaces.VIEW, RootNamespaces.ADD, RootNamespaces.UPDATE, RootNamespaces.DELETE, RootNamespaces.MANAGE_ACCESS,
                    new Namespace(new String[]{"OPERATIONS", "PROTECTION", "PROTECTION_PLAN", "SUBSCRIBE"}),
                    new Namespace(new String[]{"OPERATIONS", "PROTECTION", "PROTECTION_PLAN", "DELEGATE_POLICY_ATTRIBUTES"}),
                    new Namespace(new String[]{"OPERATIONS", "PROTECTION", "PROTECTION_PLAN", "DELEGATE_SCHEDULE_FULL_INCR_ATTRIBUTES"})
                }), Propagation.OBJECT_AND_CHILDREN);

        // Assign-access is written out here as a five-segment OPERATIONS path. The storage
        // template uses the AccessControlNamespaces.ASSIGN_ACCESS_TO_ROLE constant for the same
        // roles path instead.
        AccessDefinitionRegistrationData vmwareSecurityRolesAccessGrant
                = new AccessDefinitionRegistrationData(new Namespace(new String[]{"SECURITY", "ACCESS-CONTROL", "ROLES"}),
                name, Arrays.asList(new Namespace[]{
                    RootNamespaces.VIEW, new Namespace(new String[]{"OPERATIONS", "SECURITY", "ACCESS-CONTROL", "ROLES", "ASSIGN-ACCESS"})
                }), Propagation.OBJECT_AND_CHILDREN);

        // Storage units and target storage servers are view-only for this role.
        AccessDefinitionRegistrationData vmwareStorageUnitsAccessGrant
                = new AccessDefinitionRegistrationData(new Namespace(new String[]{"STORAGE", "STORAGE-UNITS"}),
                name, Arrays.asList(new Namespace[]{
                    RootNamespaces.VIEW
                }), Propagation.OBJECT_AND_CHILDREN);

        AccessDefinitionRegistrationData vmwareStorageTargetServersAccessGrant
                = new AccessDefinitionRegistrationData(new Namespace(new String[]{"STORAGE", "TARGET-STORAGE-SERVERS"}),
                name, Arrays.asList(new Namespace[]{
                    RootNamespaces.VIEW
                }), Propagation.OBJECT_AND_CHILDREN);

        // Copies the fixed-size Arrays.asList view into an ArrayList, so the caller gets a
        // resizable list of the twelve grants in declaration order.
        return new ArrayList<>(Arrays.asList(new AccessDefinitionRegistrationData[]{
            assetVmwareAccessGrant,
            vmwareManageAccessHostsAccessGrant,
            vmwareManageHostsAccessGrant,
            vmwareManageHostsCdpGatewayAccessGrant,
            vmwareManageHostsHostPropertiesAccessGrant,
            vmwareManageImagesAccessGrant,
            vmwareManageResourceLimitsAccessGrant,
            vmwareManageServersTrustedAccessGrant,
            vmwareProtectionPlanAccessGrant,
            vmwareSecurityRolesAccessGrant,
            vmwareStorageUnitsAccessGrant,
            vmwareStorageTargetServersAccessGrant
        }));
    }

    /**
     * Builds the operation list for the VMware asset grant. It starts with five root operations
     * and nine VMware operations, then adds three job operations only if the toggle allows. The
     * list therefore holds either 14 or 17 entries.
     */
    private static List<Namespace> getWorkloadOperations() {
        List<Namespace> namespaces = new ArrayList<>();
        namespaces.add(RootNamespaces.VIEW);
        namespaces.add(RootNamespaces.ADD);
        namespaces.add(RootNamespaces.UPDATE);
        namespaces.add(RootNamespaces.DELETE);
        namespaces.add(RootNamespaces.MANAGE_ACCESS);
        // The first two VMware operations sit directly under VMWARE, and the seven that follow sit
        // under an extra VM segment.
        namespaces.add(new Namespace(new String[]{"OPERATIONS", "ASSETS", "VMWARE", "PROTECT"}));
        namespaces.add(new Namespace(new String[]{"OPERATIONS", "ASSETS", "VMWARE", "RESTORE_DESTINATION"}));
        namespaces.add(new Namespace(new String[]{"OPERATIONS", "ASSETS", "VMWARE", "VM", "RECOVER"}));
        namespaces.add(new Namespace(new String[]{"OPERATIONS", "ASSETS", "VMWARE", "VM", "GRANULAR_RESTORE"}));
        namespaces.add(new Namespace(new String[]{"OPERATIONS", "ASSETS", "VMWARE", "VM", "INSTANT_ACCESS_RECOVER"}));
        namespaces.add(new Namespace(new String[]{"OPERATIONS", "ASSETS", "VMWARE", "VM", "INSTANT_ACCESS_FILES_DOWNLOAD"}));
        namespaces.add(new Namespace(new String[]{"OPERATIONS", "ASSETS", "VMWARE", "VM", "INSTANT_ACCESS_FILES_RESTORE"}));
        namespaces.add(new Namespace(new String[]{"OPERATIONS", "ASSETS", "VMWARE", "VM", "RESTORE_OVERWRITE"}));
        namespaces.add(new Namespace(new String[]{"OPERATIONS", "ASSETS", "VMWARE", "VM", "CLOUD_RECOVER"}));
        // Job operations are granted only when feature 1 is enabled
        if (featureToggle.isFeatureEnabled(1)) {
            // The three job operations from Constants go last, so with the toggle on they are
            // entries 15 to 17, after the fixed fourteen.
            namespaces.add(Constants.VIEW_OPERATION);
            namespaces.add(Constants.CANCEL_OPERATION);
            namespaces.add(Constants.RESTART_OPERATION);
        }
        // The list is a new ArrayList on every call, so the caller can change it without affecting
        // later calls.
        return namespaces;
    }
    
    /**
     * Returns a new one-entry list describing VIEW on MANAGE/JOBS for this role. No grant in
     * getGrants names that path.
     */
    public static List<AccessDefinitionRegistrationData> getRevokes() {
        String name = "accesscontrol.data.role.VMwareAdministrator.name";
        // Built with the same constructor, role name and propagation as the grants. Only the
        // method that returns it sets it apart.
        AccessDefinitionRegistrationData vmwareManageJobsAccessGrant = new AccessDefinitionRegistrationData(new Namespace(new String[] { "MANAGE", "JOBS" }),
        name, Arrays.asList(new Namespace[] { RootNamespaces.VIEW }), Propagation.OBJECT_AND_CHILDREN);
        // Wrapped in an ArrayList like getGrants' result, so the returned list is resizable.
        return new ArrayList<>(Arrays.asList(
                new AccessDefinitionRegistrationData[] { vmwareManageJobsAccessGrant })
        );
    }
}
