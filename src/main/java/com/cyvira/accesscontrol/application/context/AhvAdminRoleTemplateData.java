/*
 * Builds the registration data for one role and its access grants: getRole returns the role
 * record, and getGrants returns fifteen grant records, each pairing a target namespace with a list
 * of permitted operations. Both methods are static and build new objects on every call, so there
 * is no shared state and no call order to keep. Every grant names the role by the same string that
 * getRole passes first, and every grant uses OBJECT_AND_CHILDREN propagation. The operation lists
 * mix the five root operations registered by GlobalOperationsData with longer OPERATIONS-prefixed
 * namespaces that belong to one resource.
 */
package com.cyvira.accesscontrol.application.context;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.Propagation;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.registration.data.AccessDefinitionRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.RoleRegistrationData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds no fields and only static methods, so this role's permissions change only by editing the
 * literal lists in getGrants.
 */
public class AhvAdminRoleTemplateData {
    
    /**
     * The first string is the role's name and the second its description; each grant in getGrants
     * repeats the name string verbatim, so renaming it means changing sixteen places in this file.
     */
    public static RoleRegistrationData getRole() {
        return new RoleRegistrationData(
                "accesscontrol.data.role.AHVAdministrator.name",
                "accesscontrol.data.role.AHVAdministrator.description", true);
    }

