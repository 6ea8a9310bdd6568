/*
 * Describes a single-file restore to a VMware VM as a JSON:API resource of type
 * SingleFileRestoreVM, adding a source path and a job id to the VM, host and target fields of its
 * base class.
 */
package com.cyvira.recovery.instantaccess.dto.vmware;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;

@Type("SingleFileRestoreVM")
public class FileRestorePayload extends VmwareFileRestoreBase {
    /**
     * The source path doubles as the resource id and travels in JSON under the name fileId.
     */
    @Id
    @JsonProperty("fileId")
    private String srcPath;
    private String jobId;

    public String getSrcPath() {
        return srcPath;
    }

    public void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    @Override
    public String toString() {
        // Reads the base class's protected fields directly and leaves out vmUsername, vmPassword
        // and nbuJobId.
        return "SingleFileRestoreVM [srcPath=" + srcPath + ", mountId=" + mountId + ", esxiHost="
                + esxiHost + ", vmServerHost=" + vmServerHost + ", vmName=" + vmName
                + ", vmBiosUuid=" + vmBiosUuid + ", vmInstUuid=" + vmInstUuid + ", targetPath="
                + targetPath + ", jobId=" + jobId + ", status=" + status + "]";
    }
}
