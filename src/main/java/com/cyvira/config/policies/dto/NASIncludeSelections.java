/*
 * Names one NAS volume by three strings: array, head and volume. It has no JsonInclude rule, so
 * null members are written under the mapper's default inclusion.
 */
package com.cyvira.config.policies.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A volume a NAS data-protection policy backs up, named by its array and head.
 */
public class NASIncludeSelections {

    /**
     * The array and head pair matches the arrayName and headName members of ClientDto.
     */
    @JsonProperty("arrayName")
    private String arrayName;
    @JsonProperty("headName")
    private String headName;
    @JsonProperty("volumeName")
    private String volumeName;

    public String getArrayName() {
        return arrayName;
    }

    public void setArrayName(String arrayName) {
        this.arrayName = arrayName;
    }

    public String getHeadName() {
        return headName;
    }

    public void setHeadName(String headName) {
        this.headName = headName;
    }

    public String getVolumeName() {
        return volumeName;
    }

    public void setVolumeName(String volumeName) {
        this.volumeName = volumeName;
    }
}
