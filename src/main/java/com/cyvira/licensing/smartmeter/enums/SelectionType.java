/*
 * Selection kinds for the DTOs; with no annotations, Jackson maps them by constant name, such as
 * SMART_METER.
 */
package com.cyvira.licensing.smartmeter.enums;

public enum SelectionType {
    USER,
    SMART_METER,
    TEMP
}
