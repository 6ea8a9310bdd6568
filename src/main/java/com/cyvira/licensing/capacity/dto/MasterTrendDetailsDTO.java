/*
 * JSON API resource for one master server's trend data. masterServer is the resource id and
 * masterTrendDetails is serialized. masterConsumptionMB is kept only for server-side use because
 * @JsonIgnore hides it from output. Its type is masterServer, the same type as
 * MasterServerDetailsDTO.
 */
package com.cyvira.licensing.capacity.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.github.jasminb.jsonapi.SerializationSettings;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.licensing.capacity.beans.MasterTrendDetail;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;

/**
 * DTO to display Master Trend Details.<br>
 * Master name, master consumption and master trend details are contained
 * in this DTO.
 */
@Type(CapacityResourceType.MASTER_TREND_DETAILS_DTO)
public class MasterTrendDetailsDTO extends CyviRaResource{

    @Id
    private String masterServer;

    @JsonIgnore
    private double masterConsumptionMB;

    private List<MasterTrendDetail> masterTrendDetails;

    /**
     * Only this constructor sets serialization settings; objects built with the three-argument
     * constructor keep the parent's defaults.
     */
    public MasterTrendDetailsDTO() {
        super.setSerializationSettings(new SerializationSettings.Builder().build());
    }

    /**
     * Stores the list reference as given, so later changes to the caller's list show up here.
     */
    public MasterTrendDetailsDTO(final String masterServer, final double masterConsumptionMB,final List<MasterTrendDetail> masterTrendDetails) {
        this.masterServer = masterServer;
        this.masterConsumptionMB = masterConsumptionMB;
        this.masterTrendDetails = masterTrendDetails;
    }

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
    
    public List<MasterTrendDetail> getMasterTrendDetails() {
        return masterTrendDetails;
    }

    public void setMasterTrendDetails(final List<MasterTrendDetail> masterTrendDetails) {
        this.masterTrendDetails = masterTrendDetails;
    }

    @JsonIgnore
    public double getMasterConsumptionMB() {
        return masterConsumptionMB;
    }

    public void setMasterConsumptionMB(final double masterConsumptionMB) {
        this.masterConsumptionMB = masterConsumptionMB;
    }
}
