/*
 * Holds the URL path fragments and paging defaults shared by the discovery controllers. The paging
 * defaults are strings because they feed the defaultValue attributes of request-parameter
 * annotations.
 */
package com.cyvira.discovery.controller;

/**
 * Constants used for REST Controller
 */
public final class DiscoveryControllerConstants {

    //path
    public static final String ADMIN = "/admin";

    public static final String DISCOVERY = "/discovery";

    public static final String START_DISCOVERY = "/start";

    public static final String STOP_DISCOVERY = "/stop";

    public static final String STATUS = "/status";

    public static final String WORKLOADS = "/workloads";

    /**
     * Resolves to /admin/discovery/workloads, the base path that both discovery controllers map
     * under.
     */
    public static final String ADMIN_DISCOVERY_WORKLOADS = "/admin" + DISCOVERY + WORKLOADS;

    //request params for paging
    public static final String DEFAULT_PAGE_LIMIT = "10";

    public static final String DEFAULT_PAGE_OFFSET = "0";

    public static final String DEFAULT_SORT_FIELD = "-lastModifiedDateTime";
}
