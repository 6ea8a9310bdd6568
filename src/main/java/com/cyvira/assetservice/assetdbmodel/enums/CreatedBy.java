/*
 * Lists the three origins a record can have, each with a fixed integer id stored in the database
 * and a name used for JSON. The nested converter is applied automatically to every CreatedBy
 * attribute: it writes the id and reads it back through fromId.
 */
package com.cyvira.assetservice.assetdbmodel.enums;

import com.fasterxml.jackson.annotation.JsonValue;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

public enum CreatedBy {
    DISCOVERY(0, "DISCOVERY"),
    IMPORT(1, "IMPORT"),
    MANUAL(2, "MANUAL");

    private static final ILogger LOGGER = LoggerFactory.getLogger(
            com.cyvira.assetservice.assetdbmodel.enums.CreatedBy.class);

    int id;
    String name;

    CreatedBy(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return this.id;
    }

    @JsonValue
    public String getName() {
        return this.name;
    }

    /**
     * Scans all constants in declaration order and returns the one with a matching id; an id
     * outside 0 to 2, such as 5, throws EnumConstantNotPresentException.
     */
    public static CreatedBy fromId(int id) {
        for (CreatedBy entry : CreatedBy.values()) {
            if (entry.id == id) {
                return entry;
            }
        }
        throw new EnumConstantNotPresentException(CreatedBy.class, Integer.toString(id));
    }

    @Override
    public String toString() {
        return this.name + " (" + this.id + ")";
    }

    @Converter(autoApply = true)
    public static class Convert implements AttributeConverter<CreatedBy, Integer> {
        @Override
        public Integer convertToDatabaseColumn(CreatedBy attribute) {
            return attribute.id;
        }

        @Override
        public CreatedBy convertToEntityAttribute(final Integer dbData) {
            try {
                return CreatedBy.fromId(dbData);
            } catch (EnumConstantNotPresentException e) {
                // An unknown stored id is logged and read as DISCOVERY rather than failing the
                // load, so a row holding 7 comes back as DISCOVERY.
                LOGGER.warn("Enum Not found",e);
                return DISCOVERY;
            }
        }
    }
}
