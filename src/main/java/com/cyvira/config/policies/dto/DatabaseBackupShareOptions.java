/*
 * Carries four options on how protected backup sets and copies are deleted. ALWAYS writes every
 * member with null included, so a reader always sees all four keys.
 */
package com.cyvira.config.policies.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Oracle database backup share options: whether protected backup sets and copies are deleted, and after how many minutes.
 */
@JsonInclude(JsonInclude.Include.ALWAYS)
public class DatabaseBackupShareOptions {

    /**
     * Each on/off flag pairs with a minute count below: deleteBackupCopies with
     * deleteProtectedBackupCopiesMinutes, and deleteBackupSets with
     * deleteProtectedBackupSetsMinutes.
     */
    @JsonProperty("deleteBackupCopies")
    private Boolean deleteBackupCopies;
    @JsonProperty("deleteBackupSets")
    private Boolean deleteBackupSets;
    /**
     * The minutes are whole numbers held as Integer; no range is checked here, so zero, negative
     * or null values pass through as given.
     */
    @JsonProperty("deleteProtectedBackupCopiesMinutes")
    private Integer deleteProtectedBackupCopiesMinutes;
    @JsonProperty("deleteProtectedBackupSetsMinutes")
    private Integer deleteProtectedBackupSetsMinutes;

    /**
     * The boxed types let null mean unset, unlike false or 0; callers that unbox these must handle
     * null first.
     */
    public Boolean getDeleteBackupCopies() {
        return deleteBackupCopies;
    }

    public void setDeleteBackupCopies(Boolean deleteBackupCopies) {
        this.deleteBackupCopies = deleteBackupCopies;
    }

    public Boolean getDeleteBackupSets() {
        return deleteBackupSets;
    }

    public void setDeleteBackupSets(Boolean deleteBackupSets) {
        this.deleteBackupSets = deleteBackupSets;
    }

    public Integer getDeleteProtectedBackupCopiesMinutes() {
        return deleteProtectedBackupCopiesMinutes;
    }

    public void setDeleteProtectedBackupCopiesMinutes(Integer deleteProtectedBackupCopiesMinutes) {
        this.deleteProtectedBackupCopiesMinutes = deleteProtectedBackupCopiesMinutes;
    }

    public Integer getDeleteProtectedBackupSetsMinutes() {
        return deleteProtectedBackupSetsMinutes;
    }

    public void setDeleteProtectedBackupSetsMinutes(Integer deleteProtectedBackupSetsMinutes) {
        this.deleteProtectedBackupSetsMinutes = deleteProtectedBackupSetsMinutes;
    }
}
