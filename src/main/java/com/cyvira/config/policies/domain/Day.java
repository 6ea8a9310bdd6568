package com.cyvira.config.policies.domain;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The type Day.
 */
public class Day {

    /**
     * Field names in Java differ from the JSON keys; the annotations keep "duration" and "open" on
     * the wire, so renaming the fields is safe but changing the annotations is not.
     */
    @JsonProperty("duration")
    private Integer durationSeconds;
    @JsonProperty("open")
    private Integer openSeconds;
    @JsonProperty("dayofweek")
    private Integer dayOfWeek;

    /**
     * No args constructor for use in serialization
     */
    public Day() {
    }

    /**
     * @return The durationSeconds
     */
    @JsonProperty("duration")
    public Integer getDurationSeconds() {
        return durationSeconds;
    }

    /**
     * @param durationSeconds The durationSeconds
     */
    @JsonProperty("duration")
    public void setDurationSeconds(Integer durationSeconds) {
        this.durationSeconds = durationSeconds;
    }

    /**
     * @return The openSeconds
     */
    @JsonProperty("open")
    public Integer getOpenSeconds() {
        return openSeconds;
    }

    /**
     * @param openSeconds The openSeconds
     */
    @JsonProperty("open")
    public void setOpenSeconds(Integer openSeconds) {
        this.openSeconds = openSeconds;
    }

    /**
     * @return The dayOfWeek
     */
    @JsonProperty("dayofweek")
    public Integer getDayOfWeek() {
        return dayOfWeek;
    }

    /**
     * @param dayOfWeek The dayofweek
     */
    @JsonProperty("dayofweek")
    public void setDayOfWeek(Integer dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

}
