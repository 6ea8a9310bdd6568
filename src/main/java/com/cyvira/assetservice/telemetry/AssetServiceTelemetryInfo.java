package com.cyvira.assetservice.telemetry;

import com.cyvira.telemetry.dto.TelemetryData;

/**
 * One telemetry entry of an asset service cache: a property name and its value.
 */
public class AssetServiceTelemetryInfo implements TelemetryData
{
    /**
     * Both values are final and set only in the constructor. Null is stored as given.
     */
    private final String key;
    private final String value;

    public AssetServiceTelemetryInfo(String key, String value)
    {
        this.key = key;
        this.value = value;
    }

    public String getKey()
    {
        return key;
    }

    public String getValue()
    {
        return value;
    }
}
