/*
 * Jackson mapping of a cloud replication target and its retention. Nulls are omitted and unknown
 * properties ignored.
 */
package com.cyvira.sloengine.beans.schedule;

import com.cyvira.sloengine.model.Retention;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A cloud snapshot replication of a schedule.
 */
@Getter
@Setter
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CloudReplication {
    /**
     * Left out of the JSON when null.
     */
    private String cloudReplicationTarget;

    private Retention retention;
}
