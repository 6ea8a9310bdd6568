/*
 * Maps each SqlTelemetryDataBuilderType to its injected builder. Every lookup of a type returns
 * the same shared instance, together with whatever records have been added to it so far.
 */
package com.cyvira.assetservice.providers.mssql.telemetry;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.telemetry.builder.InvalidTelemetryBuilderTypeException;
import com.cyvira.telemetry.builder.TelemetryDataBuilder;
import com.cyvira.telemetry.builder.TelemetryDataBuilderFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SqlTelemetryDataBuilderFactory implements TelemetryDataBuilderFactory<SqlTelemetryDataBuilderType> {
    @Autowired
    QueryTelemetryDataBuilder queryTelemetryDataBuilder;
    @Autowired
    CacheTelemetryDataBuilder cacheTelemetryDataBuilder;
    private static final ILogger LOGGER = LoggerFactory.getLogger(SqlTelemetryDataBuilderFactory.class);

    @Override
    public TelemetryDataBuilder createBuilder(SqlTelemetryDataBuilderType builderType) {
        // A null type makes this switch throw NullPointerException. A constant added to the enum
        // without a case here falls to default and throws.
        switch (builderType) {
            case QUERY_STATISTICS:
                return queryTelemetryDataBuilder;
            case CACHE_STATISTICS:
                return cacheTelemetryDataBuilder;
            default:
                LOGGER.error("Failed to create MSSQL telemetry builder because of unknown builder type " + builderType);
                throw new InvalidTelemetryBuilderTypeException("Invalid telemetry builder type");
        }
    }

    @Override
    public SqlTelemetryDataBuilderType[] getBuilderTypes() {
        // Returns every constant, so each one needs a matching case in createBuilder.
        return SqlTelemetryDataBuilderType.values();
    }

}
