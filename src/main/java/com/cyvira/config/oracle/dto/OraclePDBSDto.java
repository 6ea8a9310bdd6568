/*
 * JSON:API resource of type oraclePDB for one pluggable database, keyed by its name; null fields
 * are left out of the output and unknown input fields are ignored.
 */
package com.cyvira.config.oracle.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbenums.domain.enums.DatabaseType;
import com.cyvira.nbserialize.resource.CyviRaResource;

import lombok.Getter;
import lombok.Setter;

/**
 * A pluggable database of a container database; its name is the id.
 */
@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@Type("oraclePDB")
public class OraclePDBSDto extends CyviRaResource {
	@Id
	private String databaseName;
	private DatabaseType databaseType;
	/**
	 * This is a primitive, so it defaults to 0 and the NON_NULL rule never drops it.
	 */
	private long size;
	private String status;
}
