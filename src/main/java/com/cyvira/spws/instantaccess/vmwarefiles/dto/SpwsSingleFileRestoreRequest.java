/*
 * Adds the single source path to the shared VMware restore fields; NON_NULL drops it from the JSON
 * when it is unset.
 */
package com.cyvira.spws.instantaccess.vmwarefiles.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Restore of one file from a VMware mount into a VM.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SpwsSingleFileRestoreRequest extends SpwsVmwareFileRestoreRequestBase {
    private String srcPath;

    public String getSrcPath() {
        return srcPath;
    }

    public void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }

    /**
     * Reuses the base's text, which leaves out both passwords, and adds only srcPath.
     */
    @Override
    public String toString() {
        return "SpwsSingleFileRestoreRequest [" + super.toString() + ", srcPath=" + srcPath + "]";
    }
}
