/*
 * One trend point for a policy type on a master server, exposed as a JSON:API resource of type
 * "PolicyTypeTrendDataDetails". The ISO timestamp, master server name and policy type carry
 * @JsonIgnore, so Jackson leaves them out. As a result, only the timestamp id and the consumption
 * value reach JSON.
 */
package com.cyvira.licensing.capacity.beans;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.github.jasminb.jsonapi.SerializationSettings;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

@Type("PolicyTypeTrendDataDetails")
public class PolicyTypeTrendDataDetails extends CyviRaResource {
    @Id
    private String timestamp;
    @JsonIgnore
    private String isoTimestamp;
    private Double policyTypeConsumptionMB;
    @JsonIgnore
    private String masterServerName;
    @JsonIgnore
    private String policyType;
    public PolicyTypeTrendDataDetails() {
        this.setSerializationSettings(new SerializationSettings.Builder().build());
    }

    /**
     * This constructor takes a primitive double, which is boxed into the Double field, so
     * instances built here never hold a null consumption. The setter, by contrast, accepts null.
     */
    public PolicyTypeTrendDataDetails(String timestamp, String isoTimestamp, double policyTypeConsumptionMB,
                                       String masterServerName, String policyType)
    {
        this.timestamp = timestamp;
        this.isoTimestamp = isoTimestamp;
        this.policyTypeConsumptionMB = policyTypeConsumptionMB;
        this.masterServerName = masterServerName;
        this.policyType = policyType;
    }

    public String getPolicyType() {
        return policyType;
    }

    public void setPolicyType(String policyType) {
        this.policyType = policyType;
    }

    public String getMasterServerName() {
        return masterServerName;
    }

    public void setMasterServerName(String masterServerName) {
        this.masterServerName = masterServerName;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getIsoTimestamp() {
        return isoTimestamp;
    }
    
    public void setIsoTimestamp(String isoTimestamp) {
        this.isoTimestamp = isoTimestamp;
    }

    /**
     * May return null after setPolicyTypeConsumptionMB(null) or when the object was built by the
     * no-arg constructor. Unboxing the result then throws NullPointerException.
     */
    public Double getPolicyTypeConsumptionMB() {
        return policyTypeConsumptionMB;
    }

    public void setPolicyTypeConsumptionMB(Double policyTypeConsumptionMB) {
        this.policyTypeConsumptionMB = policyTypeConsumptionMB;
    }
}
