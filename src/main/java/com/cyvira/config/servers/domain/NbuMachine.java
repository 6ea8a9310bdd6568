package com.cyvira.config.servers.domain;

/**
 * A machine known to the media manager database, by name.
 */
public class NbuMachine {

    /**
     * Names are compared without case when the local server is left out of the trusted masters.
     */
    private String machineName;

    public String getMachineName() {
        return machineName;
    }

    public void setMachineName(String machineName) {
        this.machineName = machineName;
    }

    @Override
    public String toString() {
        return "NbuMachine [machineName=" + machineName + "]";
    }
}
