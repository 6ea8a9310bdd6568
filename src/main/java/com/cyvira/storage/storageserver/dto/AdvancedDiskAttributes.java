package com.cyvira.storage.storageserver.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Holds three optional restore and duplication flags, each bound to a JSON name that keeps its is
 * prefix.
 */
public class AdvancedDiskAttributes {
    /**
     * Boxed Booleans let null mean the client left the flag out, which is distinct from an
     * explicit false.
     */
    @JsonProperty("isPreferredForRestore")
    private Boolean isPreferredForRestore;

    @JsonProperty("isRequiredForRestore")
    private Boolean isRequiredForRestore;

    @JsonProperty("isRequiredForDuplication")
    private Boolean isRequiredForDuplication;

    public Boolean getIsPreferredForRestore() {
        return isPreferredForRestore;
    }

    public void setIsPreferredForRestore(Boolean preferredForRestore) {
        isPreferredForRestore = preferredForRestore;
    }

    public Boolean getIsRequiredForRestore() {
        return isRequiredForRestore;
    }

    public void setIsRequiredForRestore(Boolean requiredForRestore) {
        isRequiredForRestore = requiredForRestore;
    }

    public Boolean getIsRequiredForDuplication() {
        return isRequiredForDuplication;
    }

    public void setIsRequiredForDuplication(Boolean requiredForDuplication) {
        isRequiredForDuplication = requiredForDuplication;
    }
}
