/*
 * Collects cache telemetry records from any thread and hands them out in batches. addTelemetryData
 * appends a record, and build drains everything gathered since the previous build. Both methods
 * lock this instance, so a record added during a build goes into the next batch.
 */
package com.cyvira.assetservice.providers.mssql.telemetry;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.telemetry.builder.TelemetryDataBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class CacheTelemetryDataBuilder implements TelemetryDataBuilder<CacheTelemetryData> {
    /**
     * A list keeps duplicates and insertion order.
     */
    private List<CacheTelemetryData> telemetryInfo = new ArrayList<>();

    private static final ILogger LOGGER = LoggerFactory.getLogger(CacheTelemetryDataBuilder.class);

    public synchronized void addTelemetryData(CacheTelemetryData data) {
        telemetryInfo.add(data);
    }
    @Override
    public synchronized Collection<CacheTelemetryData> build() {
        // Copying and then clearing returns a snapshot and empties the buffer. If nothing was
        // added since the last call, the result is an empty list.
        List<CacheTelemetryData> response = new ArrayList<>(telemetryInfo);
        telemetryInfo.clear();
        try{
            if (!response.isEmpty()) {
                LOGGER.debug("Telemetry values " + new ObjectMapper().writeValueAsString(response));
            }
        }
        catch(JsonProcessingException e){
            // A serialization failure only skips the debug log. The drained records are still
            // returned.
            return response;
        }

        return response;
    }
}
