/*
 * Pairs an int amount with a SizeUnitEnum unit, such as 500 MB, without converting it. The no-arg
 * constructor leaves the value at 0 and the unit null.
 */
package com.cyvira.config.slpsettings.dto;

import com.cyvira.config.slpsettings.enums.SizeUnitEnum;

public class SizeUnitDto {
    private int value;
    private SizeUnitEnum unit;
    public SizeUnitDto(){}
    public SizeUnitDto(int value, SizeUnitEnum unit) {
        this.value = value;
        this.unit = unit;
    }

    public int getValue() {
        return value;
    }
    public SizeUnitEnum getUnit() {
        return unit;
    }
}
