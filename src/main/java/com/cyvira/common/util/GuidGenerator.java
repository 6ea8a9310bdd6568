package com.cyvira.common.util;

import java.util.UUID;

/**
 * Produces random version 4 UUID strings in upper case, for example
 * "3F2504E0-4F89-41D3-9A0C-0305E82C3301".
 */
public class GuidGenerator {

    /**
     * Wraps the upper-case string form of a generated {@link UUID}.
     */
    public static class Guid {
        private final String stringRepresentation;

        /**
         * Package-private so that {@link Guid}s are created through {@link GuidGenerator#generate()}.
         *
         * @param guid the string form of the GUID
         */
        Guid(final String guid) {
            stringRepresentation = guid;
        }

        public String getGuid() {
            return stringRepresentation;
        }
    }

    public static Guid generate() {
        return new Guid(UUID.randomUUID().toString().toUpperCase());
    }
}
