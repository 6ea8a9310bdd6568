package com.cyvira.paths;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

public class Registry
{
    private static final ILogger LOGGER = LoggerFactory.getLogger(Registry.class);

    public static final String REGSTR_TOKEN = "REG_SZ";
    public static final String REGDWRD_TOKEN = "REG_DWORD";

    /**
     * Reads registry for a key
     * @param path registry path
     * @param key value name
     * @param regType registry type token that precedes the value in the output
     * @return value for key, or empty string if it can't be read or if not on windows.
     */
    public static String readKey(String path, String key, String regType)
    {
        // Returns "" on non-Windows hosts without running any process, so callers get an empty
        // string rather than null.
        if (PathUtil.isUnix()) {
            return "";
        }

        String regKey = null;
        InputStream instream = null;
        try {
            // Runs through exec without a shell, so a path or key containing spaces is split into
            // separate arguments.
            String regCmd = "reg query " + path + " /v " + key;
            Process process = Runtime.getRuntime().exec(regCmd);
            instream = process.getInputStream();

            StringWriter strwriter = new StringWriter();
            int result;
            // Only stdout is read; stderr is never drained, and the process is neither waited on
            // nor destroyed.
            while ((result = instream.read()) != -1) {
                // Writes each byte as a char, so only single-byte output is decoded correctly.
                strwriter.write(result);
            }

            String output = strwriter.toString();

            // split string after the registry type token
            int pos = output.indexOf(regType);
            if (pos == -1) {
                regKey = "";
                LOGGER.debug("Could not read "+ key +" from registry path " + path);
            } else {
                regKey = output.substring(pos + regType.length());
                // trim both sides
                regKey = regKey.trim();
            }
        } catch (Exception e) {
            // Every failure, including a missing reg command, is reduced to "" so that the static
            // initializers in PathConfig never fail.
            regKey = "";
            LOGGER.debug("Could not read "+ key +" from registry path " + path );
        } finally {
            try {
                if (instream != null) {
                    instream.close();
                }
            } catch (IOException e) {
                LOGGER.error(e.getMessage());
            }
        }

        return regKey;
    }
}
