/*
 * Describes one backup copy: where it goes (media owner, storage, volume pool), what happens when
 * it fails, and how long it is kept. Jackson binds each field through its getter and setter names,
 * such as failStrategy, and ignores unknown JSON fields.
 */
package com.cyvira.sloengine.beans.policy;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.cyvira.sloengine.beans.retention.RetentionPeriod;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Copy {
	private String mediaOwner;
	
	private String storage;

    private String volumePool;
    
    /**
     * Null until set. When written to JSON it appears as its label, such as "Fail All Copies".
     */
    private FailStrategy failStrategy;
    
    private RetentionPeriod retentionPeriod;
    
    public FailStrategy getFailStrategy () {
    	return failStrategy;
    }
    
    public void setFailStrategy (FailStrategy failStrategy) {
    	this.failStrategy = failStrategy;
    }
    
    public String getMediaOwner() {
		return mediaOwner;
	}
	
	public RetentionPeriod getRetentionPeriod() {
		return retentionPeriod;
	}

	public void setRetentionPeriod(RetentionPeriod retentionPeriod) {
		this.retentionPeriod = retentionPeriod;
	}

	public void setMediaOwner(String mediaOwner) {
	    this.mediaOwner = mediaOwner;
	}
	
	public String getStorage() {
		return storage;
	}
	
	public void setStorage(String storage) {
		this.storage = storage;
	}

	public String getVolumePool() {
	    return volumePool;
	}

	public void setVolumePool(String volumePool) {
	    this.volumePool = volumePool;
	}
}
