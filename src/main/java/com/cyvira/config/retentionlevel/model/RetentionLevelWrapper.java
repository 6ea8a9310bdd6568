/*
 * Top-level holder whose retention_levels array is bound to RetentionLevel objects. It has a
 * getter but no setter.
 */
package com.cyvira.config.retentionlevel.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class RetentionLevelWrapper {

    @JsonProperty("retention_levels")
    private List<RetentionLevel> retentionLevels;

    public List<RetentionLevel> getRetentionLevels() {
        return retentionLevels;
    }
}
