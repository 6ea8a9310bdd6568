/*
 * Returns only the configured service's name, which serves as the JSON:API resource id of the
 * response.
 */
package com.cyvira.security.kms.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

@Type(value = KeyManagementServiceType.KMS_MANAGEMENT_SERVICE_RESPONSE_TYPE, path = "/cyvira/security/key-management-services/{id}")
@JsonInclude(value = JsonInclude.Include.NON_EMPTY, content = JsonInclude.Include.NON_NULL)
public class KmsConfigResponseDto extends CyviRaResource {

	@Id
	private String name;

	public String getName() {
		return name;
	}

	/**
	 * The parameter is the id and is stored as the name; toString also labels it as id.
	 */
	public void setName(String id) {
		this.name = id;
	}

	@Override
	public String toString() {
		return "KmsConfigResponseDto [id=" + name + "]";
	}

}
