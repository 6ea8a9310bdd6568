package com.cyvira.common.util;

/**
 * Helpers for the URLs the config services hand out.
 */
public final class UriUtils {

    private static final String CONTEXT_PATH = "/cyvira";
    private static final String CONFIG_PATH = "/config";

    private UriUtils() {
    }

    /**
     * Puts the config path right after the web application's context path, unless the URL
     * already has it there: "https://h/cyvira/hosts/1" gives "https://h/cyvira/config/hosts/1".
     */
    public static String addConfigUrl(String url) {
        int contextEnd = url.indexOf(CONTEXT_PATH + "/");
        if (contextEnd < 0) {
            return url;
        }
        contextEnd += CONTEXT_PATH.length();
        if (url.startsWith(CONFIG_PATH + "/", contextEnd)) {
            return url;
        }
        return url.substring(0, contextEnd) + CONFIG_PATH + url.substring(contextEnd);
    }
}
