package com.cyvira.storage.storageserver.util;

/**
 * This class facilitates operations on URLs
 *
 */
public class UrlHelper {

    private static String httpString = "http";
    private static String httpsString = "https";


    /**
     * This method identifies whether a protocol is present or not in an url
     * 
     * @param url
     * @return true if a protocol exists
     */
    public static boolean isProtocolPresent(String url) {
        // The match is a substring search anywhere in the url, so "myhttphost" counts as having a
        // protocol. Any "https" also contains "http". A null url throws NullPointerException.
        int indexHttp = url.indexOf(httpString, 0);
        int indexHttps = url.indexOf(httpsString, 0);

        if (indexHttp == -1 && indexHttps == -1) {
            return false;
        }
        return true;
    }


    /**
     * This method appends https protocol to an incomplete URL
     * 
     * @param incompleteUrl
     * @return the URL prefixed with the https protocol
     */
    public static String appendProtocolToUrl(String incompleteUrl) {
        return httpsString + "://" + incompleteUrl;
    }

}
