package com.cyvira.configclient.accesscontrol;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.assetserviceclient.common.Operations;

/**
 * Constants for VM namespaces.
 * 
 */
public class VmNamespaceConstants {
	// "OPERATIONS" parent namespace of all operations
	private static final String OPERATIONS = "OPERATIONS";
	// "ASSETS" parent namespace of asset type
	private static final String ASSETS = "ASSETS";
	// vmware namespace
	public static final String VMWARE= "VMWARE";
	// rhv namespace
	public static final String RHV = "RHV";
	// nutanix namespace
	public static final String NTNX = "AHV";
	// vcenter namespace
	private static final String VCENTER = "VCENTER";
	// esx namespace
	private static final String ESX = "ESX";
	// restore esx namespace
	private static final String RESTORE_ESX = "RESTORE_ESX";

	// rhvm namespace
	private static final String RHVMGR = "RHVMGR";
	// ntnx cluster namespace
	private static final String NTNX_CLUSTER = "CLUSTER";

	// object types namespace
	private static final String OBJECT_TYPES = "OBJECT_TYPES";

	/** Namespace for vm asset leaf operations */
	public static final String VM = "VM";

	/* Namespace for OpenStack Asset */
	public static final String OPENSTACK = "OPENSTACK";

	/* Namespace for Openstack Horizon Servers */
	public static final String HORIZON_SERVER = "HORIZON-SERVERS";

	// Namespace for vmware asset type: ASSETS/VMWARE
	public static final Namespace VMWARE_ASSETS_BASE_NAMESPACE = new Namespace(ASSETS, VMWARE);
	// Namespace for rhv asset type: ASSETS/RHV
	public static final Namespace RHV_ASSETS_BASE_NAMESPACE = new Namespace(ASSETS, RHV);
	// Namespace for vmware base operation namespace: OPERATIONS/ASSETS/VMWARE
	private static final Namespace VMWARE_OPERATION_BASE_NAMESPACE = new Namespace(OPERATIONS, ASSETS, VMWARE);
	// Namespace for rhv base operation namespace: OPERATIONS/ASSETS/RHV
	private static final Namespace RHV_OPERATION_BASE_NAMESPACE = new Namespace(OPERATIONS, ASSETS, RHV);

	// Namespace for nutanix asset type: ASSETS/AHV
	public static final Namespace NTNX_ASSETS_BASE_NAMESPACE = new Namespace(ASSETS, NTNX);

	// Namespace for nutanix base operation namespace: OPERATIONS/ASSETS/AHV
	private static final Namespace NTNX_OPERATION_BASE_NAMESPACE = new Namespace(OPERATIONS, ASSETS, NTNX);

	// namespace for vcenter asset: ASSETS/VMWARE/VCENTER
	private static final Namespace VCENTER_NAMESPACE = new Namespace(VMWARE_ASSETS_BASE_NAMESPACE, VCENTER);
	// namespace for esx asset: ASSETS/VMWARE/ESX
	private static final Namespace ESX_NAMESPACE = new Namespace(VMWARE_ASSETS_BASE_NAMESPACE, ESX);
	// namespace for restore esx asset: ASSETS/VMWARE/RESTORE_ESX
	private static final Namespace RESTORE_ESX_NAMESPACE = new Namespace(VMWARE_ASSETS_BASE_NAMESPACE, RESTORE_ESX);

	// namespace for rhvm server type: ASSETS/RHV/RHVMGR
	private static final Namespace RHVMGR_NAMESPACE = new Namespace(RHV_ASSETS_BASE_NAMESPACE, RHVMGR);

	// namespace for nutanix cluster: ASSETS/AHV/CLUSTER
	private static final Namespace NTNX_CLUSTER_NAMESPACE = new Namespace(NTNX_ASSETS_BASE_NAMESPACE, NTNX_CLUSTER);

	// Namespace for VM under vmware : OPERATIONS/ASSETS/VMWARE/VM
	private static final Namespace VMWARE_VM_OPERATION_NAMESPACE = new Namespace(VMWARE_OPERATION_BASE_NAMESPACE, VM);
	// Namespace for VM under rhv : OPERATIONS/ASSETS/RHV/VM
	private static final Namespace RHV_VM_OPERATION_NAMESPACE = new Namespace(RHV_OPERATION_BASE_NAMESPACE, VM);
	// Namespace for VM under ntnx : OPERATIONS/ASSETS/AHV/VM
	private static final Namespace NTNX_VM_OPERATION_NAMESPACE = new Namespace(NTNX_OPERATION_BASE_NAMESPACE, VM);

