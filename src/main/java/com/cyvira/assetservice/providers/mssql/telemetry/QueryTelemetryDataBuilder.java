/*
 * Gathers query telemetry records under a lock and drains them in batches through build. It works
 * like the cache builder, but stores records in a set keyed by query name and filter.
 */
package com.cyvira.assetservice.providers.mssql.telemetry;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.telemetry.builder.TelemetryDataBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.stereotype.Component;

@Component
public class QueryTelemetryDataBuilder implements TelemetryDataBuilder<QueryTelemetryData> {
    /**
     * HashSet.add keeps the first equal record. For example, adding two records named q with
     * filter f, the first with 3 databases and the second with 7, leaves only the one with 3.
     */
    private Set<QueryTelemetryData> telemetryInfo = new HashSet<>();

    private static final ILogger LOGGER = LoggerFactory.getLogger(QueryTelemetryDataBuilder.class);

    public synchronized void addTelemetryData(QueryTelemetryData data) {
        telemetryInfo.add(data);
    }

    @Override
    public synchronized Collection<QueryTelemetryData> build() {
        // The returned list follows the set's hash order, not the order in which records were
        // added.
        List<QueryTelemetryData> response = new ArrayList<>(telemetryInfo);
        telemetryInfo.clear();
        try{
            if (!response.isEmpty()) {
                LOGGER.debug("Telemetry value " + new ObjectMapper().writeValueAsString(response));
            }
        }
        catch(JsonProcessingException e){
            return response;
        }

        return response;
    }
}
