/*
 * Carries a storage pool's capacity figures in bytes: raw size, reserved space, size, used space
 * and available space. The values are stored as given. Nothing here derives one figure from
 * another or checks that they add up.
 */
package com.cyvira.storage.storageserver.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * NON_EMPTY leaves null figures out of the JSON, so an unset field is omitted instead of being
 * written as null.
 */
@JsonInclude(value = JsonInclude.Include.NON_EMPTY, content = JsonInclude.Include.NON_NULL)
@JsonPropertyOrder(value = { "storagePoolRawSizeBytes", "storagePoolReservedSpaceBytes", "storagePoolSizeBytes",
		"storagePoolUsedSpaceBytes", "storagePoolAvailableSpaceBytes" })
public class StoragePoolDetails {

	// Long wrappers let each figure stay null until it is set, so an unknown value is not read as
	// zero.
	private Long rawSizeBytes;
	private Long reservedSpaceBytes;
	private Long sizeBytes;
	private Long usedSpaceBytes;
	private Long availableSpaceBytes;
	
	public Long getRawSizeBytes() {
		return rawSizeBytes;
	}
	public void setRawSizeBytes(Long rawSizeBytes) {
		this.rawSizeBytes = rawSizeBytes;
	}
	public Long getReservedSpaceBytes() {
		return reservedSpaceBytes;
	}
	public void setReservedSpaceBytes(Long reservedSpaceBytes) {
		this.reservedSpaceBytes = reservedSpaceBytes;
	}
	public Long getSizeBytes() {
		return sizeBytes;
	}
	public void setSizeBytes(Long sizeBytes) {
		this.sizeBytes = sizeBytes;
	}
	public Long getUsedSpaceBytes() {
		return usedSpaceBytes;
	}
	public void setUsedSpaceBytes(Long usedSpaceBytes) {
		this.usedSpaceBytes = usedSpaceBytes;
	}
	public Long getAvailableSpaceBytes() {
		return availableSpaceBytes;
	}
	public void setAvailableSpaceBytes(Long availableSpaceBytes) {
		this.availableSpaceBytes = availableSpaceBytes;
	}
}
