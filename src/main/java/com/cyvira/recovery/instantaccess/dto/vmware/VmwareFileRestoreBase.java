/*
 * Holds the VM, host, credential, target and status fields shared by the VMware file restore
 * payloads, as a resource of the shared serialization base class. It declares no JSON:API type or
 * id; each subclass supplies both. Subclasses read the protected fields directly in their own
 * toString methods. Two fields use JSON names that differ from their Java names.
 */
package com.cyvira.recovery.instantaccess.dto.vmware;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyvira.nbserialize.resource.CyviRaResource;

/***********************************************************************************************
 * VMWare specific dto
 * 
 *
 ***********************************************************************************************
 */
public class VmwareFileRestoreBase extends CyviRaResource {

    protected String mountId;
    protected String esxiHost;
    /**
     * Written and read under the JSON name vCenter.
     */
    @JsonProperty("vCenter")
    protected String vmServerHost;
    protected String vmName;
    protected String vmBiosUuid;
    protected String vmInstUuid;
    protected String vmUsername;
    /**
     * The getter returns the stored password unchanged; only toString masks it.
     */
    protected String vmPassword;
    /**
     * Written and read under the JSON name restorePath.
     */
    @JsonProperty("restorePath")
    protected String targetPath;
    protected String status;
    /**
     * A boxed Integer, so null means no job number has been set, and toString then leaves it out.
     */
    protected Integer nbuJobId;

    public String getMountId() {
        return mountId;
    }

    public void setMountId(String mountId) {
        this.mountId = mountId;
    }

    public String getEsxiHost() {
        return esxiHost;
    }

    public void setEsxiHost(String esxiHost) {
        this.esxiHost = esxiHost;
    }

    public String getVmServerHost() {
        return vmServerHost;
    }

    public void setVmServerHost(String vmServerHost) {
        this.vmServerHost = vmServerHost;
    }

    public String getVmBiosUuid() {
        return vmBiosUuid;
    }

    public void setVmBiosUuid(String vmBiosUuid) {
        this.vmBiosUuid = vmBiosUuid;
    }

    public String getVmInstUuid() {
        return vmInstUuid;
    }

    public void setVmInstUuid(String vmInstUuid) {
        this.vmInstUuid = vmInstUuid;
    }

    public String getVmName() {
        return vmName;
    }

    public void setVmName(String vmName) {
        this.vmName = vmName;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    public String getVmUsername() {
        return vmUsername;
    }

    public void setVmUsername(String vmUsername) {
        this.vmUsername = vmUsername;
    }

    public String getVmPassword() {
        return vmPassword;
    }

    public void setVmPassword(String vmPassword) {
        this.vmPassword = vmPassword;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getNbuJobId() {
        return nbuJobId;
    }

    public void setNbuJobId(Integer nbuJobId) {
        this.nbuJobId = nbuJobId;
    }

    @Override
    public String toString() {
        // Prints each field only when it is non-null, and every entry except nbuJobId ends with a
        // comma, so a mountId of m1 with nothing else set gives "VmwareFileRestoreBase
        // [mountId=m1, ]". Whenever a password is set it appears as asterisks.
        return "VmwareFileRestoreBase ["
                + (mountId != null ? "mountId=" + mountId + ", " : "")
                + (esxiHost != null ? "esxiHost=" + esxiHost + ", " : "")
                + (vmServerHost != null ? "vmServerHost=" + vmServerHost + ", " : "")
                + (vmName != null ? "vmName=" + vmName + ", " : "")
                + (vmBiosUuid != null ? "vmBiosUuid=" + vmBiosUuid + ", " : "")
                + (vmInstUuid != null ? "vmInstUuid=" + vmInstUuid + ", " : "")
                + (vmUsername != null ? "vmUsername=" + vmUsername + ", " : "")
                + (vmPassword != null ? "vmPassword=****, " : "")
                + (targetPath != null ? "targetPath=" + targetPath + ", " : "")
                + (status != null ? "status=" + status + ", " : "")
                + (nbuJobId != null ? "nbuJobId=" + nbuJobId : "") + "]";
    }
}
