/*
 * Periodically passes the builder factory to TelemetryJsonWriter.writeToMultipleFiles. A
 * RuntimeException is logged and swallowed, so later scheduled runs still happen.
 */
package com.cyvira.assetservice.providers.mssql.telemetry;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.telemetry.util.TelemetryJsonWriter;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class TelemetryTask {
    private static final ILogger LOGGER = LoggerFactory.getLogger(TelemetryTask.class);
    @Autowired
    TelemetryJsonWriter writer;

    @Autowired
    SqlTelemetryDataBuilderFactory factory;

    /**
     * 60 * 1000 * 15 = 900000 ms, or fifteen minutes. fixedDelay counts from the end of one run to
     * the start of the next.
     */
    @Scheduled(fixedDelay = 60 * 1000L * 15)
    public void processTelemetry() {
        LOGGER.debug("Collecting MSSQL telemetry data.");
        try {
            writer.writeToMultipleFiles(factory);
            LOGGER.debug("Collected telemetry data successfully");
        } catch (RuntimeException e) {
            LOGGER.error("Failed to collect telemetry data", e);
        }
    }
}
