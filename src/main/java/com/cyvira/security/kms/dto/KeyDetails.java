/*
 * Pairs a KeyAttributes with the key itself as a JSON:API resource of type keyDetailsResponse
 * whose id is the key id.
 */
package com.cyvira.security.kms.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.github.jasminb.jsonapi.StringIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

@Type("keyDetailsResponse")
@JsonInclude(value = JsonInclude.Include.NON_EMPTY, content = JsonInclude.Include.NON_NULL)
public class KeyDetails extends CyviRaResource {

	@Id(StringIdHandler.class)
	private String id;
	private KeyAttributes keyAttributes= null;
	private String key;

	public KeyDetails() {
		// Starts with an empty KeyAttributes, so getKeyAttributes is non-null after default
		// construction until a setter replaces it.
		this.keyAttributes = new KeyAttributes();
	}

	public KeyDetails(KeyAttributes keyAttributes, String key) {
		// id is read from keyAttributes only here; a null keyAttributes throws
		// NullPointerException, and a later setKeyAttributes leaves id unchanged.
		this.id  = keyAttributes.getKeyId();
		this.keyAttributes = keyAttributes;
		this.key = key;
	}


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}


	public KeyAttributes getKeyAttributes() {
		return keyAttributes;
	}

	public void setKeyAttributes(KeyAttributes keyAttributes) {
		this.keyAttributes = keyAttributes;
	}

	/* key details */ 
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public String toString() {
		// The key value is left out of the printed form.
		return "KeyDetails [id=" + id + ", keyAttributes=" + keyAttributes + "]";
	}

}
