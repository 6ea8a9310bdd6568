/*
 * JSON:API resource of type "optionalRecoveryPointLastFullInfo" holding the backup id and time of
 * the last full backup. setId appends the type name to the id, and the backup time is parsed by a
 * custom deserializer instead of Jackson's default date handling.
 */
package com.cyvira.recoverypointserviceclient.dto;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.NBDateDeserializer;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Date;

/**
 * Optional last full recovery point info Dto.
 */
@Type("optionalRecoveryPointLastFullInfo")
public class OptionalRecoveryPointLastFullInfoDto extends CyviRaResource{
 
	@Id
	private String id;
	private String backupId;
	/**
	 * Incoming dates are parsed by NBDateDeserializer, so the accepted input format is the one
	 * that class defines.
	 */
	@JsonDeserialize(using = NBDateDeserializer.class)
	private Date backupTime;
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		// Example: "rp4" becomes "rp4__optionalRecoveryPointLastFullInfo", and getId returns that
		// suffixed form.
		this.id = id + "__" + "optionalRecoveryPointLastFullInfo"; 
	}
	
	public void setBackupId(String backupId) {
		this.backupId = backupId;
	}
	
	public String getBackupId() {
		return backupId;
	}
	
	public void setBackupTime(Date backupTime) {
		this.backupTime = backupTime;
	}
	
	public Date getBackupTime() {
		return backupTime;
	}
}
