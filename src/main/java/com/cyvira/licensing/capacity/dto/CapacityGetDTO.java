/*
 * Plain mutable holder for one master server's charged size in MB and its list of consumption
 * details; with no constructor logic, fields stay null or 0.0 until set.
 */
package com.cyvira.licensing.capacity.dto;

import com.cyvira.licensing.capacity.beans.ConsumptionDetail;

import java.util.List;

public class CapacityGetDTO {
    private String masterServer;
    /**
     * Stored exactly as passed, with no division by 1024, unlike CapacityGetMastersDTO.
     */
    private double chargedSizeInMB;
    private List<ConsumptionDetail> details;

    public String getMasterServer() {
        return masterServer;
    }

    public void setMasterServer(String masterServer) {
        this.masterServer = masterServer;
    }

    public double getChargedSizeInMB() {
        return chargedSizeInMB;
    }

    public void setChargedSizeInMB(double chargedSizeInMB) {
        this.chargedSizeInMB = chargedSizeInMB;
    }

    public List<ConsumptionDetail> getDetails() {
        return details;
    }

    public void setDetails(List<ConsumptionDetail> details) {
        this.details = details;
    }
}
