package com.cyvira.licensing.capacity.dto;

import com.cyvira.licensing.capacity.beans.ClientPolicyDetails;

import java.util.List;

/**
 * Contains client details.
 * <ul>
 * <li>
 * clientName:             client name
 * </li>
 * <li>
 * clientConsumptionMB:    Total Client consumption in MB
 * </li>
 * <li>
 * policyDetails:               Policy Details
 * </li>
 * </ul>
 */
public class CapacityClientDTO {

    /**
     * Plain holder for one client's consumption, returned as a bare JSON list, not a JSON API
     * resource.
     */
    private String clientName;
    private double clientConsumptionMB;
    private List<ClientPolicyDetails> policyDetails;

    /**
     * Gets the client name.
     *
     * @return client name.
     */
    public String getClientName() {
        return clientName;
    }

    /**
     * Sets the client name.
     *
     * @param clientName
     *            client name.
     */
    public void setClientName(final String clientName) {
        this.clientName = clientName;
    }

    /**
     * Gets the client consumption in MB
     *
     * @return client consumption in MB
     */
    public double getClientConsumptionMB() {
        return clientConsumptionMB;
    }

    /**
     * Sets client consumption in MB.
     *
     * @param clientConsumptionMB
     *            client consumption in MB
     */
    public void setClientConsumptionMB(final double clientConsumptionMB) {
        this.clientConsumptionMB = clientConsumptionMB;
    }

    /**
     * Gets the client policy details.
     *
     * @return list of client policy details.
     */
    public List<ClientPolicyDetails> getPolicyDetails() {
        return policyDetails;
    }

    /**
     * Sets the client policy details.
     *
     * @param policyDetails
     *                  client policy details
     */
    public void setPolicyDetails(final List<ClientPolicyDetails> policyDetails) {
        this.policyDetails = policyDetails;
    }

    @Override
    public String toString() {
        // The label says "masterDetails" but prints policyDetails, so do not grep log output by
        // field name.
        return "CapacityClientsDTO [clientName=" + clientName + ", clientConsumptionMB=" + clientConsumptionMB
                + ", masterDetails=" + policyDetails + "]";
    }
}
