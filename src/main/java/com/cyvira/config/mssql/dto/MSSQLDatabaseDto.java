package com.cyvira.config.mssql.dto;

import com.cyvira.nbserialize.resource.CyviRaResource;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;

import lombok.Getter;
import lombok.Setter;

/**
 * A database of a SQL Server instance or availability group, by name.
 */
@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
@Type(MssqlResourceType.MSSQL_DATABASE_DTO_TYPE)
public class MSSQLDatabaseDto extends CyviRaResource {

	/**
	 * The database id is the JSON:API resource id; fields left null are omitted from the output.
	 */
	@Id
	private String dbId;

	private String dbName;
}
