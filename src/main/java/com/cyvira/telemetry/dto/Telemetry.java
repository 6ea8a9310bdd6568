package com.cyvira.telemetry.dto;

/**
 * One telemetry record: a named metric value with the context, process and time it was taken in,
 * and its sequence number within the context. Written to the upload cache file as JSON.
 */
public class Telemetry implements TelemetryData {

	private String contextId;
	private String metricName;
	private Double value;
	private Long timestamp;
	private Long pid;
	/**
	 * Boxed like the other fields, so an unset sequence is null rather than 0.
	 */
	private Long sequence;

	/**
	 * Only the name and value are set here. Context, timestamp, pid and sequence stay null until
	 * their setters run.
	 */
	public Telemetry(String metricName, Double value) {
		this.metricName = metricName;
		this.value = value;
	}

	public String getContextId() {
		return contextId;
	}

	public void setContextId(String contextId) {
		this.contextId = contextId;
	}

	public String getMetricName() {
		return metricName;
	}

	public void setMetricName(String metricName) {
		this.metricName = metricName;
	}

	public Double getValue() {
		return value;
	}

	public void setValue(Double value) {
		this.value = value;
	}

	public Long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Long timestamp) {
		this.timestamp = timestamp;
	}

	public Long getPid() {
		return pid;
	}

	public void setPid(Long pid) {
		this.pid = pid;
	}

	public Long getSequence() {
		return sequence;
	}

	public void setSequence(Long sequence) {
		this.sequence = sequence;
	}
}
