package com.cyvira.spws.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer of the SPWS ping: whether the server is a cluster.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SpwsPingResponse {
    /**
     * False when the answer has no cluster member.
     */
    private boolean cluster;

    public boolean isCluster() {
        return cluster;
    }

    public void setCluster(boolean cluster) {
        this.cluster = cluster;
    }

    @Override
    public String toString() {
        return "SpwsPingResponse [cluster=" + cluster + "]";
    }
}
