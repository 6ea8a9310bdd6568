/*
 * A plain bean with no logic that pairs a template schema version with a location string.
 */
package com.cyvira.config.snapshotprovider.domain;

public class TemplateSelector {
    /**
     * A primitive int, so it reads as 0 when never set.
     */
    private int schemaVersion;
    private String location;

    public int getSchemaVersion() {
        return schemaVersion;
    }

    public void setSchemaVersion(int schemaVersion) {
        this.schemaVersion = schemaVersion;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
