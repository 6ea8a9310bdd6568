/*
 * Holds one capability string behind a plain getter and setter.
 */
package com.cyvira.sloengine.dto;

public class SloCapabilityDto {

    String capability;

    public String getCapability() {
        return capability;
    }

    public void setCapability(String capability) {
        this.capability = capability;
    }

}
