package com.cyvira.diagnostics.service;

import com.cyvira.paths.PathConfig;
import com.cyvira.utilities.DateConversionHelper;

import java.io.File;
import java.util.Date;

/**
 * Package-private helper that builds dump paths under the web server logs directory.
 */
class DiagnosticsFileUtilities {

    private static final String DUMP_DIRECTORY =
            PathConfig.WMC_HOME + File.separator + "webserver" + File.separator + "logs";

    /**
     * Two calls within the same timestamp unit give the same path.
     */
    static String generateDumpFilePath(final String dumpFilePrefix, final String dumpFileExtension) {
        return DUMP_DIRECTORY + File.separator + dumpFilePrefix + getTimestamp() + dumpFileExtension;
    }

    /**
     * Formats the current date and time.
     *
     * @return the formatted timestamp
     * Note: Any ':' in the output is replaced with '-'.
     */
    static String getTimestamp() {
        // Colons are replaced because they are not allowed in Windows file names.
        return DateConversionHelper.convertDate(new Date()).replaceAll(":", "-");
    }

    private DiagnosticsFileUtilities() {
    }
}
