/*
 * Carries four optional file-name format strings, each under its own JSON key, with no checks on
 * their content. Because inclusion is ALWAYS, a null override is still written as a JSON null.
 * Serialization also looks up the filter named policyFilter from the writer's filter provider.
 */
package com.cyvira.config.policies.dto;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonFilter("policyFilter")
@JsonPropertyOrder({
    "archivedRedoLogs",
    "controlFile",
    "datafiles",
    "fastRecoveryArea"
})

public class BackupFileNameFormatOverrides {

    // All four values are plain strings and are stored as given, without trimming or validation.
    @JsonProperty("archivedRedoLogs")
    private String archivedRedoLogs;
    @JsonProperty("controlFile")
    private String controlFile;
    @JsonProperty("datafiles")
    private String datafiles;
    @JsonProperty("fastRecoveryArea")
    private String fastRecoveryArea;

    @JsonProperty("archivedRedoLogs")
    public String getArchivedRedoLogs() {
        return archivedRedoLogs;
    }

    @JsonProperty("archivedRedoLogs")
    public void setArchivedRedoLogs(String archivedRedoLogs) {
        this.archivedRedoLogs = archivedRedoLogs;
    }

    @JsonProperty("controlFile")
    public String getControlFile() {
        return controlFile;
    }

    @JsonProperty("controlFile")
    public void setControlFile(String controlFile) {
        this.controlFile = controlFile;
    }

    @JsonProperty("datafiles")
    public String getDatafiles() {
        return datafiles;
    }

    @JsonProperty("datafiles")
    public void setDatafiles(String datafiles) {
        this.datafiles = datafiles;
    }

    @JsonProperty("fastRecoveryArea")
    public String getFastRecoveryArea() {
        return fastRecoveryArea;
    }

    @JsonProperty("fastRecoveryArea")
    public void setFastRecoveryArea(String fastRecoveryArea) {
        this.fastRecoveryArea = fastRecoveryArea;
    }
}
