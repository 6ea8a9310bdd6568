/*
 * Defines the string keys that the VM asset service uses for localised namespace labels,
 * object-type names, descriptions and hierarchies, operation names and descriptions, and two error
 * messages. Each constant is a fixed dotted key, and the class computes and stores nothing else.
 * Namespace labels start with assets., while object-type, attribute, operation and error keys
 * start with vmassetservice. and then name a platform or object, a data or error segment, and a
 * kind segment. Every value is a compile-time constant, so Java inlines it into callers, and a
 * changed string reaches them only once they are recompiled.
 */
package com.cyvira.i18n.message.key.constant;

/**
 * Every member is a public static final String initialised from a literal, so there is no instance
 * state and nothing needs to be created or called before a key is read.
 */
public class VmAssetServiceMessageKeys {

    /**
     * Namespace-label keys live under assets. and get longer as they name narrower objects: the
     * RHV platform label has four segments, the rhvmgr label five, and the RHV VM and VM-group
     * labels six.
     */
    public static final String ASSETS_RHV_NAMESPACE_LABEL = "assets.rhv.namespace.label";
    /**
     * The RHV VM and VM-group labels nest under the rhvmgr segment, so the manager label's key is
     * their direct parent in the dotted path.
     */
    public static final String ASSETS_RHV_VM_NAMESPACE_LABEL = "assets.rhv.rhvmgr.vm.namespace.label";
    public static final String ASSETS_RHV_VMGROUP_NAMESPACE_LABEL = "assets.rhv.rhvmgr.vmgroup.namespace.label";
    /**
     * The constant name puts RHVMGR first, but the key reads assets.rhv.rhvmgr, in the same order
     * as the other RHV labels.
     */
    public static final String RHVMGR_RHV_NAMESPACE_LABEL = "assets.rhv.rhvmgr.namespace.label";
    /**
     * VMware labels take the same shape: assets.vmware.namespace.label for the platform, then
     * vcenter, esx, restoreesx, vmgroup and vm variants that each add one segment.
     */
    public static final String ASSETS_VMWARE_NAMESPACE_LABEL = "assets.vmware.namespace.label";
    public static final String ASSETS_VMWARE_VCENTER_NAMESPACE_LABEL = "assets.vmware.vcenter.namespace.label";
    public static final String ASSETS_VMWARE_ESX_NAMESPACE_LABEL = "assets.vmware.esx.namespace.label";
    /**
     * The restore ESX label uses the single segment restoreesx rather than restore.esx, so its key
     * is a sibling of the esx label and not a child of it.
     */
    public static final String ASSETS_VMWARE_RESTORE_ESX_NAMESPACE_LABEL = "assets.vmware.restoreesx.namespace.label";
    public static final String ASSETS_VMWARE_VMGROUP_NAMESPACE_LABEL = "assets.vmware.vmgroup.namespace.label";
    public static final String ASSETS_VMWARE_VM_NAMESPACE_LABEL = "assets.vmware.vm.namespace.label";
    /**
     * Nutanix labels use the short segment ntnx, and the VM, cluster and group variants each add
     * one segment after it.
     */
    public static final String ASSETS_NTNX_NAMESPACE_LABEL = "assets.ntnx.namespace.label";
    public static final String ASSETS_NTNX_VM_NAMESPACE_LABEL = "assets.ntnx.vm.namespace.label";
    /**
     * This constant has no ASSETS_ prefix, unlike its siblings, yet its key still starts with
     * assets.ntnx.
     */
    public static final String NTNX_CLUSTER_NAMESPACE_LABEL    = "assets.ntnx.cluster.namespace.label" ;
    /**
     * The constant name says VMGROUP, but the key segment is group, which gives
     * assets.ntnx.group.namespace.label, so any entry for it must use the string as written.
     */
    public static final String NTNX_VMGROUP_NAMESPACE_LABEL = "assets.ntnx.group.namespace.label";
    /**
     * The iSCSI credential label sits under ahv rather than ntnx, which makes it a separate
     * assets.ahv branch.
     */
    public static final String AHV_ISCSI_CRED_NAMESPACE_LABEL = "assets.ahv.iscsicred.namespace.label";

