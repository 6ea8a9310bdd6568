/*
 * Describes one Oracle database inside a recovery point: name, numeric dbId, type, asset id, and
 * its regular and temporary tablespace lists, mapped to JSON by Jackson. Identity rests on dbId
 * alone, because equals and hashCode ignore every other field, so two entries with the same dbId
 * but different names count as one in a set. toString writes the fields on separate lines.
 */
package com.cyvira.recoverypointserviceclient.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Objects;

public class OptionalOracleDatabase {

	@JsonProperty("name")
	private String name;

	/**
	 * Boxed Long, so it may be null; equals and hashCode both depend on it.
	 */
	@JsonProperty("dbId")
	private Long dbId;

	@JsonProperty("dbType")
	private String dbType;

	@JsonProperty("assetId")
	private String assetId;

	@JsonProperty("tableSpaces")
	private List<OptionalOracleTablespace> tableSpaces;

	@JsonProperty("tempTableSpaces")
	private List<OptionalOracleTablespace> tempTableSpaces;

	/**
	 * No-argument constructor so Jackson can create the object and then fill its fields.
	 */
	public OptionalOracleDatabase() {
	}

	public OptionalOracleDatabase(String name, Long dbId, String dbType, String assetId,
			List<OptionalOracleTablespace> tableSpaces, List<OptionalOracleTablespace> tempTableSpaces) {
		this.name = name;
		this.dbId = dbId;
		this.dbType = dbType;
		this.assetId = assetId;
		this.tableSpaces = tableSpaces;
		this.tempTableSpaces = tempTableSpaces;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getDbId() {
		return dbId;
	}

	public void setDbId(Long dbId) {
		this.dbId = dbId;
	}

	public String getDbType() {
		return dbType;
	}

	public void setDbType(String dbType) {
		this.dbType = dbType;
	}

	public String getAssetId() {
		return assetId;
	}

	public void setAssetId(String assetId) {
		this.assetId = assetId;
	}

	public List<OptionalOracleTablespace> getTableSpaces() {
		return tableSpaces;
	}

	public void setTableSpaces(List<OptionalOracleTablespace> tableSpaces) {
		this.tableSpaces = tableSpaces;
	}

	public List<OptionalOracleTablespace> getTempTableSpaces() {
		return tempTableSpaces;
	}

	public void setTempTableSpaces(List<OptionalOracleTablespace> tempTableSpaces) {
		this.tempTableSpaces = tempTableSpaces;
	}

	/**
	 * Overrides Object.equals through a matching signature; the instanceof test also accepts
	 * subclass instances, and only dbId decides the result.
	 */
	public boolean equals(Object obj) {

		if (obj != null && obj instanceof OptionalOracleDatabase) {

			OptionalOracleDatabase optionalOracleDatabase = (OptionalOracleDatabase) obj;

			// A null dbId matches only another null dbId.
			if (!Objects.equals(this.dbId, optionalOracleDatabase.getDbId()))
				return false;
			else 
				return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Uses only dbId, matching equals.
	 */
	public int hashCode() {
	    // Example: a null dbId gives 31 * 17 + 0 = 527, and dbId 5 gives 527 + 5 = 532, since a
	    // Long's hash is its value when it fits in an int.
	    final int prime = 31;
	    int result = 17;
	    result = prime * result + ((dbId == null) ? 0 : dbId.hashCode());
	    return result;
	}
	
	public String toString() {
		// Puts each field on its own line using the platform line separator; the tablespace lists
		// print through OptionalOracleTablespace.toString, which is itself multi-line.
		return "Database Name: "+this.getName()+", "+System.lineSeparator()
		+"Database ID: "+this.getDbId()+ System.lineSeparator()
		+"Database Asset ID: "+this.getAssetId()+ System.lineSeparator()
		+"Database Type: "+this.getDbType()+ System.lineSeparator()
		+"Table Spaces: "+this.getTableSpaces() +System.lineSeparator()
		+"Temp Table Spaces"+this.getTempTableSpaces()+System.lineSeparator();
	}

}
