/*
 * Holds one cache lookup record: whether it hit, whether a re-cache was requested, and the asset
 * type. Jackson serializes it through its getters. NON_NULL omits assetType while it is unset, but
 * the two booleans always appear.
 */
package com.cyvira.assetservice.providers.mssql.telemetry;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.cyvira.telemetry.dto.TelemetryData;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class CacheTelemetryData implements TelemetryData {
    private boolean cacheHit;
    private boolean reCacheRequested;
    private String assetType;

    public void setCacheHit(boolean cacheHit) {
        this.cacheHit = cacheHit;
    }
    public void setReCacheRequested(boolean reCacheRequested) {
        this.reCacheRequested = reCacheRequested;
    }
    public void setAssetType(String assetType) {
        this.assetType = assetType;
    }

    public boolean isCacheHit() {
        return cacheHit;
    }

    public boolean isReCacheRequested() {
        return reCacheRequested;
    }

    public String getAssetType() {
        return assetType;
    }
}
