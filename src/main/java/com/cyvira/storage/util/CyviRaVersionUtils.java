/*
 * Converts product versions between three forms: a packed integer whose decimal digits hold the
 * fields, a dotted display string, and a prefixed release name. getVersionString unpacks the
 * integer with four digit extractors. On the string path,
 * getCurrentVersionInMajorMinorAndBitFormat strips the prefix and trims the last field through
 * getTheBuildBit, and getCurrentVersionInMajorMinorAndBitAsInt then drops the dots and parses the
 * rest.
 */
package com.cyvira.storage.util;

import com.cyvira.config.hosts.util.Logger;

public class CyviRaVersionUtils {

    private static final String NET_BACKUP = "CyviRa_";
    private static String getVersionNum(Integer version) {
        // The version int packs digits as NNMmR00, e.g. 760100 gives num 7, major 6, minor 0,
        // resv 1.
        Integer num = (version / 100000) % 100;
        return num.toString();
    }

    private static String getVersionMajor(Integer version) {
        Integer major = (version / 10000) % 10;
        return major.toString();
    }

    private static String getVersionMinor(Integer version) {
        Integer minor = (version / 1000) % 10;
        return minor.toString();
    }

    private static String getVersionResv(Integer version) {
        Integer resv = (version / 100) % 10;
        return resv.toString();
    }

    public static String getVersionString(int version) {
        String nbuVersion = getVersionNum(version) + "." + getVersionMajor(version);

        boolean minorVersionAdded = false;

        String minor = getVersionMinor(version);
        if (minor != null && !"0".equals(minor)) {
            minorVersionAdded = true;
            nbuVersion = nbuVersion + "." + minor;
        }

        if ((getVersionResv(version) != null) && !"0".equals(getVersionResv(version))) {
            if (!minorVersionAdded)
                nbuVersion = nbuVersion + ".0";

            nbuVersion = nbuVersion + "." + getVersionResv(version);
        }
        return nbuVersion;
    }

    /*
     * This method converts the version, e.g. CyviRa_7.6.0.1 to 7.6.0.1
     */
    public static String getCurrentVersionInMajorMinorAndBitFormat(String currentVersion) {
        // A name without the prefix is returned unchanged, and a null name throws
        // NullPointerException here; replace removes every occurrence of the prefix, not only the
        // leading one.
        if (currentVersion.startsWith(NET_BACKUP)) {
            String[] versionAttributes = currentVersion.replace(NET_BACKUP, "").split("\\.");
            StringBuilder version = new StringBuilder();
            int nIndex = 0;
            // Copies all fields but the last unchanged; the last keeps only its leading digits,
            // e.g. CyviRa_8.1.2beta gives "8.1.2".
            for (nIndex = 0; nIndex < versionAttributes.length - 1; nIndex++) {
                version.append(versionAttributes[nIndex] + ".");
            }
            // nIndex is declared outside the loop so that it ends on the index of the last field.
            currentVersion = version.append(getTheBuildBit(versionAttributes[nIndex])).toString();
        }
        return currentVersion;
    }

    /*
     * Returns the leading digits of the given string, e.g. 2abc -> 2
     */
    private static String getTheBuildBit(String buildBitWithOtherIndicator) {
        StringBuilder buildVersion = new StringBuilder();
        // A last field that starts with a non-digit, such as "beta2", yields an empty string.
        for (char eachChar : buildBitWithOtherIndicator.toCharArray()) {
            if (!Character.isDigit(eachChar)) {
                break;
            }
            buildVersion.append(eachChar);
        }
        return buildVersion.toString();
    }

    public static int getCurrentVersionInMajorMinorAndBitAsInt(String currentVersion) {
        Logger.log("Entering getCurrentVersionInMajorMinorAndBitAsInt: " + currentVersion);
        try {
            currentVersion = getCurrentVersionInMajorMinorAndBitFormat(currentVersion);
            if(currentVersion == null) {
                return 0;
            } else {
                Logger.log("parsing and returning version: " + currentVersion);
                currentVersion = currentVersion.replace(".", "");
                return Integer.parseInt(currentVersion);
            }
        } catch (NumberFormatException e) {
            Logger.error("Number format exception: " + e.getMessage());
            return 0;
        }
    }
}
