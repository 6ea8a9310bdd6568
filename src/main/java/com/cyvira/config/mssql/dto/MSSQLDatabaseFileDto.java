/*
 * Holds one database file of an MSSQL database as a JSON:API resource of type mssqlDatabaseFile,
 * keyed by a string id. It records the file name, the owning database name, the physical name,
 * size, state and access type. Size and state are plain strings, and access type is the only enum.
 * Both the full constructor and the no-argument one set every field through its setter.
 */
package com.cyvira.config.mssql.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbenums.domain.enums.AccessType;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * Null fields are omitted from the output, unknown input properties are ignored, and the listed
 * attributes are written in the order given.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({ "databaseFileName", "dbName", "physicalName", "size", "state", "accessType" })
@Type("mssqlDatabaseFile")
public class MSSQLDatabaseFileDto extends CyviRaResource {

	@Id
	private String databaseFileId;

	private String databaseFileName;

	private String dbName;

	private String physicalName;

	private String size;

	private String state;

	private AccessType accessType;

	// Stores each argument as it is given. A null argument leaves its field null, so that
	// attribute is absent from the JSON.
	public MSSQLDatabaseFileDto(String databaseFileId, String databaseFileName, String dbName, String physicalName, String size, String state,
			AccessType accessType) {
		super();
		this.setDatabaseFileId(databaseFileId);
		this.setDatabaseFileName(databaseFileName);
		this.setDbName(dbName);
		this.setPhysicalName(physicalName);
		this.setSize(size);
		this.setState(state);
		this.setAccessType(accessType);
	}
	
	// Gives every string field an empty string and sets access type to READWRITE. Because NON_NULL
	// only drops nulls, a default object writes these fields as empty values instead of leaving
	// them out.
	public MSSQLDatabaseFileDto() {
		super();
		this.setDatabaseFileId("");
		this.setDatabaseFileName("");
		this.setDbName("");
		this.setPhysicalName("");
		this.setSize("");
		this.setState("");
		this.setAccessType(AccessType.READWRITE);
	}

	public String getDatabaseFileId() {
		return databaseFileId;
	}

	public void setDatabaseFileId(String DatabaseFileId) {
		this.databaseFileId = DatabaseFileId;
	}

	public String getDatabaseFileName() {
		return databaseFileName;
	}

	public void setDatabaseFileName(String databaseFileName) {
		this.databaseFileName = databaseFileName;
	}

	public String getDbName() {
		return dbName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public String getPhysicalName() {
		return physicalName;
	}

	public void setPhysicalName(String physicalName) {
		this.physicalName = physicalName;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;

	}

	public AccessType getAccessType() {
		return accessType;
	}

	public void setAccessType(AccessType accessType) {
		this.accessType = accessType;
	}

}