    // RBAC keys

    // NutanixAHV
    public static final String ACCESS_CONTROL_ATTRIBUTE_INITIAL_OWNER_ROLES_NAME = "assets.nutanixahv.accesscontrol.attribute.initialownerroles.name";
    /**
     * The access-control attribute keys use the segment nutanixahv and pair a .name key with a
     * .description key for one attribute.
     */
    public static final String ACCESS_CONTROL_ATTRIBUTE_INITIAL_OWNER_ROLES_DESC = "assets.nutanixahv.accesscontrol.attribute.initialownerroles.description";

    // VM
    public static final String OBJECT_TYPE_VM_NAME_KEY = "vmassetservice.vm.data.objecttype.name.key";
    /**
     * Object-type keys come in triples, vmassetservice.<type>.data.objecttype. followed by
     * name.key, description.key or hierarchy.key, and every object type in this class has all
     * three.
     */
    public static final String OBJECT_TYPE_VM_DESC_KEY = "vmassetservice.vm.data.objecttype.description.key";
    public static final String OBJECT_TYPE_VM_HIERARCHY_KEY = "vmassetservice.vm.data.objecttype.hierarchy.key";

    // vcenter
    public static final String OBJECT_TYPE_VCENTER_NAME_KEY = "vmassetservice.vcenter.data.objecttype.name.key";
    /**
     * The vCenter type segment is vcenter, the same word that
     * ASSETS_VMWARE_VCENTER_NAMESPACE_LABEL uses under its assets.vmware prefix.
     */
    public static final String OBJECT_TYPE_VCENTER_DESC_KEY = "vmassetservice.vcenter.data.objecttype.description.key";
    public static final String OBJECT_TYPE_VCENTER_HIERARCHY_KEY = "vmassetservice.vcenter.data.objecttype.hierarchy.key";

    // esx host
    public static final String OBJECT_TYPE_ESX_HOST_NAME_KEY = "vmassetservice.esxhost.data.objecttype.name.key";
    /**
     * The ESX host type segment is the single word esxhost, while the matching namespace label
     * uses esx.
     */
    public static final String OBJECT_TYPE_ESX_HOST_DESC_KEY = "vmassetservice.esxhost.data.objecttype.description.key";
    public static final String OBJECT_TYPE_ESX_HOST_HIERARCHY_KEY = "vmassetservice.esxhost.data.objecttype.hierarchy.key";

    // restore esx host
    public static final String OBJECT_TYPE_RESTORE_ESX_HOST_NAME_KEY = "vmassetservice.restoreesxhost.data.objecttype.name.key";
    /**
     * The restore ESX host type segment is restoreesxhost, following the run-together style of
     * restoreesx in its namespace label.
     */
    public static final String OBJECT_TYPE_RESTORE_ESX_HOST_DESC_KEY = "vmassetservice.restoreesxhost.data.objecttype.description.key";
    public static final String OBJECT_TYPE_RESTORE_ESX_HOST_HIERARCHY_KEY = "vmassetservice.restoreesxhost.data.objecttype.hierarchy.key";

    // datastore
    public static final String OBJECT_TYPE_DATASTORE_NAME_KEY = "vmassetservice.datastore.data.objecttype.name.key";
    /**
     * Datastore, network and resource pool have object-type keys but no namespace label in this
     * class.
     */
    public static final String OBJECT_TYPE_DATASTORE_DESC_KEY = "vmassetservice.datastore.data.objecttype.description.key";
    public static final String OBJECT_TYPE_DATASTORE_HIERARCHY_KEY = "vmassetservice.datastore.data.objecttype.hierarchy.key";

