/*
 * Lists three application types; NULL is an ordinary enum constant, not a Java null.
 */
package com.cyvira.recoverypointserviceclient.dto;

public enum AppType {
    NULL,
    RED_HAT_VIRTUALIZATION,
    AHV
}
