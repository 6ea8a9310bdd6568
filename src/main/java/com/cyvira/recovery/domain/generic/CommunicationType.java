/*
 * Names two channels, SSH and WMI; each recovery destination class passes one to its parent
 * constructor.
 */
package com.cyvira.recovery.domain.generic;

public enum CommunicationType {
    SSH,
    WMI
}
