/*
 * Defines integer codes for host platforms and maps each code to a display name. An instance holds
 * one code, which starts as UNKNOWN_HOST until setHostType_ replaces it, and its getHostTypeString
 * delegates to the static lookup. Codes 0 to 16 form a contiguous range bounded by MIN_HOST and
 * MAX_HOST, which isValidHostType tests; the special codes 99 and 100 lie outside that range.
 */
package com.cyvira.storage.util;

public class HostOsType {

    public static final int CLUSTER_VIRTUAL_HOST = 0;
    public static final int SUN4_HOST = 1;
    public static final int SOLARIS_HOST = 2;
    public static final int HP700_HOST = 3;
    public static final int HP800_HOST = 4;
    public static final int RS6000_HOST = 5;
    public static final int SGI_HOST = 6;
    public static final int CD4000_HOST = 7;
    public static final int ALPHA_HOST = 8;
    public static final int SEQUENT_HOST = 9;
    public static final int PYRAMID_HOST = 10;
    public static final int NT_HOST = 11;
    public static final int NCR_HOST = 12;
    public static final int OLIVETTI_HOST = 13;
    public static final int DGUX_HOST = 14;
    public static final int NETWARE_HOST = 15;
    public static final int LINUX_HOST = 16;

    /**
     * The bounds are tied to the first and last platform codes, so a platform added after 16 also
     * needs MAX_HOST moved, or isValidHostType rejects it.
     */
    public static final int MIN_HOST = CLUSTER_VIRTUAL_HOST;
    public static final int MAX_HOST = LINUX_HOST;
    public static final int UNKNOWN_HOST = 99;
    public static final int UNREACHABLE_HOST = 100;

    /**
     * With the default of 99, an unset instance gives an empty display name.
     */
    private int hostType = UNKNOWN_HOST;

    public String getHostTypeString() {
        return getHostTypeString(hostType);
    }

    /**
     * CLUSTER_VIRTUAL_HOST, UNKNOWN_HOST, UNREACHABLE_HOST and any code without a case all return
     * "", so an empty result does not tell them apart.
     */
    public static String getHostTypeString(int hosttype) {
        switch (hosttype) {
        case CLUSTER_VIRTUAL_HOST:
            return "";
        case SUN4_HOST:
            return "Sun4";
        case SOLARIS_HOST:
            return "Solaris";
        case HP700_HOST:
            return "HP700";
        case HP800_HOST:
            return "HP800";
        case RS6000_HOST:
            return "RS6000";
        case SGI_HOST:
            return "SGI";
        case CD4000_HOST:
            return "CD4000";
        case ALPHA_HOST:
            return "Alpha";
        case SEQUENT_HOST:
            return "Sequent";
        case PYRAMID_HOST:
            return "Pyramid";
        case NT_HOST:
            return "Windows NT";
        case NCR_HOST:
            return "NCR";
        case OLIVETTI_HOST:
            return "Olivetti";
        case DGUX_HOST:
            return "dgux";
        case NETWARE_HOST:
            return "NetWare";
        case LINUX_HOST:
            return "Linux";

        default:
            return "";
        }
    }

    public static boolean isValidHostType(int type) {
        // Accepts 0 to 16 and 99; 100 and every other value give false. Because && binds tighter
        // than ||, the range test is grouped before the OR with 99.
        return ((MIN_HOST <= type) && (type <= MAX_HOST) || (type == UNKNOWN_HOST));
    }

    public int getHostType() {
        return hostType;
    }

    /**
     * Stores any int without checking it against isValidHostType.
     */
    public void setHostType_(int hostType) {
        this.hostType = hostType;
    }
}
