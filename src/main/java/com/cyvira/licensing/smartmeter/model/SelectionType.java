/*
 * Maps selection kinds to lowercase JSON strings, so SMART_METER is read and written as
 * "smart_meter".
 */
package com.cyvira.licensing.smartmeter.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public enum SelectionType {
    @JsonProperty("user") USER,
    @JsonProperty("smart_meter") SMART_METER,
    @JsonProperty("temp") TEMP
}
