/*
 * Jackson mapping of a retention period made of a unit and an amount.
 */
package com.cyvira.sloengine.beans.retention;

import com.cyvira.sloengine.dto.TimePeriodUnit;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A retention period: a value and its unit.
 */
@Getter
@Setter
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RetentionPeriod {
    private TimePeriodUnit unit;

    /**
     * A primitive int, so a missing JSON value reads as 0 and is always written out.
     */
    private int value;
}
