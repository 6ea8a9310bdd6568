package com.cyvira.storage.cloud.dto;

import java.util.List;

/**
 * The upload storage class of a provider's long-term retention, with the classes it offers.
 */
public class UploadClassDto {
    private String description;
    /**
     * Null until set. Otherwise it holds the storage classes offered for upload, in the order
     * given.
     */
    private List<String> supportedPossibleValues;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getSupportedPossibleValues() {
        return supportedPossibleValues;
    }

    public void setSupportedPossibleValues(List<String> supportedPossibleValues) {
        this.supportedPossibleValues = supportedPossibleValues;
    }
}
