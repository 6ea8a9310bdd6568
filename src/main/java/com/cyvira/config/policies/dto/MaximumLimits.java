/*
 * Holds seven Oracle data-file backup limits: six as Integer and sectionUnits as a String. ALWAYS
 * writes every member even when null, so an unset limit shows as null.
 */
package com.cyvira.config.policies.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Oracle data-file backup limits of a policy: open files, piece and set sizes, read rate and section size.
 */
@JsonInclude(JsonInclude.Include.ALWAYS)
public class MaximumLimits {

    /**
     * No unit is stored for backupPiece, backupSetSize or readRate; only the section size has a
     * unit member.
     */
    @JsonProperty("backupPiece")
    private Integer backupPiece;
    @JsonProperty("backupSetSize")
    private Integer backupSetSize;
    @JsonProperty("filesPerBackupSet")
    private Integer filesPerBackupSet;
    /**
     * openFiles and filesPerBackupSet are counts of files, held as nullable Integers.
     */
    @JsonProperty("openFiles")
    private Integer openFiles;
    @JsonProperty("readRate")
    private Integer readRate;
    /**
     * A section size is only meaningful together with sectionUnits; setting one without the other
     * leaves the pair half set.
     */
    @JsonProperty("sectionSize")
    private Integer sectionSize;
    @JsonProperty("sectionUnits")
    private String sectionUnits;

    /**
     * The accessors copy the fields without checks, so zero, negative or null limits pass through
     * as given.
     */
    public Integer getBackupPiece() {
        return backupPiece;
    }

    public void setBackupPiece(Integer backupPiece) {
        this.backupPiece = backupPiece;
    }

    public Integer getBackupSetSize() {
        return backupSetSize;
    }

    public void setBackupSetSize(Integer backupSetSize) {
        this.backupSetSize = backupSetSize;
    }

    public Integer getFilesPerBackupSet() {
        return filesPerBackupSet;
    }

    public void setFilesPerBackupSet(Integer filesPerBackupSet) {
        this.filesPerBackupSet = filesPerBackupSet;
    }

    public Integer getOpenFiles() {
        return openFiles;
    }

    public void setOpenFiles(Integer openFiles) {
        this.openFiles = openFiles;
    }

    public Integer getReadRate() {
        return readRate;
    }

    public void setReadRate(Integer readRate) {
        this.readRate = readRate;
    }

    public Integer getSectionSize() {
        return sectionSize;
    }

    public void setSectionSize(Integer sectionSize) {
        this.sectionSize = sectionSize;
    }

    public String getSectionUnits() {
        return sectionUnits;
    }

    public void setSectionUnits(String sectionUnits) {
        this.sectionUnits = sectionUnits;
    }
}
