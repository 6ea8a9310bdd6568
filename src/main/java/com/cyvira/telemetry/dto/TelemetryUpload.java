/*
 * Models one upload cache file: the source file name, a modified time and the Telemetry list.
 * Context.flushDataToUploadCacheFile builds one from its telemetry list and writes it as JSON with
 * Jackson.
 */
package com.cyvira.telemetry.dto;

import java.util.List;

/**
 * TelemetryUpload models the file that contains Telemetry objects and the file
 * name and modified time
 * 
 */
public class TelemetryUpload {

	private String filename;
	private Long   modified;
	private List<Telemetry> contents;

	/**
	 * The no-argument constructor and setters let Jackson create an instance and fill its fields
	 * when reading JSON.
	 */
	public TelemetryUpload() {}
	/**
	 * The list is stored by reference, not copied. Modified takes the last item's timestamp, so
	 * timestamps 100 then 105 give 105, and it stays null for a null or empty list.
	 */
	public TelemetryUpload(String filename, List<Telemetry> contents) {
		this.filename = filename;
		this.contents = contents;
		if (contents != null && !contents.isEmpty()) {
			this.modified = contents.get(contents.size()-1).getTimestamp();
		}
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public Long getModified() {
		return modified;
	}

	public void setModified(Long modified) {
		this.modified = modified;
	}

	public List<Telemetry> getContents() {
		return contents;
	}

	public void setContents(List<Telemetry> contents) {
		this.contents = contents;
	}
}
