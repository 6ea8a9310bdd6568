package com.cyvira.config.oracle.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.IntegerIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

/**
 * A request to check the credentials of a RAC database: the database key, its connection details
 * and the credentials to try. The verifier comes from the If-Match header, not the body. The
 * credentials are sent as "credentials", the name the database patch request uses too.
 */
@Getter
@Setter
@Type("oracleRACCredsValidation")
public class OracleRACCredsValidationDto extends CyviRaResource {

	/**
	 * The RAC key arrives as a string id and is parsed into an Integer.
	 */
	@Id(IntegerIdHandler.class)
	private Integer racKey;

	private String racType;
	private String scanName;
	private String serviceName;
	private Integer port;
	private String osType;
	private Integer loadBalanceNodeCount;

	/**
	 * Never read from or written to JSON; the caller fills it from the If-Match header.
	 */
	@JsonIgnore
	private long verifier;

	/**
	 * Lombok's getter is turned off so the accessor is getOracleRACDatabaseCredentials, while the
	 * JSON name stays "credentials".
	 */
	@JsonProperty("credentials")
	@Getter(AccessLevel.NONE)
	private OracleRACDatabaseCredentials credentials;

	public OracleRACDatabaseCredentials getOracleRACDatabaseCredentials() {
		return credentials;
	}
}
