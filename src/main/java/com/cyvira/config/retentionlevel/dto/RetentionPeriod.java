package com.cyvira.config.retentionlevel.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * RetentionPeriod is a DTO (Data Transfer Object) class
 * to represent resource request/response entities which are sent/returned
 * in requests/responses
 *
 */

@JsonInclude(JsonInclude.Include.ALWAYS)
public class RetentionPeriod {

	/**
	 * Serialised as "value"; null is still written because of the ALWAYS include rule.
	 */
	@JsonProperty("value")
	private Integer retentionPeriodQuantity;

	/**
	 * Serialised as "unit" with the upper-case names set in RetentionPeriodUnit.
	 */
	@JsonProperty("unit")
	private RetentionPeriodUnit retentionPeriodUnit;

	public RetentionPeriodUnit getRetentionPeriodUnit() {
		return retentionPeriodUnit;
	}

	public void setRetentionPeriodUnit(RetentionPeriodUnit retentionPeriodUnit) {
		this.retentionPeriodUnit = retentionPeriodUnit;
	}

	public Integer getRetentionPeriodQuantity() {
		return retentionPeriodQuantity;
	}

	public void setRetentionPeriodQuantity(Integer retentionPeriodQuantity) {
		this.retentionPeriodQuantity = retentionPeriodQuantity;
	}

}
