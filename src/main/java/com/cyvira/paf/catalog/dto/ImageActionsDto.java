/*
 * Carries the inputs for an image action: backup ids, an optional DuplicateImageRequest,
 * application type, server name and whether a log file name is wanted. Unlike the JSON:API classes
 * here it extends nothing, and Jackson omits null fields when writing it.
 */
package com.cyvira.paf.catalog.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class ImageActionsDto {
    

    
    /**
     * Primitive, so it defaults to false and is always written.
     */
    private boolean logFileNameRequired;
	/**
	 * Null until set; Jackson then leaves it out.
	 */
	private List<String> backupId;
	
	private DuplicateImageRequest duplicateImageRequests;
    
    private String applicationType;
    private String serverName;
    
    public boolean isLogFileNameRequired() {
        return logFileNameRequired;
    }
    public void setLogFileNameRequired(boolean logFileNameRequired) {
        this.logFileNameRequired = logFileNameRequired;
    }
    public List<String> getBackupId() {
        return backupId;
    }
    public void setBackupId(List<String> backupId) {
        this.backupId = backupId;
    }
    public DuplicateImageRequest getDuplicateImageRequests() {
        return duplicateImageRequests;
    }
    public void setDuplicateImageRequests(DuplicateImageRequest duplicateImageRequests) {
        this.duplicateImageRequests = duplicateImageRequests;
    }
    public String getApplicationType() {
        return applicationType;
    }
    public void setApplicationType(String applicationType) {
        this.applicationType = applicationType;
    }
    public String getServerName() {
        return serverName;
    }
    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
