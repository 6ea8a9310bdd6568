/*
 * Holds the JSON:API type names for access host request and response resources, and cannot be
 * instantiated.
 */
package com.cyvira.configclient.accesshosts.dto;

public class AccessHostResourceType {

    public static final String ACCESS_HOST_REQUEST_TYPE      = "accessHostRequest";
    public static final String ACCESS_HOST_RESPONSE_TYPE     = "accessHostResponse";

    // hide the default constructor
    private AccessHostResourceType() {}
}
