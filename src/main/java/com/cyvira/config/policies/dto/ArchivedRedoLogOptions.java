package com.cyvira.config.policies.dto;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import javax.validation.constraints.Max;
import javax.validation.constraints.Min;

/**
 * ALWAYS writes null fields as explicit nulls, but the "policyFilter" filter must be registered on
 * the ObjectMapper or serialization of this class fails.
 */
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonFilter("policyFilter")
@JsonPropertyOrder({
    "backupSetSize",
    "deleteAfterMakingCopies",
    "filesPerBackupSet",
    "include",
    "parallelStreams"
})
public class ArchivedRedoLogOptions {

    // A value of 0 disables the limit, and null means the key was not supplied, so callers must
    // tell the two apart.
    @JsonProperty("backupSetSize")
    @JsonPropertyDescription("In kilobytes (KB), the maximum size for a backup set of archived redo logs. A value of 0 indicates that the limit is not enabled.")
    private Integer backupSetSize;
    @JsonProperty("deleteAfterMakingCopies")
    @JsonPropertyDescription("If non-zero, archived redo logs will be deleted after the specified number of copies are successful.")
    @Min(0)
    @Max(1000)
    private Integer deleteAfterMakingCopies;
    @JsonProperty("filesPerBackupSet")
    @JsonPropertyDescription("The maximum number of archived redo log files to include in each output backup set. A value of 0 indicates that the limit is not enabled.")
    private Integer filesPerBackupSet;
    @JsonProperty("include")
    @JsonPropertyDescription("If enabled, archived redo logs will be included in full and incremental schedules.")
    private Boolean include;
    // The bounds take effect only when a Bean Validation validator runs on this object; Jackson
    // itself accepts any integer, and null passes both checks.
    @JsonProperty("parallelStreams")
    @JsonPropertyDescription("The maximum number of connections between RMAN and a database instance.")
    @Min(1)
    @Max(255)
    private Integer parallelStreams;

    /**
     * In kilobytes (KB), the maximum size for a backup set of archived redo
     * logs. A value of 0 indicates that the limit is not enabled.
     * 
     */
    @JsonProperty("backupSetSize")
    public Integer getBackupSetSize() {
        return backupSetSize;
    }

    /**
     * In kilobytes (KB), the maximum size for a backup set of archived redo
     * logs. A value of 0 indicates that the limit is not enabled.
     * 
     */
    @JsonProperty("backupSetSize")
    public void setBackupSetSize(Integer backupSetSize) {
        this.backupSetSize = backupSetSize;
    }

    /**
     * If non-zero, archived redo logs will be deleted after the specified number
     * of copies are successful.
     * 
     */
    @JsonProperty("deleteAfterMakingCopies")
    public Integer getDeleteAfterMakingCopies() {
        return deleteAfterMakingCopies;
    }

    /**
     * If non-zero, archived redo logs will be deleted after the specified number
     * of copies are successful.
     * 
     */
    @JsonProperty("deleteAfterMakingCopies")
    public void setDeleteAfterMakingCopies(Integer deleteAfterMakingCopies) {
        this.deleteAfterMakingCopies = deleteAfterMakingCopies;
    }

    /**
     * The maximum number of archived redo log files to include in each output
     * backup set. A value of 0 indicates that the limit is not enabled.
     * 
     */
    @JsonProperty("filesPerBackupSet")
    public Integer getFilesPerBackupSet() {
        return filesPerBackupSet;
    }

    /**
     * The maximum number of archived redo log files to include in each output
     * backup set. A value of 0 indicates that the limit is not enabled.
     * 
     */
    @JsonProperty("filesPerBackupSet")
    public void setFilesPerBackupSet(Integer filesPerBackupSet) {
        this.filesPerBackupSet = filesPerBackupSet;
    }

    /**
     * If enabled, archived redo logs will be included in full and incremental
     * schedules.
     * 
     */
    @JsonProperty("include")
    public Boolean getInclude() {
        return include;
    }

    /**
     * If enabled, archived redo logs will be included in full and incremental
     * schedules.
     * 
     */
    @JsonProperty("include")
    public void setInclude(Boolean include) {
        this.include = include;
    }

    /**
     * The maximum number of connections between RMAN and a database instance.
     * 
     */
    @JsonProperty("parallelStreams")
    public Integer getParallelStreams() {
        return parallelStreams;
    }

    /**
     * The maximum number of connections between RMAN and a database instance.
     * 
     */
    @JsonProperty("parallelStreams")
    public void setParallelStreams(Integer parallelStreams) {
        this.parallelStreams = parallelStreams;
    }
}
