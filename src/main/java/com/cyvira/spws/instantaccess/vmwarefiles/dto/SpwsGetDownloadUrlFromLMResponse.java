/*
 * Answer of a download request, read by Jackson with unknown fields ignored. It holds the status,
 * the URL of the packed files with its security key, and counts of the files and bytes that were
 * packed.
 */
package com.cyvira.spws.instantaccess.vmwarefiles.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer of SPWS to a download request: the URL to fetch the files from and its key.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SpwsGetDownloadUrlFromLMResponse {
    private String status;
    private String url;
    private String securityKey;
    /**
     * The counts are Long, not long, so an answer that omits them leaves null, and unboxing them
     * without a null check throws NullPointerException.
     */
    private Long totalFiles;
    private Long totalSize;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSecurityKey() {
        return securityKey;
    }

    public void setSecurityKey(String securityKey) {
        this.securityKey = securityKey;
    }

    public Long getTotalFiles() {
        return totalFiles;
    }

    public void setTotalFiles(Long totalFiles) {
        this.totalFiles = totalFiles;
    }

    public Long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(Long totalSize) {
        this.totalSize = totalSize;
    }
}
