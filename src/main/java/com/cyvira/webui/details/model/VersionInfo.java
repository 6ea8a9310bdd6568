package com.cyvira.webui.details.model;

/**
 * The release version and build number read from the product's version file.
 */
public class VersionInfo {

    /**
     * Both values are plain strings with no parsing or checks; each stays null until its setter is
     * called.
     */
    private String releaseVersion;
    private String buildNumber;

    public String getReleaseVersion() {
        return releaseVersion;
    }

    public void setReleaseVersion(String releaseVersion) {
        this.releaseVersion = releaseVersion;
    }

    public String getBuildNumber() {
        return buildNumber;
    }

    public void setBuildNumber(String buildNumber) {
        this.buildNumber = buildNumber;
    }
}
