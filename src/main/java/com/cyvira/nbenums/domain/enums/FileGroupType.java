/*
 * Maps file group type ids and names to constants and lets Jackson write the name. The id is
 * persisted through InstanceStateConverter, which autoApply attaches to every FileGroupType
 * attribute. Lookups throw EnumConstantNotPresentException when nothing matches. The converter
 * turns that into UNKNOWN on read, logging a warning, and refuses UNKNOWN on write.
 */
package com.cyvira.nbenums.domain.enums;

import com.fasterxml.jackson.annotation.JsonValue;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

public enum FileGroupType {

    UNKNOWN(0,"UNKNOWN"),
    ROWS(1,"ROWS"),
    FILESTREAM(2,"FILESTREAM"),
    MEMORYOPTIMIZED(3,"MEMORY_OPTIMIZED");

    private static final ILogger LOGGER = LoggerFactory.getLogger(FileGroupType.class);

    int id;
    String name;

    FileGroupType(int id, String name) {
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

    public static FileGroupType fromId(int id) {
        for (FileGroupType ot : FileGroupType.values()) {
            if (ot.getId() == id) {
                return ot;
            }
        }
        throw new EnumConstantNotPresentException(FileGroupType.class,Integer.toString(id));
    }

    /**
     * Matches the display name exactly, so "MEMORY_OPTIMIZED" gives MEMORYOPTIMIZED, while the
     * constant name "MEMORYOPTIMIZED" throws.
     */
    public static FileGroupType fromName(String name) {
        if ( name != null )
        {
            for (FileGroupType ot : FileGroupType.values()) {
                if (ot.getName().equals(name)) {
                    return ot;
                }
            }
        }
        throw new EnumConstantNotPresentException(FileGroupType.class,name);
    }

    @Override
    public String toString() {
        return ( name + " (" + id + ")" );
    }

    @Converter(autoApply = true)
    public static class InstanceStateConverter implements AttributeConverter<FileGroupType, Integer> {

        @Override
        public Integer convertToDatabaseColumn(FileGroupType attribute) {
            // UNKNOWN is what unrecognized reads become, so refusing it here stops an entity
            // loaded with an unrecognized id from being written back as 0.
            if ( attribute.equals(FileGroupType.UNKNOWN) ) {
                throw new EnumConstantNotPresentException(FileGroupType.class, attribute.getName());
            }
            return attribute.id;
        }

        @Override
        public FileGroupType convertToEntityAttribute(Integer dbData) {
            try {
                // A stored 5 throws in fromId, is logged and reads as UNKNOWN; a stored 0 also
                // reads as UNKNOWN, but without a warning.
                return FileGroupType.fromId(dbData);
            } catch (EnumConstantNotPresentException e) {
                LOGGER.warn("Enum Not found", e);
                return FileGroupType.UNKNOWN;
            }
        }
    }
}
