package com.cyvira.config.oracle.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbenums.domain.enums.GenericStatusEnum;
import com.cyvira.nbserialize.resource.CyviRaResource;

import lombok.Getter;

/**
 * JSON:API response for a credential check of one instance: the status and the message that came
 * with it.
 */
@Getter
@Type("oracleCredsValidationResponse")
public class OracleCredsValidationResponseDto extends CyviRaResource {
	/**
	 * Fixed id: every response carries the same id, since it stands for one check result.
	 */
	@Id
	private String id = "oracleCredsValidationResponse";
	private GenericStatusEnum status;
	private String statusMessage;

	/**
	 * There are no setters, so the values are fixed at construction.
	 */
	public OracleCredsValidationResponseDto(GenericStatusEnum status, String statusMessage) {
		this.status = status;
		this.statusMessage = statusMessage;
	}
}
