/*
 * Describes one JSON:API resource of type "jobCacheDiagnostics", which reports the state of a job
 * cache as counts, a loading flag and three timings. The class extends CyviRaResource and has an
 * integer id. Jackson fills it through the setters and callers read it through the getters, with
 * no logic or cross-field checks in between. Counts are primitive long and default to 0, while the
 * timings are boxed Long and stay null when no value is set. Neither kind of field can tell a
 * value that was omitted from one that was sent as the default.
 */
package com.cyvira.adminclient.jobs.dto;

import com.github.jasminb.jsonapi.IntegerIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * The value is the JSON:API type name that resource objects must carry to map onto this class. The
 * path is the endpoint template recorded for the resource.
 */
@Type(value = "jobCacheDiagnostics", path = "/admin/jobs-cache-diagnostics")
public class JobCacheDiagnosticsDto extends CyviRaResource {
	/**
	 * IntegerIdHandler converts between the string id of a JSON:API document and this int. Because
	 * the field is primitive, it reads 0 until an id is set.
	 */
	@Id(IntegerIdHandler.class)
	private int id;
	/**
	 * All counts from here through the executor counts are primitive long, so a count missing from
	 * a response reads as 0, the same as a reported zero.
	 */
	private long jobMapCount;
	private long missingParentCount;
	private long jobDbCount;
	private long cacheDbCount;
	/**
	 * A primitive boolean, so it is false when the response leaves it out.
	 */
	private boolean cacheLoading;
	private long queuedActionCount;
	private long deletedJobCount;
	private long asyncResultCount;
	private long incompleteNamespaceCalculationCount;
	private long incompleteNamepacePersistCount;
	/**
	 * The scheduled, completed and active executor counts are independent fields. Nothing here
	 * derives one from another or checks that they agree.
	 */
	private long adminTaskExecutorScheduledCount;
	private long adminTaskExecutorCompletedCount;
	private long adminTaskExecutorActiveCount;
	private long adminNamespaceTaskExecutorScheduledCount;
	private long adminNamespaceTaskExecutorCompletedCount;
	private long adminNamespaceTaskExecutorActiveCount;
	/**
	 * These three durations are boxed Long so that an absent value stays null instead of becoming
	 * 0. No unit is stated in this class.
	 */
	private Long initializationDuration;
	private Long namespaceCalculationDuration;
	private Long namespaceInitializationDuration;

	public int getId() {
		return id;
	}

	public void setId(final int id) {
		this.id = id;
	}

	public long getJobMapCount() {
		return jobMapCount;
	}

	public void setJobMapCount(final long jobMapCount) {
		this.jobMapCount = jobMapCount;
	}

	public long getMissingParentCount() {
		return missingParentCount;
	}

	public void setMissingParentCount(final long missingParentCount) {
		this.missingParentCount = missingParentCount;
	}

	public long getJobDbCount() {
		return jobDbCount;
	}

	public void setJobDbCount(final long jobDbCount) {
		this.jobDbCount = jobDbCount;
	}

	public long getCacheDbCount() {
		return cacheDbCount;
	}

	public void setCacheDbCount(final long cacheDbCount) {
		this.cacheDbCount = cacheDbCount;
	}

	/**
	 * The getter uses the "get" prefix rather than "is". Jackson bean introspection still maps it
	 * to the property cacheLoading.
	 */
	public boolean getCacheLoading() {
		return cacheLoading;
	}

	public void setCacheLoading(final boolean cacheLoading) {
		this.cacheLoading = cacheLoading;
	}

	public long getQueuedActionCount() {
		return queuedActionCount;
	}

	public void setQueuedActionCount(final long queuedActionCount) {
		this.queuedActionCount = queuedActionCount;
	}

	public long getDeletedJobCount() {
		return deletedJobCount;
	}

	public void setDeletedJobCount(final long deletedJobCount) {
		this.deletedJobCount = deletedJobCount;
	}

