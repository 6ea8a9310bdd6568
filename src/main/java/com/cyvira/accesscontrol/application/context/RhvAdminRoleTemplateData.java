/*
 * Supplies the static registration data for the RHV administrator role template: the role itself,
 * the grants tied to it, and the revokes. Every grant and revoke points back to the role through
 * the same message key that getRole uses as its name, so those strings must stay identical.
 * getGrants builds ten grants, each propagating to the object and its children. The first grant
 * takes its operation list from getWorkloadOperations, whose contents depend on feature toggle 1
 * at call time. The lists are returned as ArrayLists so callers can append to them.
 */
package com.cyvira.accesscontrol.application.context;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.Propagation;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.registration.data.AccessDefinitionRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.RoleRegistrationData;
import com.cyvira.adminclient.jobs.common.Constants;
import com.cyvira.common.featuretoggle.DefaultFeatureToggle;
import com.cyvira.common.featuretoggle.FeatureToggle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds only static members and no per-instance state, and each method builds new objects on every
 * call.
 */
public class RhvAdminRoleTemplateData {

    /**
     * Shared by all calls and created once when the class loads; it is queried again on each
     * getGrants call, so the toggle state at that moment decides which job operations are
     * included.
     */
    private static FeatureToggle featureToggle = new DefaultFeatureToggle();

    /**
     * Returns a new RoleRegistrationData on each call, keyed by the same name key that every grant
     * and revoke below uses; the boolean flag is passed through as given.
     */
    public static RoleRegistrationData getRole() {
        return new RoleRegistrationData("accesscontrol.data.role.RHVAdministrator.name",
                "accesscontrol.data.role.RHVAdministrator.description",
                true);
    }

    /**
     * Builds one grant per namespace, each with the role's name key, an explicit list of allowed
     * operations and OBJECT_AND_CHILDREN propagation, and returns them in a fixed order of ten
     * entries.
     */
    public static List<AccessDefinitionRegistrationData> getGrants() {
        // The Assets.RHV grant is the only one whose operations come from a helper, so it alone
        // varies with the feature toggle: nine operations when the toggle is off, twelve when it
        // is on.
        AccessDefinitionRegistrationData assetRhvAccessGrant = new AccessDefinitionRegistrationData(
                new Namespace("ASSETS", "RHV"), "accesscontrol.data.role.RHVAdministrator.name",
                getWorkloadOperations(), Propagation.OBJECT_AND_CHILDREN);

        // Manage.AccessHosts namespace allowed permissions
        AccessDefinitionRegistrationData rhvManageAccessHostsAccessGrant = new AccessDefinitionRegistrationData(
                new Namespace("MANAGE", "ACCESSHOSTS"), "accesscontrol.data.role.RHVAdministrator.name",
                Arrays.asList(RootNamespaces.VIEW,
                        RootNamespaces.ADD,
                        RootNamespaces.DELETE),
                Propagation.OBJECT_AND_CHILDREN);

        // Manage.Hosts namespace allowed permissions
        AccessDefinitionRegistrationData rhvManageHostsAccessGrant = new AccessDefinitionRegistrationData(
                new Namespace("MANAGE", "HOSTS"), "accesscontrol.data.role.RHVAdministrator.name",
                Arrays.asList(RootNamespaces.VIEW,
                        RootNamespaces.UPDATE),
                Propagation.OBJECT_AND_CHILDREN);

        // Manage.ResourceLimits namespace allowed permissions
        AccessDefinitionRegistrationData rhvManageResourceLimitsAccessGrant = new AccessDefinitionRegistrationData(
                new Namespace("MANAGE", "RESOURCELIMITS"), "accesscontrol.data.role.RHVAdministrator.name",
                Arrays.asList(RootNamespaces.VIEW,
                        RootNamespaces.ADD,
                        RootNamespaces.UPDATE,
                        RootNamespaces.DELETE),
                Propagation.OBJECT_AND_CHILDREN);

        // Manage.Servers.TrustedMasterServers namespace allowed permissions
        AccessDefinitionRegistrationData rhvManageServersTrustedAccessGrant = new AccessDefinitionRegistrationData(
                new Namespace("MANAGE", "SERVERS", "TRUSTED-MASTER-SERVERS"), "accesscontrol.data.role.RHVAdministrator.name",
                Arrays.asList(RootNamespaces.VIEW),
                Propagation.OBJECT_AND_CHILDREN);

        // Protection.ProtectionPlan namespace allowed permissions
        AccessDefinitionRegistrationData rhvProtectionPlanAccessGrant = new AccessDefinitionRegistrationData(
                new Namespace("PROTECTION", "PROTECTION_PLAN"), "accesscontrol.data.role.RHVAdministrator.name",
                Arrays.asList(RootNamespaces.VIEW,
                        RootNamespaces.ADD,
                        RootNamespaces.UPDATE,
                        RootNamespaces.DELETE,
                        RootNamespaces.MANAGE_ACCESS,
                        new Namespace("OPERATIONS", "PROTECTION", "PROTECTION_PLAN", "SUBSCRIBE"),
                        new Namespace("OPERATIONS", "PROTECTION", "PROTECTION_PLAN", "DELEGATE_POLICY_ATTRIBUTES"),
                        new Namespace("OPERATIONS", "PROTECTION", "PROTECTION_PLAN", "DELEGATE_SCHEDULE_FULL_INCR_ATTRIBUTES")),
                Propagation.OBJECT_AND_CHILDREN);

        // Security.AccessControl.Roles namespace allowed permissions
        AccessDefinitionRegistrationData rhvSecurityRolesAccessGrant = new AccessDefinitionRegistrationData(
                new Namespace("SECURITY", "ACCESS-CONTROL", "ROLES"), "accesscontrol.data.role.RHVAdministrator.name",
                Arrays.asList(RootNamespaces.VIEW,
                        new Namespace("OPERATIONS", "SECURITY", "ACCESS-CONTROL", "ROLES", "ASSIGN-ACCESS")),
                Propagation.OBJECT_AND_CHILDREN);

        // Storage.StorageUnits namespace allowed permissions
        AccessDefinitionRegistrationData rhvStorageUnitsAccessGrant = new AccessDefinitionRegistrationData(
                new Namespace("STORAGE", "STORAGE-UNITS"), "accesscontrol.data.role.RHVAdministrator.name",
                Arrays.asList(RootNamespaces.VIEW),
                Propagation.OBJECT_AND_CHILDREN);

        // Storage.TargetStorageServers namespace allowed permissions
        AccessDefinitionRegistrationData rhvStorageTargetServersAccessGrant = new AccessDefinitionRegistrationData(
                new Namespace("STORAGE", "TARGET-STORAGE-SERVERS"), "accesscontrol.data.role.RHVAdministrator.name",
                Arrays.asList(RootNamespaces.VIEW),
                Propagation.OBJECT_AND_CHILDREN);

        // Manage.Hosts.HostProperties namespace allowed permissions
        AccessDefinitionRegistrationData rhvManageHostsHostPropertiesAccessGrant = new AccessDefinitionRegistrationData(
                new Namespace("MANAGE", "HOSTS", "HOST-PROPERTIES"), "accesscontrol.data.role.RHVAdministrator.name",
                Arrays.asList(RootNamespaces.VIEW,
                        RootNamespaces.ADD,
                        RootNamespaces.UPDATE),
                Propagation.OBJECT_AND_CHILDREN);

        // Arrays.asList by itself gives a fixed-size list, and copying it into an ArrayList lets a
        // caller add entries. The order here is the order in which grants reach the caller.
        return new ArrayList<>(Arrays.asList(
                assetRhvAccessGrant,
                rhvManageAccessHostsAccessGrant,
                rhvManageHostsAccessGrant,
                rhvManageResourceLimitsAccessGrant,
                rhvManageServersTrustedAccessGrant,
                rhvProtectionPlanAccessGrant,
                rhvSecurityRolesAccessGrant,
                rhvStorageUnitsAccessGrant,
                rhvStorageTargetServersAccessGrant,
                rhvManageHostsHostPropertiesAccessGrant));
    }

