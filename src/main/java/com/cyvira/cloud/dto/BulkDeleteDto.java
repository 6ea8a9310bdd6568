/*
 * Holds the two batch-size attributes that JAXB reads from an XML element and works out from them
 * whether bulk delete is supported. Both sizes stay as unparsed strings.
 */
package com.cyvira.cloud.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class BulkDeleteDto {

	@XmlAttribute(name = "BatchSize")
    private String batchSize;
	
	@XmlAttribute(name = "LegacyBatchSize")
    private String legacyBatchSize;

	private boolean bulkDeleteSupport = false;
	
	public String getBatchSize() {
		return batchSize;
	}

	public void setBatchSize(String batchSize) {
		this.batchSize = batchSize;
	}

	public String getLegacyBatchSize() {
		return legacyBatchSize;
	}

	public void setLegacyBatchSize(String legacyBatchSize) {
		this.legacyBatchSize = legacyBatchSize;
	}

	// Bulk delete counts as supported once both batch sizes are present.
	public boolean getBulkDeleteSupport() {
		// The getter changes state as it reads. With both sizes set, it returns true even after
		// setBulkDeleteSupport(false). Once stored, true also stays if a size later becomes null.
		if (this.batchSize != null && this.legacyBatchSize != null) {
			bulkDeleteSupport = true;
		}
		return bulkDeleteSupport;
	}

	public void setBulkDeleteSupport(boolean value) {
		this.bulkDeleteSupport = value;
	}
	
}
