package com.cyvira.config.oracle.dto;

import com.cyvira.nbserialize.resource.CyviRaResource;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;

/**
 * A policy that protects a database asset, named as the asset's "policies" relationship.
 */
@Type("policy")
public class PolicyNameDto extends CyviRaResource {

	/**
	 * The policy name is the resource id; the no-argument constructor leaves it null.
	 */
	@Id
	private String name;

	public PolicyNameDto() {
	}

	public PolicyNameDto(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
