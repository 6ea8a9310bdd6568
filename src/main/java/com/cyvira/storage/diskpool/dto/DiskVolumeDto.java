/*
 * Describes one disk volume of a pool as a nested JSON resource, with its name, media id, state,
 * sizes, replication roles, WORM retention intervals and capabilities. The id has no setter and is
 * set only by setName, so the id always follows the most recent name that was set. Jackson drops
 * null and empty values and writes the listed properties first.
 */
package com.cyvira.storage.diskpool.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.cyvira.nbfilter.annotations.EnableNBFilter;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.io.UnsupportedEncodingException;
import java.util.List;

import javax.xml.bind.DatatypeConverter;

@JsonInclude(value = JsonInclude.Include.NON_EMPTY, content = JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"name", "id", "diskMediaId", "state", "rawSizeBytes", "freeSizeBytes", "isReplicationSource", "isReplicationTarget"})
public class DiskVolumeDto extends CyviRaResource {

	private String name;
	private String id;
	@EnableNBFilter
	private String diskMediaId;
	private DiskVolumeState state;
	private Long rawSizeBytes;
	private Long freeSizeBytes;
	// These flags are primitives and default to false. Their getters are named getIs..., so
	// Jackson exposes them as isReplicationSource and isReplicationTarget, which matches the
	// property order list.
	private boolean isReplicationSource;
	private boolean isReplicationTarget;
	// These are primitive longs, so an unset interval reads as 0 rather than null.
	private long wormIndelibleMinimumInterval;
	private long wormIndelibleMaximumInterval;
	private List<String> diskVolumeCapabilities;

	public List<String> getDiskVolumeCapabilities() {
		return diskVolumeCapabilities;
	}

	public void setDiskVolumeCapabilities(List<String> diskVolumeCapabilities) {
		this.diskVolumeCapabilities = diskVolumeCapabilities;
	}

	public long getWormIndelibleMinimumInterval() {
		return wormIndelibleMinimumInterval;
	}

	public void setWormIndelibleMinimumInterval(long wormIndelibleMinimumInterval) {
		this.wormIndelibleMinimumInterval = wormIndelibleMinimumInterval;
	}

	public long getWormIndelibleMaximumInterval() {
		return wormIndelibleMaximumInterval;
	}

	public void setWormIndelibleMaximumInterval(long wormIndelibleMaximumInterval) {
		this.wormIndelibleMaximumInterval = wormIndelibleMaximumInterval;
	}

	// getValue returns the same text as the constant's name.
	public enum DiskVolumeState {
		UNKNOWN("UNKNOWN"),
		UP("UP"),
		DOWN("DOWN");

		private final String value;

		DiskVolumeState(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	public String getName() {
		return name;
	}

	// The id is derived from the name as its UTF-8 bytes in hex.
	public void setName(String name) {
		this.name = name;
		try {
			// For example, the name vol gives the bytes 76 6F 6C and the id 766F6C in upper-case
			// hex. A null name throws NullPointerException here after the name field has already
			// been set, which leaves id at its previous value.
			byte[] bt = name.getBytes("UTF-8");
			id = DatatypeConverter.printHexBinary(bt);
		} catch (UnsupportedEncodingException e) {
			// Falls back to the raw name as the id if the charset lookup fails.
			id = name;
		}

	}

	public String getDiskMediaId() {
		return diskMediaId;
	}

	public void setDiskMediaId(String diskMediaId) {
		this.diskMediaId = diskMediaId;
	}

	public DiskVolumeState getState() {
		return state;
	}

	public void setState(DiskVolumeState state) {
		this.state = state;
	}

	public String getId() {
		return id;
	}

	public Long getRawSizeBytes() {
		return rawSizeBytes;
	}

	public void setRawSizeBytes(Long rawSizeBytes) {
		this.rawSizeBytes = rawSizeBytes;
	}

	public Long getFreeSizeBytes() {
		return freeSizeBytes;
	}

	public void setFreeSizeBytes(Long freeSizeBytes) {
		this.freeSizeBytes = freeSizeBytes;
	}

	public boolean getIsReplicationSource() {
		return isReplicationSource;
	}

	public void setIsReplicationSource(boolean isReplicationSource) {
		this.isReplicationSource = isReplicationSource;
	}

	public boolean getIsReplicationTarget() {
		return isReplicationTarget;
	}

	public void setIsReplicationTarget(boolean isReplicationTarget) {
		this.isReplicationTarget = isReplicationTarget;
	}
}
