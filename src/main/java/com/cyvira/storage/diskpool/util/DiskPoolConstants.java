/*
 * Shared constants for disk pool requests: operation codes 1 to 4, a no-limit marker for IO
 * streams, the field names used as error-map keys, and the characters allowed in a pool name.
 */
package com.cyvira.storage.diskpool.util;

public class DiskPoolConstants {
	public static final int OPERATION_CREATE = 1;
	public static final int OPERATION_GET = 2;
	public static final int OPERATION_UPDATE = 3;
	public static final int OPERATION_DELETE = 4;
	
	/**
	 * The value -1 lies outside the 2 to 65535 range that DiskPoolValidator enforces on
	 * streamsPerVolume.
	 */
	public static final int UNLIMITED_MAXIOSTREAMS = -1;
		
	public static final String DP_NAME = "name";
	public static final String DP_STYPE = "sType";
	public static final String DP_STORAGE_CATEGORY = "storageCategory";
	public static final String DP_HWM = "highWaterMark";
	public static final String DP_LWM = "lowWaterMark";
	public static final String DP_STATE = "diskPoolState";
	public static final String DP_RAW_SIZE = "rawSizeBytes";
	public static final String DP_USABLE_SIZE = "usableSizeBytes";
	public static final String DP_USED_CAPACITY = "usedCapacityBytes";
	public static final String DP_AVAILABLE_SPACE = "availableSpaceBytes";
	public static final String DP_MAXIO = "maximumIoStreams";
	
	public static final String DP_WORM = "wormCapable";
	public static final String WORM_CAPABLE= "WORM_CAPABLE";

	// valid chars for diskpool name = A-Z, a-z, 0-9, '.', '_' and '-'
	public static final String VALID_LABEL_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789.-_";
	}
