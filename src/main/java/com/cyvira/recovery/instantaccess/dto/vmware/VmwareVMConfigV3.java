/*
 * Holds the configuration values reported for an instant access VM in the v3 API as plain
 * Jackson-bound properties. Class-level NON_NULL inclusion drops null String properties when
 * serializing. The int properties such as numCpu and memorySizeMB are primitives, so they are
 * always written, as 0 when never set. Nothing is validated or computed, and each getter returns
 * exactly what its setter stored.
 */
package com.cyvira.recovery.instantaccess.dto.vmware;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Configuration of an instant access VM as the v3 API reports it.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class VmwareVMConfigV3 {
    private String instanceUuid;
    /**
     * Primitive int, so a value that was never reported reads as 0 and cannot be told apart from a
     * VM with no Ethernet cards.
     */
    private int numEthernetCards;
    private int numCpu;
    private String hostName;
    private String uuid;
    private String toolsRunningStatus;
    /**
     * Primitive int, so it defaults to 0 and NON_NULL never omits it.
     */
    private int memorySizeMB;
    private int numVirtualDisks;
    private String version;
    private String guestId;
    private String ipAddress;
    /**
     * A property separate from toolsRunningStatus, serialized only when it is non-null.
     */
    private String toolsVersionStatus2;
    private String guestFullName;

    public String getInstanceUuid() {
        return instanceUuid;
    }

    public void setInstanceUuid(String instanceUuid) {
        this.instanceUuid = instanceUuid;
    }

    public int getNumEthernetCards() {
        return numEthernetCards;
    }

    public void setNumEthernetCards(int numEthernetCards) {
        this.numEthernetCards = numEthernetCards;
    }

    public int getNumCpu() {
        return numCpu;
    }

    public void setNumCpu(int numCpu) {
        this.numCpu = numCpu;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getToolsRunningStatus() {
        return toolsRunningStatus;
    }

    public void setToolsRunningStatus(String toolsRunningStatus) {
        this.toolsRunningStatus = toolsRunningStatus;
    }

    public int getMemorySizeMB() {
        return memorySizeMB;
    }

    public void setMemorySizeMB(int memorySizeMB) {
        this.memorySizeMB = memorySizeMB;
    }

    public int getNumVirtualDisks() {
        return numVirtualDisks;
    }

    public void setNumVirtualDisks(int numVirtualDisks) {
        this.numVirtualDisks = numVirtualDisks;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getGuestId() {
        return guestId;
    }

    public void setGuestId(String guestId) {
        this.guestId = guestId;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getToolsVersionStatus2() {
        return toolsVersionStatus2;
    }

    public void setToolsVersionStatus2(String toolsVersionStatus2) {
        this.toolsVersionStatus2 = toolsVersionStatus2;
    }

    public String getGuestFullName() {
        return guestFullName;
    }

    public void setGuestFullName(String guestFullName) {
        this.guestFullName = guestFullName;
    }
}
