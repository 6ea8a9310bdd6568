/*
 * Carries the name, display name, description and data type of one access control attribute, as
 * listed inside a managed object type. The validating constructor enforces the required fields,
 * while the no-argument constructor and the setters accept any value.
 */
package com.cyvira.accesscontrolclient.manage.dto;

import com.cyvira.accesscontrolclient.registration.data.ObjectAttributeDataType;

import org.apache.commons.lang3.Validate;

/**
 * Describes an access control attribute of a managed object type.
 */
public class ManagedObjectAttributeDto {

    private String name;
    private String displayName;
    private String description;
    private ObjectAttributeDataType dataType;

    /**
     * Leaves every field null and runs no checks; the required-field rules hold only for the other
     * constructor.
     */
    public ManagedObjectAttributeDto() {
    }

    /**
     * Name and description must be non-null and non-empty, but dataType and displayName only
     * non-null, so an empty display name passes. Validate throws NullPointerException for null and
     * IllegalArgumentException for an empty string.
     */
    public ManagedObjectAttributeDto(String name, String displayName, String description, ObjectAttributeDataType dataType) {
        Validate.notEmpty(name, "attribute name is required.");
        Validate.notEmpty(description, "attribute description is required");
        Validate.notNull(dataType, "attribute dataType is required.");
        Validate.notNull(displayName, "attribute display name is required.");

        this.name = name;
        this.description = description;
        this.dataType = dataType;
        this.displayName = displayName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public ObjectAttributeDataType getDataType() {
        return dataType;
    }

    public void setDataType(final ObjectAttributeDataType dataType) {
        this.dataType = dataType;
    }
}
