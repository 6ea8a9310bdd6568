/*
 * Holds one capacity trend record parsed from a JSON line, with unknown keys ignored. Two setters
 * change their input: consumption is divided by 1024, and the master server name is lowercased.
 */
package com.cyvira.licensing.capacity.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TrendEntity {

	/**
	 * Holds epoch seconds as text. The reader multiplies the parsed value by 1000 to build a Date.
	 */
	@JsonProperty("ReportTime")
	String reportTime;

	@JsonProperty("PolicyTypeConsumption")
	double policyTypeConsumptionMB;

	@JsonProperty("PolicyType")
	String policyType;

	@JsonProperty("ReportInterval")
	String reportInterval;

	@JsonProperty("MasterServerName")
	String masterServerName;

	public String getReportTime() {
		return reportTime;
	}

	public void setReportTime(String reportTime) {
		this.reportTime = reportTime;
	}

	public double getPolicyTypeConsumptionMB() {
		return policyTypeConsumptionMB;
	}

	/**
	 * Jackson calls this for the "PolicyTypeConsumption" key, so 3072 in the file is stored as
	 * 3.0.
	 */
	public void setPolicyTypeConsumptionMB(double pct) {
		this.policyTypeConsumptionMB = pct / 1024;
	}

	public String getPolicyType() {
		return policyType;
	}

	public void setPolicyType(String policyType) {
		this.policyType = policyType;
	}

	public String getReportInterval() {
		return reportInterval;
	}

	public void setReportInterval(String reportInterval) {
		this.reportInterval = reportInterval;
	}

	public String getMasterServerName() {
		return masterServerName;
	}

	public void setMasterServerName(String masterServerName) {
		// A null name, including an explicit JSON null, throws NullPointerException here and fails
		// the parse of that line.
		this.masterServerName = masterServerName.toLowerCase();
	}

}
