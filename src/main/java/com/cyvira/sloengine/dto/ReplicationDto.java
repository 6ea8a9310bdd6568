/*
 * Jackson-bound replication settings of a schedule: where the copies go and how long they are
 * kept.
 */
package com.cyvira.sloengine.dto;

import com.cyvira.sloengine.model.ReplicationTarget;
import com.cyvira.sloengine.model.Retention;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import javax.validation.Valid;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The replication of a schedule.
 */
@Getter
@Setter
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ReplicationDto {
    @Valid
    private ReplicationTarget replicationTarget;

    @Valid
    private Retention retention;
}
