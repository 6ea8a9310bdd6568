/*
 * Jackson mapping of a replication target and its retention. Nulls are omitted, and unknown input
 * properties are skipped.
 */
package com.cyvira.sloengine.beans.schedule;

import com.cyvira.sloengine.model.ReplicationTarget;
import com.cyvira.sloengine.model.Retention;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The replication of a schedule's backup to another primary server.
 */
@Getter
@Setter
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Replication {
    /**
     * Left out of the JSON when null.
     */
    private ReplicationTarget replicationTarget;

    private Retention retention;
}
