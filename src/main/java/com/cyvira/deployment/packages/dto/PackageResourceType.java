/*
 * Holds the JSON:API type names used in the @Type annotations of the package DTOs.
 */
package com.cyvira.deployment.packages.dto;

public class PackageResourceType {
    public static final String PACKAGE_TYPE = "package";
    public static final String NEW_PACKAGE_ATTRIBUTES = "newPackageAttributes";
}
