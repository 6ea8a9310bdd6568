/*
 * Describes one Oracle tablespace: its name, number, type and data files, mapped to JSON by
 * Jackson. equals and hashCode use only the name, so two tablespaces with the same name but
 * different numbers or files are treated as equal.
 */
package com.cyvira.recoverypointserviceclient.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class OptionalOracleTablespace {

	@JsonProperty("name")
	private String name;

	/**
	 * Primitive int, so it reads 0 when the JSON omits it.
	 */
	@JsonProperty("tableSpaceNumber")
	private int tableSpaceNumber;

	@JsonProperty("tableSpaceType")
	private String tableSpaceType;

	@JsonProperty("files")
	private List<OptionalOracleDataFile> files;

	/**
	 * No-argument constructor so Jackson can create the object and then fill its fields.
	 */
	public OptionalOracleTablespace() {
	}

	/**
	 * The dataFiles argument is stored in files, which is serialized under the JSON key "files".
	 */
	public OptionalOracleTablespace(String name, int tableSpaceNumber, String tableSpaceType,
			List<OptionalOracleDataFile> dataFiles) {
		this.name = name;
		this.tableSpaceNumber = tableSpaceNumber;
		this.tableSpaceType = tableSpaceType;
		this.files = dataFiles;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getTableSpaceNumber() {
		return tableSpaceNumber;
	}

	public void setTableSpaceNumber(int tableSpaceNumber) {
		this.tableSpaceNumber = tableSpaceNumber;
	}

	public String getTableSpaceType() {
		return tableSpaceType;
	}

	public void setTableSpaceType(String tableSpaceType) {
		this.tableSpaceType = tableSpaceType;
	}

	public List<OptionalOracleDataFile> getFiles() {
		return files;
	}

	public void setFiles(List<OptionalOracleDataFile> files) {
		this.files = files;
	}

	public boolean equals(Object obj) {

		// Accepts subclass instances through instanceof and compares only the names, using
		// String.equals, which is case-sensitive.
		if (obj != null && obj instanceof OptionalOracleTablespace) {

			OptionalOracleTablespace optionalOracleTablespace = (OptionalOracleTablespace) obj;

			if (!this.name.equals(optionalOracleTablespace.getName()))
				return false;
			else 
				return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Uses only name, matching equals.
	 */
	public int hashCode() {
	    // Example: a null name gives 31 * 17 + 0 = 527; otherwise the result is 527 plus the
	    // name's String hash, with int overflow wrapping silently.
	    final int prime = 31;
	    int result = 17;
	    result = prime * result + ((name == null) ? 0 : name.hashCode());
	    return result;
	}
	
	public String toString() {
		// Puts each field on its own line using the platform line separator, and the data file
		// list prints through its elements' own toString.
		return "TableSpace Name: "+this.getName()+System.lineSeparator()
		+"TableSpace Number: "+this.getTableSpaceNumber()+System.lineSeparator()
		+"TableSpace Type: "+this.getTableSpaceType()+System.lineSeparator()
		+"DataFiles: "+this.getFiles()+System.lineSeparator();
	}

}
