package com.cyvira.config.oracle.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbenums.domain.enums.OracleRACDatabaseState;
import com.cyvira.nbserialize.resource.CyviRaResource;

import lombok.Getter;
import lombok.Setter;

/**
 * A request to add or change an instance of an Oracle RAC database: where it runs, the database it
 * belongs to and its backup settings. Fields left null in a change keep their stored values.
 */
@Getter
@Setter
@JsonIgnoreProperties(ignoreUnknown = true)
@Type("oracleRACInstance")
public class OracleRACDto extends CyviRaResource {
	@Id
	private String id;
	private String instanceName;
	private String hostName;
	private String oracleHome;
	private String dbID;
	private String dbUniqueName;
	/**
	 * A wrapper type, so a change can leave it null to keep the stored priority; a primitive would
	 * send 0.
	 */
	private Integer backupPriority;
	private String backupHost;
	/**
	 * Null here also keeps the stored state.
	 */
	private OracleRACDatabaseState state;
}
