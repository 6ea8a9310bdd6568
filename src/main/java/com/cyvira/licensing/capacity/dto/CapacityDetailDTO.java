package com.cyvira.licensing.capacity.dto;

import com.cyvira.licensing.capacity.beans.MasterCapacityDetails;

import java.util.List;

/**
 * Contains capacity details.
 * <ul>
 * <li>
 * masterServer:          Master Name
 * </li>
 * <li>
 * masterConsumptionMB:   Total Master Client consumption in MB
 * </li>
 * <li>
 * details          :     Consumption details of master client for particular interval.
 * </li>
 * </ul>
 *
 */
public class CapacityDetailDTO {

    /**
     * Per-master total with consumption broken down by interval; values are in MB.
     */
    private String masterServer;
    private double masterConsumptionMB;
    private List<MasterCapacityDetails> details;

    /**
     * Gets the master name.
     *
     * @return master name.
     */
    public String getMasterServer() {
        return masterServer;
    }

    /**
     * Sets the master name.
     *
     * @param masterServer
     *            master name.
     */
    public void setMasterServer(final String masterServer) {
        this.masterServer = masterServer;
    }

    /**
     * Gets the master consumption in MB.
     *
     * @return master consumption in MB.
     */
    public double getMasterConsumptionMB() {
        return masterConsumptionMB;
    }

    /**
     * Sets the master consumption in MB.
     *
     * @param masterConsumptionMB
     *            master consumption in MB.
     */
    public void setMasterConsumptionMB(final double masterConsumptionMB) {
        this.masterConsumptionMB = masterConsumptionMB;
    }

    /**
     * Gets capacity detail list.
     *
     * @return list of MasterCapacityDetails.
     */
    public List<MasterCapacityDetails> getDetails() {
        return details;
    }

    /**
     * Sets list of capacity details.
     *
     * @param details
     *            list of MasterCapacityDetails
     */
    public void setDetails(final List<MasterCapacityDetails> details) {
        this.details = details;
    }
}
