package com.cyvira.storage.cloud.dto;

/**
 * A retention period of a provider's long-term retention: its allowed "min-max" range, its
 * default, and the minimum retention in the previous tier. Unset numbers stay null.
 */
public class TransitionToAfterDto {
    private String description;
    /**
     * The range is text of the form "min-max", for example "30-365". Callers must split it and
     * parse both numbers.
     */
    private String range;
    /**
     * Integer, so unset values stay null, as the class comment says. Unboxing a null one throws
     * NullPointerException.
     */
    private Integer defaultValue;
    private Integer minRetentionInPrevTier;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public Integer getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(Integer defaultValue) {
        this.defaultValue = defaultValue;
    }

    public Integer getMinRetentionInPrevTier() {
        return minRetentionInPrevTier;
    }

    public void setMinRetentionInPrevTier(Integer minRetentionInPrevTier) {
        this.minRetentionInPrevTier = minRetentionInPrevTier;
    }
}
