/*
 * Defines the extra detail keys that an alert can carry, each tagged with an AlertSubCategoryEnum
 * and a display order. One lookup returns the key names for one sub-category. The other keeps only
 * the keys found in an alert's parameter map and returns them sorted by display order. Both scan
 * values() in declaration order.
 */
package com.cyvira.nbenums.domain.enums;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public enum AlertAdditionDetailsParamsKeyEnum {
	
	// Common for All Alerts
	COMMON_SRC_MEDIA_SERVER(AlertSubCategoryEnum.GENERIC, "SrcMediaServer", 0),
	/**
	 * Every key has display order 0, so sorting never moves one key ahead of another.
	 */
	COMMON_SRC_STORAGE_UNIT(AlertSubCategoryEnum.GENERIC, "SrcStorageUnit", 0),
	COMMON_DEST_MEDIA_SERVER(AlertSubCategoryEnum.GENERIC, "DestMediaServer", 0),
	COMMON_DEST_STORAGE_UNIT(AlertSubCategoryEnum.GENERIC, "DestStorageUnit", 0),
	COMMON_DISK_VOLUME_RESOURCE(AlertSubCategoryEnum.GENERIC, "DiskVolume", 0),
	COMMON_DISK_POOL_RESOURCE(AlertSubCategoryEnum.GENERIC, "DiskPool", 0),
	COMMON_STORAGE_SERVER_RESOURCE(AlertSubCategoryEnum.GENERIC, "StorageServer", 0),
	
	// VmWare Alert
	VM_VCENTER_SERVER(AlertSubCategoryEnum.VMWARE, "vCenter server", 0),
	VM_EXS_HOST(AlertSubCategoryEnum.VMWARE, "ESX host", 0),
	VM_BIOS_UUID(AlertSubCategoryEnum.VMWARE, "BIOS UUID", 0),
	VM_INSTANCE_UUID(AlertSubCategoryEnum.VMWARE, "Instance UUID", 0),
	VM_DISPLAY_NAME(AlertSubCategoryEnum.VMWARE, "Display Name", 0),
	VM_HOSTNAME(AlertSubCategoryEnum.VMWARE, "Hostname", 0),
	VM_DATA_CENTER(AlertSubCategoryEnum.VMWARE, "Datacenter", 0),
	VM_FOLDER(AlertSubCategoryEnum.VMWARE, "Folder", 0),
	VM_RESOURCE_POOL_VAPP(AlertSubCategoryEnum.VMWARE, "Resource Pool/vApp", 0),
	VM_DATASTORE_CLUSTER(AlertSubCategoryEnum.VMWARE, "Datastore/Datastore Cluster", 0),
	
	;
	
	/**
	 * The key as it appears in an alert's parameter map, which
	 * getAllAdditionalParamKeysInDisplayOrderByAlert matches exactly with containsKey.
	 */
	private String name;
	private AlertSubCategoryEnum category;
	private int displayOrder;
	
	private AlertAdditionDetailsParamsKeyEnum(AlertSubCategoryEnum category, String name, int displayOrder) {
		this.category = category;
		this.name = name;
		this.displayOrder = displayOrder;
	}
	
	public String getName() {
		return name;
	}

	public AlertSubCategoryEnum getCategory() {
		return category;
	}
	
	public int getDisplayOrder() {
		return displayOrder;
	}
	
	/**
	 * Method to get all the additional details key names for a specific category
	 * @param category
	 * @return
	 */
	public static List<String> getAllAdditionDetailsKeysForSpecificCategory(AlertSubCategoryEnum category) {
		List<String> keysList = new ArrayList<>();
		for (AlertAdditionDetailsParamsKeyEnum detailsParamsKeyEnum : AlertAdditionDetailsParamsKeyEnum.values()) {
			// Compares sub-categories by id rather than by identity. A null category throws
			// NullPointerException.
			if (detailsParamsKeyEnum.getCategory().getId() == category.getId()) {
				keysList.add(detailsParamsKeyEnum.getName());
			}
		}
		return keysList;
	}
	
	/**
	 * Sorts ascending by displayOrder. Stream.sorted is stable on ordered streams, so ties keep
	 * declaration order.
	 */
	private static Comparator<AlertAdditionDetailsParamsKeyEnum> displayOrderComparator = 
			Comparator.comparingInt(AlertAdditionDetailsParamsKeyEnum::getDisplayOrder);
	
	/**
	 * Method to get all the additional details keys present in the alert, in display order
	 * @param alertParamsMap
	 * @return
	 */
	public static List<AlertAdditionDetailsParamsKeyEnum> getAllAdditionalParamKeysInDisplayOrderByAlert(Map<String, String> alertParamsMap) {
		// Only the map's keys are looked at; its values and any unknown keys are ignored. For
		// example, keys "Hostname" and "DiskPool" give [COMMON_DISK_POOL_RESOURCE, VM_HOSTNAME].
		// All orders are 0, so the result follows declaration order.
		return Arrays.stream(AlertAdditionDetailsParamsKeyEnum.values())
				.filter(paramsKeyEnum -> alertParamsMap.containsKey(paramsKeyEnum.getName()))
				.sorted(displayOrderComparator)
				.collect(Collectors.toList());
	}
}
