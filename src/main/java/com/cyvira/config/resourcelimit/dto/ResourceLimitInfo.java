package com.cyvira.config.resourcelimit.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

import javax.validation.constraints.Size;

import org.apache.commons.lang.StringUtils;
import org.hibernate.validator.constraints.NotEmpty;
import org.hibernate.validator.constraints.Range;

/**
 * Resource limit details for validation
 */
public class ResourceLimitInfo {

    /**
     * Validation requires a non-null, non-empty resource type.
     */
    @NotEmpty
    @JsonProperty("resourceType")
    private String resourceType;

    @JsonProperty("resourceName")
    @Size(max = 1024)
    private String resourceName;

    /**
     * Validation accepts limits from 0 to 99999 inclusive.
     */
    @JsonProperty("resourceLimit")
    @Range(min = 0, max = 99999)
    private int resourceLimit;
    
    @JsonProperty("additionalInfo")
    private String additionalInfo;

    /**
     * Gets the resource type.
     *
     * @return the resource type
     */
    public String getResourceType() {
        return resourceType;
    }

    /**
     * Sets the resource type.
     *
     * @param resourceType the new resource type
     */
    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    /**
     * Gets the resource name.
     *
     * @return the resource name
     */
    public String getResourceName() {
        // A null name reads as "", so converted entity keys never get a null resource name from
        // this getter.
        return resourceName == null ? "" : resourceName;
    }

    /**
     * Sets the resource name.
     *
     * @param resourceName the new resource name
     */
    public void setResourceName(String resourceName) {
        // Leading and trailing whitespace is stripped; a null name stays null.
        this.resourceName = StringUtils.trim(resourceName);
    }

    /**
     * Gets the resource limit.
     *
     * @return the resource limit
     */
    public int getResourceLimit() {
        return resourceLimit;
    }

    /**
     * Sets the resource limit.
     *
     * @param resourceLimit the new resource limit
     */
    public void setResourceLimit(int resourceLimit) {
        this.resourceLimit = resourceLimit;
    }

    /**
     * Gets the additional info.
     *
     * @return the additional info
     */
    public String getAdditionalInfo() {
        return additionalInfo;
    }

    /**
     * Sets the additional info.
     *
     * @param additionalInfo the new additional info
     */
    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ResourceLimitInfo that = (ResourceLimitInfo) o;
        // Compares the raw resourceName field, so a null name and an empty one are unequal even
        // though the getter returns "" for both.
        return resourceLimit == that.resourceLimit &&
                Objects.equals(resourceName, that.resourceName) &&
                Objects.equals(resourceType, that.resourceType) &&
                Objects.equals(additionalInfo, that.additionalInfo);
    }

    @Override
    public int hashCode() {
        return Objects.hash(resourceName, resourceType, resourceLimit, additionalInfo);
    }
}
