/*
 * Carries three totals for an image's contents: the summed size, the number of files, and the
 * number of directories, which are counted apart from files. The Lombok no-argument constructor
 * leaves every total at zero until it is set.
 */
package com.cyvira.catalog.images.beans;

import lombok.NoArgsConstructor;

@NoArgsConstructor
public class ImageContentTotalSize {

    private long cumulativeSize;
    private long numFiles;	// excluding directories
    private long numDirs;

    public long getCumulativeSize() {
        return cumulativeSize;
    }

    public void setCumulativeSize(long cumulativeSize) {
        this.cumulativeSize = cumulativeSize;
    }

    public long getNumFiles() {
        return numFiles;
    }

    public void setNumFiles(long numFiles) {
        this.numFiles = numFiles;
    }

    public long getNumDirs() {
        return numDirs;
    }

    public void setNumDirs(long numDirs) {
        this.numDirs = numDirs;
    }
}