    // network
    public static final String OBJECT_TYPE_NETWORK_NAME_KEY = "vmassetservice.network.data.objecttype.name.key";
    public static final String OBJECT_TYPE_NETWORK_DESC_KEY = "vmassetservice.network.data.objecttype.description.key";
    public static final String OBJECT_TYPE_NETWORK_HIERARCHY_KEY = "vmassetservice.network.data.objecttype.hierarchy.key";

    // resource pool
    public static final String OBJECT_TYPE_RESOURCE_POOL_NAME_KEY = "vmassetservice.resourcepool.data.objecttype.name.key";
    /**
     * The resource pool segment is resourcepool, with the two words joined.
     */
    public static final String OBJECT_TYPE_RESOURCE_POOL_DESC_KEY = "vmassetservice.resourcepool.data.objecttype.description.key";
    public static final String OBJECT_TYPE_RESOURCE_POOL_HIERARCHY_KEY = "vmassetservice.resourcepool.data.objecttype.hierarchy.key";

    // vm group
    public static final String OBJECT_TYPE_VM_GROUP_NAME_KEY = "vmassetservice.vmgroup.data.objecttype.name.key";
    /**
     * The VM group type segment vmgroup matches the segment in
     * ASSETS_VMWARE_VMGROUP_NAMESPACE_LABEL.
     */
    public static final String OBJECT_TYPE_VM_GROUP_DESC_KEY = "vmassetservice.vmgroup.data.objecttype.description.key";
    public static final String OBJECT_TYPE_VM_GROUP_HIERARCHY_KEY = "vmassetservice.vmgroup.data.objecttype.hierarchy.key";

    // rhvmgr
    public static final String OBJECT_TYPE_RHVMGR_NAME_KEY = "vmassetservice.rhvmgr.data.objecttype.name.key";
    /**
     * The rhvmgr type segment matches the segment used in the RHV namespace labels and the rhvmgr
     * operation keys.
     */
    public static final String OBJECT_TYPE_RHVMGR_DESC_KEY = "vmassetservice.rhvmgr.data.objecttype.description.key";
    public static final String OBJECT_TYPE_RHVMGR_HIERARCHY_KEY = "vmassetservice.rhvmgr.data.objecttype.hierarchy.key";

    //Nutanix cluster
    public static final String  OBJECT_TYPE_NTNX_CLUSTER_NAME_KEY = "vmassetservice.ntnx.cluster.data.objecttype.name.key";
    /**
     * Nutanix types use two segments, ntnx and then cluster, group or container, so their keys
     * have one more dot than the single-segment types above.
     */
    public static final String OBJECT_TYPE_NTNX_CLUSTER_DESC_KEY = "vmassetservice.ntnx.cluster.data.objecttype.description.key";
    public static final String OBJECT_TYPE_NTNX_CLUSTER_HIERARCHY_KEY = "vmassetservice.ntnx.cluster.data.objecttype.hierarchy.key";

    //Nutanix group
    public static final String OBJECT_TYPE_NTNX_GROUP_NAME_KEY = "vmassetservice.ntnx.group.data.objecttype.name.key";
    /**
     * The Nutanix group type uses group, as the ntnx namespace label does, and not vmgroup.
     */
    public static final String OBJECT_TYPE_NTNX_GROUP_DESC_KEY = "vmassetservice.ntnx.group.data.objecttype.description.key";
    public static final String OBJECT_TYPE_NTNX_GROUP_HIERARCHY_KEY = "vmassetservice.ntnx.group.data.objecttype.hierarchy.key";

    //NUTANIX CONTAINER
    public static final String OBJECT_TYPE_NTNX_CONTAINER_NAME_KEY = "vmassetservice.ntnx.container.data.objecttype.name.key";
    /**
     * The container type has object-type keys but no ntnx namespace label in this class.
     */
    public static final String OBJECT_TYPE_NTNX_CONTAINER_DESC_KEY = "vmassetservice.ntnx.container.data.objecttype.description.key";
    public static final String OBJECT_TYPE_NTNX_CONTAINER_HIERARCHY_KEY = "vmassetservice.ntnx.container.data.objecttype.hierarchy.key";

