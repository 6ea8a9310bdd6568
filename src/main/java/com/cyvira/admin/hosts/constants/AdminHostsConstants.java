/*
 * Shared string keys and a size factor; MEGABYTES is 1024 * 1024 = 1048576 bytes.
 */
package com.cyvira.admin.hosts.constants;

public class AdminHostsConstants {

    public static final String PROCESS = "process";
    
    public static final String PROCESS_NAME = "processName";

    public static final int MEGABYTES = 1024 * 1024;

    public static final String SERVICE = "service";
}
