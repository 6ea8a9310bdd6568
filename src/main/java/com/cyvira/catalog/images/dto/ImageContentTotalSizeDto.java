package com.cyvira.catalog.images.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * Dto class for the total size and file and directory counts of image content.
 */
@Type("imageContentTotalSize")
public class ImageContentTotalSizeDto extends CyviRaResource {

    /**
     * Resource id for serialization; it stays 0 until setSizeKB or setId assigns it.
     */
    @Id
    private int id;
    private long sizeKB;
    private long numFiles;
    private long numDirs;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getSizeKB() {
        return sizeKB;
    }

    /**
     * Calling setId before this setter has no lasting effect, because this setter always resets
     * the id to 1.
     */
    public void setSizeKB(long totalSizeKB) {
        // setting the size also assigns the fixed resource id
        this.id = 1;
        this.sizeKB = totalSizeKB;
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
