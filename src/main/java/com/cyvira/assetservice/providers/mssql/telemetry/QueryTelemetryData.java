/*
 * Describes one query run for telemetry: its name, its filter, and a count of returned assets per
 * asset type. Equality and hashing use only the name and the filter. That lets the query builder's
 * set keep one record per distinct query, whatever the counts.
 */
package com.cyvira.assetservice.providers.mssql.telemetry;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyvira.assetservice.providers.mssql.enums.AssetType;
import com.cyvira.telemetry.dto.TelemetryData;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class QueryTelemetryData implements TelemetryData {

    @JsonProperty("queryFilter")
    private String filter;

    private String queryName;

    @JsonProperty("assetTypeCount")
    Map<AssetType, Long> assetTypeCountMap = new HashMap<AssetType, Long>() {{
        put(AssetType.AVAILABILITY_GROUP, 0L);
        put(AssetType.INSTANCE, 0L);
        put(AssetType.DATABASE, 0L);
    }};

    /**
     * Replaces rather than adds: setting INSTANCE to 3 and then to 5 leaves 5.
     */
    public void setAssetCount(AssetType assetType, Long count) {
        assetTypeCountMap.put(assetType, count);
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void setQueryName(String queryName) {
        this.queryName = queryName;
    }

    public String getFilter() {
        return filter;
    }

    public String getQueryName() {
        return queryName;
    }

    public Map<AssetType, Long> getAssetTypeCountMap() {
        return assetTypeCountMap;
    }

    @Override
    public int hashCode() {
        // Set the name and filter before adding this object to a hash-based set. Changing them
        // afterwards changes this hash, and the set can no longer find the entry.
        return Objects.hash(queryName, filter);
    }

    @Override
    public boolean equals(Object o) {
        if(o == this) {
            return true;
        }

        if(!(o instanceof QueryTelemetryData)) {
            return false;
        }

        QueryTelemetryData data = (QueryTelemetryData) o;

        return Objects.equals(queryName, data.queryName) && Objects.equals(filter, data.filter);
    }
}
