package com.cyvira.recovery.instantaccess.dto;

import java.util.List;

/**
 * One page of the files and folders of an instant access mount, with the total count the
 * storage server reports.
 */
public class MountContent {
    /**
     * The storage server's total across all pages, not items.size(); items holds only one page.
     */
    private int totalCount;
    private List<MountContentItem> items;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<MountContentItem> getItems() {
        return items;
    }

    public void setItems(List<MountContentItem> items) {
        this.items = items;
    }
}
