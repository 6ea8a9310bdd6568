/*
 * Binds one network card of a Nutanix AHV VM with Jackson: the name and uuid of its network, its
 * MAC address and its IP address, all as strings. Unknown JSON properties are ignored, and no
 * format is checked, so any string is accepted as the MAC or IP address.
 */
package com.cyvira.recoverypointserviceclient.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A network card of a backed-up Nutanix AHV VM.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NtnxNicsInfoDto {
    private String networkName;
    private String networkUuid;
    private String macAddress;
    private String ipAddress;

    public String getNetworkName() {
        return networkName;
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    public String getNetworkUuid() {
        return networkUuid;
    }

    public void setNetworkUuid(String networkUuid) {
        this.networkUuid = networkUuid;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }
}
