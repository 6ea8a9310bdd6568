/*
 * The class has no setters, so all three fields are fixed by the constructor. equals and hashCode
 * both use the values, the field name and the restriction flag, so two instances that match on all
 * three count as one in a hash set. The list is held as passed in, not copied.
 */
package com.cyvira.config.vmware.model.dto;

import java.util.List;
import java.util.Objects;

/**
 * The values a query field may take, and whether the field is restricted to them.
 */
public class RuleFieldValuesDto {
    private List<String> values;
    private String fieldName;
    private boolean isRestricted;

    public RuleFieldValuesDto(final List<String> values, final String fieldName, final boolean isRestricted) {
        this.values = values;
        this.fieldName = fieldName;
        this.isRestricted = isRestricted;
    }

    public List<String> getValues() {
        return values;
    }

    public String getFieldName() {
        return fieldName;
    }

    public boolean isRestricted() {
        return isRestricted;
    }

    @Override
    public boolean equals(final Object o) {
        // The instanceof test also makes a comparison with null return false.
        if (!(o instanceof RuleFieldValuesDto))
            return false;
        RuleFieldValuesDto that = (RuleFieldValuesDto) o;
        return isRestricted == that.isRestricted && Objects.equals(values, that.values)
                && Objects.equals(fieldName, that.fieldName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(values, fieldName, isRestricted);
    }
}
