/*
 * Message payload for one notification subscription: an id, the job ids and the filter attributes.
 * The notification service stores it per session under this id, so a second filter with the same
 * id in one session replaces the first.
 */
package com.cyvira.admin.jobs.notification.dto;

import java.util.List;

public class JobNotificationFilter {
	
	private String id;
	
	private List<Integer> jobIds;
	
	private List<String> filterAttributes;

	public List<Integer> getJobIds() {
		return jobIds;
	}

	public List<String> getFilterAttributes() {
		return filterAttributes;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param key the id to set
	 */
	public void setId(String key) {
		this.id = key;
	}

	/**
	 * @param jobIds the jobIds to set
	 */
	public void setJobIds(List<Integer> jobIds) {
		this.jobIds = jobIds;
	}

	/**
	 * @param filterAttributes the filterAttributes to set
	 */
	public void setFilterAttributes(List<String> filterAttributes) {
		this.filterAttributes = filterAttributes;
	}
	
	/**
	 * Used by the service's debug log of the request payload; null lists print as null.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("JobNotificationFilter ").append("[");
		builder.append("id=").append(this.id);
		builder.append(", jobIds=").append(this.jobIds);
		builder.append(", filterAttributes=").append(this.filterAttributes);
		builder.append("]");
		return builder.toString();
	}
	
}
