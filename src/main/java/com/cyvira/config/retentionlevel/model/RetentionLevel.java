/*
 * Jackson-bound record of one retention level under the short JSON names level, period, units,
 * seconds and label. Its fields line up with RetentionLevelDto, except that here the period is
 * held as a separate quantity and unit.
 */
package com.cyvira.config.retentionlevel.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RetentionLevel {

    @JsonProperty("level")
    private Integer retentionLevelValue;
    @JsonProperty("period")
    private Integer retentionPeriodQuantity;

    /**
     * Uses the model enum, whose constants carry no JsonProperty, so values must be lowercase
     * names such as days, unlike the uppercase names of the DTO enum.
     */
    @JsonProperty("units")
    private RetentionPeriodUnit retentionPeriodUnit;
    @JsonProperty("seconds")
    private Long retentionPeriodInSeconds;
    @JsonProperty("label")
    private String retentionPeriodLabel;

    /**
     * The getter and setter are named for retentionLevel, while the field is retentionLevelValue.
     */
    public Integer getRetentionLevel() {
        return retentionLevelValue;
    }

    public void setRetentionLevel(Integer retentionLevelValue) {
        this.retentionLevelValue = retentionLevelValue;
    }

    public Integer getRetentionPeriodQuantity() {
        return retentionPeriodQuantity;
    }

    public void setRetentionPeriodQuantity(Integer retentionPeriodQuantity) {
        this.retentionPeriodQuantity = retentionPeriodQuantity;
    }

    public RetentionPeriodUnit getRetentionPeriodUnit() {
        return retentionPeriodUnit;
    }

    public void setRetentionPeriodUnit(RetentionPeriodUnit retentionPeriodUnit) {
        this.retentionPeriodUnit = retentionPeriodUnit;
    }

    public Long getRetentionPeriodInSeconds() {
        return retentionPeriodInSeconds;
    }

    public void setRetentionPeriodInSeconds(Long retentionPeriodInSeconds) {
        this.retentionPeriodInSeconds = retentionPeriodInSeconds;
    }

    public String getRetentionPeriodLabel() {
        return retentionPeriodLabel;
    }

    public void setRetentionPeriodLabel(String retentionPeriodLabel) {
        this.retentionPeriodLabel = retentionPeriodLabel;
    }

}
