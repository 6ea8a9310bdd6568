/*
 * Lombok bean holding the settings a job starts with: its type, subtype and policy type, group and
 * owner, audit user and domain, hosts, initiator, allowed control actions, retention, and schedule
 * and transport types.
 */
package com.cyvira.admin.jobs.domain;

import com.cyvira.nbenums.domain.enums.JobSubType;
import com.cyvira.nbenums.domain.enums.JobTransportType;
import com.cyvira.nbenums.domain.enums.JobType;
import com.cyvira.nbenums.domain.enums.PolicyType;
import com.cyvira.nbenums.domain.enums.ScheduleType;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The fixed data of a job being created (mapped from JobDataDto).
 */
@Getter
@Setter
@NoArgsConstructor
public class JobData {
	private JobType jobType;
	private JobSubType jobSubType;
	private PolicyType policyType;
	private String jobGroup;
	private String jobOwner;
	private String auditUserName;
	private String auditDomainName;
	private Integer auditDomainType;
	private String controlHost;
	private String sourceMediaServerName;
	private String destinationMediaServerName;
	private String initiatorId;
	/**
	 * These are wrapper Booleans, so each control flag can stay null when it is not set.
	 */
	private Boolean restartable;
	private Boolean cancellable;
	private Boolean resumable;
	private Boolean suspendable;
	private Integer retention;
	private ScheduleType scheduleType;
	private JobTransportType transportType;
}
