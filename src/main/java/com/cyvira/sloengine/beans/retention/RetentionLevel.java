package com.cyvira.sloengine.beans.retention;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A retention level as the retention level API returns it.
 */
@Getter
@Setter
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RetentionLevel {
    /**
     * Long can hold periods longer than the int limit of 2147483647 seconds. Null when absent.
     */
    private Long retentionPeriodInSeconds;
}
