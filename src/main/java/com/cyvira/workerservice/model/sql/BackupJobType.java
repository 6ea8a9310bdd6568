/*
 * Backup job kinds as a bare enum, with no ids, display names or converters.
 */
package com.cyvira.workerservice.model.sql;

public enum BackupJobType {
    UNKNOWN,
    DB,
    INC,
    TRX,
    MD,
    FG,
    FGD,
    FIL
}
