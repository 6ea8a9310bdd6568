/*
 * Holds the job-related resource type names as compile-time string constants: job, backup and
 * deploy-now requests and responses, job requests and job counts. Other code can refer to these
 * constants instead of retyping each string.
 */
package com.cyvira.adminclient.jobs.dto;

public class JobResourceType {

	public static final String JOB_DTO_TYPE = "job";
	public static final String BACKUP_REQUEST = "backupRequest";
	public static final String BACKUP_RESPONSE = "backupResponse";
	public static final String DEPLOY_NOW_POLICY_REQUEST = "deployNowPolicyRequest";
	public static final String DEPLOY_NOW_NON_POLICY_REQUEST =
			"deployNowNonPolicyRequest";
	public static final String DEPLOY_NOW_RESPONSE = "deployNowResponse";

	public static final String JOB_REQUEST = "jobRequest";
	public static final String JOB_COUNT = "jobCount";
}
