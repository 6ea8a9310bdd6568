/*
 * Carries a duplication request as a JSON:API resource of type imageDuplicationRequest: a required
 * list of Copies targets and a flag to preserve multiplexing. The id is fixed in the constructor
 * and has no setter, so each instance has the same identifier.
 */
package com.cyvira.paf.catalog.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.paf.catalog.constants.CatalogConstants;

import java.util.List;

import javax.validation.constraints.NotNull;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
@Type(CatalogConstants.IMAGE_DUPLICATION_REQUEST)
public class DuplicateImageRequest extends CyviRaResource {
	
	@Id
	private String id;
	
	/**
	 * Must be non-null when validated; an empty list still passes NotNull.
	 */
	@NotNull 
	@JsonProperty(value = "copies")
	private List<Copies> copies;
	
	/**
	 * Primitive, so it defaults to false and is always written.
	 */
	@JsonProperty(value = "preserveMultiplexing")
	private boolean preserveMultiplexing;

	
	public DuplicateImageRequest() {
		super();
		this.id = "imageDuplicationRequest";
	}


	public boolean isPreserveMultiplexing() {
		return preserveMultiplexing;
	}


	public void setPreserveMultiplexing(boolean preserveMultiplexing) {
		this.preserveMultiplexing = preserveMultiplexing;
	}


	public List<Copies> getCopies() {
		return copies;
	}


	public void setCopies(List<Copies> copies) {
		this.copies = copies;
	}


	public String getId() {
		return id;
	}

}
