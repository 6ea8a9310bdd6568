/*
 * Jackson mapping of a schedule start window, with three nullable Integer fields. Nulls are
 * omitted when writing.
 */
package com.cyvira.sloengine.beans.policy;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * One start window of a policy schedule.
 */
@Getter
@Setter
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StartWindow {
    private Integer dayOfWeek;

    /**
     * The unit is seconds, as the name says; null means the value was absent.
     */
    private Integer durationSeconds;

    private Integer startSeconds;
}
