/*
 * Holds the single file path for a package update, with accessors and a toString that shows the
 * path.
 */
package com.cyvira.deployment.packages.dto;

public class PackageUpdateFormDto {
    private String newPackageFilePath;

    /**
     * Leaves the path null until setNewPackageFilePath is called.
     */
    public PackageUpdateFormDto() {
    }

    public PackageUpdateFormDto(final String newPackageFilePath) {
        this.newPackageFilePath = newPackageFilePath;
    }

    public String getNewPackageFilePath() {
        return newPackageFilePath;
    }

    public void setNewPackageFilePath(final String newPackageFilePath) {
        this.newPackageFilePath = newPackageFilePath;
    }

    @Override
    public String toString() {
        return "PackageUpdateFormDto [newPackageFilePath=" + newPackageFilePath + "]";
    }
}
