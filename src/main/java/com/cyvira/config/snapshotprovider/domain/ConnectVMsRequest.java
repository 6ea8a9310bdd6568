/*
 * Request bean for connecting a list of VMs. It carries the connection protocol, a string map of
 * connection details, the VMInfo list, credentials held in a SecureString and an update flag. The
 * setters assign directly without copying, so the request shares the map and list the caller
 * passes in.
 */
package com.cyvira.config.snapshotprovider.domain;

import com.cyvira.common.ssi.SecureString;
import com.cyvira.config.snapshotprovider.dao.ConnectionProtocolEnum;

import java.util.List;
import java.util.Map;

public class ConnectVMsRequest {

    private ConnectionProtocolEnum vmConnectionprotocol;
    private Map<String, String> connectionDetails;
    /**
     * Unlike the other fields this one is package-private, so classes in this package can read and
     * write it directly as well as through the accessors. It defaults to false.
     */
    boolean isUpdateRequest;
    private List<VMInfo> vmInfos;
    /**
     * Kept as a SecureString rather than a String; the getter hands back the same instance that
     * was set.
     */
    private SecureString credentials;



    public ConnectionProtocolEnum getVmConnectionprotocol() {
        return vmConnectionprotocol;
    }

    public void setVmConnectionprotocol(ConnectionProtocolEnum vmConnectionprotocol) {
        this.vmConnectionprotocol = vmConnectionprotocol;
    }

    public Map<String, String> getConnectionDetails() {
        return connectionDetails;
    }

    public void setConnectionDetails(Map<String, String> connectionDetails) {
        this.connectionDetails = connectionDetails;
    }

    public boolean isUpdateRequest() {
        return isUpdateRequest;
    }

    public void setIsUpdateRequest(boolean updateRequest) {
        this.isUpdateRequest = updateRequest;
    }

    public List<VMInfo> getVmInfos() {
        return vmInfos;
    }

    public void setVmInfos(List<VMInfo> vmInfos) {
        this.vmInfos = vmInfos;
    }

    public SecureString getCredentials() {
        return credentials;
    }

    public void setCredentials(SecureString credentials) {
        this.credentials = credentials;
    }

}
