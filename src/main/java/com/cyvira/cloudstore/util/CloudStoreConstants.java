/*
 * Gathers default values and fixed settings for the cloud store, kept as strings even where they
 * hold numbers or flags, so callers compare or parse them. Only the alias name limit is an int,
 * and the access style table is filled once when the class loads.
 */
package com.cyvira.cloudstore.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * This file lists all the constants required for cloudstore and their values.
 */
public final class CloudStoreConstants
{

    /**
     * Private so the class only serves static constants.
     */
    private CloudStoreConstants()
    {
    }
    // DEFAULT VALUES
    public static final String BLANK = "";
    public static final String DEFAULT_PROXY_TUNNEL_INVALID = "2";
    public static final String DEFAULT_PROXY_AUTH_TYPE = "NONE";
    public static final String DEFAULT_PROXY_TYPE = "NONE";
    public static final String DEFAULT_PROXY_PORT = "0";

    public static final String DEFAULT_ESFS_HOST = "NONE";
    public static final String DEFAULT_ALIAS_WRITE_BUFFER_SIZE = "0";
    public static final String DEFAULT_ALIAS_READ_BUFFER_SIZE = "0";


    public static final String DEFAULT_ALIAS_LOG_CURL_VALUE = "false";
    public static final String DEFAULT_ALIAS_CURL_CONNECT_TIMEOUT = "300";
    public static final String DEFAULT_ALIAS_CURL_TIMEOUT = "900";
    public static final String IS_LSU_DEFAULT = "false";
    public static final String TRUE_STRING = "true";
    public static final int MAX_ALIAS_NAME_SIZE = 1024;
    public static final String CLOUDS_STORE_VERSION = "2.8.1";
    /**
     * Maps style codes "1" and "2" to display labels; any other code gets null from get.
     */
    public static final Map<String,String> ENDPOINT_ACCESS_STYLE;
    static {
        Map<String, String> styleMap = new HashMap<>();
        styleMap.put("2", "Path Style");
        styleMap.put("1", "Virtual Hosted Style");
        // Wrapped read-only, so put or remove on the shared map throws
        // UnsupportedOperationException.
        ENDPOINT_ACCESS_STYLE = Collections.unmodifiableMap(styleMap);
    }
    public static final String DEFAULT_ALIAS_OBJECT_SIZE = "0";
    public static final String SSL_OFF = "0";
    public static final String CRL_ON = "1";
    public static final String CRL_OFF = "0";
}
