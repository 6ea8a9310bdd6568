/*
 * Holds one filegroup of an MSSQL database as a JSON:API resource of type mssqlFilegroup, keyed by
 * a string id. It records the filegroup name, the owning database name, filegroup type, size and
 * access type. Size is a plain string, while type and access are enums. Both constructors route
 * each value through its setter, so any logic later added to a setter also applies during
 * construction.
 */
package com.cyvira.config.mssql.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbenums.domain.enums.AccessType;
import com.cyvira.nbenums.domain.enums.FileGroupType;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * Null fields are omitted, unknown input properties are ignored, and the listed attributes are
 * written in the order given.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({ "filegroupName", "dbName", "filegroupType", "size", "accessType" })
@Type("mssqlFilegroup")
public class MSSQLFilegroupDto extends CyviRaResource {

	@Id
	private String filegroupId;

	private String filegroupName;

	private String dbName;

	private FileGroupType filegroupType;

	private String size;

	private AccessType accessType;

	// A null argument leaves its field null, and NON_NULL then drops that field from the JSON.
	public MSSQLFilegroupDto(String filegroupId, String filegroupName, String dbName, FileGroupType filegroupType, String size,
			AccessType accessType) {
		super();
		this.setFilegroupId(filegroupId);
		this.setFilegroupName(filegroupName);
		this.setDbName(dbName);
		this.setFilegroupType(filegroupType);
		this.setSize(size);
		this.setAccessType(accessType);
	}
	
	// Sets strings to empty, filegroup type to UNKNOWN and access type to READWRITE. As a result,
	// every field is written rather than omitted when nothing else is set.
	public MSSQLFilegroupDto() {
		super();
		this.setFilegroupId("");
		this.setFilegroupName("");
		this.setDbName("");
		this.setFilegroupType(FileGroupType.UNKNOWN);
		this.setSize("");
		this.setAccessType(AccessType.READWRITE);
	}

	public String getFilegroupId() {
		return filegroupId;
	}

	public void setFilegroupId(String filegroupId) {
		this.filegroupId = filegroupId;
	}

	public String getFilegroupName() {
		return filegroupName;
	}

	public void setFilegroupName(String filegroupName) {
		this.filegroupName = filegroupName;
	}

	public String getDbName() {
		return dbName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public FileGroupType getFilegroupType() {
		return filegroupType;
	}

	public void setFilegroupType(FileGroupType filegroupType) {
		this.filegroupType = filegroupType;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}


	public AccessType getAccessType() {
		return accessType;
	}

	public void setAccessType(AccessType accessType) {
		this.accessType = accessType;
	}

}
