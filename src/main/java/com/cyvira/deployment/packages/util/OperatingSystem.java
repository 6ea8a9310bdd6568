/*
 * Lists the supported operating system and architecture identifiers and checks a string against
 * them.
 */
package com.cyvira.deployment.packages.util;

public enum OperatingSystem {
    AIX_RS6000("aix_rs6000"),
    DEBIAN_X64("debian_x64"),
    HPUX_IA64("hpux_ia64"),
    REDHAT_X64("redhat_x64"),
    REDHAT_PPC64LE("redhat_ppc64le"),
    REDHAT_ZSERIES("redhat_zseries"),
    SOLARIS_SPARC("solaris_sparc"),
    SOLARIS_X64("solaris_x64"),
    SUSE_X64("suse_x64"),
    SUSE_PPC64LE("suse_ppc64le"),
    SUSE_ZSERIES("suse_zseries"),
    WINDOWS_X64("windows_x64");

    private final String displayValue;

    OperatingSystem(String displayValue) {
        this.displayValue = displayValue;
    }

    public String getDisplayValue() {
        return displayValue;
    }

    /**
     * Matches display values exactly and case-sensitively, so "windows_x64" is valid while
     * "WINDOWS_X64" (the constant name) and padded input are not; null or blank input returns
     * false.
     */
    public static boolean isValidOperatingSystem(String inVal) {
        if (inVal == null || inVal.trim().isEmpty()) {
            return false;
        }

        for (OperatingSystem os : OperatingSystem.values()) {
            if (os.getDisplayValue().equals(inVal)) {
                return true;
            }
        }

        return false;
    }
}