    // openstack servers
    public static final String OBJECT_TYPE_OPENSTACK_HORIZON_SERVERS_KEY = "vmassetservice.openstack.horizon-servers.data.objecttype.name.key";
    /**
     * The OpenStack type segment openstack.horizon-servers contains a hyphen, and the name-key
     * constant ends in SERVERS_KEY without the NAME part its siblings carry, although the key
     * still ends in name.key.
     */
    public static final String OBJECT_TYPE_OPENSTACK_HORIZON_SERVERS_DESC_KEY = "vmassetservice.openstack.horizon-servers.data.objecttype.description.key";
    public static final String OBJECT_TYPE_OPENSTACK_HORIZON_SERVERS_HIERARCHY_KEY = "vmassetservice.openstack.horizon-servers.data.objecttype.hierarchy.key";

    // object attribute
    public static final String OBJECT_ATTRIBUTE_DISPLAY_NAME_NAME_KEY = "vmassetservice.data.objectattribute.displayname.name.key";
    /**
     * Object-attribute keys have no type segment: they go from vmassetservice. straight to
     * data.objectattribute., then the attribute displayname, then name.key or description.key.
     */
    public static final String OBJECT_ATTRIBUTE_DISPLAY_NAME_DESC_KEY = "vmassetservice.data.objectattribute.displayname.description.key";

    //ntnx resource

    //operations
    //protect
    public static final String OPERATION_NTNX_PROTECT_NAME ="vmassetservice.ntnx.data.operation.protect.name";
    /**
     * Operation keys pair a name with a description as vmassetservice.<platform or
     * type>.data.operation.<operation>.name or .description, and unlike object-type keys they have
     * no trailing .key segment.
     */
    public static final String OPERATION_NTNX_PROTECT_DESCRIPTION = "vmassetservice.ntnx.data.operation.protect.description";

    //cleanup
    public static final String OPERATION_NTNX_CLEANUP_NAME = "vmassetservice.ntnx.data.operation.cleanup.name";
    public static final String OPERATION_NTNX_CLEANUP_DESCRIPTION = "vmassetservice.ntnx.data.operation.cleanup.description";

    //restore destination
    public static final String OPERATION_NTNX_RESTORE_DESTINATION_NAME = "vmassetservice.ntnx.data.operation.restoredestination.name";
    /**
     * The restore-destination operation segment is the single word restoredestination.
     */
    public static final String OPERATION_NTNX_RESTORE_DESTINATION_DESCRIPTION  = "vmassetservice.ntnx.data.operation.restoredestination.description";

    //iSCSI CRED
    public static final String OPERATION_AHV_ISCSI_CRED_NAME = "vmassetservice.ahv.data.operation.iscsicred.name";
    /**
     * The iSCSI credential operation sits under ahv, matching its namespace label, and not under
     * ntnx.
     */
    public static final String OPERATION_AHV_ISCSI_CRED_DESCRIPTION = "vmassetservice.ahv.data.operation.iscsicred.description";

    //VMware/Acropolis protect
    public static final String OPERATION_VMWARE_PROTECT_NAME = "vmassetservice.vmware.data.operation.protect.name";
    //Vmware/Acropolis cleanup
    public static final String OPERATION_VMWARE_CLEANUP_NAME ="vmassetservice.vmware.data.operation.cleanup.name";

    /**
     * Protect, cleanup and restoredestination appear for ntnx, vmware and rhv with the same
     * operation segments, so only the platform segment tells the three sets apart.
     */
    public static final String OPERATION_VMWARE_PROTECT_DESCRIPTION = "vmassetservice.vmware.data.operation.protect.description";
    public static final String OPERATION_VMWARE_CLEANUP_DESCRIPTION ="vmassetservice.vmware.data.operation.cleanup.description";
    public static final String OPERATION_VMWARE_RESTORE_DESTINATION_NAME = "vmassetservice.vmware.data.operation.restoredestination.name";
    public static final String OPERATION_VMWARE_RESTORE_DESTINATION_DESCRIPTION    ="vmassetservice.vmware.data.operation.restoredestination.description";

