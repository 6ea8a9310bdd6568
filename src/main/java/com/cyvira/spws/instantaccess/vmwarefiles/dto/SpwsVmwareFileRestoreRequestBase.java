/*
 * Common body of the VMware file restore requests: the host and login for the vCenter, the ESXi
 * host, the target VM named by its name and two UUIDs, the guest login and the target path.
 * Subclasses add what to restore and build their toString on this one. With NON_NULL, each unset
 * field is dropped from the JSON, so a caller sets only the fields it has; the class keeps no
 * state beyond these fields.
 */
package com.cyvira.spws.instantaccess.vmwarefiles.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * What every restore of files from a VMware mount into a VM sends: the vCenter and its
 * credentials, the target VM and its guest credentials, and the target path.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SpwsVmwareFileRestoreRequestBase {
    private String vmServerHost;
    private String esxiHost;
    /**
     * username and password go with vmServerHost, while vmUsername and vmPassword are the guest
     * login of the target VM; mixing up the two pairs sends the wrong login to each.
     */
    private String username;
    private String password;
    private String publicKey;
    private String vmName;
    /**
     * The VM is identified by its name and two UUID strings; any of them left null is dropped from
     * the JSON.
     */
    private String vmBiosUuid;
    private String vmInstUuid;
    private String vmUsername;
    private String vmPassword;
    private String targetPath;

    public String getVmServerHost() {
        return vmServerHost;
    }

    public void setVmServerHost(String vmServerHost) {
        this.vmServerHost = vmServerHost;
    }

    public String getEsxiHost() {
        return esxiHost;
    }

    public void setEsxiHost(String esxiHost) {
        this.esxiHost = esxiHost;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getVmName() {
        return vmName;
    }

    public void setVmName(String vmName) {
        this.vmName = vmName;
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

    public String getTargetPath() {
        return targetPath;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    // Passwords are left out.
    @Override
    public String toString() {
        // Has no brackets or class name, so subclasses wrap it in their own; publicKey is left out
        // as well as both passwords.
        return "vmServerHost=" + vmServerHost + ", esxiHost=" + esxiHost + ", username=" + username + ", vmName=" + vmName
                + ", vmBiosUuid=" + vmBiosUuid + ", vmInstUuid=" + vmInstUuid + ", vmUsername=" + vmUsername
                + ", targetPath=" + targetPath;
    }
}
