/*
 * Holds the VMware discovery settings: the host that runs discovery and how often it runs, in
 * seconds. Jackson binds the three fields by their JSON names. A frequency of zero sets the
 * disabled flag, both in the two-argument constructor and in the frequency setter. toJsonString
 * builds the same JSON shape by hand.
 */
package com.cyvira.discovery.vmware.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class VMwareWorkloadSpecificData {
    @JsonProperty("discoveryHost")
    private String discoveryHost;
    @JsonProperty("discoveryFrequencySeconds")
    private int discoveryFrequencySeconds;
    /**
     * Defaults to false and has no setter of its own. When Jackson reads both this key and the
     * frequency, whichever it applies last decides the flag.
     */
    @JsonProperty("isDiscoveryDisabled")
    private boolean isDiscoveryDisabled = false;

    public VMwareWorkloadSpecificData(){}
    public VMwareWorkloadSpecificData(String discoveryHost, int intervalTime){
        this.discoveryHost=discoveryHost;
        this.discoveryFrequencySeconds=intervalTime;
        // Only zero disables: ("h", 0) is disabled, while ("h", 3600) and negative values stay
        // enabled.
        this.isDiscoveryDisabled = (intervalTime == 0);
    }
    public int getdiscoveryFrequencySeconds() {
        return discoveryFrequencySeconds;
    }

    public void setdiscoveryFrequencySeconds(int discoveryFrequencySeconds) {
        this.discoveryFrequencySeconds = discoveryFrequencySeconds;
        // Keeps the flag in step with the frequency, so setting 0 disables discovery and any other
        // value enables it again.
        this.isDiscoveryDisabled = (discoveryFrequencySeconds == 0);
    }

    public String getDiscoveryHost() {
        return discoveryHost;
    }

    public void setDiscoveryHost(String discoveryHost) {
        this.discoveryHost = discoveryHost;
    }

    @JsonProperty("isDiscoveryDisabled")
    public boolean isDiscoveryDisabled() {
        return isDiscoveryDisabled;
    }


    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("VMwareWorkloadSpecificData{");
        sb.append("discoveryHost='").append(discoveryHost).append('\'');
        sb.append(", discoveryFrequencySeconds=").append(discoveryFrequencySeconds).append('\'');
        sb.append(", isDiscoveryDisabled=").append(isDiscoveryDisabled);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Writes discoveryFrequencySeconds and isDiscoveryDisabled as the fields hold them.
     * discoveryHost is quoted but not escaped, so a null host becomes "null".
     */
    public String toJsonString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{");
        stringBuilder.append("\"discoveryHost\":" + "\"" + discoveryHost + "\"" + ",");
        stringBuilder.append("\"discoveryFrequencySeconds\":" + discoveryFrequencySeconds +",");
        stringBuilder.append("\"isDiscoveryDisabled\":" + isDiscoveryDisabled);
        stringBuilder.append("}");
        return stringBuilder.toString();
    }

}
