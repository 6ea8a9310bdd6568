package com.cyvira.security.passphraseconstraints.util;

import com.fasterxml.jackson.annotation.JsonValue;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

/**
 * Persisted as its integer id, serialized to JSON as its name; UNKNOWN_TYPE is the fallback for
 * ids not mapped here.
 */
public enum WorkflowType {

    /**
     * Ids are stored in the database, so an existing id must never be reassigned to another
     * constant.
     */
    DR_PKG(1, "DR_PKG"),
    UNKNOWN_TYPE(-99, "UNRECOGNIZED_VALUE");

    private final int id;
    private final String name;
    private final static ILogger LOGGER = LoggerFactory.getLogger(WorkflowType.class);

    WorkflowType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Return integer value
     *
     * @return id
     */
    public int getId() {
        return id;
    }

    /**
     * Return String value
     *
     * @return name
     */
    @JsonValue
    public String getName() {
        return name;
    }

    /**
     * Return enum for specific id
     *
     * @param id
     * @return enum
     */
    public static WorkflowType fromId(int id) {
        for (WorkflowType type : values()) {
            if (type.getId() == id) {
                return type;
            }
        }
        // Unmatched ids throw; the converter turns this into UNKNOWN_TYPE when reading.
        throw new EnumConstantNotPresentException(WorkflowType.class, Integer.toString(id));
    }

    /**
     * Return enum for specific name
     *
     * @param name value of the enum constant to be returned
     * @return enum
     */
    public static WorkflowType fromName(String name) {
        // A null name falls through to the exception, which then carries a null constant name.
        // Matching ignores case, so "dr_pkg" yields DR_PKG.
        if (name != null) {
            for (WorkflowType type : values()) {
                if (type.getName().equalsIgnoreCase(name)) {
                    return type;
                }
            }
        }
        throw new EnumConstantNotPresentException(WorkflowType.class, name);
    }

    @Override
    public String toString() {
        return name + " (" + id + ")";
    }

    /**
     * Converter class to convert from Java Enum to DB value and vice-versa.
     */
    @Converter(autoApply = true)
    public static class WorkflowTypeConverter implements AttributeConverter<WorkflowType, Integer> {

        @Override
        public Integer convertToDatabaseColumn(WorkflowType workflowType) {
            // A null workflowType throws NullPointerException here.
            if (workflowType.equals(UNKNOWN_TYPE)) {
                // Do not persist UNKNOWN_TYPE in DB
                throw new EnumConstantNotPresentException(WorkflowType.class, workflowType.getName());
            }
            return workflowType.id;
        }

        @Override
        public WorkflowType convertToEntityAttribute(Integer workflowType) {
            try {
                // A null column value throws NullPointerException on unboxing to int; only unknown
                // ids map to UNKNOWN_TYPE.
                return WorkflowType.fromId(workflowType);
            } catch (EnumConstantNotPresentException e) {
                LOGGER.warn("Enum not found for workflowType:<" + workflowType + ">", e);
                LOGGER.warn("Enum not found for workflowType:", e);
                return WorkflowType.UNKNOWN_TYPE;
            }
        }

    }
}
