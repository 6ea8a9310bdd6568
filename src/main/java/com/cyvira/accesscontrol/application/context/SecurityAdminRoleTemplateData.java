/*
 * Builds the fixed registration data for a security-administrator role: one role descriptor and a
 * list of access grants, each pairing a namespace path with the actions permitted on it. getRole
 * and getGrants are independent static factories that share no mutable state except the feature
 * toggle that getGrants reads. Most namespaces get one entry with VIEW and MANAGE_ACCESS. Many
 * SECURITY namespaces and MANAGE/HOSTS get a second entry with add, update, delete or
 * OPERATIONS-prefixed actions. The returned list has 73 entries, plus a Kubernetes entry appended
 * last when the toggle check passes.
 */
package com.cyvira.accesscontrol.application.context;

import com.cyvira.accesscontrolclient.domain.K8sNamespaces;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.Propagation;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.domain.VMwareNamespaces;
import com.cyvira.accesscontrolclient.registration.data.AccessDefinitionRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.RoleRegistrationData;
import com.cyvira.common.featuretoggle.DefaultFeatureToggle;
import com.cyvira.common.featuretoggle.FeatureToggle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds only static factory methods. It declares no constructor, so Java supplies a public
 * no-argument one, and no instance state exists to set up.
 */
public class SecurityAdminRoleTemplateData {

    /**
     * Created once when the class initializes and shared by every getGrants call. It is queried on
     * each call rather than cached, so whether the Kubernetes entry is included depends on what
     * the toggle reports at the moment of that call.
     */
    private static FeatureToggle featureToggle = new DefaultFeatureToggle();
    /**
     * Returns a new descriptor on every call, built from two message-key strings and a boolean
     * flag. The first key is the same literal that every grant in getGrants passes as its second
     * argument, so a rename has to change all of those occurrences together.
     */
    public static RoleRegistrationData getRole() {
        return new RoleRegistrationData(
            "accesscontrol.data.role.SecurityAdministrator.name",
            "accesscontrol.data.role.SecurityAdministrator.description",
            true);
    }

