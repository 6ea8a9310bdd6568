/*
 * Period units for the DTO. Each lowercase constant maps to an uppercase JSON name, for example
 * days as "DAYS".
 */
package com.cyvira.config.retentionlevel.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

public enum RetentionPeriodUnit {
	@JsonProperty("SECONDS") seconds, @JsonProperty("MINUTES") minutes, @JsonProperty("HOURS") hours,
	@JsonProperty("DAYS") days, @JsonProperty("WEEKS") weeks,
	@JsonProperty("MONTHS") months,
	@JsonProperty("YEARS")years,
	@JsonProperty("INFINITE")infinite
}
