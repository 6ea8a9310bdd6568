package com.cyvira.recovery.domain;

/**
 * One entry of a rename list: the path in the backup and the path it is restored to.
 */
public class SourceDestination {
    /**
     * Both paths are plain strings; nothing here checks or normalizes them.
     */
    private String source;
    private String destination;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }
}
