package com.cyvira.logging.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

/**
 * Reads the unified log configuration file (log.conf): one "key=value" setting a line, keys like
 * "Default.DebugLevel" or "&lt;oid&gt;.LogDirectory". Lines that are blank or start with '#' are
 * skipped, key and value are trimmed, and values are taken literally (a backslash in a Windows
 * path stays as it is).
 */
public class VxULConfigReader {

    private static final char SEPARATOR = '=';
    private static final String COMMENT = "#";

    public Properties read(File configFile) throws IOException {
        Properties properties = new Properties();
        // The file is decoded as UTF-8. Bytes that are not valid UTF-8 fail the read with an
        // IOException.
        try (BufferedReader reader = Files.newBufferedReader(configFile.toPath(), StandardCharsets.UTF_8)) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Trimming comes first, so an indented '#' line is still skipped as a comment.
                line = line.trim();
                if (line.isEmpty() || line.startsWith(COMMENT)) {
                    continue;
                }
                int separator = line.indexOf(SEPARATOR);
                // Lines with no '=' and lines starting with '=' (an empty key) are dropped. The
                // split is at the first '=', so "a=b=c" gives key "a" and value "b=c".
                if (separator > 0) {
                    // A key seen again overwrites the earlier value, so the last line wins.
                    properties.setProperty(line.substring(0, separator).trim(), line.substring(separator + 1).trim());
                }
            }
        }
        return properties;
    }
}
