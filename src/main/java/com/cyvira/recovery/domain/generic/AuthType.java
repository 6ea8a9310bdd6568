/*
 * Names three authentication choices, each pairing SSH or WMI with key or password credentials.
 */
package com.cyvira.recovery.domain.generic;

public enum AuthType {
    SSH_KEY,
    SSH_USERNAME_PASSWORD,
    WMI_USERNAME_PASSWORD,
}
