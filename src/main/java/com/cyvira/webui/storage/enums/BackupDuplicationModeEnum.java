/*
 * Names the two backup duplication modes and tests whether a string exactly matches one of their
 * constant names.
 */
package com.cyvira.webui.storage.enums;

import java.util.EnumSet;

public enum BackupDuplicationModeEnum {
    INLINE_DUPLICATION_POLICY,
    INLINE_DUPLICATION_SCHEDULE;

    public static boolean contains(String s) {
        try {
            return EnumSet.allOf(BackupDuplicationModeEnum.class)
                    .contains(Enum.valueOf(BackupDuplicationModeEnum.class, s));
        } catch (Exception ex) {
            return false;
        }
    }
}
