package com.cyvira.admin.jobs.trylogparser;

/**
 * What a started operation (a mount, a positioning, a synthetic reader...) is, and when it started
 * (seconds), so the try-log parser can report its elapsed time when it ends.
 */
class ElapsedTimeInfo {
    private final String id;
    private final long startTime;

    /**
     * Takes a boxed Long but keeps a long: a null start time throws NullPointerException on
     * unboxing.
     */
    ElapsedTimeInfo(String id, Long startTime) {
        this.id = id;
        this.startTime = startTime;
    }

    String getId() {
        return id;
    }

    long getStartTime() {
        return startTime;
    }
}
