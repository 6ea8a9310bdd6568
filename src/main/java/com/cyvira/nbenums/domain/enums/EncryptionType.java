/*
 * Maps encryption type codes 0 to 2 to constants. fromValue, which Jackson uses to read an int,
 * returns null for any other code, since no fallback constant exists.
 */
package com.cyvira.nbenums.domain.enums;

import com.fasterxml.jackson.annotation.JsonCreator;

public enum EncryptionType {

    NONE(0), LEGACY(1), CIPHER(2);

    private Integer typeIndex;

    EncryptionType(Integer type) {
        this.typeIndex = type;
    }

    @JsonCreator
    public static EncryptionType fromValue(int val) {
        for (EncryptionType pt : EncryptionType.values()) {
            if (pt.getValue() == val) {
                return pt;
            }
        }
        return null;
    }

    public Integer getValue() {
        return typeIndex;
    }
}
