/*
 * Describes one copy target for image duplication: storage unit, volume pool, media owner,
 * retention level, failure handling and whether it is the primary copy. Setters return this so
 * calls can be chained, and Jackson omits null fields when writing it.
 */
package com.cyvira.paf.catalog.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class Copies   {
	
	/**
	 * The storage unit must be present when the object is validated.
	 */
	@NotNull
	@JsonProperty(value = "storageUnit")
    private String storageUnit;
	
	@JsonProperty(value = "volumePool")
	private String volumePool;
	
	/**
	 * mediaOwner defaults to "*ANY*" when not set.
	 */
	@JsonProperty(value = "mediaOwner")
	private String mediaOwner = "*ANY*";
	
	/**
	 * Valid range is -1 to 100 inclusive; unset it is 0, which passes.
	 */
	@Min(-1)
	@Max(100)
	@JsonProperty(value = "retentionLevel")
	private int retentionLevel;
	
	@JsonProperty(value = "shouldContinueOnFailure")
	private String shouldContinueOnFailure;
	
	/**
	 * Primitive boolean, so it is always written even under NON_NULL and defaults to false.
	 */
	@JsonProperty(value = "isPrimaryCopy")
	private boolean isPrimaryCopy;
	
	public String getStorageUnit() {
		return storageUnit;
	}

	public Copies setStorageUnit(String storageUnit) {
		this.storageUnit = storageUnit;
		return this;
	}

	public String getVolumePool() {
		return volumePool;
	}

	public Copies setVolumePool(String volumePool) {
		this.volumePool = volumePool;
		return this;
	}

	public String getMediaOwner() {
		return mediaOwner;
	}

	public Copies setMediaOwner(String mediaOwner) {
		this.mediaOwner = mediaOwner;
		return this;
	}

	public int getRetentionLevel() {
		return retentionLevel;
	}

	public Copies setRetentionLevel(int retentionLevel) {
		this.retentionLevel = retentionLevel;
		return this;
	}

	public String getShouldContinueOnFailure() {
		return shouldContinueOnFailure;
	}

	public Copies setShouldContinueOnFailure(String shouldContinueOnFailure) {
		this.shouldContinueOnFailure = shouldContinueOnFailure;
		return this;
	}

	public boolean isPrimaryCopy() {
		return isPrimaryCopy;
	}

	public Copies setPrimaryCopy(boolean isPrimaryCopy) {
		this.isPrimaryCopy = isPrimaryCopy;
		return this;
	}

}
