/*
 * Declares the read-only accessors that getSortableFields in JobConstants wraps as SortableField
 * entries. Each getter declared here is referenced there exactly once. A new getter has no effect
 * on sorting until a matching entry is added, and its return type must match the Class passed in
 * that entry.
 */
package com.cyvira.admin.jobs.common;

import com.cyvira.nbenums.domain.enums.JobDataMovement;
import com.cyvira.nbenums.domain.enums.JobState;
import com.cyvira.nbenums.domain.enums.JobSubType;
import com.cyvira.nbenums.domain.enums.JobTransportType;
import com.cyvira.nbenums.domain.enums.JobType;
import com.cyvira.nbenums.domain.enums.PolicyType;

import java.util.Date;

public interface JobSortableAttributes {
	Integer getJobId();
	Integer getParentJobId();
	String getClientName();
	Date getStartTime();
	Date getEndTime();
	JobState getState();
	Integer getStatus();
	String getPolicyName();
	PolicyType getPolicyType();
	String getRestoreBackupIDs();
	String getAssetID();
	String getDestinationStorageUnitName();
	String getDestinationMediaId();
	Integer getApplicationType();
	Integer getDteMode();
	JobType getJobType();
	Integer getFrozenImage();
	Integer getScheduleType();
	String getScheduleName();
	Date getActiveTryStartTime();
	Float getDedupRatio();
	String getAssetDisplayableName();
	Float getAcceleratorOptimization();
	Integer getActiveProcessId();
	/**
	 * Boxed return types, like every getter here, allow null. Its sort key and cache column are
	 * both named "try".
	 */
	Integer getTryField();
	JobSubType getJobSubType();
	JobDataMovement getDataMovement();
	Long getEstimatedFiles();
	Long getNumberOfFiles();
	String getInstanceDatabaseName();
	Long getKilobytesTransferred();
	String getJobOwner();
	Integer getOffHostType();
	Integer getPriority();
	String getProfileName();
	String getRobotName();
	Integer getSessionId();
	JobTransportType getTransportType();
	String getVaultName();
	Integer getPercentComplete();
	String getWorkloadDisplayName();
}
