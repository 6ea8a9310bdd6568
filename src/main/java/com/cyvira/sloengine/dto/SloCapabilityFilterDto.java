/*
 * Pairs an id with a capabilities string, and both fields carry @EnableNBFilter.
 */
package com.cyvira.sloengine.dto;

import com.cyvira.nbfilter.annotations.EnableNBFilter;

public class SloCapabilityFilterDto {

    @EnableNBFilter
    private String id;

    @EnableNBFilter
    private String capabilities;

    public SloCapabilityFilterDto() {
    }

    public SloCapabilityFilterDto(String id, String capabilities) {
        this.id = id;
        this.capabilities = capabilities;
    }

    /**
     * The id is read and written through getSloId and setSloId, so bean-style property access
     * names it sloId, not id.
     */
    public String getSloId() {
        return id;
    }

    public void setSloId(String id) {
        this.id = id;
    }

    public String getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

}
