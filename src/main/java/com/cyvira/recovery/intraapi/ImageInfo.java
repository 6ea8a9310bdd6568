/*
 * Holds what instant access uses about a backup image: the client, the policy type and name, the
 * copy number, its storage server and type, and whether instant access is supported. It is a plain
 * mutable bean with no Jackson or JSON:API annotations and no logic; callers fill it through the
 * setters and read it through the getters.
 */
package com.cyvira.recovery.intraapi;

/**
 * What instant access needs to know of a backup image: client, policy, and the copy it mounts
 * with its storage server and storage type.
 */
public class ImageInfo {
    private String clientName;
    private String policyType;
    private String policyName;
    /**
     * Primitive int, so an unset copy number reads as 0.
     */
    private int copyNumber;
    private String storageServer;
    private String storageType;
    /**
     * Primitive boolean that defaults to false, so a bean that was never filled in reports instant
     * access as unsupported.
     */
    private boolean instantAccessSupported;

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getPolicyType() {
        return policyType;
    }

    public void setPolicyType(String policyType) {
        this.policyType = policyType;
    }

    public String getPolicyName() {
        return policyName;
    }

    public void setPolicyName(String policyName) {
        this.policyName = policyName;
    }

    public int getCopyNumber() {
        return copyNumber;
    }

    public void setCopyNumber(int copyNumber) {
        this.copyNumber = copyNumber;
    }

    public String getStorageServer() {
        return storageServer;
    }

    public void setStorageServer(String storageServer) {
        this.storageServer = storageServer;
    }

    public String getStorageType() {
        return storageType;
    }

    public void setStorageType(String storageType) {
        this.storageType = storageType;
    }

    public boolean isInstantAccessSupported() {
        return instantAccessSupported;
    }

    public void setInstantAccessSupported(boolean instantAccessSupported) {
        this.instantAccessSupported = instantAccessSupported;
    }
}
