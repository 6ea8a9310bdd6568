package com.cyvira.catalog.images.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.util.List;

/**
 * One page of image contents as the catalog daemon returns it: the total count of matching
 * entries and the entries of this page.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ImageContentsPage {
    /**
     * The total of all matching entries, not the size of this page's files list.
     */
    private long count;
    /**
     * Null when the response has no files element.
     */
    private List<ImageContentsPageEntry> files;

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public List<ImageContentsPageEntry> getFiles() {
        return files;
    }

    public void setFiles(List<ImageContentsPageEntry> files) {
        this.files = files;
    }
}
