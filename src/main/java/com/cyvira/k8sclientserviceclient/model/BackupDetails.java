package com.cyvira.k8sclientserviceclient.model;

import javax.validation.constraints.NotBlank;

/*
    Model to hold input for get backup called by k8s service client
*/
public class BackupDetails {
    // Name of backup to get details for
    @NotBlank
    private String backupName;


    /**
     * May return null until set, since the NotBlank constraint only applies when validation runs.
     */
    public String getBackupName() {
        return backupName;
    }

    public void setBackupName(String backupName) {
        this.backupName = backupName;
    }
}
