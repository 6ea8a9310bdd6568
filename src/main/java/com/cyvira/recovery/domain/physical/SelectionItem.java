/*
 * One item to restore: a path and the backup time to take it from. The @NotNull marks take effect
 * only when a Bean Validation validator checks the object.
 */
package com.cyvira.recovery.domain.physical;

import javax.validation.constraints.NotNull;

public class SelectionItem {
     @NotNull private String path;
     @NotNull private String backupTime;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getBackupTime() {
        return backupTime;
    }

    public void setBackupTime(String backupTime) {
        this.backupTime = backupTime;
    }
}
