/*
 * Reads a connectivity-alert flag from the JSON key "alertable" and skips any other keys instead
 * of failing; a missing key leaves the primitive at false.
 */
package com.cyvira.licensing.smartmeter.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SmartMeterConnectivity {
    @JsonProperty("alertable")
    private boolean isConnectivityAlertNeeded;

    public boolean getIsConnectivityAlertNeeded() {
        return this.isConnectivityAlertNeeded;
    }

    public void setIsConnectivityAlertNeeded(boolean isConnectivityAlertNeeded) {
        this.isConnectivityAlertNeeded = isConnectivityAlertNeeded;
    }
}
