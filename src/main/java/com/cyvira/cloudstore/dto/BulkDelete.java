/*
 * Holds the bulk-delete batch sizes as the BatchSize and LegacyBatchSize attributes of a
 * BulkDelete element.
 */
package com.cyvira.cloudstore.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * As a root element it can be marshalled or unmarshalled on its own.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "BulkDelete")
public class BulkDelete {

    /**
     * Both sizes are kept as text, so nothing here checks that they are numbers.
     */
    @XmlAttribute(name = "BatchSize")
    private String batchSize;
    
    @XmlAttribute(name = "LegacyBatchSize")
    private String legacyBatchSize;

	public BulkDelete()
	{
	}
	
	/**
	 * A null source leaves both sizes null.
	 */
	public BulkDelete(BulkDelete other)
	{
		if (other!=null)
		{
			this.batchSize = other.batchSize;
			this.legacyBatchSize = other.legacyBatchSize;
		}
	}
	
	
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

}
