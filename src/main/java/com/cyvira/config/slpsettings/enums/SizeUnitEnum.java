/*
 * Lists the size units a SizeUnitDto can carry, declared from BYTES to PB.
 */
package com.cyvira.config.slpsettings.enums;

public enum SizeUnitEnum {
    BYTES,
    KB,
    MB,
    GB,
    TB,
    PB;
}
