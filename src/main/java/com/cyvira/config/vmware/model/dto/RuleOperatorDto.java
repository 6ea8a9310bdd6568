/*
 * Describes one operator a rule field supports: its name and type, and three flags saying whether
 * it accepts multiple values, a right value and a left value. equals and hashCode both use all
 * five fields, so operators collapse in a set only when every value matches.
 */
package com.cyvira.config.vmware.model.dto;

import java.util.Objects;

public class RuleOperatorDto {
    private String operatorName;
    private String operatorType;
    /**
     * The is-prefixed getters and setMultipleValueAllowed-style setters name the bean properties
     * multipleValueAllowed, rightValueAllowed and leftValueAllowed, without the "is".
     */
    private boolean isMultipleValueAllowed;
    private boolean isRightValueAllowed;
    private boolean isLeftValueAllowed;

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(final String operatorName) {
        this.operatorName = operatorName;
    }

    public String getOperatorType() {
        return operatorType;
    }

    public void setOperatorType(final String operatorType) {
        this.operatorType = operatorType;
    }

    public boolean isMultipleValueAllowed() {
        return isMultipleValueAllowed;
    }

    public void setMultipleValueAllowed(final boolean multipleValueAllowed) {
        isMultipleValueAllowed = multipleValueAllowed;
    }

    public boolean isRightValueAllowed() {
        return isRightValueAllowed;
    }

    public void setRightValueAllowed(final boolean rightValueAllowed) {
        isRightValueAllowed = rightValueAllowed;
    }

    public boolean isLeftValueAllowed() {
        return isLeftValueAllowed;
    }

    public void setLeftValueAllowed(final boolean leftValueAllowed) {
        isLeftValueAllowed = leftValueAllowed;
    }

    /**
     * Covers all five fields.
     */
    @Override
    public String toString() {
        return "RuleOperatorDto [operatorName=" + operatorName + ", operatorType=" + operatorType + ", isMultipleValueAllowed="
                + isMultipleValueAllowed + ", isRightValueAllowed=" + isRightValueAllowed + ", isLeftValueAllowed="
                + isLeftValueAllowed + "]";
    }

    /**
     * Checks the three flags before the two strings; the result is the same either way, since all
     * five fields must match.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o)
            return true;
        if (!(o instanceof RuleOperatorDto))
            return false;
        RuleOperatorDto that = (RuleOperatorDto) o;
        return isMultipleValueAllowed == that.isMultipleValueAllowed && isRightValueAllowed == that.isRightValueAllowed
                && isLeftValueAllowed == that.isLeftValueAllowed && Objects.equals(operatorName, that.operatorName)
                && Objects.equals(operatorType, that.operatorType);
    }

    /**
     * Uses the same five fields as equals, so equal operators always hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(operatorName, operatorType, isMultipleValueAllowed, isRightValueAllowed, isLeftValueAllowed);
    }

}