    //ESX host
    public static final String OPERATION_ESX_CREATE_NAME = "vmassetservice.esxhost.data.operation.create.name";
    /**
     * ESX host operations are create, update, view, delete and protect, each with a name key here
     * and a description key below in the same order.
     */
    public static final String OPERATION_ESX_UPDATE_NAME = "vmassetservice.esxhost.data.operation.update.name";
    /**
     * The constant name is plural (VIEW_NAMES), but the key ends in view.name like every other
     * name key.
     */
    public static final String OPERATION_ESX_VIEW_NAMES = "vmassetservice.esxhost.data.operation.view.name";
    public static final String OPERATION_ESX_DELETE_NAME = "vmassetservice.esxhost.data.operation.delete.name";
    public static final String OPERATION_ESX_PROTECT_NAME = "vmassetservice.esxhost.data.operation.protect.name";

    public static final String OPERATION_ESX_CREATE_DESCRIPTION = "vmassetservice.esxhost.data.operation.create.description";
    public static final String OPERATION_ESX_UPDATE_DESCRIPTION = "vmassetservice.esxhost.data.operation.update.description";
    public static final String OPERATION_ESX_VIEW_DESCRIPTION = "vmassetservice.esxhost.data.operation.view.description";
    public static final String OPERATION_ESX_DELETE_DESCRIPTION = "vmassetservice.esxhost.data.operation.delete.description";
    public static final String OPERATION_ESX_PROTECT_DESCRIPTION = "vmassetservice.esxhost.data.operation.protect.description";

    //vCenter
    public static final String OPERATION_VCENTER_CREATE_NAME = "vmassetservice.vcenter.data.operation.create.name";
    /**
     * vCenter has the same five operations as ESX host, and its name and description keys are in
     * the same order.
     */
    public static final String OPERATION_VCENTER_UPDATE_NAME = "vmassetservice.vcenter.data.operation.update.name";
    public static final String OPERATION_VCENTER_VIEW_NAME = "vmassetservice.vcenter.data.operation.view.name";
    public static final String OPERATION_VCENTER_DELETE_NAME = "vmassetservice.vcenter.data.operation.delete.name";
    public static final String OPERATION_VCENTER_PROTECT_NAME = "vmassetservice.vcenter.data.operation.protect.name";

    public static final String OPERATION_VCENTER_CREATE_DESCRIPTION = "vmassetservice.vcenter.data.operation.create.description";
    public static final String OPERATION_VCENTER_UPDATE_DESCRIPTION = "vmassetservice.vcenter.data.operation.update.description";
    /**
     * Spacing around the equals sign differs from the neighbouring lines, but the value is an
     * ordinary literal like the rest.
     */
    public static final String OPERATION_VCENTER_VIEW_DESCRIPTION ="vmassetservice.vcenter.data.operation.view.description";
    public static final String OPERATION_VCENTER_DELETE_DESCRIPTION = "vmassetservice.vcenter.data.operation.delete.description";
    public static final String OPERATION_VCENTER_PROTECT_DESCRIPTION = "vmassetservice.vcenter.data.operation.protect.description";

    // RHV Namespace
    public static final String OPERATION_RHV_CLEANUP_NAME = "vmassetservice.rhv.data.operation.cleanup.name";
    /**
     * RHV cleanup, protect and restoredestination sit under the rhv segment, while create, update,
     * view and delete sit under rhvmgr, so platform-level and manager-level operations use
     * different branches.
     */
    public static final String OPERATION_RHV_PROTECT_NAME = "vmassetservice.rhv.data.operation.protect.name";
    public static final String OPERATION_RHV_RESTORE_DESTINATION_NAME = "vmassetservice.rhv.data.operation.restoredestination.name";

