/*
 * Holds a version as three int parts with plain accessors; nothing here parses or compares them,
 * and an object never set reads as 0.0.0.
 */
package com.cyvira.cloud.mgmt.utils;

/**
 * A cloud store version "major.middle.minor" split into its three numbers.
 */
public class CloudSupportVersion {

    private int major;
    private int middle;
    private int minor;

    public int getMajor() {
        return major;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    public int getMiddle() {
        return middle;
    }

    public void setMiddle(int middle) {
        this.middle = middle;
    }

    public int getMinor() {
        return minor;
    }

    public void setMinor(int minor) {
        this.minor = minor;
    }
}
