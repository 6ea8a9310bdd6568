/*
 * Describes one field for the UI: its name, the simple name of its Java type, a display label, a
 * filter path and a set of property strings. The factory of reads a reflected Field and falls back
 * to that field's own name wherever a given name is the empty string. equals, hashCode and
 * toString all cover the same five values.
 */
package com.cyvira.assetdbclient.workloadfields.dto;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Contains required information about a field that is going to be sent to a client to be displayed in the UI.
 */
public class FieldDescription {

    private String fieldName;

    private String fieldType;

    private String displayName;

    private Set<String> properties;

    /* The full name of the field */
    private String filterFieldName;

    /**
     * Builds an unmodifiable set from the varargs: empty and one-element arrays get the compact
     * Collections forms, and longer ones are deduplicated through a HashSet.
     */
    private static Set<String> intoSet(String[] properties) {
        if (properties.length == 0) {
            return Collections.emptySet();
        }

        if (properties.length == 1) {
            return Collections.singleton(properties[0]);
        }

        return Collections.unmodifiableSet(new HashSet<>(Arrays.asList(properties)));
    }

    /**
     * The type name comes from the field's declared class, e.g. a String[] field gives "String[]".
     */
    public static FieldDescription of(Field field, String fieldName, String displayName, String filterFieldName, String... properties) {
        return new FieldDescription(field.getName(), fieldName, field.getType().getSimpleName(), displayName, filterFieldName, intoSet(properties));
    }

    public FieldDescription() {
    }

    private FieldDescription(String classFieldName, String fieldName, String fieldType, String displayName, String filterFieldName, Set<String> properties) {
        // An empty string means "not given": fieldName "" for class field "vmUUID" yields
        // "vmUUID". A null argument is kept as null, not replaced.
        this.fieldName = "".equals(fieldName) ? classFieldName : fieldName;
        this.fieldType = fieldType;
        this.displayName = "".equals(displayName) ? classFieldName : displayName;
        this.filterFieldName = "".equals(filterFieldName) ? classFieldName : filterFieldName;
        this.properties = properties;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getFieldType() {
        return fieldType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getFilterFieldName() {
        return filterFieldName;
    }

    public Set<String> getProperties() {
        return properties;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FieldDescription other = (FieldDescription) o;

        // properties is compared as a set, so the order in which properties were passed to of does
        // not matter.
        return new EqualsBuilder()
                .append(fieldName, other.fieldName)
                .append(fieldType, other.fieldType)
                .append(displayName, other.displayName)
                .append(filterFieldName, other.filterFieldName)
                .append(properties, other.properties)
                .isEquals();
    }

    @Override
    public int hashCode() {
        // Hashes exactly the values equals compares, so equal instances get equal hash codes.
        return new HashCodeBuilder(35, 57)
                .append(fieldName)
                .append(fieldType)
                .append(displayName)
                .append(filterFieldName)
                .append(properties)
                .toHashCode();
    }

    @Override
    public String toString() {
        return "FieldDescription{" +
                "fieldName='" + fieldName + '\'' +
                ", fieldType='" + fieldType + '\'' +
                ", displayName='" + displayName + '\'' +
                ", filterFieldName='" + filterFieldName + '\'' +
                ", properties=" + properties +
                '}';
    }
}
