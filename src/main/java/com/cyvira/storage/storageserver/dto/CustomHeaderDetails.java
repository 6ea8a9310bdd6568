package com.cyvira.storage.storageserver.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * An HTTP header (key and value) sent with every request to the cloud storage.
 */
public class CustomHeaderDetails {

    private String headerKey;
    private String headerValue;

    /**
     * Key and value must be non-null and non-empty.
     */
    @JsonIgnore
    public boolean isCustomHeaderInfoComplete() {
        // The null checks come first, so isEmpty never meets null. A whitespace-only key or value
        // still passes.
        return headerKey != null && headerValue != null && !headerKey.isEmpty() && !headerValue.isEmpty();
    }

    public String getHeaderKey() {
        return headerKey;
    }

    public void setHeaderKey(String headerKey) {
        this.headerKey = headerKey;
    }

    public String getHeaderValue() {
        return headerValue;
    }

    public void setHeaderValue(String headerValue) {
        this.headerValue = headerValue;
    }
}
