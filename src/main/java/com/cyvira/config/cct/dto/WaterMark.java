package com.cyvira.config.cct.dto;

/**
 * Low and high watermark levels of the staging area of a CDP gateway; null when not given.
 */
public class WaterMark {

    private Integer lowLevel;
    private Integer highLevel;

    public Integer getLowLevel() {
        return lowLevel;
    }

    public void setLowLevel(Integer lowLevel) {
        this.lowLevel = lowLevel;
    }

    public Integer getHighLevel() {
        return highLevel;
    }

    public void setHighLevel(Integer highLevel) {
        this.highLevel = highLevel;
    }
}
