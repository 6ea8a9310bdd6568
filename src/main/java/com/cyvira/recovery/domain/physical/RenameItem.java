package com.cyvira.recovery.domain.physical;

/**
 * One rename of a physical server recovery: the original path and the new path.
 */
public class RenameItem {
    /**
     * Through the getters, from and to become the JSON property names.
     */
    private String from;
    private String to;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }
}
