/*
 * Builds telemetry data in one call, returning a collection of TelemetryData items of type T.
 */
package com.cyvira.telemetry.builder;

import com.cyvira.telemetry.dto.TelemetryData;

import java.util.Collection;

public interface TelemetryDataBuilder<T extends TelemetryData> {
	Collection<T> build();
}
