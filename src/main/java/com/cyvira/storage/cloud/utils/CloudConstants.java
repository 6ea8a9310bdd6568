/*
 * Holds shared string and number constants for cloud storage code: a request path, credential and
 * identity mode names, provider names, lifecycle and retention keys, proxy tunnel values, and KMS,
 * encryption, cache and protocol keys. Several constants share the same text but keep separate
 * names so each use reads by meaning.
 */
package com.cyvira.storage.cloud.utils;

public class CloudConstants {
    public static final String CLOUD_PROVIDER_REQUEST_PATH = "/storage/cloud/providers";
    public static final String CREDS_PROMPT = "CREDS_PROMPT";
    public static final String CREDS_CAP = "CREDS_CAP";
    public static final String AUTH_API_VERSION_4 = "4";
    public static final String IDENTITY_NONE = "IDENTITY_NONE";
    public static final String IDENTITY_V2 = "IDENTITY_V2";
    public static final String IDENTITY_V3 = "IDENTITY_V3";
    public static final String PROVIDER_NAME = "providerName";
    public static final String DESCRIPTION = "description";
    public static final String API_TYPE = "apiType";
    public static final String AMAZON = "amazon";
    public static final String AZURE = "azure";
    public static final String AZUREGOV = "azuregov";

    /**
     * The private constructor keeps this holder of static constants from being instantiated.
     */
    private CloudConstants() {
    }

    /**
     * This value is boxed as an Integer, unlike the other constants here, which are all Strings.
     */
    public static final Integer AZURE_ARCHIVE_DEFAULT_RETENTION_PERIOD = 3;
    public static final String CLOUD_ARCHIVE_STORAGE_TIER = "ARCHIVE";

    public static final String CREDS_ROLE_EC2 = "ec2role";
    public static final String X509_AUTH_METHOD = "x509";
    public static final String CREDS_ROLE_BROKER_ENDPOINT = "BrokerEndPoint";

    public static final String TENANT_GROUP = "TenantGroup";
    public static final String PROJECT_DOMAIN_GROUP = "ProjectDomainGroup";
    public static final String PROJECT_GROUP = "ProjectGroup";
    public static final String USER_GROUP = "UserGroup";
    public static final String USER_DOMAIN_GROUP = "UserDomainGroup";

    public static final String UPLOAD_CLASS = "UPLOAD_CLASS";
    public static final String RETRIEVAL_RETENTION_PERIOD = "RETRIEVAL_RETENTION_PERIOD";
    public static final String TRANSITION_TO_STANDARD_IA_AFTER = "TRANSITION_TO_STANDARD_IA_AFTER";
    public static final String TRANSITION_TO_GLACIER_AFTER = "TRANSITION_TO_GLACIER_AFTER";
    public static final String TRUE = "true";
    /**
     * This value has the same text as ESFS_HOST_NONE, but the two are separate constants.
     */
    public static final String DO_NO_TRANSITION = "NONE";

    /**
     * The three proxy tunnel settings are the strings "2", "1" and "0", not numbers, so
     * comparisons against them must be string comparisons.
     */
    public static final String DEFAULT_PROXY_TUNNEL_INVALID = "2";
    public static final String DEFAULT_HTTP_PROXY_TUNNEL = "1";
    public static final String HTTP_PROXY_TUNNEL_DISABLED ="0";

    /**
     * CRED_PROMPT and CREDS_PROMPT are different strings that differ by one letter, so they are
     * not interchangeable.
     */
    public static final String CRED_PROMPT = "CRED_PROMPT";
    public static final String ESFS_HOST_NONE = "NONE";

    public static final String KEY_STORAGE_POOL_NAME = "STORAGE_POOL_NAME";
    /**
     * The value equals KEY_CRYPT + COLON + KEY_KMS_SERVER, written out as one literal.
     */
    public static final String KEY_CRYPT_KMS_SERVER = "CRYPT:KMS_SERVER";
    public static final String KEY_KMS_SERVER = "KMS_SERVER";

    /**
     * This key ends with a colon, so any key appended to it directly becomes "MSDPCLD:" followed
     * by that key.
     */
    public static final String KEY_MSDPCLD = "MSDPCLD:";
    public static final String DEFAULT_ESFS_NAME = "ESFS1";
    public static final String KEY_ESFS_NAME = "FS_NAME";
    public static final String KEY_LOCAL_CACHE_PATH = "CACHE_DIR";
    public static final String KEY_MSDPENCRYPTION = "encryption";
    public static final String KEY_ONE = "1";
    public static final String KEY_ZERO = "0";
    public static final String KEY_KMSENABLED = "kmsenabled";
    public static final String KEY_KMSSERVERTYPE = "kmsservertype";
    public static final String KEY_KMSSERVERNAME = "kmsservername";
    public static final String KEY_KEYGROUPNAME = "keygroupname";
    public static final String COLON = ":";
    public static final String KEY_KEYNAME = "keyname";
    /**
     * The delimiter is a three-character string of a dash, a dot and an underscore.
     */
    public static final String SERVER_DELIMITER = "-._";
    public static final String PATH_SEPARATOR = "/";
    public static final String KEY_KMS = "KMS";
    public static final String KEY_CRYPT = "CRYPT";
    public static final String KEY_SSL = "SSL";
    public static final String KEY_CRL = "CRL";
    /**
     * This value has the same text "2" as DEFAULT_PROXY_TUNNEL_INVALID but a different meaning.
     */
    public static final String PATH_STYLE_VALUE = "2";
    public static final String HTTP_PROTOCOL = "http";
    public static final String HTTPS_PROTOCOL = "https";
    public static final String PROTOCOL_SEPARATOR = "://";
    public static final String SERVER_SIDE_ENCRYPTION = "x-amz-server-side-encryption";
}
