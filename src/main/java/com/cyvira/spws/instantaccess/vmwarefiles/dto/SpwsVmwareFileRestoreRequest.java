/*
 * Request to restore a list of files from a VMware mount into a VM, built on the shared base
 * fields. Jackson writes the inherited fields and these together as one flat JSON object, and
 * NON_NULL drops whatever is unset.
 */
package com.cyvira.spws.instantaccess.vmwarefiles.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import java.util.List;

/**
 * Restore of several files from a VMware mount into a VM.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SpwsVmwareFileRestoreRequest extends SpwsVmwareFileRestoreRequestBase {
    private List<String> files;
    /**
     * Boolean rather than boolean, so each option has three states: null is left out of the JSON,
     * while true and false are sent as they are.
     */
    private Boolean overwriteExistingFile;
    private Boolean flattenDirectoryStructure;
    private Boolean restoreToOriginalLocation;

    public List<String> getFiles() {
        return files;
    }

    public void setFiles(List<String> files) {
        this.files = files;
    }

    public Boolean getOverwriteExistingFile() {
        return overwriteExistingFile;
    }

    public void setOverwriteExistingFile(Boolean overwriteExistingFile) {
        this.overwriteExistingFile = overwriteExistingFile;
    }

    public Boolean getFlattenDirectoryStructure() {
        return flattenDirectoryStructure;
    }

    public void setFlattenDirectoryStructure(Boolean flattenDirectoryStructure) {
        this.flattenDirectoryStructure = flattenDirectoryStructure;
    }

    public Boolean getRestoreToOriginalLocation() {
        return restoreToOriginalLocation;
    }

    public void setRestoreToOriginalLocation(Boolean restoreToOriginalLocation) {
        this.restoreToOriginalLocation = restoreToOriginalLocation;
    }

    /**
     * Starts with the base's text, which omits both passwords, then adds this class's fields; the
     * file list is printed in full through List.toString.
     */
    @Override
    public String toString() {
        return "SpwsVmwareFileRestoreRequest [" + super.toString() + ", files=" + files + ", overwriteExistingFile="
                + overwriteExistingFile + ", flattenDirectoryStructure=" + flattenDirectoryStructure
                + ", restoreToOriginalLocation=" + restoreToOriginalLocation + "]";
    }
}
