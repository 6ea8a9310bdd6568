/*
 * Holds the cloud configuration namespace label key and name and description keys for two
 * operations. Being final with a private constructor, the class cannot be instantiated or
 * subclassed.
 */
package com.cyvira.i18n.message.key.constant;

public final class CloudConfigMessageKeys {

	private CloudConfigMessageKeys() {
	}

	// Namespace labels
	public static final String CLOUD_NAMESPACE_LABEL_KEY = "namespace.cloud.config.label";

	// Operations
	public static final String STORAGE_CLOUD_REINITIALIZE_OPERATION_NAME_KEY = "operation.cloud.config.reinitialize";
	public static final String STORAGE_CLOUD_REINITIALIZE_OPERATION_DESC_KEY = "operation.cloud.config.reinitialize.desc";

	public static final String HOST_LEGACY_STATUS_OPERATION_NAME_KEY = "operation.lecacy.host.check.status";
	public static final String HOST_LEGACY_STATUS_OPERATION_DESC_KEY = "operation.lecacy.host.check.status.desc";

}
