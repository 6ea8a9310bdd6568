/*
 * Holds the diskPool resource type name as a shared constant.
 */
package com.cyvira.storage.diskpool.dto;

public class DiskPoolResourceType {
	public static final String DISK_POOL_TYPE = "diskPool";

	private DiskPoolResourceType() {

	}
}
