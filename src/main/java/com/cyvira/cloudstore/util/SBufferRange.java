/*
 * Holds a minimum and maximum buffer size as longs, either zero by default or parsed from strings.
 */
package com.cyvira.cloudstore.util;

/**
 * This class defines the min and max values for Buffer read/write size.
 */
public class SBufferRange {
    private long smMin;
    private long smMax;
    public SBufferRange() {
        smMin = 0l;
        smMax= 0l;
    }

    /**
     * Long.parseLong turns "0" into 0, and throws NumberFormatException on null or non-numeric
     * text.
     */
    public SBufferRange(String min, String max) {
        this.smMin = Long.parseLong(min);
        this.smMax = Long.parseLong(max);
    }

    public long getSmMin() {
        return smMin;
    }

    public void setSmMin(long smMin) {
        this.smMin = smMin;
    }

    public long getSmMax() {
        return smMax;
    }

    public void setSmMax(long smMax) {
        this.smMax = smMax;
    }
}
