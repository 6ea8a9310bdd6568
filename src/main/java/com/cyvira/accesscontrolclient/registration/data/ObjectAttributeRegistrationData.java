/*
 * A registration record for one object attribute: its name, the localization keys for its display
 * name and description, its data type and a collection flag. No setters exist, so values stay as
 * they were at construction.
 */
package com.cyvira.accesscontrolclient.registration.data;

import org.apache.commons.lang3.Validate;

/**
 * Registration data for an object attribute.
 *
 */
@SuppressWarnings("DuplicatedCode")
public class ObjectAttributeRegistrationData {
    private String name;
    private String displayNameKey;
    private String descriptionKey;
    private ObjectAttributeDataType dataType;
    private boolean isACollection;

    /**
     * Registers a single-valued attribute by delegating with isACollection set to false.
     */
    public ObjectAttributeRegistrationData(final String name,
                                           final String displayNameKey,
                                           final String descriptionKey,
                                           final ObjectAttributeDataType dataType) {
        this(name, displayNameKey, descriptionKey, dataType, false);
    }

    /**
     * Name and both keys must be non-null and non-empty, and dataType non-null. Every check runs
     * before any field is assigned, so a failed call leaves no partly built object.
     */
    public ObjectAttributeRegistrationData(final String name,
                                           final String displayNameKey,
                                           final String descriptionKey,
                                           final ObjectAttributeDataType dataType,
                                           final boolean isACollection) {
        Validate.notEmpty(name, "attribute name is required.");
        Validate.notEmpty(displayNameKey, "attribute display name key is required.");
        Validate.notEmpty(descriptionKey, "attribute description key is required.");
        Validate.notNull(dataType, "attribute dataType is required.");
        this.name = name;
        this.displayNameKey = displayNameKey;
        this.descriptionKey = descriptionKey;
        this.dataType = dataType;
        this.isACollection = isACollection;
    }

    public String getName() {
        return name;
    }

    public String getDisplayNameKey() {
        return displayNameKey;
    }

    public String getDescriptionKey() {
        return descriptionKey;
    }

    public ObjectAttributeDataType getDataType() {
        return dataType;
    }

    /**
     * Because this getter is named getIsACollection, bean-style tools see a property called
     * isACollection rather than aCollection.
     */
    public boolean getIsACollection() {
        return isACollection;
    }
}
