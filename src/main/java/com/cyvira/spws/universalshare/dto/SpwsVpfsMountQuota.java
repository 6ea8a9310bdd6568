package com.cyvira.spws.universalshare.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Quota of a universal share: its limit and the space used, in bytes.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SpwsVpfsMountQuota {
    /**
     * Both are bytes and either may be null. Free space is size minus used, so size 1000 with used
     * 250 leaves 750.
     */
    private Long size;
    private Long used;

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public Long getUsed() {
        return used;
    }

    public void setUsed(Long used) {
        this.used = used;
    }

    @Override
    public String toString() {
        return "SpwsVpfsMountQuota [size=" + size + ", used=" + used + "]";
    }
}
