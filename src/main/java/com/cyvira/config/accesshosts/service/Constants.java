/*
 * Holds the string keys that name the access-host configuration entry for each workload type.
 */
package com.cyvira.config.accesshosts.service;

public class Constants {

    public static final String VMWARE_ACCESS_HOSTS_KEY = "VM_PROXY_SERVER";
    public static final String RHV_ACCESS_HOSTS_KEY = "RHV_PROXY_SERVER";
    public static final String NUTANIX_ACCESS_HOSTS_KEY = "NTNXAHV_PROXY_SERVER";
    public static final String ANOMALY_ACCESS_HOSTS_KEY = "ANOMALY_PROXY_SERVER";

    private Constants() {
        // Utility class should not be instantiated.
        throw new IllegalStateException(this.getClass().getSimpleName() + " is not supposed to be instantiated.");
    }
}
