package com.cyvira.assetservice.providers.mssql.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The data of one relationship of a mssql write request: the provider generated ids of the
 * related assets.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RelationshipResourceDto {

    /**
     * Kept as given, not copied; null when the request sends no data.
     */
    private String[] data;

    public String[] getData() {
        return data;
    }

    public void setData(String[] data) {
        this.data = data;
    }
}
