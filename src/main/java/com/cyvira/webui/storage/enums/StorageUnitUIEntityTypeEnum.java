/*
 * Enumerates the three entity kinds STU, STUGROUP and SLP.
 */
package com.cyvira.webui.storage.enums;

public enum StorageUnitUIEntityTypeEnum {
        STU,
        STUGROUP,
        SLP
}
