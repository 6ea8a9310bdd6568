/*
 * Jackson-bound backup window of a schedule: a day of the week, a start and a duration. Unknown
 * properties are ignored and null fields are omitted.
 */
package com.cyvira.sloengine.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * One backup window of a schedule.
 */
@Getter
@Setter
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BackupWindowDto {
    private Integer dayOfWeek;

    private Integer durationSeconds;

    private Integer startSeconds;
}
