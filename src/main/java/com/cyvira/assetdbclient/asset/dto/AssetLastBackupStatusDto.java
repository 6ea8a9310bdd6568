/*
 * Wire form of one last-backup record, read and written by Jackson under the property names given
 * on each field, with null fields left out of the output. Bean Validation requires a non-empty
 * master uuid and policy name and a set backup time; the asset id, job and schedule fields are
 * optional. Equality and hash cover all eight fields.
 */
package com.cyvira.assetdbclient.asset.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;
import java.util.Objects;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotEmpty;

/**
 * The last backup of an asset under one policy, as reported by a master server (masterUuid).
 * The asset is named by its id (GUID).
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AssetLastBackupStatusDto {

	/**
	 * Schedule types a backup can run under; compared by name with the stored schedule type.
	 */
	public enum ScheduleType {
		/**
		 * Jackson maps these by constant name, so by default a scheduleType text that is not one
		 * of these six names fails to deserialize.
		 */
		FULL, INCR, CINC, TLOG, UARCHIVE, UBACKUP
	}

	/**
	 * Carries no constraint, so a record may arrive without an asset id, and NON_NULL then also
	 * omits it on output.
	 */
	@JsonProperty("assetId")
	private String assetId;

	@NotEmpty
	@JsonProperty("masterUuid")
	private String masterUuid;

	@NotEmpty
	@JsonProperty("policyName")
	private String policyName;

	@NotNull
	@JsonProperty("backupTime")
	private Date backupTime;

	/**
	 * Job id and status are boxed Integers, so an unreported value stays null and is left out of
	 * the JSON instead of appearing as 0.
	 */
	@JsonProperty("jobId")
	private Integer jobId;

	@JsonProperty("scheduleName")
	private String scheduleName;

	@JsonProperty("scheduleType")
	private ScheduleType scheduleType;

	@JsonProperty("jobStatus")
	private Integer jobStatus;

	public String getAssetId() {
		return assetId;
	}

	public void setAssetId(String assetId) {
		this.assetId = assetId;
	}

	public String getMasterUuid() {
		return masterUuid;
	}

	public void setMasterUuid(String masterUuid) {
		this.masterUuid = masterUuid;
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

	public ScheduleType getScheduleType() {
		return scheduleType;
	}

	public void setScheduleType(ScheduleType scheduleType) {
		this.scheduleType = scheduleType;
	}

	public Integer getJobStatus() {
		return jobStatus;
	}

	public void setJobStatus(Integer jobStatus) {
		this.jobStatus = jobStatus;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		AssetLastBackupStatusDto other = (AssetLastBackupStatusDto) obj;
		// scheduleType uses == because enum constants are singletons; the other fields go through
		// Objects.equals, so a null matches only a null.
		return Objects.equals(assetId, other.assetId) && Objects.equals(masterUuid, other.masterUuid)
				&& Objects.equals(policyName, other.policyName) && Objects.equals(backupTime, other.backupTime)
				&& Objects.equals(jobId, other.jobId) && Objects.equals(scheduleName, other.scheduleName)
				&& scheduleType == other.scheduleType && Objects.equals(jobStatus, other.jobStatus);
	}

	@Override
	public int hashCode() {
		return Objects.hash(assetId, masterUuid, policyName, backupTime, jobId, scheduleName, scheduleType, jobStatus);
	}
}
