/*
 * Constant JSON:API type names used in the @Type paths of the limit and template DTOs.
 */
package com.cyvira.config.resourcelimit.dto;

/**
 * Resource limit types
 */
public class ResourceLimitResourceType {
    private ResourceLimitResourceType(){}

    public static final String RESOURCE_LIMIT_TYPE = "resource-limits";
    public static final String RESOURCE_LIMIT_TEMPLATE_TYPE = "resource-limit-templates";
}
