/*
 * Pairs a log mark name with a time string, compared by value.
 */
package com.cyvira.recovery.dto.mssql;

import java.util.Objects;

/**
 * A transaction log mark and the time after which it counts (ISO 8601).
 */
public class LogMarkTime {
    private String mark;
    /**
     * Kept as a string; nothing here parses or checks its format.
     */
    private String time;

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        LogMarkTime other = (LogMarkTime) obj;
        // Both fields must match, and two nulls count as equal.
        return Objects.equals(mark, other.mark) && Objects.equals(time, other.time);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal pairs hash alike.
        return Objects.hash(mark, time);
    }
}
