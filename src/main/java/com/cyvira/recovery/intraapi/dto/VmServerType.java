/*
 * Maps each kind of virtualization server to a fixed integer code from 1 to 14; valueFor turns a
 * code back into its constant.
 */
package com.cyvira.recovery.intraapi.dto;

public enum VmServerType {

	VMWARE_VIRTUAL_CENTER_SERVER(1),
	VMWARE_ESX_SERVER(2),
	VMWARE_RESTORE_ESX_SERVER(3),
	VMWARE_VCLOUD_DIRECTOR(4),
	HYPERV_SERVER(5),
	SYSTEM_CENTER_VMM_SERVER(6),
	HYPERV_CLUSTER_SERVER(7),
	HYPERSCALE_SERVER(8),
	NUTANIX_ACROPOLIS_CLUSTER(9),
	RED_HAT_VIRTUALIZATION_MANAGER(10),
	VMWARE_GUEST_VIRTUAL_MACHINE(11),
	SNAPSHOT_MANAGEMENT_SERVER(12),
	SNAPSHOT_MANAGEMENT_SERVER_CONFIG(13),
	KUBERNETES_CLUSTER(14), ;

	private final int vmType;

	private VmServerType(int vmType) {
		this.vmType = vmType;
	}

	public int getVmType() {
		return vmType;
	}
	
	/**
	 * Linear scan over values(): valueFor(9) returns NUTANIX_ACROPOLIS_CLUSTER, while 0 or 15
	 * throws RuntimeException.
	 */
	public static VmServerType valueFor(int vmType) {
		for (VmServerType type : VmServerType.values()) {
			if (vmType == type.getVmType()) {
				return type;
			}
		}
		throw new RuntimeException("invalid vm type");
	}
}
