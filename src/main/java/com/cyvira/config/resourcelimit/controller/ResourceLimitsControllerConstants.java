/*
 * Path fragments for the resource-limit REST mappings, combined into paths such as
 * /config/resource-limits/{workloadType}/reset.
 */
package com.cyvira.config.resourcelimit.controller;

public final class ResourceLimitsControllerConstants {
    public static final String CONFIG = "/config";
    public static final String RESOURCE_LIMITS = "/resource-limits";
    public static final String RESOURCE_LIMITS_TEMPLATE = "/resource-limit-templates";
	public static final String RESET = "/reset";

    private ResourceLimitsControllerConstants() {

    }
}
