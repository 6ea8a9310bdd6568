package com.cyvira.sloengine.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The target of a replication: a primary server and its SLP.
 */
@Getter
@Setter
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ReplicationTarget {
    private String targetMasterServer;

    private String targetSlp;

    /**
     * @param replicationStorage the replication storage as "target primary server:target import SLP"
     */
    public ReplicationTarget(String replicationStorage) {
        int separator = replicationStorage.indexOf(':');
        this.targetMasterServer = separator < 0 ? replicationStorage : replicationStorage.substring(0, separator);
        this.targetSlp = separator < 0 ? null : replicationStorage.substring(separator + 1);
    }
}
