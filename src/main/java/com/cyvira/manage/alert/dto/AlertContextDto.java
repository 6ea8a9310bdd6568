/*
 * Holds static state for the whole process that any caller can read or overwrite: a last-processed
 * job end time, an end-of-range value and a set of job id strings. The private constructor
 * prevents instances. getJobIdSet returns the live set, so changes made through it are visible to
 * every caller.
 */
package com.cyvira.manage.alert.dto;

import java.util.HashSet;
import java.util.Set;

public class AlertContextDto {

    private static long lastProcessedJobEndTime = 0;

    private static Set<String> jobIdsSet = new HashSet<>();

    private static long endTimeRangeEnd = 0;

    private AlertContextDto() {
    }

    public static long getEndTimeRangeEnd() {
        return endTimeRangeEnd;
    }

    public static void setEndTimeRangeEnd(long endTimeRangeEnd) {
        AlertContextDto.endTimeRangeEnd = endTimeRangeEnd;
    }

    public static long getLastProcessedJobEndTime() {
        return lastProcessedJobEndTime;
    }

    public static void setLastProcessedJobEndTime(long lastProcessedJobEndTime) {
        AlertContextDto.lastProcessedJobEndTime = lastProcessedJobEndTime;
    }

    /**
     * Clears only the id set; both time values keep their values.
     */
    public static void clearJobIdList() {
        jobIdsSet.clear();
    }

    public static Set<String> getJobIdSet() {
        return jobIdsSet;
    }

    public static void addJobIdSet(String jobId) {
        jobIdsSet.add(jobId);
    }
}
