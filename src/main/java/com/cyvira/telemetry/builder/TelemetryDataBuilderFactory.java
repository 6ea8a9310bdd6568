/*
 * Lists the builder types of T and creates an untyped TelemetryDataBuilder for a given type.
 */
package com.cyvira.telemetry.builder;

public interface TelemetryDataBuilderFactory<T extends TelemetryDataBuilderType> {
	T[] getBuilderTypes();

	TelemetryDataBuilder createBuilder(T cacheType);
}
