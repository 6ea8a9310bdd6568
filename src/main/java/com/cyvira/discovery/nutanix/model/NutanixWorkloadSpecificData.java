/*
 * Holds Nutanix discovery settings: the host that runs discovery, how often it runs in seconds,
 * and a disabled flag derived from that frequency. Jackson can build it through the no-argument
 * constructor, code can build it directly, and toJsonString renders it as JSON by hand.
 */
package com.cyvira.discovery.nutanix.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class NutanixWorkloadSpecificData {
	
	@JsonProperty("discoveryHost")
    private String discoveryHost;
	
	@JsonProperty("discoveryFrequencySeconds")
	private int discoveryFrequencySeconds;
	
	/**
	 * Kept in step with the frequency by the two-argument constructor and the frequency setter: 0
	 * makes it true, and any other value, such as 3600, makes it false. The no-argument
	 * constructor leaves it false.
	 */
	@JsonProperty("isDiscoveryDisabled")
	private boolean isDiscoveryDisabled = false;
	
	public NutanixWorkloadSpecificData() {
	}
	
	public NutanixWorkloadSpecificData(String discoveryHost, int discoveryFrequencySeconds) {
		this.discoveryHost = discoveryHost;
		this.discoveryFrequencySeconds = discoveryFrequencySeconds;
		this.isDiscoveryDisabled = (discoveryFrequencySeconds == 0); 
	}
	
	public int getdiscoveryFrequencySeconds() {
		return discoveryFrequencySeconds;
	}
	
	public void setdiscoveryFrequencySeconds(int discoveryFrequencySeconds) {
		this.discoveryFrequencySeconds = discoveryFrequencySeconds;
		this.isDiscoveryDisabled = (discoveryFrequencySeconds == 0);
	}
	
	public String getDiscoveryHost() {
		return discoveryHost;
	}
	
	public void setDiscoveryHost(String discoveryHost) {
		this.discoveryHost = discoveryHost;
	}
	
	/**
	 * The annotation repeats the property name so Jackson writes isDiscoveryDisabled instead of
	 * the shorter name it would derive from an is-prefixed getter.
	 */
	@JsonProperty("isDiscoveryDisabled")
	public boolean isDiscoveryDisabled() {
		return isDiscoveryDisabled;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("NutanixWorkloadSpecificData{");
        sb.append("discoveryHost='").append(discoveryHost).append('\'');
        sb.append(", discoveryFrequencySeconds=").append(discoveryFrequencySeconds).append('\'');
        sb.append(", isDiscoveryDisabled=").append(isDiscoveryDisabled);
        sb.append('}');
        return sb.toString();
	} 
		
	/**
	 * The output carries the frequency and isDiscoveryDisabled as the fields hold them, and
	 * discoveryHost is inserted without JSON escaping.
	 */
	public String toJsonString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{");
        stringBuilder.append("\"discoveryHost\":" + "\"" + discoveryHost + "\",");
        stringBuilder.append("\"discoveryFrequencySeconds\":" +  discoveryFrequencySeconds + ",");
        stringBuilder.append("\"isDiscoveryDisabled\":" + isDiscoveryDisabled);
        stringBuilder.append("}");
        return stringBuilder.toString();
    }
}
