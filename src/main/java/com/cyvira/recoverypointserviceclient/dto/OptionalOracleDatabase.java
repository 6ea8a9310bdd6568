package com.cyvira.recoverypointserviceclient.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class OptionalOracleDatabase {

	@JsonProperty("name")
	private String name;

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
	 * Two databases are equal when their dbId values match; name, type, asset id and tablespaces
	 * are not compared.
	 */
	public boolean equals(Object obj) {

		if (obj != null && obj instanceof OptionalOracleDatabase) {

			OptionalOracleDatabase optionalOracleDatabase = (OptionalOracleDatabase) obj;

			// Throws NullPointerException when this dbId is null.
			if (!this.dbId.equals(optionalOracleDatabase.getDbId()))
				return false;
			else 
				return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Mixes name, dbType and assetId in addition to dbId, while equals looks only at dbId.
	 */
	public int hashCode() {
	    final int prime = 31;
	    int result = 17;
	    result = prime * result + ((name == null) ? 0 : name.hashCode());
	    // Unboxes dbId for the comparison with 0, so a null dbId throws NullPointerException here.
	    result = prime * result + ((dbId == 0) ? 0 : dbId.hashCode());
	    result = prime * result + ((dbType == null) ? 0 : dbType.hashCode());
	    result = prime * result + ((assetId == null) ? 0 : assetId.hashCode());
	    return result;
	}
	
	/**
	 * Each value is on its own line; the first line also ends with a comma.
	 */
	public String toString() {
		return "Database Name: "+this.getName()+", "+System.lineSeparator()
		+"Database ID: "+this.getDbId()+ System.lineSeparator()
		+"Database Asset ID: "+this.getAssetId()+ System.lineSeparator()
		+"Database Type: "+this.getDbType()+ System.lineSeparator()
		+"Table Spaces: "+this.getTableSpaces() +System.lineSeparator()
		+"Temp Table Spaces"+this.getTempTableSpaces()+System.lineSeparator();
	}

}
