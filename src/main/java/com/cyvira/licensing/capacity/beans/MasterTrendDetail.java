/*
 * JSON:API resource of type "masterTrendDetail" for one trend point. It is keyed by its timestamp
 * string and holds total consumption in MB plus a per-policy-type breakdown as PolicyType
 * resources.
 */
package com.cyvira.licensing.capacity.beans;

import com.github.jasminb.jsonapi.SerializationSettings;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;

@Type("masterTrendDetail")
public class MasterTrendDetail extends CyviRaResource {
    /**
     * The timestamp is the resource id, so two points with the same timestamp string share an id.
     */
    @Id
    private String timestamp;
    private double masterConsumptionMB;
    private List<PolicyType> policyTypes;

    /**
     * Only the no-arg constructor applies default SerializationSettings. The full constructor
     * stores the list passed in without copying it.
     */
    public MasterTrendDetail() {
        this.setSerializationSettings(new SerializationSettings.Builder().build());
    }

    public MasterTrendDetail(String timestamp, double masterConsumptionMB, List<PolicyType> policyTypes) {
        this.timestamp = timestamp;
        this.masterConsumptionMB = masterConsumptionMB;
        this.policyTypes = policyTypes;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public double getMasterConsumptionMB() {
        return masterConsumptionMB;
    }

    public void setMasterConsumptionMB(double masterConsumptionMB) {
        this.masterConsumptionMB = masterConsumptionMB;
    }

    public List<PolicyType> getPolicyTypes() {
        return policyTypes;
    }

    public void setPolicyTypes(List<PolicyType> policyTypes) {
        this.policyTypes = policyTypes;
    }

}
