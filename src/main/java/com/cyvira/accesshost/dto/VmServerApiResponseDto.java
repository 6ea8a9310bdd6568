/*
 * Holds a VM server's name and type for JSON binding, ignoring unknown properties and trimming the
 * name whenever it is set.
 */
package com.cyvira.accesshost.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.cyvira.nbenums.domain.enums.VmServerType;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VmServerApiResponseDto {
    /**
     * JsonIgnore(false) marks the field explicitly as not ignored, so it stays part of the JSON
     * mapping.
     */
    @JsonIgnore(false)
    private String serverName;
    @JsonIgnore(false)
    private VmServerType vmType;

    public String getServerName() {
        return serverName;
    }
    /**
     * The name is trimmed on every set; a null name is kept as null.
     */
    public void setServerName(String serverName) {
        this.serverName = serverName == null ? null : serverName.trim();
    }

    public VmServerType getVmType() {
        return vmType;
    }
    public void setVmType(VmServerType vmType) {
        this.vmType = vmType;
    }

    @Override
    public String toString() {
        return "VmServer{" +
                "serverName='" + serverName + '\'' +
                ", vmType='" + vmType + '\'' +
                '}';
    }
}
