package com.cyvira.config.oracle.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * JSON:API response for a credential check of a RAC database: counts of the checks, the overall
 * status and one result per instance.
 */
@Getter
@Setter
@Type("oracleRACCredsValidationResponse")
public class OracleRACCredsValidationResponseDto extends CyviRaResource {
	/**
	 * Fixed id, because the response stands for one check and not a stored resource.
	 */
	@Id
	private String id = "oracleRACCredsValidationResponse";
	/**
	 * Primitive counts and status code default to 0 until set.
	 */
	private int opsRequested;
	private int opsSucceeded;
	private int opsFailed;
	private int statusCode;
	private String statusMsg;
	private List<OracleSingleRACValidationResponse> validationResult;
}
