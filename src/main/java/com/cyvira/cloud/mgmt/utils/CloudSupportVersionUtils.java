/*
 * Parses dotted major.middle.minor strings into CloudSupportVersion objects. A fixed configured
 * store version and a dedup support check are built on the same parser, and any string that does
 * not parse yields null.
 */
package com.cyvira.cloud.mgmt.utils;

import java.util.regex.Pattern;

public class CloudSupportVersionUtils {

	private CloudSupportVersionUtils() {
		throw new IllegalStateException("Utility class");
	}

	private static final String DOT_DELIMITER = ".";
	private static final int ALLOWED_VERSION_TOKENS_COUNT = 3;

	public static CloudSupportVersion getCloudSupportVersion(String version) {
		CloudSupportVersion cloudSupportVersion = null;
		if (version != null) {
			String[] versionTokens = version.split(Pattern.quote(DOT_DELIMITER));
			if (versionTokens != null && versionTokens.length == ALLOWED_VERSION_TOKENS_COUNT) {
				try {
					cloudSupportVersion = new CloudSupportVersion();
					cloudSupportVersion.setMajor(Integer.parseInt(versionTokens[0]));
					cloudSupportVersion.setMiddle(Integer.parseInt(versionTokens[1]));
					cloudSupportVersion.setMinor(Integer.parseInt(versionTokens[2]));
				} catch (NumberFormatException e) {
					// A non-numeric token such as "x" in "2.x.1" discards the partly filled
					// object, so the result is null.
					cloudSupportVersion = null;
				}
			}
		}
		return cloudSupportVersion;
	}

	public static CloudSupportVersion getConfiguredCloudStoreVersion() {
		return getCloudSupportVersion("2.8.1");
	}

	/**
	 * An absent or empty dedup value counts as supported, and "0" counts as unsupported.
	 * Otherwise, when both strings parse, the store must share the dedup major and be at least as
	 * high (dedup 2.7.0 with store 2.8.1 is true). If either string fails to parse, the result
	 * stays true.
	 */
	public static boolean isDedupSupported(String dedup, String cloudStore) {
		if (dedup == null || dedup.isEmpty()) {
			return true;
		}
		if ("0".equals(dedup)) {
			return false;
		}
		CloudSupportVersion incomingDedupVersion = getCloudSupportVersion(dedup);
		CloudSupportVersion currentCloudStoreVersion = getCloudSupportVersion(cloudStore);
		boolean isSupported = true;
		if (incomingDedupVersion != null && currentCloudStoreVersion != null) {
			isSupported = (currentCloudStoreVersion.getMajor() == incomingDedupVersion.getMajor())
					&& ((currentCloudStoreVersion.getMiddle() > incomingDedupVersion.getMiddle())
							|| (currentCloudStoreVersion.getMiddle() == incomingDedupVersion.getMiddle()
									&& currentCloudStoreVersion.getMinor() >= incomingDedupVersion.getMinor()));
		}
		return isSupported;
	}
}
