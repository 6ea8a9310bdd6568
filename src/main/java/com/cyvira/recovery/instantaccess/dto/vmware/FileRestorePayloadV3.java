/*
 * Describes a multi-file restore to a VMware VM as a JSON:API resource of type
 * instantAccessVmwareFileRestore, keyed by the job id. It adds a list of file paths and three
 * restore options to the VM, host and target fields inherited from its base class. The options
 * carry defaults, so a payload that sets none of them still has values.
 */
package com.cyvira.recovery.instantaccess.dto.vmware;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;

import java.util.List;

@Type("instantAccessVmwareFileRestore")
public class FileRestorePayloadV3 extends VmwareFileRestoreBase {
    /**
     * The job id is the resource id here, unlike the single-file payload, which is keyed by its
     * source path.
     */
    @Id
    private String jobId;
    private List<String> files;
    /**
     * These three start as false, true and true, and keep those values unless a setter or the
     * deserializer assigns others; assigning null replaces the default with null.
     */
    private Boolean restoreToOriginalLocation = false;
    private Boolean flattenDirectoryStructure = true;
    private Boolean overwriteExistingFile = true;

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public List<String> getFiles() {
        return files;
    }

    public void setFiles(List<String> files) {
        this.files = files;
    }

    public Boolean getRestoreToOriginalLocation() {
        return restoreToOriginalLocation;
    }

    public void setRestoreToOriginalLocation(Boolean restoreToOriginalLocation) {
        this.restoreToOriginalLocation = restoreToOriginalLocation;
    }

    public Boolean getFlattenDirectoryStructure() {
        return flattenDirectoryStructure;
    }

    public void setFlattenDirectoryStructure(Boolean flattenDirectoryStructure) {
        this.flattenDirectoryStructure = flattenDirectoryStructure;
    }

    public Boolean getOverwriteExistingFile() {
        return overwriteExistingFile;
    }

    public void setOverwriteExistingFile(Boolean overwriteExistingFile) {
        this.overwriteExistingFile = overwriteExistingFile;
    }

    @Override
    public String toString() {
        // Reads the base class's protected fields directly and leaves out vmUsername, vmPassword
        // and nbuJobId.
        return "VmwareFileRestore [files=" + files + ", mountId=" + mountId + ", esxiHost="
                + esxiHost + ", vmServerHost=" + vmServerHost + ", vmName=" + vmName
                + ", vmBiosUuid=" + vmBiosUuid + ", vmInstUuid=" + vmInstUuid + ", targetPath="
                + targetPath + ", jobId=" + jobId + ", status=" + status
                + ", restoreToOriginalLocation=" + restoreToOriginalLocation
                + ", status=" + status + ", flattenDirectoryStructure=" + flattenDirectoryStructure
                + ", overwriteExistingFile=" + overwriteExistingFile + "]";
    }

}
