package com.cyvira.licensing.capacity.dto;

import com.github.jasminb.jsonapi.SerializationSettings;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.licensing.capacity.beans.ClientDetails;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;

/**
 * DTO to display Master Capacity Details.<br>
 * Master name, total consumption of the master and client details contained in
 * this DTO.
 */

@Type(CapacityResourceType.MASTER_TREND_DETAILS_DTO)
public class MasterServerDetailsDTO extends CyviRaResource {

    /**
     * The master name is the JSON API resource id, so each master appears once per document.
     */
    @Id
    private String masterServer;

    private double masterConsumptionMB;

    private List<ClientDetails> clientDetails;

    /**
     * Only the no-arg constructor sets serialization settings. Objects built with the full
     * constructor keep whatever the parent CyviRaResource sets by default.
     */
    public MasterServerDetailsDTO() {
        super.setSerializationSettings(new SerializationSettings.Builder().build());
    }

    /**
     * Leaves the serialization settings unset. Use the no-arg constructor and setters when the
     * default settings are needed.
     */
    public MasterServerDetailsDTO(final String masterServer, final double masterConsumptionMB,
            final List<ClientDetails> clientDetails) {
        this.masterServer = masterServer;
        this.masterConsumptionMB = masterConsumptionMB;
        this.clientDetails = clientDetails;
    }

    /**
     * Gets the master name.
     *
     * @return the master name
     */
    public String getMasterServer() {
        return masterServer;
    }

    /**
     * Sets the master name.
     *
     * @param masterServer
     *            the master name
     */
    public void setMasterServer(final String masterServer) {
        this.masterServer = masterServer;
    }

    /**
     * Gets consumption for the master.
     *
     * @return consumption for master in MB.
     */
    public double getMasterConsumptionMB() {
        return masterConsumptionMB;
    }

    /**
     * Sets consumption for master in MB.
     *
     * @param masterConsumptionMB
     *            consumption for master.
     */
    public void setMasterConsumptionMB(final double masterConsumptionMB) {
        this.masterConsumptionMB = masterConsumptionMB;
    }

    /**
     * Gets details for client.
     *
     * @return List<ClientDetails> Client details
     */
    public List<ClientDetails> getClientDetails() {
        return clientDetails;
    }

    /**
     * Sets client details.
     *
     * @param clientDetails
     *            List of client details.
     */
    public void setClientDetails(final List<ClientDetails> clientDetails) {
        this.clientDetails = clientDetails;
    }
}
