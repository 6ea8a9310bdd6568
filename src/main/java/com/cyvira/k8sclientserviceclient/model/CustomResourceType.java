/*
 * Enumerates three custom resource kinds, each pairing a short type label with the plural name
 * used for its resource in the API.
 */
package com.cyvira.k8sclientserviceclient.model;

public enum CustomResourceType {
    backup("backup", "backups"),
    /**
     * Here the two strings differ in form: camel-case label "deleteBackup" versus the
     * all-lowercase plural "deletebackuprequests".
     */
    deleteBackup("deleteBackup", "deletebackuprequests"),
    restore("restore", "restores");

    private final String customResourceType;


    /**
     * Read through getCustomResourceApiName; it is never the same string as the type label.
     */
    private final String customResourceApiName;
    CustomResourceType(String customResourceType, String customResourceApiName) {
        this.customResourceType = customResourceType;
        this.customResourceApiName = customResourceApiName;
    }

    public String getCustomResourceType() {
        return customResourceType;
    }
    public String getCustomResourceApiName() {
        return customResourceApiName;
    }
}
