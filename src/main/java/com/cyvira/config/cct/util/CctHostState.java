/*
 * Lists three host states: running, stopped, and an attempted unconfigure.
 */
package com.cyvira.config.cct.util;

public enum CctHostState {
    RUNNING,
    STOPPED,
    UNCONFIGURE_ATTEMPTED
}
