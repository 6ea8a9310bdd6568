/*
 * Pairs an int amount with a TimeUnitEnum unit, such as 2 HOURS, without converting it. The no-arg
 * constructor leaves the value at 0 and the unit null.
 */
package com.cyvira.config.slpsettings.dto;

import com.cyvira.config.slpsettings.enums.TimeUnitEnum;

public class TimeUnitDto {
    private int value;
    private TimeUnitEnum unit;
    public TimeUnitDto(){}
    public TimeUnitDto(int value, TimeUnitEnum unit) {
        this.value = value;
        this.unit = unit;
    }

    public int getValue() {
        return value;
    }
    public TimeUnitEnum getUnit() {
        return unit;
    }

}
