/*
 * Enumerates accepted release version strings and validates input against them, allowing exact
 * matches plus four-part patch versions built on a known release.
 */
package com.cyvira.deployment.packages.util;

public enum ReleaseVersion {
    R7_7("7.7"),
    R7_7_1("7.7.1"),
    R7_7_2("7.7.2"),
    R7_7_3("7.7.3"),
    R8_0("8.0"),
    R8_1("8.1"),
    R8_1_1("8.1.1"),
    R8_1_2("8.1.2"),
    R8_1_2_1("8.1.2.1"),
    R8_2("8.2"),
    R8_3("8.3"),
    R8_3_0_1("8.3.0.1"),
    R8_3_0_2("8.3.0.2"),
    R8_3_0_3("8.3.0.3"),
    R9_0("9.0"),
    R9_0_0_1("9.0.0.1"),
    R9_0_0_2("9.0.0.2"),
    R9_0_0_3("9.0.0.3"),
    R9_1("9.1"),
    R9_1_0_1("9.1.0.1");

    private final String displayValue;

    ReleaseVersion(String displayValue) {
        this.displayValue = displayValue;
    }

    public String getDisplayValue() {
        return displayValue;
    }

    public static boolean isValidReleaseVersion(String inVal) {
        if (inVal == null || inVal.trim().isEmpty()) {
            return false;
        }

        String[] inputVersionDigits = inVal.split("\\.");
        int inputVersionDigitLength = inputVersionDigits.length;

        for (ReleaseVersion version : ReleaseVersion.values()) {
            String versionAllowedList = version.getDisplayValue();
            if (versionAllowedList.equals(inVal)) {
                return true;
            } else if (inputVersionDigitLength == 4 && inputVersionDigits[3].matches("[1-9]")) {
                if (versionAllowedList.split("\\.").length == 2) {
                    versionAllowedList = versionAllowedList.concat(".0");
                }
                if (inVal.startsWith(versionAllowedList)) {
                    return true;
                }
            }
        }
        return false;
    }
}
