/*
 * Holds discovery error keys, each starting with discovery.error.vmserver. or
 * discovery.error.status.
 */
package com.cyvira.i18n.message.key.constant;

public final class DiscoveryMessageKeys {

	private DiscoveryMessageKeys() {
	}

	// Error messages
	public static final String DISCOVERY_ERROR_ASSET_POST_FAILED = "discovery.error.vmserver.asset.post.failed";
	public static final String VMSERVER_NOT_FOUND = "discovery.error.vmserver.not.found";
	public static final String VMSERVERTYPE_NOT_SUPPORTED = "discovery.error.vmserver.vmservertype.not.supported";
	public static final String DISCOVERY_ALREADY_RUNNING = "discovery.error.vmserver.already.in.progress";
	public static final String DISCOVERY_HOST_UNREACHABLE_OR_INVALID = "discovery.error.vmserver.host.not.valid.reachable";
	/**
	 * This constant has the same name as CommonMessageKeys.INVALID_SORT_FIELDS but a discovery
	 * prefix, so the class that is imported decides which key is used.
	 */
	public static final String INVALID_SORT_FIELDS = "discovery.error.status.invalid.sort.field";
}
