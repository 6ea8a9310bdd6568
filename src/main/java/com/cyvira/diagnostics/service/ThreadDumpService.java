package com.cyvira.diagnostics.service;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;

import org.springframework.stereotype.Service;

/**
 * The ThreadDumpService class provides methods related to answering thread related diagnostic requests.
 */
@Service
public class ThreadDumpService {
    private static final ILogger LOGGER = LoggerFactory.getLogger(ThreadDumpService.class);
    /**
     * Output is written with writeUTF, so despite the .log extension the file is not plain text.
     */
    private static final String DUMP_FILE_EXTENSION = ".log";

    /**
     * Executes a thread dump.
     *
     * @param dumpFilePrefix the dump file prefix
     * @return the thread dump file path
     * @throws IOException if failed to create the thread dump file
     */
    public String executeThreadDump(final String dumpFilePrefix) throws IOException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("generating thread dump (" + dumpFilePrefix + ")");
        }

        // Threads are captured before the path is built, so the snapshot reflects the moment of
        // the call.
        final ThreadInfo[] threadInfos = getThreadDump();
        final String dumpFile = DiagnosticsFileUtilities.generateDumpFilePath(dumpFilePrefix, DUMP_FILE_EXTENSION);

        writeThreadDump(threadInfos, dumpFile);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("thread dump written to: " + dumpFile);
        }

        return dumpFile;
    }

    /**
     * Writes the specified thread dump to the specified file path.
     *
     * @param threadInfos the thread info objects
     * @param dumpFile the file path
     * @throws IOException if failed to write the thread dump
     */
    private void writeThreadDump(final ThreadInfo[] threadInfos, final String dumpFile) throws IOException {
        // createNewFile returns false when the file exists; the stream below then overwrites it
        // anyway.
        final File file = new File(dumpFile);
        final boolean createFileResult = file.createNewFile();
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("created thread dump file: " + createFileResult);
        }

        // try-with-resources closes all three streams even if a write throws.
        try (DataOutputStream outputStream = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
            for (final ThreadInfo aThreadInfo : threadInfos) {
                // writeUTF prefixes each entry with a two-byte length and throws
                // UTFDataFormatException if the encoded entry is over 65535 bytes.
                outputStream.writeUTF(aThreadInfo.toString());
            }
        }
    }

    /**
     * Returns an array of ThreadInfo objects.
     *
     * @return the dump
     */
    private ThreadInfo[] getThreadDump() {
        final ThreadMXBean threadBean = ManagementFactory.getThreadMXBean();
        // The two true flags include locked monitors and ownable synchronizers, which the JVM may
        // not support and then throws.
        return threadBean.dumpAllThreads(true, true);
    }
}
