/*
 * Returns the connectivity-alert flag as a JSON:API resource of type "smartMeterConnectivity"; the
 * model SmartMeterConnectivity carries the same flag under the key "alertable".
 */
package com.cyvira.licensing.smartmeter.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

@Type(SmartMeterConnectivityResourceType.SMART_METER_CONNECTIVITY)
public class SmartMeterConnectivityDto extends CyviRaResource {
    /**
     * The id is fixed at the type string, and no setter exists for it.
     */
    @Id
    @JsonProperty("id")
    private String id = SmartMeterConnectivityResourceType.SMART_METER_CONNECTIVITY;

    /**
     * Defaults to false, so a new instance reports no alert until the setter is called.
     */
    @JsonProperty("isConnectivityAlertNeeded")
    private boolean isConnectivityAlertNeeded = false;

    public boolean getIsConnectivityAlertNeeded() {
        return this.isConnectivityAlertNeeded;
    }

    public void setIsConnectivityAlertNeeded(boolean isConnectivityAlertNeeded) {
        this.isConnectivityAlertNeeded = isConnectivityAlertNeeded;
    }
}
