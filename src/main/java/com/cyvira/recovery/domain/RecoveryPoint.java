/*
 * Models the recoveryPoint JSON object with client, backupId, filter and copyNumber, each behind a
 * plain getter and setter. Jackson omits null fields when it writes the object. It is also
 * registered as a Spring component named "recoveryPoint".
 */
package com.cyvira.recovery.domain;

import com.fasterxml.jackson.annotation.JsonInclude;

import org.springframework.stereotype.Component;

/**
 * POJO class to model the RecoveryPoint object within the RecoveryObject object
 */

@JsonInclude(JsonInclude.Include.NON_NULL)
@Component("recoveryPoint")
public class RecoveryPoint {

    private String client;
    private String backupId;
    private String filter;
    /**
     * Boxed, so an unset copy number stays null and is dropped from the JSON.
     */
    private Integer copyNumber;

    public String getClient() {
        return this.client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getBackupId() {
        return this.backupId;
    }

    public void setBackupId(String backupId) {
        this.backupId = backupId;
    }

    public String getFilter() {
        return this.filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public Integer getCopyNumber() {
        return this.copyNumber;
    }

    public void setCopyNumber(Integer copyNumber) {
        this.copyNumber = copyNumber;
    }
}
