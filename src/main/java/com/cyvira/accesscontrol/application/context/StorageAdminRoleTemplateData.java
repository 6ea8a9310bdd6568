/*
 * Supplies the fixed registration data for a storage administrator role: getRole builds the role
 * record and getGrants builds twenty access definitions for it. Each definition pairs a resource
 * namespace, given as a path of segments such as MANAGE then HOSTS, with the list of operation
 * namespaces allowed on it. Every definition uses OBJECT_AND_CHILDREN propagation. Both methods
 * are static, keep no state and build new objects on each call, so callers can invoke them in any
 * order and as often as needed. The role name string is written out separately in each method.
 */
package com.cyvira.accesscontrol.application.context;

import com.cyvira.accesscontrolclient.domain.AccessControlNamespaces;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.Propagation;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.registration.data.AccessDefinitionRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.RoleRegistrationData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Initialize role and its grants data for StorageAdministrator.
 */
public class StorageAdminRoleTemplateData {

    /**
     * Builds a new role record from two fixed dotted key strings and the boolean true. Nothing is
     * read from configuration, so every call yields a record with the same values.
     */
    public static RoleRegistrationData getRole() {
        String name = "accesscontrol.data.role.StorageAdministrator.name";
        String description = "accesscontrol.data.role.StorageAdministrator.description";
        return new RoleRegistrationData(name, description, true);
    }

