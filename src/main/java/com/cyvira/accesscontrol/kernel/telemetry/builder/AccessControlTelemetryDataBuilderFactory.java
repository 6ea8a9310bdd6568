/*
 * Maps each builder type constant to one of three injected builder beans. getBuilderTypes lists
 * every constant of the type enum, so a caller can walk those types and ask createBuilder for each
 * one. The same shared bean is returned on every call for a given type, and nothing is built or
 * cached here.
 */
package com.cyvira.accesscontrol.kernel.telemetry.builder;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.telemetry.builder.InvalidTelemetryBuilderTypeException;
import com.cyvira.telemetry.builder.TelemetryDataBuilder;
import com.cyvira.telemetry.builder.TelemetryDataBuilderFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Factory for creating telemetry data builder.
 */
@Component
public class AccessControlTelemetryDataBuilderFactory implements TelemetryDataBuilderFactory<AccessControlTelemetryDataBuilderType>{

    private static final ILogger LOGGER = LoggerFactory.getLogger(AccessControlTelemetryDataBuilderFactory.class);

    @Autowired
    private ObjectAccessTelemetryDataBuilder objectAccessTelemetryDataBuilder;

    @Autowired
    private RoleTelemetryDataBuilder roleTelemetryDataBuilder;

    @Autowired
    private ServiceNamespaceTelemetryDataBuilder serviceNamespaceTelemetryDataBuilder;



    @Override
    public TelemetryDataBuilder createBuilder(AccessControlTelemetryDataBuilderType builderType) {
        // A null builderType makes the enum switch throw NullPointerException before any case is
        // checked.
        switch (builderType) {
            case OBJECT_ACCESS:
                return objectAccessTelemetryDataBuilder;
            case ROLE:
                return roleTelemetryDataBuilder;
            case SERVICE_NAMESPACE:
                return serviceNamespaceTelemetryDataBuilder;
            // With three constants and three cases this branch is reached only if a constant is
            // added to the enum without a matching case here.
            default:
                LOGGER.error("Failed to create AccessControl telemetry builder because of unknown builder type " + builderType);
                throw new InvalidTelemetryBuilderTypeException("Invalid telemetry builder type");
        }
    }

    @Override
    public AccessControlTelemetryDataBuilderType[] getBuilderTypes() {
        // values() returns a fresh array on each call, so a caller changing it does not affect
        // later calls.
        return AccessControlTelemetryDataBuilderType.values();
    }


}
