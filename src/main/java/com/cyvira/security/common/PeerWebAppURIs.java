package com.cyvira.security.common;

/**
 * This class defines the various webApp URIs (for other HTTP/S services
 * running on the same Tomcat Instance).
 */
public final class PeerWebAppURIs {

    /**
     * Several constants share the same path and differ only in the HTTP method the caller uses.
     */
    public static final String HOSTS_ROOT_CONTEXT = "/cyvira/config/hosts";
    public static final String HOSTS_DB_ADD_HOST = "/cyvira/config/hosts";
    /**
     * Query-string constants end in "=" and expect the caller to append an encoded value.
     */
    public static final String HOSTS_DB_GET_HOST = "/cyvira/config/hosts?filter=";
    public static final String GET_HOSTSMAPPING_WITH_PREFIX = "/cyvira/config/hosts/hostmappings/search?startswith=";
    public static final String HOSTS_DB_UPDATE = "/cyvira/config/hosts";
    public static final String HOSTS_DB_RECREATE_HOST_ENTRY = "/cyvira/config/hosts/recreate";
    public static final String HOSTS_DB_GET_HOST_FOR_MAPPING = "/cyvira/config/hosts/hostmappings?mappedhostname=";
    public static final String HOSTS_PUBLISH_SETTINGS = "/cyvira/config/hosts/settings";
    /**
     * Unlike the others, this path has no leading /cyvira segment.
     */
    public static final String HOST_DB_PATCH_UPDATE = "/config/hosts/";
    /**
     * Trailing slash: callers append an identifier directly.
     */
    public static final String CRED_MGR_ROOT = "/cyvira/config/credentials/";
    public static final String CRED_CONTENT_ROOT = "/cyvira/config/credential-contents/";
    public static final String ALERT_EMAIL_URL = "/cyvira/manage/alerts";
}
