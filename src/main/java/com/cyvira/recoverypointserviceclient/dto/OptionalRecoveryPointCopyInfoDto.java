/*
 * JSON:API resource of type "optionalRecoveryPointCopyInfo" holding a recovery point's list of
 * copies, with setId appending the type name to the id.
 */
package com.cyvira.recoverypointserviceclient.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;

/**
 * Optional recovery point copy info Dto.
 */
@Type("optionalRecoveryPointCopyInfo")
public class OptionalRecoveryPointCopyInfoDto extends CyviRaResource{
	
	@Id
	private String id;
	private List<Copy> copies;
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		// Example: "rp3" becomes "rp3__optionalRecoveryPointCopyInfo", and getId returns that
		// suffixed form.
		this.id = id + "__" + "optionalRecoveryPointCopyInfo"; 
	}

	public List<Copy> getCopies() {
		return copies;
	}

	public void setCopies(List<Copy> copies) {
		this.copies = copies;
	}
}
