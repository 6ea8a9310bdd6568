/*
 * Holds a snapshot management server's name, type and state for JSON binding and for authorization
 * checks. Setting the name also fixes the type to SNAPSHOT_MANAGEMENT_SERVER. Every server of this
 * kind reports the same MANAGE / SNAPSHOT-MGMT-SERVER namespace.
 */
package com.cyvira.accesshost.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.nbenums.domain.enums.VmServerType;

/**
 * Unknown JSON properties are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SnapMgmtServerApiResponseDto implements Authorizable {
    public static final String MANAGE = "MANAGE";
    public static final String SMS = "SNAPSHOT-MGMT-SERVER";
    public static final String SERVER_STATUS_DISABLED = "DISABLED";

    /**
     * Stores the server name, exposed through getServerName and setServerName.
     */
    private String id;
    @JsonIgnore
    private VmServerType serverType;
    @JsonIgnore
    private String state;
    public String getServerName() {
        return id;
    }
    public void setServerName(String serverName) {
        // Expects a non-null name, since trim is called on it directly.
        id = serverName.trim();
        // Any type set earlier through setVmType is overwritten here, so call setVmType after
        // setServerName to keep a different type.
        serverType = VmServerType.SNAPSHOT_MANAGEMENT_SERVER;
    }

    public VmServerType getVmType() {
        return serverType;
    }
    public void setVmType(VmServerType serverType) {
        this.serverType = serverType;
    }
    public void setServerState(String state) {
        this.state =  state;
    }
    public String getServerState() {
        return this.state;
    }
    @Override
    public String toString() {
        return "VmServer{" +
                "serverName='" + id + '\'' +
                ", vmType='" + serverType + '\'' +
                '}';
    }

    @Override
    public Namespace getNamespace() {
        // A new Namespace is built on each call, always from the same two constants.
        return new Namespace(MANAGE, SMS);
    }
}