	// Openstack assets
	public static final Namespace OPENSTACK_ASSETS_BASE_NAMESPACE = new Namespace(ASSETS, OPENSTACK);
	// Openstack Horizon server asset namespace
	public static final Namespace OPENSTACK_HORIZON_NAMESPACE = new Namespace(OPENSTACK_ASSETS_BASE_NAMESPACE, HORIZON_SERVER);
	// Openstack base object types namespace:
	public static final Namespace OPENSTACK_OBJECT_TYPES_BASE_NAMESPACE = new Namespace(RootNamespaces.OBJECT_TYPES, ASSETS, OPENSTACK);
	// Namespace for Horizon servers under OpenStack
	public static final Namespace HORIZON_SERVERS_OBJECT_TYPE = new Namespace(OPENSTACK_OBJECT_TYPES_BASE_NAMESPACE, HORIZON_SERVER);
	
	/**
	 * Attribute key for the VM display name used in registration.
	 */
	public static final String ACS_REGISTRATION_ATTR_VM_DISPLAY_NAME = "displayName";

	/**
	 * Get the namespace for a vCenter vm server.
	 * 
	 * @param vcenterName the vCenter name
	 * @return the namespace
	 */
	public static Namespace getNamespaceForVCenterServer(String vcenterName) {
		// A null name yields ASSETS/VMWARE/VCENTER itself, covering all vCenters; otherwise the
		// name is appended, e.g. "vc1" gives ASSETS/VMWARE/VCENTER/vc1.
		if (vcenterName == null) {
			return VCENTER_NAMESPACE;
		}
		return new Namespace(VCENTER_NAMESPACE, vcenterName);
	}

	/**
	 * Get the vCenter server operation namespace.
	 * 
	 * @param operation the operation
	 * @return the operation namespace
	 */
	public static Namespace getOperationNamespaceForVCenterServer(Operations operation) {
		// Restore destination is the only operation scoped under OPERATIONS/ASSETS/VMWARE; every
		// other operation maps to the generic OPERATIONS/{operation}. operation must not be null.
		if (operation.equals(Operations.OPERATION_RESTORE_DESTINATION)) {
			return getOperationNamespaceForRestoreDestination(operation);
		} else {
			// e.g. an operation string "VIEW" gives OPERATIONS/VIEW, shared with every other asset
			// type.
			return new Namespace(OPERATIONS, operation.getString());
		}
	}

	/**
	 * Get the namespace for an ESX vm server.
	 * 
	 * @param esxHostname the esx hostname
	 * @return the namespace
	 */
	public static Namespace getNamespaceForESXHost(String esxHostname) {
		// A null hostname yields ASSETS/VMWARE/ESX itself, covering all ESX hosts.
		if (esxHostname == null) {
			return ESX_NAMESPACE;
		}
		return new Namespace(ESX_NAMESPACE, esxHostname);
	}

	/**
	 * Get the esx vm server operation namespace.
	 * 
	 * @param operation the operation
	 * @return the operation namespace
	 */
	public static Namespace getOperationNamespaceForESXHost(Operations operation) {
		// Same rule as for vCenter: restore destination goes under the VMWARE operation base, the
		// rest under OPERATIONS.
		if (operation.equals(Operations.OPERATION_RESTORE_DESTINATION)) {
			return getOperationNamespaceForRestoreDestination(operation);
		} else {
			return new Namespace(OPERATIONS, operation.getString());
		}
	}

	/**
	 * Get the namespace for a restore esx vm server.
	 * 
	 * @param restoreEsxHost the restore esx hostname
	 * @return the namespace
	 */
	public static Namespace getNamespaceForRestoreEsxHost(String restoreEsxHost) {
		// A null hostname yields ASSETS/VMWARE/RESTORE_ESX itself.
		if (restoreEsxHost == null) {
			return RESTORE_ESX_NAMESPACE;
		}
		return new Namespace(RESTORE_ESX_NAMESPACE, restoreEsxHost);
	}

	/**
	 * Get the namespace for a Rhvm vm server.
	 * 
	 * @param rhvMgrName the Rhvm Manager name
	 * @return the namespace
	 */
	public static Namespace getNamespaceForRhvMgr(String rhvMgrName) {
		// A null name yields ASSETS/RHV/RHVMGR itself; otherwise the manager name is appended.
		if (rhvMgrName == null) {
			return RHVMGR_NAMESPACE;
		}
		return new Namespace(RHVMGR_NAMESPACE, rhvMgrName);
	}

	/**
	 * Returns a namespace for CyviRa Nutanix Cluster Asset.
	 * <li> Namespace which re turned is in the form of (i.e ASSETS/AHV/CLUSTER/{clusterName})
	 * 
	 * @param ntnxClusterName Nutanix Cluster Name
	 * @return Namespace
	 */
	public static Namespace getNamespaceForNtnxCluster(String ntnxClusterName) {
		// A null name yields ASSETS/AHV/CLUSTER itself.
		if (ntnxClusterName == null) {
			return NTNX_CLUSTER_NAMESPACE;
		}
		return new Namespace(NTNX_CLUSTER_NAMESPACE, ntnxClusterName);
	}

