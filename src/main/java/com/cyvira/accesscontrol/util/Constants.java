/*
 * Holds a single shared string constant, the scheduled thread pool prefix.
 */
package com.cyvira.accesscontrol.util;

public interface Constants {
    String SCHEDULED_THREADPOOL_PREFIX = "STP-ACCESSCONTROL-ACCESSHOSTUPDATE";
}
