/*
 * Carries a project reference, given either by id or by name plus domain, and reports whether
 * enough of it is filled in to identify the project. The domain fields read and write the JSON
 * keys domainId and domainName instead of their field names. @JsonIgnore keeps the completeness
 * check out of the JSON.
 */
package com.cyvira.storage.storageserver.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.constraints.NotNull;

public class ProjectDetails {
	
	private String projectId;
	private String projectName;
	
	@JsonProperty("domainId")
	private String projectDomainId;
	@JsonProperty("domainName")
	private String projectDomainName;
	
	// Without a project id, a non-empty project name and a domain id or name are required
	@JsonIgnore
	public boolean isProjectDetailsinfoComplete() {
		// Every check also needs projectId to be null, so any non-null id, even an empty one,
		// makes the method return true.
		if (projectId == null && projectName == null) {
			return false;
		} else if (projectId == null && projectName.isEmpty()) {
			return false;
		} else if (projectId == null && projectDomainName == null && projectDomainId == null) {
			return false;
		} else if (projectId == null && projectDomainName == null && projectDomainId.isEmpty()) {
			return false;
		}
		else if (projectId == null && projectDomainId == null && projectDomainName.isEmpty()) {
			return false;
		}
		
		return true;
	}

	public String getProjectId() {
		return projectId;
	}

	@NotNull
	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getProjectName() {
		return projectName;
	}

	@NotNull
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getProjectDomainId() {
		return projectDomainId;
	}

	@NotNull
	public void setProjectDomainId(String projectDomainId) {
		this.projectDomainId = projectDomainId;
	}

	public String getProjectDomainName() {
		return projectDomainName;
	}

	@NotNull
	public void setProjectDomainName(String projectDomainName) {
		this.projectDomainName = projectDomainName;
	}
}
