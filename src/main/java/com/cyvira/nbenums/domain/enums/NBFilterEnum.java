/*
 * Declares a single method, getFilterValue, through which implementers expose a string value.
 */
package com.cyvira.nbenums.domain.enums;

public interface NBFilterEnum {

    public String getFilterValue();
}
