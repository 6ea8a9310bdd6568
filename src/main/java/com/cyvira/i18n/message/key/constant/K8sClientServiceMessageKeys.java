/*
 * Lists the bundle keys for errors around the Kubernetes client service: credential and key
 * handling, API calls and paths, cluster lookup, restore namespace mapping, timeouts, discovery
 * and controller state. Every key starts with k8s.error and uses hyphens inside its segments. The
 * fields are compile-time constants, inlined into the classes that use them.
 */
package com.cyvira.i18n.message.key.constant;

/**
 * This class K8sClientServiceMessageKeys is an utility class for all messages
 * related with K8sClientService
 */
public class K8sClientServiceMessageKeys {

	public static final String CIPHER_TEXT_RECORD_ERROR = "k8s.error.cipher-text-error";
	public static final String KEY_PAIR_GENERATION_ERROR = "k8s.error.key-pair-generation";
	public static final String INTRA_API_CALL_FAILED_ERROR = "k8s.error.intra-api-call-failed";
	public static final String TRANSIENT_KEY_DECRYPTION_ERROR = "k8s.error.transient-key-decrypt";
	/**
	 * Credential problems get three separate keys, for format, empty fields and content.
	 */
	public static final String INVALID_CREDENTIAL_FORMAT_ERROR = "k8s.error.invalid-credential-format";
	public static final String EMPTY_CREDENTIAL_FIELDS_ERROR = "k8s.error.empty-credential-fields";
	public static final String INVALID_CREDENTIAL_CONTENT = "k8s.error.invalid-credential-content";
	public static final String NO_CREDENTIAL_WITH_ID_PRESENT = "k8s.error.no-credential-with-id";
	public static final String K8S_API_INVOCATION_FAILURE = "k8s.error.kubernetes-api-invocation-failure";
	public static final String K8S_API_REQUEST_FAILURE = "k8s.error.kubernetes-api-request-failure";
	public static final String NO_CLUSTER_FOUND_WITH_NAME = "k8s.error.cluster.not-found-with-name";
	/**
	 * The three namespace mapping keys share k8s.error.restore.namespace-mapping.invalid and end
	 * in count, key or value.
	 */
	public static final String NAMESPACE_MAPPING_INVALID_COUNT = "k8s.error.restore.namespace-mapping.invalid.count";
	public static final String NAMESPACE_MAPPING_INVALID_KEY = "k8s.error.restore.namespace-mapping.invalid.key";
	public static final String NAMESPACE_MAPPING_INVALID_VALUE = "k8s.error.restore.namespace-mapping.invalid.value";
	/**
	 * A null API path and an invalid one have separate keys.
	 */
	public static final String NULL_API_PATH = "k8s.error.null-api-path";
	public static final String INVALID_API_PATH = "k8s.error.invalid-api-path";
	public static final String REQUEST_TIMED_OUT = "k8s.error.request-timed-out";
	public static final String DISCOVERY_FAILED = "k8s.error.discovery-failed";
	public static final String CUSTOM_CONTROLLER_DOWN = "k8s.error.cc-down";
}
