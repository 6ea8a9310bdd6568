package com.cyvira.catalog.common.telemetry;

import com.cyvira.telemetry.dto.TelemetryData;
import java.util.Map;

/**
 * Telemetry record of one catalog API call: a tag naming the call and its properties.
 */
public class CatalogAPITelemetryInfo implements TelemetryData {
    /**
     * Names the API call the record belongs to.
     */
    private String tag;
    /**
     * Stored as given; null until set.
     */
    private Map<String, Object> properties;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, Object> properties) {
        this.properties = properties;
    }
}
