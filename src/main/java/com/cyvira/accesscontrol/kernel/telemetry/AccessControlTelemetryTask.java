/*
 * Runs one telemetry collection pass. The writer, created once per instance in the constructor, is
 * handed the injected builder factory and writes the collected data to JSON files. Any runtime
 * failure during the pass is logged, not rethrown, so run always returns normally to the pool that
 * invokes it.
 */
package com.cyvira.accesscontrol.kernel.telemetry;

import com.cyvira.accesscontrol.kernel.telemetry.builder.AccessControlTelemetryDataBuilderFactory;
import com.cyvira.common.threadpool.INbuTask;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.telemetry.util.TelemetryJsonWriter;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Task for collecting access controls telemetry data and writing it to JSON files.
 */
@Component
public class AccessControlTelemetryTask implements INbuTask {

    private static final ILogger LOGGER = LoggerFactory.getLogger(AccessControlTelemetryTask.class);

    private TelemetryJsonWriter telemetryJsonWriter;

    @Autowired
    private AccessControlTelemetryDataBuilderFactory telemetryBuilderFactory;

    /**
     * Default constructor.
     */
    public AccessControlTelemetryTask() {
        // The writer is built here rather than injected, so each task instance keeps its own
        // writer for every run.
        this.telemetryJsonWriter = new TelemetryJsonWriter();
    }

    @Override
    public void run() {
        LOGGER.debug("Collecting accesscontrol telemetry data.");
        try {
            // The writer receives the whole factory, not prebuilt data.
            telemetryJsonWriter.writeToMultipleFiles(telemetryBuilderFactory);
            LOGGER.debug("Collected telemetry data successfully");
        } catch (RuntimeException e) {
            LOGGER.error("Failed to collect telemetry data", e);
        }
    }

    @Override
    public String getLoggingName() {
        return AccessControlTelemetryTask.class.getSimpleName();
    }
}
