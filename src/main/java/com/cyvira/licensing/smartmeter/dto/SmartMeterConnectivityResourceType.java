/*
 * Holds the JSON:API type name that SmartMeterConnectivityDto uses as both its @Type and its
 * default id.
 */
package com.cyvira.licensing.smartmeter.dto;

public class SmartMeterConnectivityResourceType {
    public static final String SMART_METER_CONNECTIVITY = "smartMeterConnectivity";
}
