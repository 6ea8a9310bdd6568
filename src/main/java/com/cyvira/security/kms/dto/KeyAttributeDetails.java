/*
 * Wraps a KeyAttributes as a JSON:API resource of type keyAttributeDetailsResponse, using the key
 * id as the resource id.
 */
package com.cyvira.security.kms.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.github.jasminb.jsonapi.StringIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

@Type("keyAttributeDetailsResponse")
@JsonInclude(value = JsonInclude.Include.NON_EMPTY, content = JsonInclude.Include.NON_NULL)
public class KeyAttributeDetails extends CyviRaResource {

	@Id(StringIdHandler.class)
	private String id;
	private KeyAttributes keyAttributes;

	/**
	 * Leaves keyAttributes null, unlike KeyDetails, which creates an empty one.
	 */
	public KeyAttributeDetails() {
	}

	public KeyAttributeDetails(KeyAttributes keyAttributes) {
		// id is taken from keyAttributes once; a null argument throws NullPointerException, and
		// later calls to setKeyAttributes do not update id.
		this.id  = keyAttributes.getKeyId();
		this.keyAttributes = keyAttributes;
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

	@Override
	public String toString() {
		return "KeyDetails [id=" + id + ", keyAttributes=" + keyAttributes + "]";
	}

}
