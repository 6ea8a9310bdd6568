/*
 * Holds five storage unit attributes, two strings and three booleans, each marked with
 * @EnableNBFilter. It has only getters and setters and no logic of its own.
 */
package com.cyvira.webui.storage.model;

import com.cyvira.nbfilter.annotations.EnableNBFilter;

public class StorageUnitUIModel {

    @EnableNBFilter
    private String dataClassification;
    /**
     * The boolean fields keep an "is" prefix but their accessors drop it, so isOffHostBackup() and
     * setOffHostBackup() form a bean property named offHostBackup while the field is named
     * isOffHostBackup; anything matching by field name and by property name sees different names.
     */
    @EnableNBFilter
    private boolean isOffHostBackup;
    @EnableNBFilter
    private boolean isRetainSnapshot;
    @EnableNBFilter
    private boolean isStorageLifeCycleEnabled;
    /**
     * Kept as a plain String rather than an enum, so any text, or null, is accepted here.
     */
    @EnableNBFilter
    private String backupDuplicationMode;

    public String getDataClassification() {
        return dataClassification;
    }

    public void setDataClassification(String dataClassification) {
        this.dataClassification = dataClassification;
    }

    public boolean isOffHostBackup() {
        return isOffHostBackup;
    }

    public void setOffHostBackup(boolean isOffHostBackup) {
        this.isOffHostBackup = isOffHostBackup;
    }

    public boolean isRetainSnapshot() {
        return isRetainSnapshot;
    }

    public void setRetainSnapshot(boolean isRetainSnapshot) {
        this.isRetainSnapshot = isRetainSnapshot;
    }

    public boolean isStorageLifeCycleEnabled() {
        return isStorageLifeCycleEnabled;
    }

    public void setStorageLifeCycleEnabled(boolean isStorageLifeCycleEnabled) {
        this.isStorageLifeCycleEnabled = isStorageLifeCycleEnabled;
    }

    public String getBackupDuplicationMode() {
        return backupDuplicationMode;
    }

    public void setBackupDuplicationMode(String backupDuplicationMode) {
        this.backupDuplicationMode = backupDuplicationMode;
    }

}
