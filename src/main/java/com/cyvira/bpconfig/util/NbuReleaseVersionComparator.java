package com.cyvira.bpconfig.util;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

/**
 * This class is for formatting CyviRa release versions.
 */
public class NbuReleaseVersionComparator {
    private static final ILogger LOGGER = LoggerFactory.getLogger(NbuReleaseVersionComparator.class);
    private static final String LOG_PREFIX = NbuReleaseVersionComparator.class.getSimpleName();
    private static final String NET_BACKUP = "CyviRa_";

    /**
     * Strips the CyviRa_ prefix and keeps only the leading digits of the last version part.
     *
     * @param currentVersion the version as reported by the host
     * @return the reformatted version, or the input unchanged if it has no CyviRa_ prefix
     */
    public static String getCurrentVersionInMajorMinorAndBitFormat(final String currentVersion) {
        String version = currentVersion;
        LOGGER.debug(LOG_PREFIX + "getCurrentVersionInMajorMinorAndBitFormat currentVersion= " + currentVersion);
        // Versions without the CyviRa_ prefix, including null, are returned unchanged.
        if (null != currentVersion && version.startsWith(NET_BACKUP)) {
            final String[] versionAttributes = version.replace(NET_BACKUP, "").split("\\.");
            final StringBuilder version1 = new StringBuilder();
            int nIndex = 0;
            // Copies all parts but the last with their dots; the loop leaves nIndex on the last
            // part.
            for (nIndex = 0; nIndex < (versionAttributes.length - 1); nIndex++) {
                version1.append(versionAttributes[nIndex] + ".");
            }
            // Example: "CyviRa_8.1.2beta" gives "8.1.2"; "CyviRa_9" has one part and gives
            // "9".
            version = version1.append(getTheBuildBit(versionAttributes[nIndex])).toString();
        }
        return version;
    }

    /**
     * This method is to get the build bit of CyviRa version.
     *
     * @param buildBitWithOtherIndicator , build bit and other indicator
     * @return buildBit.
     */
    private static String getTheBuildBit(final String buildBitWithOtherIndicator) {
        final StringBuilder buildVersion = new StringBuilder();
        // Stops at the first non-digit, so a part starting with a letter yields an empty string.
        for (final char eachChar : buildBitWithOtherIndicator.toCharArray()) {
            if (!Character.isDigit(eachChar)) {
                break;
            }
            buildVersion.append(eachChar);
        }
        return buildVersion.toString();
    }
}
