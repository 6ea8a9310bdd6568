package com.cyvira.spws.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Data of this program SPWS keeps with a mount and hands back: the asset the mount was made from.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class NbuMetaData {
    private String assetId;

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }
}
