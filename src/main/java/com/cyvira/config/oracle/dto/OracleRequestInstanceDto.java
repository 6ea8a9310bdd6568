package com.cyvira.config.oracle.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbenums.domain.enums.OracleRACDatabaseState;
import com.cyvira.nbserialize.resource.CyviRaResource;

import lombok.Getter;
import lombok.Setter;

/**
 * A request to add, change or check a single Oracle instance: where it runs, its group and its
 * credentials. Fields left null in a change keep their stored values.
 */
@Getter
@Setter
@JsonIgnoreProperties(ignoreUnknown = true)
@Type("oracleRequestInstance")
public class OracleRequestInstanceDto extends CyviRaResource {
	/**
	 * Unknown fields in the request are skipped instead of failing deserialization.
	 */
	@Id
	private String id;
	private String instanceName;
	private String hostName;
	private String instanceGroup;
	private String oracleHome;
	private String overrideTnsAdmin;
	private OracleRACDatabaseState state;
	/**
	 * Null in a change leaves the stored credentials as they are.
	 */
	private OracleInstanceCredentials oracleInstanceCredentials;
}
