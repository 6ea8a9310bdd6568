/*
 * Carries one tag name of an asset with a JSON:API id and an asset id kept out of JSON; the tag
 * name alone decides equality and hashing, so tags with the same name but different ids collapse
 * in a set.
 */
package com.cyvira.assetservice.providers.vmware.dto;

import com.cyvira.nbfilter.annotations.EnableNBFilter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.github.jasminb.jsonapi.annotations.Id;
import java.util.Objects;

/**
 * One tag of a VMware virtual machine.
 */
public class VMwareTagDto {

    @Id
    private String assetTagId;
    /**
     * Jackson ignores this field both ways, so the asset id is never sent or read as JSON.
     */
    @JsonIgnore
    private Integer assetId;
    @EnableNBFilter
    private String tagName;

    public VMwareTagDto() {
    }

    /**
     * Only the name is set; both ids stay null.
     */
    public VMwareTagDto(String tagName) {
        this.tagName = tagName;
    }

    public Integer getAssetId() {
        return assetId;
    }

    public void setAssetId(Integer assetId) {
        this.assetId = assetId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    /**
     * Identity is the name only, like the other name DTOs of an asset.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VMwareTagDto that = (VMwareTagDto) o;
        return Objects.equals(tagName, that.tagName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(tagName);
    }

    @Override
    public String toString() {
        return "VMwareTagDto{tagName='" + tagName + "'}";
    }
}
