/*
 * Builds the registration data for a second role in the same shape as the AHV template: getRole
 * returns the role record, and getGrants returns twelve grants, each tying a namespace to the
 * operations this role may perform there, all with OBJECT_AND_CHILDREN propagation. Both static
 * methods build new objects on every call, so nothing is shared between calls and they may be
 * called in any order. Each grant repeats the role's name string from getRole. The operation lists
 * combine the five root operations that GlobalOperationsData registers with OPERATIONS-prefixed
 * namespaces, mostly for cloud assets and snapshot management servers.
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
 * A stateless holder of literal data; this role's permissions change only by editing the lists in
 * getGrants.
 */
public class CloudAdminRoleTemplateData {
    
    /**
     * Each of the twelve grants repeats the name string verbatim, so renaming it means changing
     * thirteen places in this file.
     */
    public static RoleRegistrationData getRole() {
        return new RoleRegistrationData(
                "accesscontrol.data.role.CloudAdministrator.name",
                "accesscontrol.data.role.CloudAdministrator.description", true);
    }

    /**
     * The cloud asset grant covers the two-segment ASSETS/CLOUD namespace without naming a
     * sub-type, unlike the AHV cluster grant. It carries all five root operations plus seven cloud
     * operations: UPDATE_CONFIGURATION, PROTECT, four RESTORE_ variants and GRANULAR_RESTORE.
     */
    public static List<AccessDefinitionRegistrationData> getGrants() {
        // ==============ASSETS====================
        AccessDefinitionRegistrationData assetCloudAccessGrant =
                new AccessDefinitionRegistrationData(
                        new Namespace("ASSETS", "CLOUD"),
                        "accesscontrol.data.role.CloudAdministrator.name",
                        Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS,
                                RootNamespaces.ADD, RootNamespaces.UPDATE, RootNamespaces.DELETE,
                                new Namespace("OPERATIONS", "ASSETS", "CLOUD", "UPDATE_CONFIGURATION"),
                                new Namespace("OPERATIONS", "ASSETS", "CLOUD", "PROTECT"),
                                new Namespace("OPERATIONS", "ASSETS", "CLOUD", "RESTORE_DESTINATION"),
                                new Namespace("OPERATIONS", "ASSETS", "CLOUD", "RESTORE_ALTERNATE"),
                                new Namespace("OPERATIONS", "ASSETS", "CLOUD", "RESTORE_ORIGINAL"),
                                new Namespace("OPERATIONS", "ASSETS", "CLOUD", "RESTORE_OVERWRITE"),
                                new Namespace("OPERATIONS", "ASSETS", "CLOUD", "GRANULAR_RESTORE")),
                        Propagation.OBJECT_AND_CHILDREN);

        // Same operations as the AHV template's credentials grant on the single-segment
        // CREDENTIALS namespace, including the ASSIGNABLE credential operation.
        AccessDefinitionRegistrationData cloudCredentialsAccessGrant =
                new AccessDefinitionRegistrationData(
                        new Namespace("CREDENTIALS"),
                        "accesscontrol.data.role.CloudAdministrator.name",
                        Arrays.asList(RootNamespaces.VIEW, RootNamespaces.ADD,
                                RootNamespaces.UPDATE, RootNamespaces.DELETE,
                                RootNamespaces.MANAGE_ACCESS,
                                new Namespace("OPERATIONS", "MANAGE", "CREDENTIALS", "ASSIGNABLE")),
                        Propagation.OBJECT_AND_CHILDREN);
        
        // VIEW plus the VIEW-CONTENTS image operation, matching the AHV template.
        AccessDefinitionRegistrationData cloudManageImagesAccessGrant =
                new AccessDefinitionRegistrationData(
                        new Namespace("MANAGE", "IMAGES"),
                        "accesscontrol.data.role.CloudAdministrator.name",
                        Arrays.asList(RootNamespaces.VIEW, new Namespace("OPERATIONS", "MANAGE", "IMAGES", "VIEW-CONTENTS")),
                        Propagation.OBJECT_AND_CHILDREN);

        // Jobs, trusted master servers, storage units, target storage servers and media servers
        // are each granted VIEW only.
        AccessDefinitionRegistrationData cloudManageJobsAccessGrant =
                new AccessDefinitionRegistrationData(
                        new Namespace("MANAGE", "JOBS"),
                        "accesscontrol.data.role.CloudAdministrator.name",
                        Arrays.asList(RootNamespaces.VIEW),
                        Propagation.OBJECT_AND_CHILDREN);
        
         AccessDefinitionRegistrationData cloudManageServersTrustedAccessGrant =
                new AccessDefinitionRegistrationData(
                        new Namespace("MANAGE", "SERVERS", "TRUSTED-MASTER-SERVERS"),
                        "accesscontrol.data.role.CloudAdministrator.name",
                        Arrays.asList(RootNamespaces.VIEW),
                        Propagation.OBJECT_AND_CHILDREN);                             
         
         // Snapshot server plugins get VIEW, ADD, UPDATE and MANAGE_ACCESS, but no DELETE.
         AccessDefinitionRegistrationData cloudManageSnapshotServerPluginsAccessGrant =
                new AccessDefinitionRegistrationData(
                        new Namespace("MANAGE", "SNAPSHOT-MGMT-SERVER-PLUGINS"),
                        "accesscontrol.data.role.CloudAdministrator.name",
                        Arrays.asList(RootNamespaces.VIEW, RootNamespaces.ADD,
                                RootNamespaces.UPDATE, RootNamespaces.MANAGE_ACCESS),
                        Propagation.OBJECT_AND_CHILDREN);                             
      
