/*
 * Maps DteMode ids and names to constants and lets Jackson write the name. DteModeConverter, which
 * autoApply attaches to every DteMode attribute, stores the id in a JPA column. UNKNOWN (-1) is a
 * storable value. UNKNOWN_TYPE (-99) is what reads return for ids that match no constant, and it
 * is refused on write.
 */
package com.cyvira.nbenums.domain.enums;

import com.fasterxml.jackson.annotation.JsonValue;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

public enum DteMode {
        UNKNOWN(-1, "UNKNOWN"),
        OFF(0, "OFF"),
        ON(1, "ON"),
        UNKNOWN_TYPE(-99, "UNKNOWN_TYPE");

        private final int id;
        private final String name;

        DteMode(int id, String name) {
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

        public static DteMode fromId(int id) {
            for (DteMode dteMode : DteMode.values()) {
                if (dteMode.getId() == id) {
                    return dteMode;
                }
            }
            throw new EnumConstantNotPresentException(DteMode.class, Integer.toString(id));
        }

        /**
         * Ignores case, so "on" gives ON; a null or unlisted name throws
         * EnumConstantNotPresentException.
         */
        public static DteMode fromName(String name) {
            if ( name != null ) {
                for (DteMode dteMode : DteMode.values()) {
                    if (dteMode.getName().equalsIgnoreCase(name)) {
                        return dteMode;
                    }
                }
            }
            throw new EnumConstantNotPresentException(DteMode.class, name);
        }

        /**
         * Produces text such as "OFF (0)", which differs from the name Jackson writes.
         */
        @Override
        public String toString() {
            return ( name + " (" + id + ")" );
        }

        // JPA converter for conversion between enumeration constants and values stored in a database.
        @Converter(autoApply = true)
        public static class DteModeConverter implements AttributeConverter<DteMode, Integer> {

            @Override
            public Integer convertToDatabaseColumn(DteMode dteMode) {
                // Refusing UNKNOWN_TYPE means an entity loaded with an unrecognized id cannot be
                // saved back as -99.
                if (dteMode.equals(DteMode.UNKNOWN_TYPE)) {
                    throw new EnumConstantNotPresentException(DteMode.class, dteMode.getName());
                }
                return dteMode.id;
            }

            /*
            Unrecognized database values map to UNKNOWN_TYPE.
             */
            @Override
            public DteMode convertToEntityAttribute(Integer dteMode) {
                try {
                    // A stored 7 throws in fromId, is caught below, and reads as UNKNOWN_TYPE; a
                    // stored -99 resolves to UNKNOWN_TYPE directly.
                    return DteMode.fromId(dteMode);
                } catch (EnumConstantNotPresentException e) {
                    return DteMode.UNKNOWN_TYPE;
                }
            }

        }
    }
