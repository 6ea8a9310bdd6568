/*
 * Holds one page of a mount folder listing as read from SPWS. The entries list holds this page's
 * items, while totalCount is a separate number from the answer and need not equal entries.size().
 */
package com.cyvira.spws.instantaccess.vmwarefiles.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.List;

/**
 * One page of the content of a mount folder.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SpwsBrowseMountResponse {
    private int totalCount;
    /**
     * Stays null if the answer has no entries key.
     */
    private List<SpwsMountContentEntry> entries;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<SpwsMountContentEntry> getEntries() {
        return entries;
    }

    public void setEntries(List<SpwsMountContentEntry> entries) {
        this.entries = entries;
    }
}
