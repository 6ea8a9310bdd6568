package com.cyvira.spws.instantaccess.vmwarefiles.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Attributes of a folder of a mount: its total size.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SpwsGetFolderAttributesResponse {
    /**
     * Null when the answer carries no size. Unboxing it then throws NullPointerException.
     */
    private Long size;

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }
}
