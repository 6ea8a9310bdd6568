/*
 * Holds a JSON reply that sums up a configuration run over many assets: a total asset count, a
 * count of assets whose configuration failed, and one ConfigurationStatus per asset. Jackson maps
 * the capitalised JSON keys onto these fields, and the "assetspecificresponse" type tag lets the
 * jasminb JSON:API converter handle it as a resource.
 */
package com.cyvira.config.snapshotprovider.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Type;

import java.util.List;

/**
 * NON_NULL drops only null fields. The two int counts are therefore always written, as 0 when
 * unset, while a null status list is left out.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Type("assetspecificresponse")
public class AssetSpecificConfResponse {
    @JsonProperty("TotalAssetCount")
    private int count;

    @JsonProperty("FailedConfigurationAssetCount")
    private int failureCount;

    @JsonProperty("AssetSpecificResponseRecordSeq")
    private List<ConfigurationStatus> configurationStatuses;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getFailureCount() {
        return failureCount;
    }

    public void setFailureCount(int failureCount) {
        this.failureCount = failureCount;
    }

    public List<ConfigurationStatus> getConfigurationStatuses() {
        return configurationStatuses;
    }

    public void setConfigurationStatuses(List<ConfigurationStatus> configurationStatuses) {
        this.configurationStatuses = configurationStatuses;
    }
}
