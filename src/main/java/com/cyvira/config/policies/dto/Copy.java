package com.cyvira.config.policies.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;
import com.cyvira.config.retentionlevel.dto.RetentionPeriod;

/**
 * One copy a schedule writes: the storage and volume pool it goes to, the media owner, how long it
 * is kept, and whether a failed copy fails the others.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Copy {

    /**
     * What happens to the other copies when this one fails; the server keeps it as a number
     * (fail_on_error), 0 to continue and 1 to fail all copies.
     */
    public enum FailStrategy {
        CONTINUE("Continue"),
        FAIL_ALL_COPIES("Fail All Copies");

        private final String value;

        FailStrategy(String value) {
            this.value = value;
        }

        /**
         * 1 gives FAIL_ALL_COPIES; any other value, null included, gives CONTINUE.
         */
        public static FailStrategy getFailStrategy(Integer failOnError) {
            // Calling equals on the constant avoids unboxing, so a null failOnError yields
            // CONTINUE instead of a NullPointerException.
            return Integer.valueOf(1).equals(failOnError) ? FAIL_ALL_COPIES : CONTINUE;
        }

        /**
         * The JSON carries the display text, such as "Fail All Copies". It carries neither the
         * constant name nor the 0/1 the server keeps.
         */
        @JsonValue
        public String value() {
            return value;
        }

    }
    @JsonProperty("mediaOwner")
    private String mediaOwner;
    @JsonProperty("retentionLevel")
    private Integer retentionLevel;
    @JsonProperty("retentionPeriod")
    private RetentionPeriod retentionPeriod;
    @JsonProperty("storage")
    private String storage;
    @JsonProperty("volumePool")
    private String volumePool;
    /**
     * The field is null and omitted until set. getFailStrategy never returns null, so a copy built
     * from a server number always carries a strategy.
     */
    @JsonProperty("failStrategy")
    private FailStrategy failStrategy;

    /**
     * mediaOwner, retentionPeriod and failStrategy have setters only. Jackson still writes them
     * from the annotated fields.
     */
    public void setMediaOwner(String mediaOwner) {
        this.mediaOwner = mediaOwner;
    }

    public Integer getRetentionLevel() {
        return retentionLevel;
    }

    public void setRetentionLevel(Integer retentionLevel) {
        this.retentionLevel = retentionLevel;
    }

    public void setRetentionPeriod(RetentionPeriod retentionPeriod) {
        this.retentionPeriod = retentionPeriod;
    }

    public String getStorage() {
        return storage;
    }

    public void setStorage(String storage) {
        this.storage = storage;
    }

    public String getVolumePool() {
        return volumePool;
    }

    public void setVolumePool(String volumePool) {
        this.volumePool = volumePool;
    }

    public void setFailStrategy(FailStrategy failStrategy) {
        this.failStrategy = failStrategy;
    }
}
