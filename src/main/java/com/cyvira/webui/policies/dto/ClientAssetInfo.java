/*
 * Plain mutable holder of a client's host name, hardware, operating system and virtual machine
 * path. No setter checks its argument, so any field may be null, and vmAbsolutePath stays null
 * until setVmAbsolutePath is called.
 */
package com.cyvira.webui.policies.dto;

/**
 * A policy client with the path of the virtual machine the asset service found for it.
 */
public class ClientAssetInfo {

    private String hostName;
    private String hardware;
    private String os;
    private String vmAbsolutePath;

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getHardware() {
        return hardware;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public String getOS() {
        return os;
    }

    public void setOS(String os) {
        this.os = os;
    }

    public String getVmAbsolutePath() {
        return vmAbsolutePath;
    }

    public void setVmAbsolutePath(String vmAbsolutePath) {
        this.vmAbsolutePath = vmAbsolutePath;
    }
}