	public long getAsyncResultCount() {
		return asyncResultCount;
	}

	public void setAsyncResultCount(final long asyncResultCount) {
		this.asyncResultCount = asyncResultCount;
	}

	public long getIncompleteNamespaceCalculationCount() {
		return incompleteNamespaceCalculationCount;
	}

	public void
			setIncompleteNamespaceCalculationCount(final long incompleteNamespaceCalculationCount) {
		this.incompleteNamespaceCalculationCount = incompleteNamespaceCalculationCount;
	}
	
	public long getIncompleteNamepacePersistCount() {
		return incompleteNamepacePersistCount;
	}
	
	public void
	setIncompleteNamepacePersistCount(final long incompleteNamepacePersistCount) {
		this.incompleteNamepacePersistCount = incompleteNamepacePersistCount;
	}
	
	public long getAdminTaskExecutorScheduledCount() {
		return adminTaskExecutorScheduledCount;
	}
	
	public void
	setAdminTaskExecutorScheduledCount(final long adminTaskExecutorScheduledCount) {
		this.adminTaskExecutorScheduledCount = adminTaskExecutorScheduledCount;
	}
	
	public long getAdminTaskExecutorCompletedCount() {
		return adminTaskExecutorCompletedCount;
	}
	
	public void
	setAdminTaskExecutorCompletedCount(final long adminTaskExecutorCompletedCount) {
		this.adminTaskExecutorCompletedCount = adminTaskExecutorCompletedCount;
	}
	
	public long getAdminTaskExecutorActiveCount() {
		return adminTaskExecutorActiveCount;
	}
	
	public void
	setAdminTaskExecutorActiveCount(final long adminTaskExecutorActiveCount) {
		this.adminTaskExecutorActiveCount = adminTaskExecutorActiveCount;
	}
	
	public long getAdminNamespaceTaskExecutorScheduledCount() {
		return adminNamespaceTaskExecutorScheduledCount;
	}
	
	public void
	setAdminNamespaceTaskExecutorScheduledCount(final long adminNamespaceTaskExecutorScheduledCount) {
		this.adminNamespaceTaskExecutorScheduledCount = adminNamespaceTaskExecutorScheduledCount;
	}
	
	public long getAdminNamespaceTaskExecutorCompletedCount() {
		return adminNamespaceTaskExecutorCompletedCount;
	}
	
	public void
	setAdminNamespaceTaskExecutorCompletedCount(final long adminNamespaceTaskExecutorCompletedCount) {
		this.adminNamespaceTaskExecutorCompletedCount = adminNamespaceTaskExecutorCompletedCount;
	}
	
	public long getAdminNamespaceTaskExecutorActiveCount() {
		return adminNamespaceTaskExecutorActiveCount;
	}
	
	public void
	setAdminNamespaceTaskExecutorActiveCount(final long adminNamespaceTaskExecutorActiveCount) {
		this.adminNamespaceTaskExecutorActiveCount = adminNamespaceTaskExecutorActiveCount;
	}

	/**
	 * Returns null when no duration was set. Assigning the result straight to a primitive long
	 * would then throw NullPointerException, so callers should check it first.
	 */
	public Long getInitializationDuration() {
		return initializationDuration;
	}

	public void setInitializationDuration(final Long initializationDuration) {
		this.initializationDuration = initializationDuration;
	}

	public Long getNamespaceCalculationDuration() {
		return namespaceCalculationDuration;
	}

	public void
			setNamespaceCalculationDuration(final Long namespaceCalculationDuration) {
		this.namespaceCalculationDuration = namespaceCalculationDuration;
	}

	public Long getNamespaceInitializationDuration() {
		return namespaceInitializationDuration;
	}

	public void setNamespaceInitializationDuration(final Long namespaceInitializationDuration) {
		this.namespaceInitializationDuration = namespaceInitializationDuration;
	}
}
