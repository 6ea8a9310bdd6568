package com.cyvira.discovery.rhv.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * <pre>
 *
 * This POJO class holds the rhv discovery host, the discovery frequency in seconds and
 * whether discovery is disabled (frequency of 0).
 *
 * Want to check out the usage of this class?
 * Go here {@link com.cyvira.discovery.rhv.service.RhvDiscoveryServiceHelper#createWorkloadSpecificData(java.lang.String, int)}
 * </pre>
 */
public class RhvWorkloadSpecificData {

	@JsonProperty("discoveryHost")
	private String discoveryHost;

	@JsonProperty("discoveryFrequencySeconds")
	private int discoveryFrequencySeconds;

	/**
	 * There is no setter for this flag, so it can only change through the frequency.
	 */
	@JsonProperty("isDiscoveryDisabled")
	private boolean isDiscoveryDisabled = false;

	/** Default constructor required for other conversions by ObjectMapper */
	public RhvWorkloadSpecificData() {
	}

	/**
	 * Pass the {@code discoveryHost} and {@code discoveryFrequencySeconds} to create a new rhv workload specific data object.
	 *
	 * @param discoveryHost
	 * @param discoveryFrequencySeconds
	 */
	public RhvWorkloadSpecificData(final String discoveryHost, final int discoveryFrequencySeconds) {
		super();
		this.discoveryHost = discoveryHost;
		this.discoveryFrequencySeconds = discoveryFrequencySeconds;
		// Disabled is derived only from a frequency of exactly 0, so any non-zero value, including
		// negative, counts as enabled.
		this.isDiscoveryDisabled = (discoveryFrequencySeconds == 0);
	}

	/**
	 * @return the discoveryFrequencySeconds
	 */
	public int getdiscoveryFrequencySeconds() {
		return discoveryFrequencySeconds;
	}

	/**
	 * @param discoveryFrequencySeconds the discoveryFrequencySeconds to set
	 */
	public void setdiscoveryFrequencySeconds(final int discoveryFrequencySeconds) {
		this.discoveryFrequencySeconds = discoveryFrequencySeconds;
		// The setter keeps the disabled flag in step with the frequency, so the two fields never
		// disagree after a set.
		this.isDiscoveryDisabled = (discoveryFrequencySeconds == 0);
	}

	/**
	 * @return the discoveryHost
	 */
	public String getDiscoveryHost() {
		return discoveryHost;
	}

	/**
	 * @param discoveryHost the discoveryHost to set
	 */
	public void setDiscoveryHost(final String discoveryHost) {
		this.discoveryHost = discoveryHost;
	}

	/**
	 * @return the isDiscoveryDisabled
	 */
	@JsonProperty("isDiscoveryDisabled")
	public boolean isDiscoveryDisabled() {
		return isDiscoveryDisabled;
	}

	/**
	 * The toString method representation of the instance variables of this default dto is returned.
	 * The String representation will have the following format:
	 * RhvWorkloadSpecificData{discoveryHost='Discovery Host Name', discoveryFrequencySeconds=<DISCOVERY_FREQ_VAL>',
	 * isDiscoveryDisabled=true/false}
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("RhvWorkloadSpecificData{");
		sb.append("discoveryHost='").append(discoveryHost).append('\'');
		// This appends a stray quote after the number, for example discoveryFrequencySeconds=300'.
		sb.append(", discoveryFrequencySeconds=").append(discoveryFrequencySeconds).append('\'');
		sb.append(", isDiscoveryDisabled=").append(isDiscoveryDisabled);
		sb.append('}');
		return sb.toString();
	}

	/**
	 * Use this method to convert to JSON like String value of this object.
	 *
	 * @return
	 */
	public String toJsonString() {
		final StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("{");
		stringBuilder.append("\"discoveryHost\":\"" + this.discoveryHost + "\",");
		// The frequency and the disabled flag are written as the object holds them, and the host is not escaped.
		stringBuilder.append("\"discoveryFrequencySeconds\":" + this.discoveryFrequencySeconds + ",");
		stringBuilder.append("\"isDiscoveryDisabled\":" + this.isDiscoveryDisabled);
		stringBuilder.append("}");
		return stringBuilder.toString();
	}
}