	/**
	 * Namespace for an OpenStack Horizon server: ASSETS/OPENSTACK/HORIZON-SERVERS/{name}, or the
	 * parent when the name is null.
	 */
	public static Namespace getNamespaceForOSHzServer(String openStackServerName) {
		if (openStackServerName == null) {
			return OPENSTACK_HORIZON_NAMESPACE;
		}
		return new Namespace(OPENSTACK_HORIZON_NAMESPACE, openStackServerName);
	}

	/**
	 * Get the RHV manager server operation namespace.
	 * 
	 * @param operation the operation
	 * @return the operation namespace
	 */
	public static Namespace getOperationNamespaceForRhvMgr(Operations operation) {
		// Restore destination for RHV goes under OPERATIONS/ASSETS/RHV; other operations under
		// OPERATIONS.
		if (operation.equals(Operations.OPERATION_RESTORE_DESTINATION)) {
			return getOperationNamespaceForRhvRestoreDestination(operation);
		} else {
			return new Namespace(OPERATIONS, operation.getString());
		}
	}

	/**
	 * Returns Operation Namespace for Nutanix Cluster Asset.
	 * <li>Namespace returned is OPERATIONS/ASSETS/AHV/{Operation} for a restore destination,
	 * otherwise OPERATIONS/{Operation}
	 * <li>Namespace is returned based on the Operation
	 */
	public static Namespace getOperationNamespaceForNtnxCluster(Operations operation) {

		// Cluster and container share this rule, so both resolve restore destination to
		// OPERATIONS/ASSETS/AHV/{operation}.
		if (operation.equals(Operations.OPERATION_RESTORE_DESTINATION)) {
			return getOperationNamespaceForNtnxRestoreDestination(operation);
		} else {
			return new Namespace(OPERATIONS, operation.getString());
		}

	}

	/**
	 * Every operation maps to OPERATIONS/{operation}, with no restore destination case for Horizon
	 * servers.
	 */
	public static Namespace getOperationNamespaceForOSHorizonServers(Operations operation) {
		return new Namespace(OPERATIONS, operation.getString());
	}
	/**
	 * Returns Operation Namespace for Nutanix Container(VM) Asset.
	 * <li>Namespace returned is OPERATIONS/ASSETS/AHV/{Operation} for a restore destination,
	 * otherwise OPERATIONS/{Operation}
	 * <li>Namespace is returned based on the Operation
	 */
	public static Namespace getOperationNamespaceForNtnxContainer(Operations operation) {

		// Same mapping as for a Nutanix cluster.
		if (operation.equals(Operations.OPERATION_RESTORE_DESTINATION)) {
			return getOperationNamespaceForNtnxRestoreDestination(operation);
		} else {
			return new Namespace(OPERATIONS, operation.getString());
		}

	}

	/**
	 * e.g. the restore destination operation gives OPERATIONS/ASSETS/AHV/{its string}.
	 */
	private static Namespace getOperationNamespaceForNtnxRestoreDestination(Operations operation) {
		return new Namespace(NTNX_OPERATION_BASE_NAMESPACE, operation.getString());
	}

	// Container
	public static Namespace getOperationNamespaceForRhvRestoreDestination(Operations operation) {
		// Gives OPERATIONS/ASSETS/RHV/{operation}.
		return new Namespace(RHV_OPERATION_BASE_NAMESPACE, operation.getString());
	}

	// VM
	public static Namespace getOperationNamespaceForVmwareVM(Operations operation) {
		// Gives OPERATIONS/ASSETS/VMWARE/VM/{operation}, the VM level beneath the VMWARE operation
		// base.
		return new Namespace(VMWARE_VM_OPERATION_NAMESPACE, operation.getString());
	}

	// Container
	public static Namespace getOperationNamespaceForRestoreDestination(Operations operation) {
		// Gives OPERATIONS/ASSETS/VMWARE/{operation}, without the VM segment.
		return new Namespace(VMWARE_OPERATION_BASE_NAMESPACE, operation.getString());
	}

	// VM
	public static Namespace getOperationNamespaceForRhvVM(Operations operation) {
		// Gives OPERATIONS/ASSETS/RHV/VM/{operation}.
		return new Namespace(RHV_VM_OPERATION_NAMESPACE, operation.getString());
	}
	
	/**
	 * Gives OPERATIONS/ASSETS/AHV/VM/{operation}; AHV is the value of NTNX.
	 */
	public static Namespace getOperationNamespaceForNtnxVM(Operations operation) {
		return new Namespace(NTNX_VM_OPERATION_NAMESPACE, operation.getString());
	}
}
