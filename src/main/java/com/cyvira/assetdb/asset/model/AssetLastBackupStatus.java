/*
 * JPA entity for one last-backup row: a database-generated key plus asset and host ids, policy
 * name, backup time, job id, schedule name and type, and job status. equals and hashCode use the
 * asset, host and policy triple rather than the generated key, so an unsaved instance equals the
 * stored row it describes. AssetDBServiceImpl builds such an instance, looks up the stored row and
 * copies its key across before updating.
 */
package com.cyvira.assetdb.asset.model;

import static com.cyvira.assetdb.asset.model.AssetDBConstants.AST_LAST_BACKUP_STATUS;
import static com.cyvira.assetdb.asset.model.AssetDBConstants.CATALOG;
import static com.cyvira.assetdb.asset.model.AssetDBConstants.NBWEBSVC;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * The last backup of an asset under one policy, as reported by one master host: one row per
 * asset, host and policy name.
 */
@Entity
@Table(name = AST_LAST_BACKUP_STATUS, schema = NBWEBSVC, catalog = CATALOG)
public class AssetLastBackupStatus implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Null until the database assigns it on insert; AssetDBServiceImpl sets it by hand so that an
     * update targets the existing row.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "LastBackupStatusId")
    private Integer lastBackupStatusId;

    /**
     * The Asset's numeric primary key, taken from Asset.getAssetId(), not the asset GUID.
     */
    @Column(name = "AssetId")
    private Integer assetId;

    /**
     * The reporting master's generated HostId, not its uuid.
     */
    @Column(name = "HostId")
    private Integer hostId;

    @Column(name = "PolicyName")
    private String policyName;

    /**
     * TIMESTAMP keeps both the date and the time of day.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "BackupTime")
    private Date backupTime;

    @Column(name = "JobId")
    private Integer jobId;

    @Column(name = "ScheduleName")
    private String scheduleName;

    /**
     * Held as text; the service stores the schedule-type enum's name() here, or null.
     */
    @Column(name = "ScheduleType")
    private String scheduleType;

    @Column(name = "JobStatus")
    private Integer jobStatus;

    public Integer getLastBackupStatusId() {
        return lastBackupStatusId;
    }

    public void setLastBackupStatusId(Integer lastBackupStatusId) {
        this.lastBackupStatusId = lastBackupStatusId;
    }

    public Integer getAssetId() {
        return assetId;
    }

    public void setAssetId(Integer assetId) {
        this.assetId = assetId;
    }

    public Integer getHostId() {
        return hostId;
    }

    public void setHostId(Integer hostId) {
        this.hostId = hostId;
    }

    public String getPolicyName() {
        return policyName;
    }

    public void setPolicyName(String policyName) {
        this.policyName = policyName;
    }

    public Date getBackupTime() {
        return backupTime;
    }

    public void setBackupTime(Date backupTime) {
        this.backupTime = backupTime;
    }

    public Integer getJobId() {
        return jobId;
    }

    public void setJobId(Integer jobId) {
        this.jobId = jobId;
    }

    public String getScheduleName() {
        return scheduleName;
    }

    public void setScheduleName(String scheduleName) {
        this.scheduleName = scheduleName;
    }

    public String getScheduleType() {
        return scheduleType;
    }

    public void setScheduleType(String scheduleType) {
        this.scheduleType = scheduleType;
    }

    public Integer getJobStatus() {
        return jobStatus;
    }

    public void setJobStatus(Integer jobStatus) {
        this.jobStatus = jobStatus;
    }

    /**
     * Only the natural key is compared, so rows that differ only in backup time or id are equal.
     * Because of the getClass check, a subclass instance such as a JPA proxy is never equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        AssetLastBackupStatus other = (AssetLastBackupStatus) obj;
        return Objects.equals(assetId, other.assetId) && Objects.equals(hostId, other.hostId)
                && Objects.equals(policyName, other.policyName);
    }

    /**
     * Hashes the same three fields as equals; changing any of them while the object sits in a hash
     * set or map leaves it filed under the old hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(assetId, hostId, policyName);
    }
}
