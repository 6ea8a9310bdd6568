package com.cyvira.config.policies.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * The paths a policy leaves out of its backups, under "selections" like the backup selections.
 */
public class ExcludeSelectionsDto {

    /**
     * The list is written under "selections", not "excludeSelections". The outer PolicyDto key
     * already names which list it is.
     */
    @JsonProperty("selections")
    private List<String> excludeSelections;

    public void setExcludeSelections(List<String> excludeSelections) {
        this.excludeSelections = excludeSelections;
    }
}
