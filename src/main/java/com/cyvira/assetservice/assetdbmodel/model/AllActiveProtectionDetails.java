/*
 * Reads protection details for assets from EMM_V_AST_Protection_Details in the NBDB catalog.
 * Beside the plan fields, each row carries the last backup job, that job's time and the asset's
 * group. Every column is marked neither insertable nor updatable, so JPA only loads these rows and
 * never writes them back. A row is keyed by the pair AssetId and SubscriptionId, so one asset can
 * appear once per subscription. Equality, hashing and toString all cover every field.
 */
package com.cyvira.assetservice.assetdbmodel.model;

import com.cyvira.assetservice.api.dto.asset.enums.IsProtectionPlanCustomized;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

@Entity
@Table(name = "EMM_V_AST_Protection_Details", schema = "NBWEBSVC", catalog = "NBDB")
@IdClass(AllActiveProtectionDetailsId.class)
public class AllActiveProtectionDetails implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "AssetId", insertable = false, updatable = false)
    private Integer assetId;

    /**
     * Together with AssetId this forms the key, so rows sharing the same asset and subscription
     * map to one entity within a persistence context.
     */
    @Id
    @Column(name = "SubscriptionId", insertable = false, updatable = false)
    private String subscriptionId;

    @Column(name = "SloId", insertable = false, updatable = false)
    private String sloId;

    @Column(name = "ProtectionPlanName", insertable = false, updatable = false)
    private String protectionPlanName;

    @Column(name = "PolicyName", insertable = false, updatable = false)
    private String policyName;

    /**
     * Decoded through the enum's own converter, as in ActiveProtectionDetails.
     */
    @Column(name = "IsProtectionPlanCustomized", insertable = false, updatable = false)
    @Convert(converter = IsProtectionPlanCustomized.Converter.class)
    private IsProtectionPlanCustomized isProtectionPlanCustomized;
    
    /**
     * Integer rather than int, so a null JobId loads as null instead of failing.
     */
    @Column(name = "JobId", insertable = false, updatable = false)
    private  Integer jobId;
    
    /**
     * The BackupTime column is exposed as lastSuccessfulBackupTime, and its getter and setter
     * follow the field name, not the column name.
     */
    @Column(name = "BackupTime", insertable = false, updatable = false)
    private Date lastSuccessfulBackupTime;

    @Column(name = "GroupId", insertable = false, updatable = false)
    private String groupId;

    @Column(name = "GroupName", insertable = false, updatable = false)
    private String groupName;
    
    public Integer getAssetId() {
        return assetId;
    }

    public void setAssetId(Integer assetId) {
        this.assetId = assetId;
    }

    public String getSloId() {
        return sloId;
    }

    public void setSloId(String sloId) {
        this.sloId = sloId;
    }

    public String getProtectionPlanName() {
        return protectionPlanName;
    }

    public void setProtectionPlanName(String protectionPlanName) {
        this.protectionPlanName = protectionPlanName;
    }

    public String getPolicyName() {
        return policyName;
    }

    public void setPolicyName(String policyName) {
        this.policyName = policyName;
    }

    public IsProtectionPlanCustomized getIsProtectionPlanCustomized() {
        return isProtectionPlanCustomized;
    }

    public void setIsProtectionPlanCustomized(IsProtectionPlanCustomized isProtectionPlanCustomized) {
        this.isProtectionPlanCustomized = isProtectionPlanCustomized;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public void setSubscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public Integer getJobId() {
		return jobId;
	}

	public void setJobId(Integer jobId) {
		this.jobId = jobId;
	}

	public Date getLastSuccessfulBackupTime() {
		return lastSuccessfulBackupTime;
	}

	public void setLastSuccessfulBackupTime(Date lastSuccessfulBackupTime) {
		this.lastSuccessfulBackupTime = lastSuccessfulBackupTime;
	}

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * Compares all ten fields, not just the key, so two loads of the same asset and subscription
     * are unequal once the backup time or group changes.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AllActiveProtectionDetails that = (AllActiveProtectionDetails) o;
        return Objects.equals(assetId, that.assetId) &&
                Objects.equals(sloId, that.sloId) &&
                Objects.equals(subscriptionId, that.subscriptionId) &&
                Objects.equals(policyName, that.policyName) &&
                Objects.equals(protectionPlanName, that.protectionPlanName) &&
                Objects.equals(jobId,that.jobId) &&
                Objects.equals(lastSuccessfulBackupTime,that.lastSuccessfulBackupTime) &&
                Objects.equals(groupId, that.groupId) &&
                Objects.equals(groupName, that.groupName) &&
                Objects.equals(isProtectionPlanCustomized, that.isProtectionPlanCustomized);
    }

    @Override
    public int hashCode() {
        // Hashes the same ten fields that equals compares, so equal objects always hash alike.
        return Objects.hash(assetId, subscriptionId, sloId, policyName, protectionPlanName,
        					jobId, lastSuccessfulBackupTime, groupId, groupName, isProtectionPlanCustomized);
    }

    @Override
    public String toString() {
        // Prints every field, and the numeric and date values are wrapped in quotes just like the
        // strings.
        return "AllActiveProtectionDetails{" +
                "assetId=" + assetId +
                ", subscriptionId='" + subscriptionId + '\'' +
                ", sloId='" + sloId + '\'' +
                ", protectionPlanName='" + protectionPlanName + '\'' +
                ", policyName='" + policyName + '\'' +
                ", jobId='"+jobId+'\''+
                ", lastSuccessfulBackupTime='"+lastSuccessfulBackupTime+'\''+
                ", isProtectionPlanCustomized='" + isProtectionPlanCustomized + '\'' +
                ", groupId='" + groupId + '\'' +
                ", groupName='" + groupName + '\'' +
                '}';
    }

}
