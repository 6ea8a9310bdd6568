/*
 * Describes one file move from a recorded source path to a destination path. The request builder
 * copies size and tableSpaceName into temp-file entries from recovery-point data. Inclusion rules
 * keep unset values out of the JSON: source is dropped when null or empty, size and fileNumber
 * when 0, and tableSpaceName when null.
 */
package com.cyvira.recovery.dto.oracle;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.constraints.NotNull;

public class RenameEachFile {

	@JsonInclude(JsonInclude.Include.NON_EMPTY)
	@JsonProperty("source")
	private String source;

	@JsonInclude(JsonInclude.Include.NON_DEFAULT)
	@JsonProperty("size")
	private long size;

	@JsonInclude(JsonInclude.Include.NON_DEFAULT)
	@JsonProperty("fileNumber")
	private int fileNumber;

	@JsonInclude(JsonInclude.Include.NON_DEFAULT)
	@JsonProperty("tableSpaceName")
	private String tableSpaceName;

	@NotNull
	@JsonProperty("destination")
	private String destination;

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public int getFileNumber() {
		return fileNumber;
	}

	public void setFileNumber(int fileNumber) {
		this.fileNumber = fileNumber;
	}

	public String getTableSpaceName() {
		return tableSpaceName;
	}

	public void setTableSpaceName(String tableSpaceName) {
		this.tableSpaceName = tableSpaceName;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

}
