/*
 * Mutable value object for one request to a host: a target host name, an integer operation code, a
 * JSON payload string and a vmquery value, with plain getters and setters for each.
 */
package com.cyvira.config.cct.util;

public class CctBprdRequest {

    private String hostName;
    /**
     * Holds a numeric code; CctBprdRequestHelper passes 1, 2, 4, 8 or 16.
     */
    private int operationName;
    private int vmquery;
    private String requestInfo;

    public CctBprdRequest(String hostName, int operationName, String requestInfo) {
        this.hostName = hostName;
        this.operationName = operationName;
        this.requestInfo = requestInfo;
        // No constructor argument sets vmquery, so every new instance starts at 0x42 until
        // setVmquery changes it.
        this.vmquery = 0x42;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public int getOperationName() {
        return operationName;
    }

    public void setOperationName(int operationName) {
        this.operationName = operationName;
    }

    public String getRequestInfo() {
        return requestInfo;
    }

    public void setRequestInfo(String requestInfo) {
        this.requestInfo = requestInfo;
    }

    public int getVmquery() {
        return vmquery;
    }

    public void setVmquery(int vmquery) {
        this.vmquery = vmquery;
    }

    @Override
    public String toString() {
        return "CctBprdRequest [hostName=" + hostName + ", operationName=" + operationName + ", vmquery=" + vmquery
                + ", requestInfo=" + requestInfo + "]";
    }
}
