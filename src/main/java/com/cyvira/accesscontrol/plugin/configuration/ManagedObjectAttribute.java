package com.cyvira.accesscontrol.plugin.configuration;

import java.io.Serializable;

import org.apache.commons.lang3.Validate;

/**
 * Models a managed object attribute.
 */
public class ManagedObjectAttribute implements Serializable {

    private String name;
    /**
     * Both fields are set only in the constructor and never null after it.
     */
    private ManagedObjectDataType dataType;

    /**
     * Constructor.
     *
     * @param name
     *            the name of attribute.
     * @param dataType
     *            the attribute type.
     */
    public ManagedObjectAttribute(final String name, final ManagedObjectDataType dataType) {
        // notEmpty rejects both null and the empty string, so every attribute has a usable name.
        Validate.notEmpty(name, "attribute name is required.");
        Validate.notNull(dataType, "attribute dataType cannot be null.");

        this.name = name;
        this.dataType = dataType;

    }

    /**
     * Returns the attribute name.
     *
     * @return the attribute Name.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the attribute type.
     *
     * @return the attribute type.
     */
    public ManagedObjectDataType getDataType() {
        return dataType;
    }
}