    /**
     * The rhvmgr operations here are create, update, view and delete, with no protect key for
     * rhvmgr in this class.
     */
    public static final String OPERATION_RHVMGR_CREATE_NAME = "vmassetservice.rhvmgr.data.operation.create.name";
    public static final String OPERATION_RHVMGR_UPDATE_NAME = "vmassetservice.rhvmgr.data.operation.update.name";
    public static final String OPERATION_RHVMGR_VIEW_NAME = "vmassetservice.rhvmgr.data.operation.view.name";
    public static final String OPERATION_RHVMGR_DELETE_NAME = "vmassetservice.rhvmgr.data.operation.delete.name";

    public static final String OPERATION_RHV_CLEANUP_DESCRIPTION = "vmassetservice.rhv.data.operation.cleanup.description";
    public static final String OPERATION_RHV_PROTECT_DESCRIPTION = "vmassetservice.rhv.data.operation.protect.description";
    public static final String OPERATION_RHV_RESTORE_DESTINATION_DESCRIPTION = "vmassetservice.rhv.data.operation.restoredestination.description";

    public static final String OPERATION_RHVMGR_CREATE_DESCRIPTION = "vmassetservice.rhvmgr.data.operation.create.description";
    public static final String OPERATION_RHVMGR_UPDATE_DESCRIPTION = "vmassetservice.rhvmgr.data.operation.update.description";
    public static final String OPERATION_RHVMGR_VIEW_DESCRIPTION = "vmassetservice.rhvmgr.data.operation.view.description";
    public static final String OPERATION_RHVMGR_DELETE_DESCRIPTION = "vmassetservice.rhvmgr.data.operation.delete.description";

    //VM
    public static final String OPERATION_VM_PROTECT_NAME = "vmassetservice.vm.data.operation.protect.name";
    public static final String OPERATION_VM_VIEW_NAME = "vmassetservice.vm.data.operation.view.name";
    /**
     * This name key uses the segment add, and its description counterpart below is
     * OPERATION_VM_CREATE_DESCRIPTION, whose key uses create, so the two keys do not share an
     * operation segment.
     */
    public static final String OPERATION_VM_ADD_NAME = "vmassetservice.vm.data.operation.add.name";
    public static final String OPERATION_VM_UPDATE_NAME = "vmassetservice.vm.data.operation.update.name";
    public static final String OPERATION_VM_DELETE_NAME = "vmassetservice.vm.data.operation.delete.name";
    public static final String OPERATION_VM_RECOVER_NAME = "vmassetservice.vm.data.operation.recover.name";
    /**
     * Multi-word VM operations here join words with underscores (restore_overwrite,
     * granular_restore, instant_access_...), while cloudrecover and restoredestination run the
     * words together.
     */
    public static final String OPERATION_VM_RESTORE_OVERWRITE_NAME = "vmassetservice.vm.data.operation.restore_overwrite.name";
    public static final String OPERATION_VM_GRANULAR_RESTORE_NAME = "vmassetservice.vm.data.operation.granular_restore.name";
    public static final String OPERATION_VM_INSTANT_ACCESS_RECOVER_NAME = "vmassetservice.vm.data.operation.instant_access_recover.name";
    public static final String OPERATION_VM_INSTANT_ACCESS_FILES_DOWNLOAD_NAME = "vmassetservice.vm.data.operation.instant_access_files_download.name";
    public static final String OPERATION_VM_INSTANT_ACCESS_FILES_RESTORE_NAME = "vmassetservice.vm.data.operation.instant_access_files_restore.name";
    /**
     * The cloud recovery segment is cloudrecover, with no underscore, unlike the instant-access
     * and restore segments above.
     */
    public static final String OPERATION_VM_CLOUD_RECOVER_NAME = "vmassetservice.vm.data.operation.cloudrecover.name";

