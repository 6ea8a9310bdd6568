/*
 * Holds a master server name and its charged size.
 */
package com.cyvira.licensing.capacity.dto;

public class CapacityGetMastersDTO {
    private String masterServer;
    private double chargedSizeInMB;

    public String getMasterServer() {
        return masterServer;
    }

    public void setMasterServer(String masterServer) {
        this.masterServer = masterServer;
    }

    public double getChargedSizeInMB() {
        return chargedSizeInMB;
    }

    /**
     * Divides the int argument by 1024.0, a floating-point divisor, so the fraction survives: 1536
     * is stored as 1.5, where integer division would give 1.
     */
    public void setChargedSizeInMB(int chargedSizeInMB) {
        final double sizeInMB = chargedSizeInMB/1024.0;
        this.chargedSizeInMB = sizeInMB;
    }
}
