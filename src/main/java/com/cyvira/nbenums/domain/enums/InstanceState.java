/*
 * Names the state of an instance and converts it to and from an integer column through
 * InstanceStateConverter, which JPA applies automatically to every InstanceState attribute because
 * of autoApply. JSON carries the name string from getName. fromId and fromName scan values() and
 * throw EnumConstantNotPresentException when nothing matches.
 */
package com.cyvira.nbenums.domain.enums;

import com.fasterxml.jackson.annotation.JsonValue;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

/**
 * Informs the state of a CyviRa instance.
 * <p>
 * ACTIVE:      The instance is active
 * INACTIVE:    The instance is inactive
 * UNREGISTERED:    The instance is not registered
 */
public enum InstanceState {
    ACTIVE(0, "ACTIVE"),
    INACTIVE(1, "INACTIVE"),
    /**
     * No fallback constant exists, so the converter reuses UNREGISTERED for ids it cannot map.
     */
    UNREGISTERED(2,"UNREGISTERED");

    private static final ILogger LOGGER = LoggerFactory.getLogger(InstanceState.class);

    int id;
    String name;

    InstanceState(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    @JsonValue
    public String getName() {
        return name;
    }

    public static InstanceState fromId(int id) {
        for (InstanceState val : values()) {
            if (val.getId() == id) {
                return val;
            }
        }

        throw new EnumConstantNotPresentException(InstanceState.class, Integer.toString(id));
    }

    public static InstanceState fromName(String name) {
        if (name != null) {
            for (InstanceState val : values()) {
                if (val.getName().equals(name)) {
                    return val;
                }
            }
        }

        throw new EnumConstantNotPresentException(InstanceState.class, name);
    }

    @Override
    public String toString() {
        // Gives text such as "INACTIVE (1)", not the bare name that Jackson writes.
        return name + " (" + id + ")";
    }

    @Converter(autoApply = true)
    public static class InstanceStateConverter implements AttributeConverter<InstanceState, Integer> {

        @Override
        public Integer convertToDatabaseColumn(InstanceState attribute) {
            // Writes the id, so ACTIVE is stored as 0 and UNREGISTERED as 2.
            return attribute.id;
        }

        @Override
        public InstanceState convertToEntityAttribute(Integer dbData) {
            InstanceState obj;
            try {
                obj = InstanceState.fromId(dbData);
            } catch (EnumConstantNotPresentException ex) {
                // A stored id such as 7 is logged and read as UNREGISTERED, so after loading, a
                // stored 2 and an unknown id look the same.
                LOGGER.warn("Enum Not found", ex);
                obj = UNREGISTERED;
            }
            return obj;
        }
    }
}
