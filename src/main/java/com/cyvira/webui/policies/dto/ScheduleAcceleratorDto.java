/*
 * Carries one storage unit name between Java and JSON as a plain bean, with a no-argument
 * constructor for Jackson.
 */
package com.cyvira.webui.policies.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ScheduleAcceleratorDto {
    /**
     * Jackson reads and writes this field under the JSON name overrideStorageUnit, not
     * storageUnit.
     */
    @JsonProperty("overrideStorageUnit")
    private String storageUnit;

    public ScheduleAcceleratorDto() {
    }

    public ScheduleAcceleratorDto(String storageUnit) {
        this.storageUnit = storageUnit;
    }

    public String getStorageUnit() {
        return storageUnit;
    }

    public void setStorageUnit(String storageUnit) {
        this.storageUnit = storageUnit;
    }
}
