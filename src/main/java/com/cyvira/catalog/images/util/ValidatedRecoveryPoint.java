package com.cyvira.catalog.images.util;

/**
 * A recovery point of an image contents request once checked: client, workload type and the
 * backup time range (seconds).
 */
public class ValidatedRecoveryPoint {
    private String client;
    private String workloadType;
    /**
     * Boxed, so either bound can be null; both are in seconds.
     */
    private Long startTime;
    private Long endTime;

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getWorkloadType() {
        return workloadType;
    }

    public void setWorkloadType(String workloadType) {
        this.workloadType = workloadType;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }
}
