/*
 * Resolves installation paths and flags from JVM system properties, with fallbacks. VAR_GLOBAL
 * comes from the property, else from the Windows registry, else from a fixed Unix path.
 * EAT_HOME_DIR is fixed per operating system. IS_APPLIANCE is detected from release files once and
 * then kept as a property. A property that is already set always takes precedence over detection.
 */
package com.cyvira.common.util;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.paths.PathUtil;
import com.cyvira.paths.Registry;

import java.io.File;

public class NBSystemProperties {

    private final static ILogger LOGGER = LoggerFactory.getLogger(NBSystemProperties.class);

    /**
     * Nothing is cached, so on Windows each call reads the registry again until setVarGlobalPath
     * stores the result as a property.
     */
    public static String getVarGlobalPath() {
        final String varGlobalPath = System.getProperty("VAR_GLOBAL");

        if (varGlobalPath != null) {
            return varGlobalPath;
        }

        if (PathUtil.isWindows()) {
            return getVarGlobalPathFromRegistry();
        } else {
            return "/usr/openv/var/global";
        }
    }

    public static void setVarGlobalPath() {
        // The value is set only when absent, so a VAR_GLOBAL given on the command line wins over
        // detection.
        if (System.getProperty("VAR_GLOBAL") == null) {
            System.setProperty("VAR_GLOBAL", getVarGlobalPath());
        }
    }

    public static void setEatHomeDir() {
        String eatHomeDir;

        if (PathUtil.isWindows()) {
            eatHomeDir = "C:\\Program Files\\Veritas\\CyviRa\\sec\\at";
        } else {
            eatHomeDir = "/usr/openv/cyvira/sec/at";
        }

        // Overwrites any existing EAT_HOME_DIR value unconditionally.
        System.setProperty("EAT_HOME_DIR", eatHomeDir);
    }

    private static String getVarGlobalPathFromRegistry() {
        // read the HKEY_LOCAL_MACHINE\\SOFTWARE\\VERITAS\\CyviRa\\CurrentVersion\\Paths, "VAR_GLOBAL_PATH" entry
        final String regPath = "HKEY_LOCAL_MACHINE\\SOFTWARE\\VERITAS\\CyviRa\\CurrentVersion\\Paths";
        String varGlobalPath = Registry.readKey(regPath, "VAR_GLOBAL_PATH", "REG_SZ");

        LOGGER.debug("varGlobalPath = " + varGlobalPath);

        // The "VAR_GLOBAL_PATH" entry is either an absolute path or starts with macros,
        // in which case the path is built from the "_ov_fs" and "SM_DIR" entries.
        if (varGlobalPath.charAt(0) == '$') {

            String ovFs = Registry.readKey(regPath, "_ov_fs", "REG_SZ");
            String smDir = Registry.readKey(regPath, "SM_DIR", "REG_SZ");
            String outPath = ovFs + '\\' + smDir + "\\NetBackup\\var\\global";
            // Replace each occurrence of ${_ps} with a backslash.

            outPath = outPath.replaceAll("\\$\\{_ps\\}", "\\\\");

            LOGGER.debug("outPath after replacement = " + outPath);

            return outPath;
        }

        // Each ${_ps} is replaced by one backslash (the replacement "\\\\" is a single escaped
        // backslash), so "C:${_ps}data" becomes "C:\data".
        varGlobalPath = varGlobalPath.replaceAll("\\$\\{_ps\\}", "\\\\");

        LOGGER.debug("varGlobalPath after replacement = " + varGlobalPath);

        return varGlobalPath;
    }

    public static boolean isAppliance() {
        if (System.getProperty("IS_APPLIANCE") == null) {
            // Detect an appliance by its release files unless the IS_APPLIANCE property is already set.
            if (PathUtil.isUnix() && (new File("/etc/vxos-release").exists() || new File("/etc/nbapp-release").exists())) {
                // Detection runs only while IS_APPLIANCE is unset; later calls just read the
                // stored property. On non-Unix systems the result is always false.
                System.setProperty("IS_APPLIANCE", Boolean.toString(true));
            } else {
                System.setProperty("IS_APPLIANCE", Boolean.toString(false));
            }
        }

        // parseBoolean treats any value other than a case-insensitive "true" as false, including
        // one set externally.
        boolean isApplianceMode = Boolean.parseBoolean(System.getProperty("IS_APPLIANCE"));

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("isAppliance = " + isApplianceMode);
        }

        return isApplianceMode;
    }
}