    /**
     * Creates every grant object fresh on each call and then copies them into one list in a fixed
     * order. The single-entry namespaces come first, grouped by top-level path, then the entries
     * with add, update, delete and operation actions, then ANOMALIES, and last the Kubernetes
     * entry if the toggle allows. Nothing is cached, so callers get a distinct list and distinct
     * grant objects each time.
     */
    public static List<AccessDefinitionRegistrationData> getGrants() {
        // Each constructor call takes the namespace being granted, the role-name key, the list of
        // permitted actions and a propagation mode, and every grant in this method uses
        // OBJECT_AND_CHILDREN. This first group covers paths under ASSETS with VIEW and
        // MANAGE_ACCESS only, built from literal path segments.
        AccessDefinitionRegistrationData securityCloudAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"ASSETS", "CLOUD"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS),
            Propagation.OBJECT_AND_CHILDREN
        );
        AccessDefinitionRegistrationData securityMssqlAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"ASSETS", "MSSQL"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS),
            Propagation.OBJECT_AND_CHILDREN
        );
        AccessDefinitionRegistrationData securityRhvAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"ASSETS", "RHV"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS),
            Propagation.OBJECT_AND_CHILDREN
        );
        // Takes its namespace from a VMwareNamespaces constant instead of a literal path, so its
        // segments are defined outside this class; its permissions match the other asset entries.
        AccessDefinitionRegistrationData securityVmwareAccessGrant = new AccessDefinitionRegistrationData(
            VMwareNamespaces.VM_BASE_NAMESPACE,
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS),
            Propagation.OBJECT_AND_CHILDREN
        );
        // Built on every call but left out of the initial list. It is appended only at the end of
        // the method when the feature toggle check passes, which makes it the last element
        // whenever it is present.
        AccessDefinitionRegistrationData securityKubernetesAccessGrant = new AccessDefinitionRegistrationData(
            K8sNamespaces.K8S_ASSETS_BASE_NAMESPACE,
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS),
            Propagation.OBJECT_AND_CHILDREN
        );
        // Targets the top-level CREDENTIALS path, a different namespace from SECURITY/CREDENTIALS,
        // which is granted further down in securitySecCredentialsRootAccessGrant.
        AccessDefinitionRegistrationData securityCredentialsRootAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"CREDENTIALS"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS),
            Propagation.OBJECT_AND_CHILDREN
        );
        AccessDefinitionRegistrationData securityAccessHostsAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"MANAGE", "ACCESSHOSTS"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS),
            Propagation.OBJECT_AND_CHILDREN
        );
        AccessDefinitionRegistrationData securityDataClassificationAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"MANAGE", "DATA-CLASSIFICATIONS"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS),
            Propagation.OBJECT_AND_CHILDREN
        );
        AccessDefinitionRegistrationData securityEmailNotificationsAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"MANAGE", "EMAIL-NOTIFICATIONS"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS),
            Propagation.OBJECT_AND_CHILDREN
        );
        // Event log messages and notifications are granted as two separate three-segment paths;
        // MANAGE/EVENTLOGS by itself has no entry in this list.
        AccessDefinitionRegistrationData securityEventLogMessagesAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"MANAGE", "EVENTLOGS", "MESSAGES"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS),
            Propagation.OBJECT_AND_CHILDREN
        );
        AccessDefinitionRegistrationData securityEventLogNotificationsAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"MANAGE", "EVENTLOGS", "NOTIFICATIONS"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS),
            Propagation.OBJECT_AND_CHILDREN
        );
        // First of two entries on MANAGE/HOSTS. This one carries VIEW and MANAGE_ACCESS, while
        // securityManageHostsAccessGrant carries ADD, UPDATE and the host operations, so changing
        // the role's host rights can mean editing both definitions.
        AccessDefinitionRegistrationData securityManageHostsRootAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"MANAGE", "HOSTS"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS),
            Propagation.OBJECT_AND_CHILDREN
        );
        // The three IMAGE-SHARE children each get their own entry with identical permissions, and
        // MANAGE/IMAGE-SHARE itself has none. Following this pattern, a new image-share kind would
        // get its own entry.
        AccessDefinitionRegistrationData securityImageShareAmiAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"MANAGE", "IMAGE-SHARE", "AMI-IDS"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS),
            Propagation.OBJECT_AND_CHILDREN
        );
        AccessDefinitionRegistrationData securityImageShareCloudAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"MANAGE", "IMAGE-SHARE", "CLOUD-IMAGES"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS),
            Propagation.OBJECT_AND_CHILDREN
        );
        AccessDefinitionRegistrationData securityImageShareCloudVmAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"MANAGE", "IMAGE-SHARE", "CLOUD-VM-IDS"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS),
            Propagation.OBJECT_AND_CHILDREN
        );
        // The MANAGE entries from IMAGES through RETENTION-LEVELS hold only VIEW and MANAGE_ACCESS
        // and have no operations counterpart. In this method, add, update or operation rights
        // always go in a second, separate entry such as securityManageHostsAccessGrant.
        AccessDefinitionRegistrationData securityImagesAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"MANAGE", "IMAGES"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS),
            Propagation.OBJECT_AND_CHILDREN
        );
        AccessDefinitionRegistrationData securityJobsAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"MANAGE", "JOBS"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS),
            Propagation.OBJECT_AND_CHILDREN
        );
        AccessDefinitionRegistrationData securityLicensingAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"MANAGE", "LICENSING"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS),
            Propagation.OBJECT_AND_CHILDREN
        );
        AccessDefinitionRegistrationData securityMediaAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"MANAGE", "MEDIA-SERVERS"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS),
            Propagation.OBJECT_AND_CHILDREN
        );
        AccessDefinitionRegistrationData securityRemoteMasterCAAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"MANAGE", "REMOTE-MASTER-SERVER-CA-CERTIFICATES"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS),
            Propagation.OBJECT_AND_CHILDREN
        );
        AccessDefinitionRegistrationData securityResiliencyDomainAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"MANAGE", "RESILIENCY", "DOMAIN"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS),
            Propagation.OBJECT_AND_CHILDREN
        );
        AccessDefinitionRegistrationData securityResourceLimitsAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"MANAGE", "RESOURCELIMITS"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS),
            Propagation.OBJECT_AND_CHILDREN
        );
        AccessDefinitionRegistrationData securityRetentionLevelsAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"MANAGE", "RETENTION-LEVELS"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS),
            Propagation.OBJECT_AND_CHILDREN
        );
        // Unlike the rest of this group, this entry also includes ADD, UPDATE and DELETE.
        // TRUSTED-MASTER-SERVERS has no second entry, so all five of its actions are defined here.
        AccessDefinitionRegistrationData securityTrustedMasterAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"MANAGE", "SERVERS", "TRUSTED-MASTER-SERVERS"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.VIEW, RootNamespaces.ADD, RootNamespaces.UPDATE, RootNamespaces.DELETE, RootNamespaces.MANAGE_ACCESS),
            Propagation.OBJECT_AND_CHILDREN
        );
        // The plugins parent path is granted here, and each of its AWS, AZURE, GCP and AZURESTACK
        // children gets a separate entry below with the same two permissions.
        AccessDefinitionRegistrationData securityCloudProvidersAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"MANAGE", "SNAPSHOT-MGMT-SERVER-PLUGINS"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS),
            Propagation.OBJECT_AND_CHILDREN
        );
        // Covers the AWS child of SNAPSHOT-MGMT-SERVER-PLUGINS; the next three entries cover
        // AZURE, GCP and AZURESTACK under the same parent.
        AccessDefinitionRegistrationData securityTrustedMasterAwsAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"MANAGE", "SNAPSHOT-MGMT-SERVER-PLUGINS", "AWS"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS),
            Propagation.OBJECT_AND_CHILDREN
        );
        AccessDefinitionRegistrationData securityTrustedMasterAzureAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"MANAGE", "SNAPSHOT-MGMT-SERVER-PLUGINS", "AZURE"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS),
            Propagation.OBJECT_AND_CHILDREN
        );
        AccessDefinitionRegistrationData securityTrustedMasterGcpAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"MANAGE", "SNAPSHOT-MGMT-SERVER-PLUGINS", "GCP"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS),
            Propagation.OBJECT_AND_CHILDREN
        );
        AccessDefinitionRegistrationData securityTrustedMasterAzurestackAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"MANAGE", "SNAPSHOT-MGMT-SERVER-PLUGINS", "AZURESTACK"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS),
            Propagation.OBJECT_AND_CHILDREN
        );
        // MANAGE/SNAPSHOT-MGMT-SERVER is a sibling segment of SNAPSHOT-MGMT-SERVER-PLUGINS under
        // MANAGE, not its parent, even though the two names share a prefix.
        AccessDefinitionRegistrationData securityCloudPointServersAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"MANAGE", "SNAPSHOT-MGMT-SERVER"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS),
            Propagation.OBJECT_AND_CHILDREN
        );
        AccessDefinitionRegistrationData securityWebSocketServersAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"MANAGE", "WSSENDPOINTS"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS),
            Propagation.OBJECT_AND_CHILDREN
        );
        // The PROTECTION entries for policies, protection plans and SLPS hold VIEW and
        // MANAGE_ACCESS only; none has a matching operations entry later in the method.
        AccessDefinitionRegistrationData securityPoliciesAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"PROTECTION", "POLICIES"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS),
            Propagation.OBJECT_AND_CHILDREN
        );
        AccessDefinitionRegistrationData securityProtectionPlanAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"PROTECTION", "PROTECTION_PLAN"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS),
            Propagation.OBJECT_AND_CHILDREN
        );
        AccessDefinitionRegistrationData securitySlpAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"PROTECTION", "SLPS"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS),
            Propagation.OBJECT_AND_CHILDREN
        );
        // Holds VIEW and MANAGE_ACCESS on PRINCIPALS. The ASSIGN-TO-ROLE operation on the same
        // path is in securityPrincipalsAccessGrant, so the path appears twice in the list.
        AccessDefinitionRegistrationData securityAccessControlUsersAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"SECURITY", "ACCESS-CONTROL", "PRINCIPALS"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS),
            Propagation.OBJECT_AND_CHILDREN
        );
        // The ROLES path also appears twice: VIEW and MANAGE_ACCESS here, and ADD, UPDATE, DELETE
        // and ASSIGN-ACCESS in securityRoleAccessGrant.
        AccessDefinitionRegistrationData securityAccessControlRolesAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"SECURITY", "ACCESS-CONTROL", "ROLES"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS),
            Propagation.OBJECT_AND_CHILDREN
        );
        // Covers SECURITY/AUDIT-LOGS. No second entry exists for it, so the role's actions on that
        // path are exactly VIEW and MANAGE_ACCESS.
        AccessDefinitionRegistrationData securityEventsAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"SECURITY", "AUDIT-LOGS"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS),
            Propagation.OBJECT_AND_CHILDREN
        );
        // Holds MANAGE_ACCESS alone, without VIEW. Its partner securityManageCAAccessGrant adds
        // only the MIGRATE-CA and VIEW-HOSTS-MIGRATE-CA operations, so no entry in this list
        // carries RootNamespaces.VIEW for CERTIFICATE-AUTHORITIES.
        AccessDefinitionRegistrationData securityNbCaAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"SECURITY", "CERTIFICATE-MANAGEMENT", "CERTIFICATE-AUTHORITIES"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.MANAGE_ACCESS),
            Propagation.OBJECT_AND_CHILDREN
        );
        // The ECA path likewise gets MANAGE_ACCESS alone here. ADD, DELETE and the RESET operation
        // come from securityManageECAAccessGrant, and neither entry lists RootNamespaces.VIEW.
        AccessDefinitionRegistrationData securityEcaAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"SECURITY", "CERTIFICATE-MANAGEMENT", "ECA"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.MANAGE_ACCESS),
            Propagation.OBJECT_AND_CHILDREN
        );
        AccessDefinitionRegistrationData securityNbCertsAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"SECURITY", "CERTIFICATE-MANAGEMENT", "CYVIRA-CERTIFICATES"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS),
            Propagation.OBJECT_AND_CHILDREN
        );
        // Holds VIEW and MANAGE_ACCESS on TOKENS. securityManageTokensAccessGrant adds ADD and
        // DELETE but not UPDATE.
        AccessDefinitionRegistrationData securityTokensAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"SECURITY", "CERTIFICATE-MANAGEMENT", "TOKENS"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS),
            Propagation.OBJECT_AND_CHILDREN
        );
        // Holds VIEW and MANAGE_ACCESS on SECURITY/CREDENTIALS. securityCredentialsAccessGrant
        // adds only ADD, so neither entry lists UPDATE or DELETE for this path.
        AccessDefinitionRegistrationData securitySecCredentialsRootAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"SECURITY", "CREDENTIALS"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS),
            Propagation.OBJECT_AND_CHILDREN
        );
        // Pairs with securityIDPAccessGrant on the same path; the two variable names differ only
        // in letter case, so check which one is meant before editing.
        AccessDefinitionRegistrationData securityIdpAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"SECURITY", "IDP"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS),
            Propagation.OBJECT_AND_CHILDREN
        );
        // Pairs with securityKMSAccessGrant, another name that differs only in case. This is
        // SECURITY/KMS; STORAGE/KMS is a separate path with its own entry further down.
        AccessDefinitionRegistrationData securityKmsAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"SECURITY", "KMS"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS),
            Propagation.OBJECT_AND_CHILDREN
        );
        // Holds MANAGE_ACCESS alone. securitySettingsAccessGrant is the only entry here that lists
        // VIEW for SECURITY/SETTINGS, together with UPDATE and the RELOAD operation.
        AccessDefinitionRegistrationData securitySettingsRootAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"SECURITY", "SETTINGS"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.MANAGE_ACCESS),
            Propagation.OBJECT_AND_CHILDREN
        );
        // TRUST-VERSIONS has only this entry, so the role's actions on it are VIEW and
        // MANAGE_ACCESS.
        AccessDefinitionRegistrationData securityTrustVersionsAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"SECURITY", "TRUST-VERSIONS"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS),
            Propagation.OBJECT_AND_CHILDREN
        );
        // Each of the three SECURITY/USERS children, API-KEYS, CERTIFICATE-MANAGEMENT and
        // USER-SESSIONS, gets a read entry here and a matching second entry later:
        // securityAPIKeyAccessGrant, securityUserManageCertAccessGrant and
        // securityManageCertsAccessGrant respectively.
        AccessDefinitionRegistrationData securityUsersApiKeysAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"SECURITY", "USERS", "API-KEYS"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS),
            Propagation.OBJECT_AND_CHILDREN
        );
        AccessDefinitionRegistrationData securityUsersCertificatesAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"SECURITY", "USERS", "CERTIFICATE-MANAGEMENT"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS),
            Propagation.OBJECT_AND_CHILDREN
        );
        AccessDefinitionRegistrationData securityUsersSessionsAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"SECURITY", "USERS", "USER-SESSIONS"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS),
            Propagation.OBJECT_AND_CHILDREN
        );
        // Every STORAGE entry holds VIEW and MANAGE_ACCESS only and has no operations counterpart
        // in this method.
        AccessDefinitionRegistrationData securityCloudStorageAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"STORAGE", "CLOUD"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS),
            Propagation.OBJECT_AND_CHILDREN
        );
        AccessDefinitionRegistrationData securityDiskPoolsAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"STORAGE", "DISK-POOLS"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS),
            Propagation.OBJECT_AND_CHILDREN
        );
        // STORAGE/KMS is distinct from SECURITY/KMS. The KMS services and validate operations are
        // listed only on the SECURITY path.
        AccessDefinitionRegistrationData securityStorageKmsAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"STORAGE", "KMS"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS),
            Propagation.OBJECT_AND_CHILDREN
        );
        AccessDefinitionRegistrationData securityStorageServersAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"STORAGE", "STORAGE-SERVERS"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS),
            Propagation.OBJECT_AND_CHILDREN
        );
        // DISK-VOLUMES sits under STORAGE-SERVERS, which has its own entry just above; parent and
        // child are both listed.
        AccessDefinitionRegistrationData securityDiskVolumesAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"STORAGE", "STORAGE-SERVERS", "DISK-VOLUMES"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS),
            Propagation.OBJECT_AND_CHILDREN
        );
        AccessDefinitionRegistrationData securityStorageUnitsAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"STORAGE", "STORAGE-UNITS"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS),
            Propagation.OBJECT_AND_CHILDREN
        );
        // Only the TAPE-MEDIA children SERVER-GROUPS and VOLUME-POOLS are granted;
        // STORAGE/TAPE-MEDIA itself has no entry.
        AccessDefinitionRegistrationData securityTapeServerGroupsAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"STORAGE", "TAPE-MEDIA", "SERVER-GROUPS"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS),
            Propagation.OBJECT_AND_CHILDREN
        );
        AccessDefinitionRegistrationData securityTapeVolumePoolsAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"STORAGE", "TAPE-MEDIA", "VOLUME-POOLS"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS),
            Propagation.OBJECT_AND_CHILDREN
        );
        AccessDefinitionRegistrationData securityTargetStorageServersAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"STORAGE", "TARGET-STORAGE-SERVERS"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS),
            Propagation.OBJECT_AND_CHILDREN
        );
        // Second entry for MANAGE/HOSTS. Its action list mixes RootNamespaces constants with
        // Namespace values whose path is OPERATIONS followed by the resource path and an action
        // name. For example, OPERATIONS/MANAGE/HOSTS/RESET is the reset action on MANAGE/HOSTS,
        // and HOSTMAPPINGS view, update and delete are likewise operations rather than root
        // actions. ADD and UPDATE are included but not DELETE.
        AccessDefinitionRegistrationData securityManageHostsAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"MANAGE", "HOSTS"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.ADD, RootNamespaces.UPDATE,
                new Namespace(new String[] {"OPERATIONS", "MANAGE", "HOSTS", "COMMENT"}),
                new Namespace(new String[] {"OPERATIONS", "MANAGE", "HOSTS", "HOSTMAPPINGS", "DELETE"}),
                new Namespace(new String[] {"OPERATIONS", "MANAGE", "HOSTS", "HOSTMAPPINGS", "UPDATE"}),
                new Namespace(new String[] {"OPERATIONS", "MANAGE", "HOSTS", "HOSTMAPPINGS", "VIEW"}),
                new Namespace(new String[] {"OPERATIONS", "MANAGE", "HOSTS", "RESET"})),
            Propagation.OBJECT_AND_CHILDREN
        );
        // The only action is ASSIGN-TO-ROLE, written as an OPERATIONS path that repeats
        // SECURITY/ACCESS-CONTROL/PRINCIPALS before the action name.
        AccessDefinitionRegistrationData securityPrincipalsAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"SECURITY", "ACCESS-CONTROL", "PRINCIPALS"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(new Namespace(new String[] {"OPERATIONS", "SECURITY", "ACCESS-CONTROL", "PRINCIPALS", "ASSIGN-TO-ROLE"})),
            Propagation.OBJECT_AND_CHILDREN
        );
        // Adds ADD, UPDATE and DELETE on ROLES plus the ASSIGN-ACCESS operation; VIEW and
        // MANAGE_ACCESS on the same path come from securityAccessControlRolesAccessGrant.
        AccessDefinitionRegistrationData securityRoleAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"SECURITY", "ACCESS-CONTROL", "ROLES"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.ADD, RootNamespaces.UPDATE, RootNamespaces.DELETE,
                new Namespace(new String[] {"OPERATIONS", "SECURITY", "ACCESS-CONTROL", "ROLES", "ASSIGN-ACCESS"})),
            Propagation.OBJECT_AND_CHILDREN
        );
        // Lists only the two migrate-related operations on CERTIFICATE-AUTHORITIES and no
        // RootNamespaces action.
        AccessDefinitionRegistrationData securityManageCAAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"SECURITY", "CERTIFICATE-MANAGEMENT", "CERTIFICATE-AUTHORITIES"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(
                new Namespace(new String[] {"OPERATIONS", "SECURITY", "CERTIFICATE-MANAGEMENT", "CERTIFICATE-AUTHORITIES", "MIGRATE-CA"}),
                new Namespace(new String[] {"OPERATIONS", "SECURITY", "CERTIFICATE-MANAGEMENT", "CERTIFICATE-AUTHORITIES", "VIEW-HOSTS-MIGRATE-CA"})
            ),
            Propagation.OBJECT_AND_CHILDREN
        );
        // ECA gets ADD and DELETE plus the RESET operation; UPDATE is not listed for this path
        // anywhere in the method.
        AccessDefinitionRegistrationData securityManageECAAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"SECURITY", "CERTIFICATE-MANAGEMENT", "ECA"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.ADD, RootNamespaces.DELETE,
                new Namespace(new String[] {"OPERATIONS", "SECURITY", "CERTIFICATE-MANAGEMENT", "ECA", "RESET"})),
            Propagation.OBJECT_AND_CHILDREN
        );
        // This grant holds only the revoke and dissociate operations. VIEW and MANAGE_ACCESS on
        // CYVIRA-CERTIFICATES come from securityNbCertsAccessGrant.
        AccessDefinitionRegistrationData securityManageNBCertAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"SECURITY", "CERTIFICATE-MANAGEMENT", "CYVIRA-CERTIFICATES"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(
                new Namespace(new String[] {"OPERATIONS", "SECURITY", "CERTIFICATE-MANAGEMENT", "CYVIRA-CERTIFICATES", "REVOKE"}),
                new Namespace(new String[] {"OPERATIONS", "SECURITY", "CERTIFICATE-MANAGEMENT", "CYVIRA-CERTIFICATES", "DISSOCIATE"})
            ),
            Propagation.OBJECT_AND_CHILDREN
        );
        // TOKENS gets ADD and DELETE, with no UPDATE in either of its two entries.
        AccessDefinitionRegistrationData securityManageTokensAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"SECURITY", "CERTIFICATE-MANAGEMENT", "TOKENS"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.ADD, RootNamespaces.DELETE),
            Propagation.OBJECT_AND_CHILDREN
        );
        // ADD is the only action listed here for SECURITY/CREDENTIALS.
        AccessDefinitionRegistrationData securityCredentialsAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"SECURITY", "CREDENTIALS"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.ADD),
            Propagation.OBJECT_AND_CHILDREN
        );
        // IDP gets ADD, UPDATE and DELETE; its read entry is securityIdpAccessGrant.
        AccessDefinitionRegistrationData securityIDPAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"SECURITY", "IDP"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.ADD, RootNamespaces.UPDATE, RootNamespaces.DELETE),
            Propagation.OBJECT_AND_CHILDREN
        );
        // Beyond ADD, UPDATE and DELETE, this lists three KMS operations. The SERVICES/VIEW
        // operation is its own OPERATIONS path and is separate from RootNamespaces.VIEW, which
        // comes from securityKmsAccessGrant.
        AccessDefinitionRegistrationData securityKMSAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"SECURITY", "KMS"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.ADD, RootNamespaces.UPDATE, RootNamespaces.DELETE,
                new Namespace(new String[] {"OPERATIONS", "SECURITY", "KMS", "SERVICES", "CREATE"}),
                new Namespace(new String[] {"OPERATIONS", "SECURITY", "KMS", "SERVICES", "VIEW"}),
                new Namespace(new String[] {"OPERATIONS", "SECURITY", "KMS", "VALIDATE"})),
            Propagation.OBJECT_AND_CHILDREN
        );
        // PASSPHRASE-CONSTRAINTS appears only in this entry, with UPDATE as its single action; no
        // entry in the method lists VIEW or MANAGE_ACCESS for it.
        AccessDefinitionRegistrationData securityPassConstraintsAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"SECURITY", "PASSPHRASE-CONSTRAINTS"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.UPDATE),
            Propagation.OBJECT_AND_CHILDREN
        );
        // Supplies UPDATE, VIEW and the RELOAD operation on SECURITY/SETTINGS, on top of the
        // MANAGE_ACCESS-only entry securitySettingsRootAccessGrant.
        AccessDefinitionRegistrationData securitySettingsAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"SECURITY", "SETTINGS"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.UPDATE, RootNamespaces.VIEW,
                new Namespace(new String[] {"OPERATIONS", "SECURITY", "SETTINGS", "RELOAD"})),
            Propagation.OBJECT_AND_CHILDREN
        );
        // API-KEYS gets ADD, UPDATE and DELETE here; VIEW and MANAGE_ACCESS on the same path come
        // from securityUsersApiKeysAccessGrant.
        AccessDefinitionRegistrationData securityAPIKeyAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"SECURITY", "USERS", "API-KEYS"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.ADD, RootNamespaces.UPDATE, RootNamespaces.DELETE),
            Propagation.OBJECT_AND_CHILDREN
        );
        // User certificate management gets ADD and DELETE only; it has no UPDATE in either of its
        // entries.
        AccessDefinitionRegistrationData securityUserManageCertAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"SECURITY", "USERS", "CERTIFICATE-MANAGEMENT"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.ADD, RootNamespaces.DELETE),
            Propagation.OBJECT_AND_CHILDREN
        );
        // Targets SECURITY/USERS/USER-SESSIONS. It grants UPDATE, DELETE and four session
        // operations: closing one session, closing all, unlocking, and viewing locked users.
        AccessDefinitionRegistrationData securityManageCertsAccessGrant = new AccessDefinitionRegistrationData(
            new Namespace(new String[] {"SECURITY", "USERS", "USER-SESSIONS"}),
            "accesscontrol.data.role.SecurityAdministrator.name",
            Arrays.asList(RootNamespaces.UPDATE, RootNamespaces.DELETE,
                new Namespace(new String[] {"OPERATIONS", "SECURITY", "USERS", "USER-SESSIONS", "CLOSE"}),
                new Namespace(new String[] {"OPERATIONS", "SECURITY", "USERS", "USER-SESSIONS", "CLOSE-ALL"}),
                new Namespace(new String[] {"OPERATIONS", "SECURITY", "USERS", "USER-SESSIONS", "UNLOCK"}),
                new Namespace(new String[] {"OPERATIONS", "SECURITY", "USERS", "USER-SESSIONS", "VIEW-LOCKED-USERS"})),
            Propagation.OBJECT_AND_CHILDREN
        );
        // Defined after the operations entries and placed last in the initial list, yet it follows
        // the single-entry pattern of VIEW and MANAGE_ACCESS with no second entry for
        // MANAGE/ANOMALIES.
        AccessDefinitionRegistrationData securityAnomalyAccessGrant = new AccessDefinitionRegistrationData(
                new Namespace(new String[] {"MANAGE", "ANOMALIES"}),
                "accesscontrol.data.role.SecurityAdministrator.name",
                Arrays.asList(RootNamespaces.VIEW, RootNamespaces.MANAGE_ACCESS),
                Propagation.OBJECT_AND_CHILDREN
            );

        // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList; without the
        // copy, the add below would throw UnsupportedOperationException. The list holds 73
        // entries, every grant built above except the Kubernetes one, in the order written. Paths
        // that appear twice keep both entries, for example MANAGE/HOSTS as the 11th and 58th
        // elements.
        List<AccessDefinitionRegistrationData> grants = new ArrayList<>(Arrays.asList(
            securityCloudAccessGrant,
            securityMssqlAccessGrant,
            securityRhvAccessGrant,
            securityVmwareAccessGrant,
            securityCredentialsRootAccessGrant,
            securityAccessHostsAccessGrant,
            securityDataClassificationAccessGrant,
            securityEmailNotificationsAccessGrant,
            securityEventLogMessagesAccessGrant,
            securityEventLogNotificationsAccessGrant,
            securityManageHostsRootAccessGrant,
            securityImageShareAmiAccessGrant,
            securityImageShareCloudAccessGrant,
            securityImageShareCloudVmAccessGrant,
            securityImagesAccessGrant,
            securityJobsAccessGrant,
            securityLicensingAccessGrant,
            securityMediaAccessGrant,
            securityRemoteMasterCAAccessGrant,
            securityResiliencyDomainAccessGrant,
            securityResourceLimitsAccessGrant,
            securityRetentionLevelsAccessGrant,
            securityTrustedMasterAccessGrant,
            securityCloudProvidersAccessGrant,
            securityTrustedMasterAwsAccessGrant,
            securityTrustedMasterAzureAccessGrant,
            securityTrustedMasterGcpAccessGrant,
            securityTrustedMasterAzurestackAccessGrant,
            securityCloudPointServersAccessGrant,
            securityWebSocketServersAccessGrant,
            securityPoliciesAccessGrant,
            securityProtectionPlanAccessGrant,
            securitySlpAccessGrant,
            securityAccessControlUsersAccessGrant,
            securityAccessControlRolesAccessGrant,
            securityEventsAccessGrant,
            securityNbCaAccessGrant,
            securityEcaAccessGrant,
            securityNbCertsAccessGrant,
            securityTokensAccessGrant,
            securitySecCredentialsRootAccessGrant,
            securityIdpAccessGrant,
            securityKmsAccessGrant,
            securitySettingsRootAccessGrant,
            securityTrustVersionsAccessGrant,
            securityUsersApiKeysAccessGrant,
            securityUsersCertificatesAccessGrant,
            securityUsersSessionsAccessGrant,
            securityCloudStorageAccessGrant,
            securityDiskPoolsAccessGrant,
            securityStorageKmsAccessGrant,
            securityStorageServersAccessGrant,
            securityDiskVolumesAccessGrant,
            securityStorageUnitsAccessGrant,
            securityTapeServerGroupsAccessGrant,
            securityTapeVolumePoolsAccessGrant,
            securityTargetStorageServersAccessGrant,
            securityManageHostsAccessGrant,
            securityPrincipalsAccessGrant,
            securityRoleAccessGrant,
            securityManageCAAccessGrant,
            securityManageECAAccessGrant,
            securityManageNBCertAccessGrant,
            securityManageTokensAccessGrant,
            securityCredentialsAccessGrant,
            securityIDPAccessGrant,
            securityKMSAccessGrant,
            securityPassConstraintsAccessGrant,
            securitySettingsAccessGrant,
            securityAPIKeyAccessGrant,
            securityUserManageCertAccessGrant,
            securityManageCertsAccessGrant,
            securityAnomalyAccessGrant));

        // The toggle is queried with the argument 1 on every call. When the check returns false,
        // the result has 73 entries. When it returns true, the Kubernetes grant is added after the
        // copy, giving 74 entries with that grant at index 73, so two calls can return different
        // sizes if the toggle changes between them.
        if (featureToggle.isFeatureEnabled(1)) {
            grants.add(securityKubernetesAccessGrant);
        }

        // Returns the growable list built during this call. Because every call constructs a new
        // list and new grant objects, a caller that adds or removes entries affects only its own
        // copy.
        return grants;
    }
}
