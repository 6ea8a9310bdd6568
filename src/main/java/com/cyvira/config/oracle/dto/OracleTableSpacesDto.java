package com.cyvira.config.oracle.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import lombok.Getter;
import lombok.Setter;

/**
 * A tablespace of a database (or of one of its pluggable databases); its name is the id.
 */
@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@Type("oracleTableSpace")
public class OracleTableSpacesDto extends CyviRaResource {
	@Id
	private String tableSpaceName;
	/**
	 * A primitive, so it is 0 when absent and always written, while null text fields are left out.
	 */
	private long size;
	private String status;
	/**
	 * The database the tablespace belongs to, which may be a pluggable one.
	 */
	private String databaseName;
}