         // The snapshot management server grant has the same four root operations as its plugins,
         // also without DELETE, plus five server operations: DISCOVER, viewing and updating
         // associated media servers, and viewing and managing extensions.
         AccessDefinitionRegistrationData cloudManageSnapshotServerAccessGrant =
                new AccessDefinitionRegistrationData(
                        new Namespace("MANAGE", "SNAPSHOT-MGMT-SERVER"),
                        "accesscontrol.data.role.CloudAdministrator.name",
                        Arrays.asList(RootNamespaces.VIEW, RootNamespaces.ADD,
                                RootNamespaces.UPDATE, RootNamespaces.MANAGE_ACCESS,
                                new Namespace("OPERATIONS", "MANAGE", "SNAPSHOT-MGMT-SERVER", "DISCOVER"),
                                new Namespace("OPERATIONS", "MANAGE", "SNAPSHOT-MGMT-SERVER", "UPDATE_ASSOCIATE_MEDIA_SERVERS"),
                                new Namespace("OPERATIONS", "MANAGE", "SNAPSHOT-MGMT-SERVER", "VIEW_ASSOCIATE_MEDIA_SERVERS"),
                                new Namespace("OPERATIONS", "MANAGE", "SNAPSHOT-MGMT-SERVER", "VIEW_EXTENSIONS"),
                                new Namespace("OPERATIONS", "MANAGE", "SNAPSHOT-MGMT-SERVER", "MANAGE_EXTENSIONS")),
                        Propagation.OBJECT_AND_CHILDREN);                             
      
         // Same operation list as the AHV protection plan grant: the five root operations plus
         // SUBSCRIBE and the two DELEGATE_ operations.
         AccessDefinitionRegistrationData cloudProtectionPlanAccessGrant =
                new AccessDefinitionRegistrationData(
                        new Namespace("PROTECTION", "PROTECTION_PLAN"),
                        "accesscontrol.data.role.CloudAdministrator.name",
                        Arrays.asList(RootNamespaces.VIEW, RootNamespaces.ADD, 
                                RootNamespaces.UPDATE, RootNamespaces.DELETE,
                                RootNamespaces.MANAGE_ACCESS,
                                new Namespace("OPERATIONS", "PROTECTION", "PROTECTION_PLAN", "SUBSCRIBE"),
                                new Namespace("OPERATIONS", "PROTECTION", "PROTECTION_PLAN", "DELEGATE_POLICY_ATTRIBUTES"),
                                new Namespace("OPERATIONS", "PROTECTION", "PROTECTION_PLAN", "DELEGATE_SCHEDULE_FULL_INCR_ATTRIBUTES")),
                        Propagation.OBJECT_AND_CHILDREN);

         // View-only on roles, while still granting the ASSIGN-ACCESS role operation.
         AccessDefinitionRegistrationData cloudSecurityRolesAccessGrant =
                new AccessDefinitionRegistrationData(
                        new Namespace("SECURITY", "ACCESS-CONTROL", "ROLES"),
                        "accesscontrol.data.role.CloudAdministrator.name",
                        Arrays.asList(RootNamespaces.VIEW,
                            new Namespace("OPERATIONS", "SECURITY", "ACCESS-CONTROL", "ROLES", "ASSIGN-ACCESS")),
                        Propagation.OBJECT_AND_CHILDREN);                             
        
        AccessDefinitionRegistrationData cloudStorageUnitsAccessGrant =
                new AccessDefinitionRegistrationData(
                        new Namespace("STORAGE", "STORAGE-UNITS"),
                        "accesscontrol.data.role.CloudAdministrator.name",
                        Arrays.asList(RootNamespaces.VIEW),
                        Propagation.OBJECT_AND_CHILDREN);                             
         
        AccessDefinitionRegistrationData cloudStorageTargetServersAccessGrant =
                new AccessDefinitionRegistrationData(
                        new Namespace("STORAGE", "TARGET-STORAGE-SERVERS"),
                        "accesscontrol.data.role.CloudAdministrator.name",
                        Arrays.asList(RootNamespaces.VIEW),
                        Propagation.OBJECT_AND_CHILDREN);                             
        
         // MEDIA-SERVERS is granted only in this template, not in the AHV one.
         AccessDefinitionRegistrationData cloudMediaServersAccessGrant =
                new AccessDefinitionRegistrationData(
                        new Namespace("MANAGE", "MEDIA-SERVERS"),
                        "accesscontrol.data.role.CloudAdministrator.name",
                        Arrays.asList(RootNamespaces.VIEW),
                        Propagation.OBJECT_AND_CHILDREN);                             
        
        // Copies the twelve grants into a new resizable ArrayList in the same order they are
        // declared; a grant declared above but not named in this list is not returned.
        List<AccessDefinitionRegistrationData> cloudGrants = new ArrayList<>(
                Arrays.asList(assetCloudAccessGrant, cloudCredentialsAccessGrant, cloudManageImagesAccessGrant,
                        cloudManageJobsAccessGrant, cloudManageServersTrustedAccessGrant, cloudManageSnapshotServerPluginsAccessGrant,
                        cloudManageSnapshotServerAccessGrant, cloudProtectionPlanAccessGrant, cloudSecurityRolesAccessGrant,
                        cloudStorageUnitsAccessGrant, cloudStorageTargetServersAccessGrant,
                        cloudMediaServersAccessGrant));
        return cloudGrants;
    }    
    
}
