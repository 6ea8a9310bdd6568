/*
 * Holds one client's backup total for a given policy and storage unit, nested inside
 * BackupSizeDTO. It is a mutable bean with a getter and setter for every field and no validation.
 */
package com.cyvira.storage.backupsize.dto;

public class ClientBackupSizeDetails {
    private String clientName;
    private String policyName;
    private String policyType;
    private String storageUnitName;
    private String storageType;
    /**
     * Size in megabytes as a double. It stays 0.0 when the object is built with the no-argument
     * constructor and the setter is never called.
     */
    private double totalBackupSizeMB;

    /**
     * Lets the object be created empty and filled field by field through the setters.
     */
    public ClientBackupSizeDetails() {

    }

    /**
     * Five of the six parameters are strings, so passing them in the wrong order still compiles.
     * The order is client, policy name, policy type, storage unit, storage type, then size.
     */
    public ClientBackupSizeDetails(String clientName,
            String policyName,
            String policyType,
            String storageUnitName,
            String storageType,
            double totalBackupSizeMB) {

        this.clientName = clientName;
        this.policyName = policyName;
        this.policyType = policyType;
        this.storageUnitName = storageUnitName;
        this.storageType = storageType;
        this.totalBackupSizeMB = totalBackupSizeMB;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getPolicyName() {
        return policyName;
    }

    public void setPolicyName(String policyName) {
        this.policyName = policyName;
    }

    public String getPolicyType() {
        return policyType;
    }

    public void setPolicyType(String policyType) {
        this.policyType = policyType;
    }

    public String getStorageUnitName() {
        return storageUnitName;
    }

    public void setStorageUnitName(String storageUnitName) {
        this.storageUnitName = storageUnitName;
    }

    public String getStorageType() {
        return storageType;
    }

    public void setStorageType(String storageType) {
        this.storageType = storageType;
    }

    public double getTotalBackupSizeMB() {
        return totalBackupSizeMB;
    }

    public void setTotalBackupSizeMB(double totalBackupSizeMB) {
        this.totalBackupSizeMB = totalBackupSizeMB;
    }

    @Override
    public String toString() {

        // Prints every field, so a BackupSizeDTO's toString shows the full per-client detail.
        return "ClientBackupSizeDetails [clientName=" + clientName + ", policyName=" + policyName + ", policyType=" + policyType
                + ", storageUnitName=" + storageUnitName + ", storageType=" + storageType + ", totalBackupSizeMB=" + totalBackupSizeMB + "]";
    }

}