    /**
     * Builds one AccessDefinitionRegistrationData per namespace and then gathers them into a list.
     * The cluster grant gives all five root operations plus five AHV operations, three of which
     * sit one level deeper under a VM segment, e.g. OPERATIONS/ASSETS/AHV/VM/RECOVER.
     */
    public static List<AccessDefinitionRegistrationData> getGrants() {
        // ==============ASSETS====================
        AccessDefinitionRegistrationData ahvClustersAccessGrant =
                new AccessDefinitionRegistrationData(
                        new Namespace("ASSETS", "AHV", "CLUSTER"),
                        "accesscontrol.data.role.AHVAdministrator.name",
                        Arrays.asList(RootNamespaces.VIEW, RootNamespaces.ADD,
                                RootNamespaces.UPDATE, RootNamespaces.DELETE,
                                RootNamespaces.MANAGE_ACCESS,
                                new Namespace("OPERATIONS", "ASSETS", "AHV", "PROTECT"),
                                new Namespace("OPERATIONS", "ASSETS", "AHV", "RESTORE_DESTINATION"),
                                new Namespace("OPERATIONS", "ASSETS", "AHV", "VM", "RECOVER"),
                                new Namespace("OPERATIONS", "ASSETS", "AHV", "VM", "GRANULAR_RESTORE"),
                                new Namespace("OPERATIONS", "ASSETS", "AHV", "VM", "RESTORE_OVERWRITE")),
                        Propagation.OBJECT_AND_CHILDREN);

        // The VM group grant repeats the cluster grant's five root operations, but of the AHV
        // operations it carries only PROTECT; the restore and VM recovery operations are not
        // granted on this namespace.
        AccessDefinitionRegistrationData ahvassetGroupAccessGrant =
                new AccessDefinitionRegistrationData(
                        new Namespace("ASSETS", "AHV", "VMGROUP"),
                        "accesscontrol.data.role.AHVAdministrator.name",
                        Arrays.asList(RootNamespaces.VIEW, RootNamespaces.ADD,
                                RootNamespaces.UPDATE, RootNamespaces.DELETE,
                                RootNamespaces.MANAGE_ACCESS,
                                new Namespace("OPERATIONS", "ASSETS", "AHV", "PROTECT")),
                        Propagation.OBJECT_AND_CHILDREN);

        // Access hosts get VIEW, ADD and DELETE, but no UPDATE.
        AccessDefinitionRegistrationData ahvManageAccessHostsAccessGrant =
                new AccessDefinitionRegistrationData(
                        new Namespace("MANAGE", "ACCESSHOSTS"),
                        "accesscontrol.data.role.AHVAdministrator.name",
                        Arrays.asList(RootNamespaces.VIEW, RootNamespaces.ADD, RootNamespaces.DELETE),
                        Propagation.OBJECT_AND_CHILDREN);

        // HOSTS gets only VIEW and UPDATE; ADD is granted separately on its HOST-PROPERTIES child
        // namespace, at the end of this method.
        AccessDefinitionRegistrationData ahvManageHostsAccessGrant =
                new AccessDefinitionRegistrationData(
                        new Namespace("MANAGE", "HOSTS"),
                        "accesscontrol.data.role.AHVAdministrator.name",
                        Arrays.asList(RootNamespaces.VIEW, RootNamespaces.UPDATE),
                        Propagation.OBJECT_AND_CHILDREN);

        // Jobs, trusted master servers, storage units, target storage servers and agentless hosts
        // each get VIEW alone.
        AccessDefinitionRegistrationData ahvManageJobsAccessGrant =
                new AccessDefinitionRegistrationData(
                        new Namespace("MANAGE", "JOBS"),
                        "accesscontrol.data.role.AHVAdministrator.name",
                        Arrays.asList(RootNamespaces.VIEW),
                        Propagation.OBJECT_AND_CHILDREN);

        // Resource limits get the four read and write root operations, but not MANAGE_ACCESS.
        AccessDefinitionRegistrationData ahvManageResourceLimitsAccessGrant =
                new AccessDefinitionRegistrationData(
                        new Namespace("MANAGE", "RESOURCELIMITS"),
                        "accesscontrol.data.role.AHVAdministrator.name",
                        Arrays.asList(RootNamespaces.VIEW, RootNamespaces.ADD,
                                RootNamespaces.UPDATE, RootNamespaces.DELETE),
                        Propagation.OBJECT_AND_CHILDREN);

        // The credentials grant targets the single-segment CREDENTIALS namespace and has the same
        // operation list as the one in CloudAdminRoleTemplateData, including the ASSIGNABLE
        // credential operation; only the role name string differs.
        AccessDefinitionRegistrationData ahvCredentialsAccessGrant =
                new AccessDefinitionRegistrationData(
                        new Namespace("CREDENTIALS"),
                        "accesscontrol.data.role.AHVAdministrator.name",
                        Arrays.asList(RootNamespaces.VIEW, RootNamespaces.ADD,
                                RootNamespaces.UPDATE, RootNamespaces.DELETE,
                                RootNamespaces.MANAGE_ACCESS,
                                new Namespace("OPERATIONS", "MANAGE", "CREDENTIALS", "ASSIGNABLE")),
                        Propagation.OBJECT_AND_CHILDREN);

        // Read-only access is given on the TRUSTED-MASTER-SERVERS namespace, three segments deep
        // under MANAGE/SERVERS.
        AccessDefinitionRegistrationData ahvManageServersTrustedAccessGrant =
                new AccessDefinitionRegistrationData(
                        new Namespace("MANAGE", "SERVERS", "TRUSTED-MASTER-SERVERS"),
                        "accesscontrol.data.role.AHVAdministrator.name",
                        Arrays.asList(RootNamespaces.VIEW),
                        Propagation.OBJECT_AND_CHILDREN);

        // Adds three plan operations, SUBSCRIBE and two DELEGATE_ ones, to all five root
        // operations; the list matches the Cloud template's protection plan grant.
        AccessDefinitionRegistrationData ahvProtectionPlanAccessGrant =
                new AccessDefinitionRegistrationData(
                        new Namespace("PROTECTION", "PROTECTION_PLAN"),
                        "accesscontrol.data.role.AHVAdministrator.name",
                        Arrays.asList(RootNamespaces.VIEW, RootNamespaces.ADD,
                                RootNamespaces.UPDATE, RootNamespaces.DELETE,
                                RootNamespaces.MANAGE_ACCESS,
                                new Namespace("OPERATIONS", "PROTECTION", "PROTECTION_PLAN", "SUBSCRIBE"),
                                new Namespace("OPERATIONS", "PROTECTION", "PROTECTION_PLAN", "DELEGATE_POLICY_ATTRIBUTES"),
                                new Namespace("OPERATIONS", "PROTECTION", "PROTECTION_PLAN", "DELEGATE_SCHEDULE_FULL_INCR_ATTRIBUTES")),
                        Propagation.OBJECT_AND_CHILDREN);

        // Roles are view-only here, yet the ASSIGN-ACCESS operation is still granted on them, five
        // segments deep under OPERATIONS/SECURITY.
        AccessDefinitionRegistrationData ahvSecurityRolesAccessGrant =
                new AccessDefinitionRegistrationData(
                        new Namespace("SECURITY", "ACCESS-CONTROL", "ROLES"),
                        "accesscontrol.data.role.AHVAdministrator.name",
                        Arrays.asList(RootNamespaces.VIEW,
                                new Namespace("OPERATIONS", "SECURITY", "ACCESS-CONTROL", "ROLES", "ASSIGN-ACCESS")),
                        Propagation.OBJECT_AND_CHILDREN);

        AccessDefinitionRegistrationData ahvStorageUnitsAccessGrant =
                new AccessDefinitionRegistrationData(
                        new Namespace("STORAGE", "STORAGE-UNITS"),
                        "accesscontrol.data.role.AHVAdministrator.name",
                        Arrays.asList(RootNamespaces.VIEW),
                        Propagation.OBJECT_AND_CHILDREN);

        AccessDefinitionRegistrationData ahvStorageTargetServersAccessGrant =
        new AccessDefinitionRegistrationData(
                new Namespace("STORAGE", "TARGET-STORAGE-SERVERS"),
                "accesscontrol.data.role.AHVAdministrator.name",
                Arrays.asList(RootNamespaces.VIEW),
                Propagation.OBJECT_AND_CHILDREN);
        
        // Images allow VIEW plus VIEW-CONTENTS, the same pair the Cloud template grants.
        AccessDefinitionRegistrationData ahvManageImagesAccessGrant =
                new AccessDefinitionRegistrationData(
                        new Namespace("MANAGE", "IMAGES"),
                        "accesscontrol.data.role.AHVAdministrator.name",
                        Arrays.asList(RootNamespaces.VIEW, new Namespace("OPERATIONS", "MANAGE", "IMAGES", "VIEW-CONTENTS")),
                        Propagation.OBJECT_AND_CHILDREN);
        
                AccessDefinitionRegistrationData ahvManageAgentlessHostsAccessGrant =
                new AccessDefinitionRegistrationData(
                        new Namespace("MANAGE", "AGENTLESSHOSTS"),
                        "accesscontrol.data.role.AHVAdministrator.name",
                        Arrays.asList(RootNamespaces.VIEW),
                        Propagation.OBJECT_AND_CHILDREN);
                
                // Grants ADD, VIEW and UPDATE on a namespace nested below MANAGE/HOSTS, so this
                // child namespace receives ADD, which the HOSTS grant above does not include.
                AccessDefinitionRegistrationData ahvManageHostsHostPropertiesAccessGrant =
                new AccessDefinitionRegistrationData(
                        new Namespace("MANAGE", "HOSTS", "HOST-PROPERTIES"),
                        "accesscontrol.data.role.AHVAdministrator.name",
                        Arrays.asList(RootNamespaces.ADD, RootNamespaces.VIEW, RootNamespaces.UPDATE),
                        Propagation.OBJECT_AND_CHILDREN);

        // Wrapping Arrays.asList in a new ArrayList gives the caller a resizable list it may add
        // to or remove from without affecting later calls, which rebuild everything. The list
        // order differs from the declaration order (credentials is declared seventh but listed
        // third), and a grant declared above but not named here is not returned; there are fifteen
        // entries.
        List<AccessDefinitionRegistrationData> ahvGrants = new ArrayList<>(
              Arrays.asList(ahvClustersAccessGrant, ahvassetGroupAccessGrant, ahvCredentialsAccessGrant,
                ahvManageAccessHostsAccessGrant, ahvManageHostsAccessGrant, ahvManageJobsAccessGrant,
                ahvManageResourceLimitsAccessGrant, ahvManageServersTrustedAccessGrant,
                ahvProtectionPlanAccessGrant, ahvSecurityRolesAccessGrant, ahvStorageUnitsAccessGrant,
                ahvStorageTargetServersAccessGrant, ahvManageImagesAccessGrant, ahvManageAgentlessHostsAccessGrant,
                ahvManageHostsHostPropertiesAccessGrant));
        return ahvGrants;
    }    
    
}
