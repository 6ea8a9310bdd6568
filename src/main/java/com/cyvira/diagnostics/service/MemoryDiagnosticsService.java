package com.cyvira.diagnostics.service;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.sun.management.HotSpotDiagnosticMXBean;

import java.io.IOException;
import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;

import org.springframework.stereotype.Service;

/**
 * The MemoryDiagnosticsService class provides methods related to answering memory related diagnostic requests.
 */
@Service
public class MemoryDiagnosticsService {
    /**
     * Messages are built only when debug is on, which avoids string concatenation otherwise.
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(MemoryDiagnosticsService.class);

    private static final String DUMP_FILE_EXTENSION = ".hprof";

    /**
     * Executes a heap dump.
     *
     * @param dumpFilePrefix the dump file prefix
     * @return the heap dump file path
     * @throws IOException if failed to create the heap dump file
     */
    public String executeHeapDump(final String dumpFilePrefix) throws IOException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("generating heap dump (" + dumpFilePrefix + ")");
        }
        // The path is built before the dump so it can be both written and returned.
        final String dumpFile = DiagnosticsFileUtilities.generateDumpFilePath(dumpFilePrefix, DUMP_FILE_EXTENSION);

        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        // Uses a proxy to the HotSpot diagnostic bean, so this works only on HotSpot-based JVMs.
        HotSpotDiagnosticMXBean mxBean = ManagementFactory.newPlatformMXBeanProxy(server,
                "com.sun.management:type=HotSpotDiagnostic", HotSpotDiagnosticMXBean.class);
        // Passing true dumps only live objects, which forces a full GC first; dumpHeap fails if
        // the file already exists.
        mxBean.dumpHeap(dumpFile, true);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("heap dump written to: " + dumpFile);
        }

        return dumpFile;
    }

    /**
     * Requests the system perform a full garbage collection.
     */
    public void requestGc() {
        LOGGER.debug("requesting fully system gc...");
        // System.gc is advisory and may be disabled by JVM flags.
        System.gc();
        LOGGER.debug("requested fully system gc.");
    }
}
