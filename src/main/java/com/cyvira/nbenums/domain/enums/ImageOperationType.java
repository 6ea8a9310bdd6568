/*
 * Maps image operation codes among three forms: the enum constant, an integer id stored in a
 * database column through the nested Converter, and a name string that Jackson writes as the JSON
 * value. fromId and fromName scan values() in order and throw EnumConstantNotPresentException when
 * nothing matches. The Converter turns that failure into UNKNOWN_TYPE when reading, and it refuses
 * to write UNKNOWN_TYPE at all.
 */
package com.cyvira.nbenums.domain.enums;

import com.fasterxml.jackson.annotation.JsonValue;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import javax.persistence.AttributeConverter;

public enum ImageOperationType {

    CREATE(1, "CREATE"),
    UPDATE(2, "UPDATE"),
    DELETE(3, "DELETE"),
    /**
     * Ids skip 4, so fromId(4) throws and the Converter reads a stored 4 as UNKNOWN_TYPE.
     */
    NO_LOCAL_COPY_AVAILABLE(5, "NO_LOCAL_COPY_AVAILABLE"),
    UNKNOWN_TYPE(-99, "UNKNOWN_TYPE");

    private static final ILogger LOGGER = LoggerFactory.getLogger(ImageOperationType.class);

    int id;
    String name;

    ImageOperationType(int id, String name) {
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

    public static ImageOperationType fromId(int id) {
        for (ImageOperationType val : values()) {
            if (val.getId() == id) {
                return val;
            }
        }

        throw new EnumConstantNotPresentException(ImageOperationType.class, Integer.toString(id));
    }

    public static ImageOperationType fromName(String name) {
        if (name != null) {
            for (ImageOperationType val : values()) {
                if (val.getName().equals(name)) {
                    return val;
                }
            }
        }

        throw new EnumConstantNotPresentException(ImageOperationType.class, name);
    }

    @Override
    public String toString() {
        // Gives text such as "DELETE (3)".
        return name + " (" + id + ")";
    }

    public static class Converter implements AttributeConverter<ImageOperationType, Integer> {

        @Override
        public Integer convertToDatabaseColumn(ImageOperationType attribute) {
            // Rejecting UNKNOWN_TYPE keeps -99 out of the column, and an entity read as
            // UNKNOWN_TYPE from an unmapped id throws here if it is saved unchanged.
            if (attribute.equals(UNKNOWN_TYPE)) {
                throw new EnumConstantNotPresentException(ImageOperationType.class, attribute.getName());
            }
            return attribute.id;
        }

        @Override
        public ImageOperationType convertToEntityAttribute(Integer dbData) {
            ImageOperationType obj;
            try {
                obj = ImageOperationType.fromId(dbData);
            } catch (EnumConstantNotPresentException ex) {
                // A stored id with no constant is logged and read as UNKNOWN_TYPE, so loading the
                // entity does not fail.
                LOGGER.warn("Enum Not found", ex);
                obj = UNKNOWN_TYPE;
            }
            return obj;
        }
    }
}