    /**
     * Assembles the operations allowed on Assets.RHV in three steps: first the five generic verbs
     * from RootNamespaces, then four RHV-specific operations, then the three job operations from
     * Constants when feature toggle 1 is enabled.
     */
    private static List<Namespace> getWorkloadOperations() {
        // Assets.RHV assets namespace allowed permissions
        List<Namespace> namespaces = new ArrayList<>();

        namespaces.add(RootNamespaces.VIEW);
        namespaces.add(RootNamespaces.ADD);
        namespaces.add(RootNamespaces.UPDATE);
        namespaces.add(RootNamespaces.DELETE);
        namespaces.add(RootNamespaces.MANAGE_ACCESS);
        // These operation namespaces sit under OPERATIONS, ASSETS, RHV so they belong to this
        // asset type; the recover and overwrite entries go one level deeper, under VM.
        namespaces.add(new Namespace("OPERATIONS", "ASSETS", "RHV", "PROTECT"));
        namespaces.add(new Namespace("OPERATIONS", "ASSETS", "RHV", "RESTORE_DESTINATION"));
        namespaces.add(new Namespace("OPERATIONS", "ASSETS", "RHV", "VM", "RECOVER"));
        namespaces.add(new Namespace("OPERATIONS", "ASSETS", "RHV", "VM", "RESTORE_OVERWRITE"));

        // The toggle is checked on every call, not cached. When it is on the list grows from nine
        // to twelve entries; when it is off the view, cancel and restart operations are absent.
        if (featureToggle.isFeatureEnabled(1)) {
            namespaces.add(Constants.VIEW_OPERATION);
            namespaces.add(Constants.CANCEL_OPERATION);
            namespaces.add(Constants.RESTART_OPERATION);
        }

        // A new list is built on each call, so the grant that holds it shares no list with grants
        // from other calls.
        return namespaces;
    }

    /**
     * Returns a single entry that takes VIEW on Manage.Jobs away from the role, with the same
     * propagation as the grants; RoleTemplateAccessControlService appends this list to the VMware
     * template's revokes.
     */
    public static List<AccessDefinitionRegistrationData> getRevokes() {
        // Manage.Jobs namespace denied permissions
        AccessDefinitionRegistrationData rhvManageJobsAccessGrant = new AccessDefinitionRegistrationData(
                new Namespace("MANAGE", "JOBS"), "accesscontrol.data.role.RHVAdministrator.name",
                Arrays.asList(RootNamespaces.VIEW),
                Propagation.OBJECT_AND_CHILDREN);

        // Returned as a growable ArrayList rather than the fixed-size Arrays.asList view, so a
        // caller may add to it.
        return new ArrayList<>(Arrays.asList(rhvManageJobsAccessGrant));
    }
}
