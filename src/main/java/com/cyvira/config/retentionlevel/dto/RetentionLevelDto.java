/*
 * JSON:API resource of type retentionlevel that the controller returns for each retention level,
 * identified by the level number. The period is nested as a RetentionPeriod with a value and a
 * unit, while the length in seconds and the label are flat fields. equals and hashCode both cover
 * exactly the four fields declared here, null-safely, and ignore any state inherited from
 * CyviRaResource.
 */
package com.cyvira.config.retentionlevel.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.IntegerIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * RetentionLevelDto is a DTO (Data Transfer Object) class
 * to represent resource request/response entities which are sent/returned
 * in requests/responses
 *
 */
@Type(value = RetentionLevelResourceType.RETENTIONLEVEL_TYPE, path = "/cyvira/config/retentionlevels")

public class RetentionLevelDto extends CyviRaResource {

	/**
	 * The level number is the resource id, converted through IntegerIdHandler.
	 */
	@Id(IntegerIdHandler.class)
	private Integer retentionLevel;
	/**
	 * Has no JsonProperty, so Jackson writes it under the default name taken from its getter,
	 * retentionPeriod.
	 */
	private RetentionPeriod retentionPeriod;

	@JsonProperty("retentionPeriodInSeconds")
	private Long retentionPeriodInSeconds;

	@JsonProperty("retentionPeriodLabel")
	private String retentionPeriodLabel;


	public Integer getRetentionLevel() {
		return retentionLevel;
	}

	public void setRetentionLevel(Integer retentionLevel) {
		this.retentionLevel = retentionLevel;
	}

	public RetentionPeriod getRetentionPeriod() {
		return retentionPeriod;
	}

	public void setRetentionPeriod(RetentionPeriod retentionPeriod) {
		this.retentionPeriod = retentionPeriod;
	}


	public Long getRetentionPeriodInSeconds() {
		return retentionPeriodInSeconds;
	}

	public void setRetentionPeriodInSeconds(Long retentionPeriodInSeconds) {
		this.retentionPeriodInSeconds = retentionPeriodInSeconds;
	}

	public String getRetentionPeriodLabel() {
		return retentionPeriodLabel;
	}

	public void setRetentionPeriodLabel(String retentionPeriodLabel) {
		this.retentionPeriodLabel = retentionPeriodLabel;
	}

	@Override
	public int hashCode() {
		// With only retentionLevel 5 set: 31*1+5 = 36, then each null field multiplies by 31 and
		// adds 0, giving 1116, 34596 and finally 1072476.
		final int prime = 31;
		int result = 1;
		// Hashes every field, matching equals, so equal DTOs give equal hashes. Fields from the
		// CyviRaResource parent are left out of both.
		result = prime * result + ((retentionLevel == null) ? 0 : retentionLevel.hashCode());
		result = prime * result + ((retentionPeriod == null) ? 0 : retentionPeriod.hashCode());
		result = prime * result + ((retentionPeriodInSeconds == null) ? 0 : retentionPeriodInSeconds.hashCode());
		result = prime * result + ((retentionPeriodLabel == null) ? 0 : retentionPeriodLabel.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Compares exact classes, so an instance of a subclass never equals a RetentionLevelDto,
		// even with the same field values.
		if (getClass() != obj.getClass())
			return false;
		RetentionLevelDto other = (RetentionLevelDto) obj;
		// Each field check treats two nulls as equal and a null against a non-null as unequal.
		if (retentionPeriod == null) {
			if (other.retentionPeriod != null)
				return false;
		} else if (!retentionPeriod.equals(other.retentionPeriod))
			return false;
		if (retentionLevel == null) {
			if (other.retentionLevel != null)
				return false;
		} else if (!retentionLevel.equals(other.retentionLevel))
			return false;
		if (retentionPeriodInSeconds == null) {
			if (other.retentionPeriodInSeconds != null)
				return false;
		} else if (!retentionPeriodInSeconds.equals(other.retentionPeriodInSeconds))
			return false;
		if (retentionPeriodLabel == null) {
			if (other.retentionPeriodLabel != null)
				return false;
		} else if (!retentionPeriodLabel.equals(other.retentionPeriodLabel))
			return false;
		return true;
	}

}