    /**
     * Each local below is one definition built from four things: a resource namespace, the role
     * name, a list of allowed operations and the propagation mode. The locals are only gathered
     * into the result at the end, so adding a grant means both creating it and listing it in the
     * return statement.
     */
    public static List<AccessDefinitionRegistrationData> getGrants() {
        // Same literal as the role name in getRole, but a separate copy. It is passed as the
        // second argument of every definition below, so changing one copy without the other leaves
        // the grants carrying a different name from the role.
        String name = "accesscontrol.data.role.StorageAdministrator.name";

        // This and four of the other five MANAGE entries carry only VIEW. The PROTECTION, SECURITY
        // and STORAGE paths further down add ADD, UPDATE, DELETE or MANAGE_ACCESS in various
        // mixes.
        AccessDefinitionRegistrationData storageDataClassificationsAccessGrant
                = new AccessDefinitionRegistrationData(new Namespace(new String[]{"MANAGE", "DATA-CLASSIFICATIONS"}),
                name, Arrays.asList(new Namespace[]{RootNamespaces.VIEW}), Propagation.OBJECT_AND_CHILDREN);

        AccessDefinitionRegistrationData storageHostsAccessGrant
                = new AccessDefinitionRegistrationData(new Namespace(new String[]{"MANAGE", "HOSTS"}),
                name, Arrays.asList(new Namespace[]{RootNamespaces.VIEW}), Propagation.OBJECT_AND_CHILDREN);

        AccessDefinitionRegistrationData storageManageMediaAccessGrant
                = new AccessDefinitionRegistrationData(new Namespace(new String[]{"MANAGE", "MEDIA-SERVERS"}),
                name, Arrays.asList(new Namespace[]{RootNamespaces.VIEW}), Propagation.OBJECT_AND_CHILDREN);

        AccessDefinitionRegistrationData storageRemoteCAAccessGrant
                = new AccessDefinitionRegistrationData(new Namespace(new String[]{"MANAGE", "REMOTE-MASTER-SERVER-CA-CERTIFICATES"}),
                name, Arrays.asList(new Namespace[]{RootNamespaces.VIEW}), Propagation.OBJECT_AND_CHILDREN);

        AccessDefinitionRegistrationData storageRetentionLevelsAccessGrant
                = new AccessDefinitionRegistrationData(new Namespace(new String[]{"MANAGE", "RETENTION-LEVELS"}),
                name, Arrays.asList(new Namespace[]{RootNamespaces.VIEW}), Propagation.OBJECT_AND_CHILDREN);

        // The resource path has three segments, and no entry covers MANAGE and SERVERS on its own.
        // This is the only MANAGE entry with write operations, listing VIEW, ADD, UPDATE and
        // DELETE.
        AccessDefinitionRegistrationData storageManageTrustedAccessGrant
                = new AccessDefinitionRegistrationData(new Namespace(new String[]{"MANAGE", "SERVERS",
            "TRUSTED-MASTER-SERVERS"}), name, Arrays.asList(new Namespace[]{
                    RootNamespaces.VIEW, RootNamespaces.ADD, RootNamespaces.UPDATE, RootNamespaces.DELETE
                }), Propagation.OBJECT_AND_CHILDREN);

        // Protection policies stay view-only. The two SLP paths that follow each get the full
        // five-operation set, including MANAGE_ACCESS.
        AccessDefinitionRegistrationData storagePoliciesAccessGrant
                = new AccessDefinitionRegistrationData(new Namespace(new String[]{"PROTECTION", "POLICIES"}),
                name, Arrays.asList(new Namespace[]{RootNamespaces.VIEW}), Propagation.OBJECT_AND_CHILDREN);

        AccessDefinitionRegistrationData storageWindowsAccessGrant
                = new AccessDefinitionRegistrationData(new Namespace(new String[]{"PROTECTION", "SLP-WINDOWS"}),
                name, Arrays.asList(new Namespace[]{
                    RootNamespaces.VIEW, RootNamespaces.ADD, RootNamespaces.UPDATE, RootNamespaces.DELETE, RootNamespaces.MANAGE_ACCESS
                }), Propagation.OBJECT_AND_CHILDREN);

        AccessDefinitionRegistrationData storageLifecyclePoliciesAccessGrant
                = new AccessDefinitionRegistrationData(new Namespace(new String[]{"PROTECTION", "SLPS"}),
                name, Arrays.asList(new Namespace[]{
                    RootNamespaces.VIEW, RootNamespaces.ADD, RootNamespaces.UPDATE, RootNamespaces.DELETE, RootNamespaces.MANAGE_ACCESS
                }), Propagation.OBJECT_AND_CHILDREN);

        // Pairs VIEW with AccessControlNamespaces.ASSIGN_ACCESS_TO_ROLE, so there is no ADD,
        // UPDATE or DELETE on the roles path.
        AccessDefinitionRegistrationData storageSecurityRolesAccessGrant
                = new AccessDefinitionRegistrationData(new Namespace(new String[]{"SECURITY", "ACCESS-CONTROL", "ROLES"}),
                name, Arrays.asList(new Namespace[]{
                    RootNamespaces.VIEW, AccessControlNamespaces.ASSIGN_ACCESS_TO_ROLE
                }), Propagation.OBJECT_AND_CHILDREN);

        // Tokens get VIEW and ADD only, so nothing in this entry grants UPDATE or DELETE on this
        // path.
        AccessDefinitionRegistrationData storageManageTokensAccessGrant
                = new AccessDefinitionRegistrationData(new Namespace(new String[]{"SECURITY", "CERTIFICATE-MANAGEMENT", "TOKENS"}),
                name, Arrays.asList(new Namespace[]{
                    RootNamespaces.VIEW, RootNamespaces.ADD
                }), Propagation.OBJECT_AND_CHILDREN);

        // Besides VIEW, the KMS entry names one custom operation, built inline as a five-segment
        // path under OPERATIONS rather than taken from a constant.
        AccessDefinitionRegistrationData storageSecurityKmsAccessGrant
                = new AccessDefinitionRegistrationData(new Namespace(new String[]{"SECURITY", "KMS"}),
                name, Arrays.asList(new Namespace[]{
                    RootNamespaces.VIEW, new Namespace(new String[]{"OPERATIONS", "SECURITY", "KMS", "SERVICES", "VIEW"})
                }), Propagation.OBJECT_AND_CHILDREN);

        AccessDefinitionRegistrationData storageCloudAccessGrant
                = new AccessDefinitionRegistrationData(new Namespace(new String[]{"STORAGE", "CLOUD"}),
                name, Arrays.asList(new Namespace[]{RootNamespaces.VIEW}), Propagation.OBJECT_AND_CHILDREN);

        // Disk pools, storage servers and storage units each get VIEW, ADD, UPDATE and DELETE.
        AccessDefinitionRegistrationData storageDiskPoolsAccessGrant
                = new AccessDefinitionRegistrationData(new Namespace(new String[]{"STORAGE", "DISK-POOLS"}),
                name, Arrays.asList(new Namespace[]{
                    RootNamespaces.VIEW, RootNamespaces.ADD, RootNamespaces.UPDATE, RootNamespaces.DELETE
                }), Propagation.OBJECT_AND_CHILDREN);

        AccessDefinitionRegistrationData storageServersAccessGrant
                = new AccessDefinitionRegistrationData(new Namespace(new String[]{"STORAGE", "STORAGE-SERVERS"}),
                name, Arrays.asList(new Namespace[]{
                    RootNamespaces.VIEW, RootNamespaces.ADD, RootNamespaces.UPDATE, RootNamespaces.DELETE
                }), Propagation.OBJECT_AND_CHILDREN);

        // Disk volumes sit one segment below the STORAGE-SERVERS path granted just above, yet have
        // their own entry. Unlike that parent entry, it lists VIEW, ADD and UPDATE with no DELETE.
        AccessDefinitionRegistrationData storageDiskVolumesAccessGrant
                = new AccessDefinitionRegistrationData(new Namespace(new String[]{"STORAGE", "STORAGE-SERVERS", "DISK-VOLUMES"}),
                name, Arrays.asList(new Namespace[]{
                    RootNamespaces.VIEW, RootNamespaces.ADD, RootNamespaces.UPDATE
                }), Propagation.OBJECT_AND_CHILDREN);

        AccessDefinitionRegistrationData storageUnitsAccessGrant
                = new AccessDefinitionRegistrationData(new Namespace(new String[]{"STORAGE", "STORAGE-UNITS"}),
                name, Arrays.asList(new Namespace[]{
                    RootNamespaces.VIEW, RootNamespaces.ADD, RootNamespaces.UPDATE, RootNamespaces.DELETE
                }), Propagation.OBJECT_AND_CHILDREN);

        // The two tape-media paths and target storage servers close the list as view-only entries.
        AccessDefinitionRegistrationData storageTapeServerGroupsAccessGrant
                = new AccessDefinitionRegistrationData(new Namespace(new String[]{"STORAGE", "TAPE-MEDIA", "SERVER-GROUPS"}),
                name, Arrays.asList(new Namespace[]{
                    RootNamespaces.VIEW
                }), Propagation.OBJECT_AND_CHILDREN);

        AccessDefinitionRegistrationData storageTapeVolumePoolsAccessGrant
                = new AccessDefinitionRegistrationData(new Namespace(new String[]{"STORAGE", "TAPE-MEDIA", "VOLUME-POOLS"}),
                name, Arrays.asList(new Namespace[]{
                    RootNamespaces.VIEW
                }), Propagation.OBJECT_AND_CHILDREN);

        AccessDefinitionRegistrationData storageTargetServersAccessGrant
                = new AccessDefinitionRegistrationData(new Namespace(new String[]{"STORAGE", "TARGET-STORAGE-SERVERS"}),
                name, Arrays.asList(new Namespace[]{
                    RootNamespaces.VIEW
                }), Propagation.OBJECT_AND_CHILDREN);

        // Arrays.asList gives a fixed-size list backed by the array, and copying it into a new
        // ArrayList lets callers add or remove entries. The twenty entries come out grouped as six
        // MANAGE, three PROTECTION, three SECURITY, then eight STORAGE, and that is the order
        // callers see.
        return new ArrayList<>(Arrays.asList(new AccessDefinitionRegistrationData[]{
            storageDataClassificationsAccessGrant,
            storageHostsAccessGrant,
            storageManageMediaAccessGrant,
            storageRemoteCAAccessGrant,
            storageRetentionLevelsAccessGrant,
            storageManageTrustedAccessGrant,
            storagePoliciesAccessGrant,
            storageWindowsAccessGrant,
            storageLifecyclePoliciesAccessGrant,
            storageSecurityRolesAccessGrant,
            storageManageTokensAccessGrant,
            storageSecurityKmsAccessGrant,
            storageCloudAccessGrant,
            storageDiskPoolsAccessGrant,
            storageServersAccessGrant,
            storageDiskVolumesAccessGrant,
            storageUnitsAccessGrant,
            storageTapeServerGroupsAccessGrant,
            storageTapeVolumePoolsAccessGrant,
            storageTargetServersAccessGrant
        }));
    }
}
