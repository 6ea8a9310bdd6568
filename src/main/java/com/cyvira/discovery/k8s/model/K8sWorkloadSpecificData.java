/*
 * Holds a workload's discovery settings (host, frequency in seconds and a disabled flag), which
 * the helper turns into JSON with Jackson or, if that fails, with a hand-built string. The
 * disabled flag is never set directly. The two-argument constructor and the frequency setter both
 * set it to true exactly when the frequency is zero, so those two places must stay in step.
 */
package com.cyvira.discovery.k8s.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Kubernetes specific discovery data of a workload.
 */
public class K8sWorkloadSpecificData {
    @JsonProperty("discoveryHost")
    private String discoveryHost;

    @JsonProperty("discoveryFrequencySeconds")
    private int discoveryFrequencySeconds;

    /**
     * An instance built with the no-argument constructor starts with frequency 0 but this flag
     * false, since only the other constructor and the setter derive it.
     */
    @JsonProperty("isDiscoveryDisabled")
    private boolean isDiscoveryDisabled = false;

    public K8sWorkloadSpecificData() {
    }

    public K8sWorkloadSpecificData(String discoveryHost, int discoveryFrequencySeconds) {
        this.discoveryHost = discoveryHost;
        this.discoveryFrequencySeconds = discoveryFrequencySeconds;
        // Example: frequency 0 gives disabled true, and 300 gives false.
        this.isDiscoveryDisabled = (discoveryFrequencySeconds == 0);
    }

    public int getdiscoveryFrequencySeconds() {
        return discoveryFrequencySeconds;
    }

    public void setdiscoveryFrequencySeconds(int discoveryFrequencySeconds) {
        this.discoveryFrequencySeconds = discoveryFrequencySeconds;
        // The flag is derived again here, so a later change such as 600 to 0 also switches it to
        // disabled.
        this.isDiscoveryDisabled = (discoveryFrequencySeconds == 0);
    }

    public String getDiscoveryHost() {
        return discoveryHost;
    }

    public void setDiscoveryHost(String discoveryHost) {
        this.discoveryHost = discoveryHost;
    }

    /**
     * Uses the same key as the field annotation, so the field and the getter map to one JSON
     * property.
     */
    @JsonProperty("isDiscoveryDisabled")
    public boolean isDiscoveryDisabled() {
        return isDiscoveryDisabled;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("K8sWorkloadSpecificData{");
        sb.append("discoveryHost='").append(discoveryHost).append('\'');
        sb.append(", discoveryFrequencySeconds=").append(discoveryFrequencySeconds).append('\'');
        sb.append(", isDiscoveryDisabled=").append(isDiscoveryDisabled);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Hand-built JSON with the same three keys as the annotations, used by the helper when Jackson
     * serialization fails.
     */
    public String toJsonString() {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("{");
        stringBuilder.append("\"discoveryHost\":\"" +  discoveryHost + "\",");
        // Fallback text writes the frequency and the disabled flag as the fields hold them.
        stringBuilder.append("\"discoveryFrequencySeconds\":" + discoveryFrequencySeconds + ",");
        stringBuilder.append("\"isDiscoveryDisabled\":" + isDiscoveryDisabled);
        stringBuilder.append("}");

        return stringBuilder.toString();
    }
}