    /**
     * The VM description keys follow the same order as the name keys, so each name and its
     * description sit the same number of lines apart.
     */
    public static final String OPERATION_VM_PROTECT_DESCRIPTION = "vmassetservice.vm.data.operation.protect.description";
    public static final String OPERATION_VM_VIEW_DESCRIPTION = "vmassetservice.vm.data.operation.view.description";
    public static final String OPERATION_VM_CREATE_DESCRIPTION = "vmassetservice.vm.data.operation.create.description";
    public static final String OPERATION_VM_UPDATE_DESCRIPTION = "vmassetservice.vm.data.operation.update.description";
    public static final String OPERATION_VM_DELETE_DESCRIPTION = "vmassetservice.vm.data.operation.delete.description";
    public static final String OPERATION_VM_RECOVER_DESCRIPTION = "vmassetservice.vm.data.operation.recover.description";
    public static final String OPERATION_VM_RESTORE_OVERWRITE_DESCRIPTION = "vmassetservice.vm.data.operation.restore_overwrite.description";
    public static final String OPERATION_VM_GRANULAR_RESTORE_DESCRIPTION = "vmassetservice.vm.data.operation.granular_restore.description";
    public static final String OPERATION_VM_INSTANT_ACCESS_RECOVER_DESCRIPTION = "vmassetservice.vm.data.operation.instant_access_recover.description";
    public static final String OPERATION_VM_INSTANT_ACCESS_FILES_DOWNLOAD_DESCRIPTION = "vmassetservice.vm.data.operation.instant_access_files_download.description";
    public static final String OPERATION_VM_INSTANT_ACCESS_FILES_RESTORE_DESCRIPTION = "vmassetservice.vm.data.operation.instant_access_files_restore.description";
    public static final String OPERATION_VM_CLOUD_RECOVER_DESCRIPTION = "vmassetservice.vm.data.operation.cloudrecover.description";


    /**
     * The two error keys use a vmassetservice.error. prefix and end in a camel-case segment,
     * unlike the lower-case dotted form of the other keys.
     */
    public static final String UNSUPPORTED_VM_SERVER_ERROR="vmassetservice.error.UnsupportedVmServer";
    public static final String INVALID_META_ARGUMENT="vmassetservice.error.InvalidMetaArgument";

    //VMGroup
    public static final String OPERATION_VM_GROUP_CREATE_NAME = "vmassetservice.vmgroup.data.operation.create.name";
    /**
     * VM group operations are create, update, view, delete, manage and protect, and manage appears
     * for no other object in this class.
     */
    public static final String OPERATION_VM_GROUP_UPDATE_NAME = "vmassetservice.vmgroup.data.operation.update.name";
    public static final String OPERATION_VM_GROUP_VIEW_NAME = "vmassetservice.vmgroup.data.operation.view.name";
    public static final String OPERATION_VM_GROUP_DELETE_NAME = "vmassetservice.vmgroup.data.operation.delete.name";
    public static final String OPERATION_VM_GROUP_MANAGE_NAME = "vmassetservice.vmgroup.data.operation.manage.name";
    public static final String OPERATION_VM_GROUP_PROTECT_NAME = "vmassetservice.vmgroup.data.operation.protect.name";
    /**
     * The VM group descriptions follow the names with no blank line between them, in the same
     * order.
     */
    public static final String OPERATION_VM_GROUP_CREATE_DESCRIPTION = "vmassetservice.vmgroup.data.operation.create.description";
    public static final String OPERATION_VM_GROUP_UPDATE_DESCRIPTION = "vmassetservice.vmgroup.data.operation.update.description";
    public static final String OPERATION_VM_GROUP_VIEW_DESCRIPTION = "vmassetservice.vmgroup.data.operation.view.description";
    public static final String OPERATION_VM_GROUP_DELETE_DESCRIPTION = "vmassetservice.vmgroup.data.operation.delete.description";
    public static final String OPERATION_VM_GROUP_MANAGE_DESCRIPTION = "vmassetservice.vmgroup.data.operation.manage.description";
    public static final String OPERATION_VM_GROUP_PROTECT_DESCRIPTION = "vmassetservice.vmgroup.data.operation.protect.description";
}
