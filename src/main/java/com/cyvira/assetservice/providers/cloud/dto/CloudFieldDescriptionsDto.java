/*
 * Holds a field name, display name and filter field name as a value object that compares, hashes
 * and prints all three.
 */
package com.cyvira.assetservice.providers.cloud.dto;

import java.util.Objects;

/**
 * A field a cloud asset query can filter on: its name, the name to show, and the filter path.
 */
public class CloudFieldDescriptionsDto {

    private String fieldName;
    private String displayName;
    private String filterFieldName;

    public CloudFieldDescriptionsDto() {
    }

    /**
     * All three arguments are Strings in the order field name, display name, filter field name, so
     * swapping two compiles silently.
     */
    public CloudFieldDescriptionsDto(String fieldName, String displayName, String filterFieldName) {
        this.fieldName = fieldName;
        this.displayName = displayName;
        this.filterFieldName = filterFieldName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getFilterFieldName() {
        return filterFieldName;
    }

    public void setFilterFieldName(String filterFieldName) {
        this.filterFieldName = filterFieldName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CloudFieldDescriptionsDto that = (CloudFieldDescriptionsDto) o;
        // Any pair of null fields counts as matching, so two instances built with the no-arg
        // constructor are equal.
        return Objects.equals(fieldName, that.fieldName) && Objects.equals(displayName, that.displayName)
                && Objects.equals(filterFieldName, that.filterFieldName);
    }

    @Override
    public int hashCode() {
        // Built from the same three fields as equals, so instances work as HashSet members or map
        // keys as long as they are not changed afterwards.
        return Objects.hash(fieldName, displayName, filterFieldName);
    }

    @Override
    public String toString() {
        return "CloudFieldDescriptionsDto{fieldName='" + fieldName + "', displayName='" + displayName
                + "', filterFieldName='" + filterFieldName + "'}";
    }
}
