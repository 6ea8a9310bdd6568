/*
 * Unpacks a decimal-packed version number into a dotted string: the hundred-thousands place and
 * the digit above it form the first part, then one digit each comes from the ten-thousands,
 * thousands and hundreds places, and lower digits are ignored.
 */
package com.cyvira.config.mediaserver.util;

/**
 * Util class to convert a numeric CyviRa version to its dotted string form
 *
 */
public class CyviRaVersionUtils {

    private static String getVersionNum(Integer payLoadVersion) {
        // The % 100 keeps two digits, so 1020100 gives 10.
        Integer payLoadVersionNum = ((payLoadVersion / 100000) % 100);
        return payLoadVersionNum.toString();
    }

    private static String getVersionMajor(Integer payLoadVersion) {
        Integer payLoadVersionMajor =  ((payLoadVersion / 10000) % 10);
        return payLoadVersionMajor.toString();
    }

    private static String getVersionMinor(Integer payLoadVersion) {
        Integer payLoadVersionMinor =  ((payLoadVersion / 1000) % 10);
        return payLoadVersionMinor.toString();
    }

    private static String getVersionResv(Integer payLoadVersion) {
        Integer payLoadVersionResv =  ((payLoadVersion / 100) % 10);
        return payLoadVersionResv.toString();
    }

    /*
     * Convert a numeric CyviRa version to its dotted string form
     */
    public static String getVersionString(int payLoadVersion) {
        String nbuVersion = getVersionNum(payLoadVersion) + "." + getVersionMajor(payLoadVersion);
        String minorVersion = getVersionMinor(payLoadVersion);
        boolean addedMinorVersion = false;
        // A zero minor digit is dropped, so 1020000 yields "10.2".
        if (minorVersion != null && !"0".equals(minorVersion)) {
            addedMinorVersion = true;
            nbuVersion += "." + minorVersion;
        }
        if (getVersionResv(payLoadVersion) != null && !"0".equals(getVersionResv(payLoadVersion))) {
            if (!addedMinorVersion) {
                nbuVersion += ".0";
            }
            nbuVersion += "." + getVersionResv(payLoadVersion);
        }
        return nbuVersion;
    }
}
