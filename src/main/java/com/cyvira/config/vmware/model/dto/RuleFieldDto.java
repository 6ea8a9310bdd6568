/*
 * Describes one field the query builder offers: its name, type, supported operators and OData
 * filter name. setFieldName also derives the userDefined flag, which is true for a null or empty
 * name or one starting with '['. compareTo puts predefined fields before user-defined ones and
 * sorts within each group by name, ignoring case.
 */
package com.cyvira.config.vmware.model.dto;

import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.util.Objects;
import java.util.Set;

import javax.validation.constraints.NotNull;

public class RuleFieldDto implements Comparable<RuleFieldDto> {
    private String fieldName;
    private String fieldType;
    private Set<RuleOperatorDto> supportedOperators;
    @EnableNBFilter
    private String odataFilterFieldName;
    /**
     * Only setFieldName sets this flag; if the name is never set it stays false.
     */
    private boolean userDefined;
    /**
     * Field names starting with this character count as user defined.
     */
    private static final char CUSTOMER_FIELD_INITIAL_CHAR = '[';

    public String getFieldName() {
        return fieldName;
    }

    /**
     * Recomputes userDefined on every call so the flag always matches the current name.
     */
    public void setFieldName(final String fieldName) {
        this.fieldName = fieldName;
        this.userDefined = isUserDefined(fieldName);
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(final String fieldType) {
        this.fieldType = fieldType;
    }

    public Set<RuleOperatorDto> getSupportedOperators() {
        return supportedOperators;
    }

    public void setSupportedOperators(final Set<RuleOperatorDto> supportedOperators) {
        this.supportedOperators = supportedOperators;
    }

    public String getOdataFilterFieldName() {
        return odataFilterFieldName;
    }

    public void setOdataFilterFieldName(final String inputOdataFilterFieldName) {
        this.odataFilterFieldName = inputOdataFilterFieldName;
    }

    /**
     * For example, "[Owner]", "" and null all count as user defined, while "Name" does not.
     */
    private static boolean isUserDefined(final String fieldName) {
        return fieldName == null || fieldName.isEmpty() || fieldName.charAt(0) == CUSTOMER_FIELD_INITIAL_CHAR;
    }

    /**
     * Compares the four stored values; userDefined is left out because it follows from fieldName.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o)
            return true;
        if (!(o instanceof RuleFieldDto))
            return false;
        RuleFieldDto that = (RuleFieldDto) o;
        return Objects.equals(fieldName, that.fieldName) && Objects.equals(fieldType, that.fieldType)
                && Objects.equals(supportedOperators, that.supportedOperators)
                && Objects.equals(odataFilterFieldName, that.odataFilterFieldName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fieldName, fieldType, supportedOperators, odataFilterFieldName);
    }

    /**
     * Only userDefined and the name decide the order, so "name" and "Name" of different types
     * compare as 0 and a TreeSet keeps just one of them. "Name" sorts before "[Tag]". Two
     * user-defined fields with null names throw NullPointerException here.
     */
    @Override
    public int compareTo(@NotNull RuleFieldDto o) {
        // If we are comparing two user defined or two predefined fields sort them lexicographically else always move user defined
        // fields to the end of the list
        return (this.userDefined == o.userDefined) ? this.fieldName.compareToIgnoreCase(o.fieldName) : (this.userDefined ? 1 : -1);
    }
}
