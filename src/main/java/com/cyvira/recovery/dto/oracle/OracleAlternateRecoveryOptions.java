/*
 * Holds the settings for restoring an Oracle database to another destination: the target client,
 * instance SID, Oracle home and database name, plus control file paths and rename options for
 * data, temp and redo files. Jackson reads and writes it, with three properties given JSON keys
 * that differ from their field names and null fields left out of the output. Two instances are
 * equal when all eight fields match.
 */
package com.cyvira.recovery.dto.oracle;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Objects;

import javax.validation.constraints.NotNull;

/**
 * Null fields are dropped when serialised, so an unset rename list produces no key at all rather
 * than a JSON null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OracleAlternateRecoveryOptions {

    /**
     * These four javax.validation constraints take effect only when a validator is run on the
     * object; Jackson accepts a missing value and leaves the field null.
     */
    @NotNull
    private String client;
    @NotNull
    private String oracleSID;
    @NotNull
    private String oracleHome;
    @NotNull
    private String databaseName;
    @JsonProperty("controlFilePaths")
    private List<String> controlFilePaths;
    /**
     * The getter and setter share this field's implied name, so Jackson reads and writes the
     * property only under databaseFilePaths, and likewise tempFilePaths and redoFilePaths below.
     */
    @JsonProperty("databaseFilePaths")
    private RenameFilesOptions renameDatabaseFilesOptions;
    @JsonProperty("tempFilePaths")
    private List<RenameEachFile> renameEachTempFile;
    @JsonProperty("redoFilePaths")
    private List<RenameEachFile> renameEachRedoFile;

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getOracleSID() {
        return oracleSID;
    }

    public void setOracleSID(String oracleSID) {
        this.oracleSID = oracleSID;
    }

    public String getOracleHome() {
        return oracleHome;
    }

    public void setOracleHome(String oracleHome) {
        this.oracleHome = oracleHome;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }

    public List<String> getControlFilePaths() {
        return controlFilePaths;
    }

    public void setControlFilePaths(List<String> controlFilePaths) {
        this.controlFilePaths = controlFilePaths;
    }

    public RenameFilesOptions getRenameDatabaseFilesOptions() {
        return renameDatabaseFilesOptions;
    }

    public void setRenameDatabaseFilesOptions(RenameFilesOptions renameDatabaseFilesOptions) {
        this.renameDatabaseFilesOptions = renameDatabaseFilesOptions;
    }

    public List<RenameEachFile> getRenameEachTempFile() {
        return renameEachTempFile;
    }

    public void setRenameEachTempFile(List<RenameEachFile> renameEachTempFile) {
        this.renameEachTempFile = renameEachTempFile;
    }

    public List<RenameEachFile> getRenameEachRedoFile() {
        return renameEachRedoFile;
    }

    public void setRenameEachRedoFile(List<RenameEachFile> renameEachRedoFile) {
        this.renameEachRedoFile = renameEachRedoFile;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means an instance of a subclass never
        // equals one of this class.
        if (o == null || getClass() != o.getClass()) return false;
        OracleAlternateRecoveryOptions that = (OracleAlternateRecoveryOptions) o;
        // The four required fields are compared by calling equals on them directly; the optional
        // ones go through Objects.equals, so two null lists still count as equal.
        return client.equals(that.getClient()) &&
                oracleSID.equals(that.getOracleSID()) &&
                oracleHome.equals(that.getOracleHome()) &&
                databaseName.equals(that.getDatabaseName()) &&
                Objects.equals(controlFilePaths, that.getControlFilePaths()) &&
                Objects.equals(renameDatabaseFilesOptions, that.getRenameDatabaseFilesOptions()) &&
                Objects.equals(renameEachTempFile, that.getRenameEachTempFile()) &&
                Objects.equals(renameEachRedoFile, that.getRenameEachRedoFile());
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields that equals compares, so equal objects share a hash code.
        return Objects.hash(client, oracleSID, oracleHome, databaseName, controlFilePaths, renameDatabaseFilesOptions, renameEachTempFile, renameEachRedoFile);
    }

}
