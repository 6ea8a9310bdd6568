/*
 * A type of telemetry data builder, which exposes a file name through getFileName.
 */
package com.cyvira.telemetry.builder;

public interface TelemetryDataBuilderType {
	String getFileName();
}
