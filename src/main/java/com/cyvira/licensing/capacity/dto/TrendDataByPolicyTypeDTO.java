/*
 * JSON API resource of type policyType, identified by the policy type string and carrying a set of
 * per-period trend details. Consumption in MB and the ISO timestamp are held for server-side use,
 * with @JsonIgnore on those fields keeping them out of serialized output.
 */
package com.cyvira.licensing.capacity.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.github.jasminb.jsonapi.SerializationSettings;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.licensing.capacity.beans.PolicyTypeTrendDataDetails;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Set;

/**
 * DTO to display Trend Details By Policy Type.<br>
 * Policy Type, time stamp and the consumption details of the Policy Type are
 * contained in this DTO.
 */
@Type(CapacityResourceType.POLICY_TREND_DETAILS)
public class TrendDataByPolicyTypeDTO extends CyviRaResource{

    @Id
    private String policyType;

    /**
     * This is a boxed Double, so it can be null when unset, unlike the primitive double in
     * MasterTrendDetailsDTO; unboxing a null value throws NullPointerException.
     */
    @JsonIgnore
    private Double policyTypeConsumptionMB;

    @JsonIgnore
    private String isoTimestamp;

    /**
     * Held as a Set, so equal detail entries collapse, and iteration order follows whatever set
     * implementation is passed in.
     */
    private Set<PolicyTypeTrendDataDetails> policyTypeTrendDetail;

    public TrendDataByPolicyTypeDTO() {
        super.setSerializationSettings(new SerializationSettings.Builder().build());
    }
    
    /**
     * Parameter order is policy type, timestamp, consumption, details, which differs from field
     * order, and swapping the two String arguments still compiles. Only the no-arg constructor
     * sets serialization settings.
     */
    public TrendDataByPolicyTypeDTO(final String policyType, final String isoTimestamp, final Double policyTypeConsumptionMB, final Set<PolicyTypeTrendDataDetails> policyTypeTrendDetail) {
        this.policyType = policyType;
        this.policyTypeConsumptionMB = policyTypeConsumptionMB;
        this.isoTimestamp = isoTimestamp;
        this.policyTypeTrendDetail = policyTypeTrendDetail;
    }
    
    public String getPolicyType() {
        return policyType;
    }

    public void setPolicyType(final String policyType) {
        this.policyType = policyType;
    }

    public Set<PolicyTypeTrendDataDetails> getPolicyTypeTrendDetail() {
        return policyTypeTrendDetail;
    }

    public void setPolicyTypeTrendDetail(final Set<PolicyTypeTrendDataDetails> policyTypeTrendDetail) {
        this.policyTypeTrendDetail = policyTypeTrendDetail;
    }

    public Double getPolicyTypeConsumptionMB() {
        return policyTypeConsumptionMB;
    }

    public void setPolicyTypeConsumptionMB(Double policyTypeConsumptionMB) {
        this.policyTypeConsumptionMB = policyTypeConsumptionMB;
    }

    public String getIsoTimestamp() {
        return isoTimestamp;
    }

    public void setIsoTimestamp(String isoTimestamp) {
        this.isoTimestamp = isoTimestamp;
    }

}
