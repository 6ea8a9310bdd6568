/*
 * Defines the small set of value types that filter expressions use, and pairs each type with the
 * Java class an expression takes when none is given. fromJavaType maps a Java class back to one of
 * these types.
 */
package com.cyvira.nbfilter.queryfilter.sql;

import java.util.Date;
import java.util.UUID;

public enum NBEdmType {
    INTEGER(Long.class),
    DOUBLE(Double.class),
    BOOLEAN(Boolean.class),
    STRING(String.class),
    ENUM(Enum.class),
    DATE(Date.class),
    UUID(java.util.UUID.class);

    private Class<?> defaultJavaType;

    NBEdmType(Class<?> defaultJavaType) {
        this.defaultJavaType = defaultJavaType;
    }

    public Class<?> getDefaultJavaType() {
        return defaultJavaType;
    }

    public static NBEdmType fromJavaType(Class<?> javaType) {
        // Integer and int map here too, although INTEGER's default class is Long.
        if (javaType.equals(Integer.class) || javaType.equals(int.class) || javaType.equals(Long.class) || javaType.equals(long.class)) {
            return INTEGER;
        } else if (javaType.equals(Double.class) || javaType.equals(double.class)) {
            return DOUBLE;
        } else if (javaType.equals(Boolean.class) || javaType.equals(boolean.class)) {
            return BOOLEAN;
        } else if (javaType.equals(String.class)) {
            return STRING;
        } else if (javaType.isEnum()) {
            // Checked before the exact class matches, so every enum class maps to ENUM.
            return ENUM;
        } else if (javaType.equals(Date.class)) {
            return DATE;
        } else if (javaType.equals(java.util.UUID.class)) {
            return UUID;
        }
        // Any other class throws, including Float and subclasses of Date.
        throw new IllegalArgumentException("Cannot map from " + javaType);
    }
}
