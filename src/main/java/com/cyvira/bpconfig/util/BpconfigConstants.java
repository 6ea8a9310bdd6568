/*
 * Holds one shared public string constant, the "VersionInfo" key.
 */
package com.cyvira.bpconfig.util;

public class BpconfigConstants {

    public static final String VERSION_INFO = "VersionInfo";
}
