/*
 * Plain bean holding a cloud provider string and three flags for a storage unit. Both storage unit
 * DTOs return it under cloudAttributes only while their cloud flag is true, and Jackson takes the
 * flag names catalyst, compressed and encrypted from the get-prefixed getters.
 */
package com.cyvira.storage.storageunit.dto;

public class CloudAttributesDto {
    private String cloudProvider;
    private boolean catalyst;
    private boolean compressed;
    private boolean encrypted;

    public String getCloudProvider() {
        return cloudProvider;
    }

    public void setCloudProvider(String cloudProvider) {
        this.cloudProvider = cloudProvider;
    }

    public boolean getCatalyst() {
        return catalyst;
    }

    public void setCatalyst(boolean catalyst) {
        this.catalyst = catalyst;
    }

    public boolean getCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    public boolean getEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

}
