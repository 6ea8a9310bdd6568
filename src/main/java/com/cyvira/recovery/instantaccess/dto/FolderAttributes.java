/*
 * Describes a folder of an instant access mount as a JSON:API resource keyed by its path.
 */
package com.cyvira.recovery.instantaccess.dto;

import com.cyvira.nbserialize.resource.CyviRaResource;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;

/**
 * Attributes of a folder of an instant access mount: its path and total size.
 */
@Type(ResourceTypes.INSTANT_ACCESS_FOLDER_ATTRIBUTES_TYPE)
public class FolderAttributes extends CyviRaResource {
    /**
     * The path itself is the resource id, so two folders with the same path share one id.
     */
    @Id
    private String folderPath;
    private Long size;

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    @Override
    public String toString() {
        // Prints both fields, writing null for any that are unset.
        return "FolderAttributes [folderPath=" + folderPath + ", size=" + size + "]";
    }
}
