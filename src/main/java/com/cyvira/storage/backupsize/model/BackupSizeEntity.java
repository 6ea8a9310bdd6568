/*
 * Maps one row of the ST_BackupSize table: the backup size in megabytes recorded for one client,
 * policy and storage unit under a master server, together with its creation time. The service
 * fills these entities from incoming DTOs on save, and on read it groups the rows back into DTOs
 * by master server.
 */
package com.cyvira.storage.backupsize.model;

import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.sql.Timestamp;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "ST_BackupSize", schema = "NBWEBSVC", catalog = "NBDB")
public class BackupSizeEntity {

    /**
     * Left null on new entities; the database's identity column assigns it on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer backupSizeID;

    /**
     * BackupSizeService builds its SqlQueryFilter from this class, and both deletes and groups
     * rows by this value.
     */
    @EnableNBFilter
    private String masterServerName;

    @EnableNBFilter
    private String clientName;

    private String storageType;

    /**
     * A primitive, so an unset value is 0.0; the service rejects negative sizes before they are
     * copied here.
     */
    private double totalBackupSizeMB;

    private String policyName;

    private String policyType;

    private String storageUnitName;

    /**
     * Turned back into text with Timestamp.toString when rows are read, so a stored row needs a
     * non-null value here.
     */
    private Timestamp createdDateTime;


    public Integer getBackupSizeID() {
        return backupSizeID;
    }

    public void setBackupSizeID(Integer backupSizeID) {
        this.backupSizeID = backupSizeID;
    }

    public String getMasterServerName() {
        return masterServerName;
    }

    public void setMasterServerName(String masterServerName) {
        this.masterServerName = masterServerName;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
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

    public Timestamp getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(Timestamp createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    @Override
	public String toString() {
		return "BackupSizeEntity [backupSizeID=" + backupSizeID + ", masterServerName=" + masterServerName
				+ ", clientName=" + clientName + ", storageType=" + storageType + ", totalBackupSizeMB="
				+ totalBackupSizeMB + ", policyName=" + policyName + ", policyType=" + policyType + ", storageUnitName="
				+ storageUnitName + ", createdDateTime=" + createdDateTime + "]";
	}
}
