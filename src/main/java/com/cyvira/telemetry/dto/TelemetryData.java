package com.cyvira.telemetry.dto;

/**
 * Marker interface for Telemetry data.
 */
public interface TelemetryData {

}
