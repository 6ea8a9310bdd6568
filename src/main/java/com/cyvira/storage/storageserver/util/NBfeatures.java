package com.cyvira.storage.storageserver.util;

/**
 * Numeric CyviRa feature identifiers for the listed features.
 */
public class NBfeatures
{
	public static final int NB_FEATURE_ADVANCED_DISK = 79;
	public static final int NB_FEATURE_PURE_DISK = 85;
	public static final int NB_FEATURE_STS_ENABLED = 78;
}
