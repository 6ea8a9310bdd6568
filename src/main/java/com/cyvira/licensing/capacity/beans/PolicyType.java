/*
 * JSON:API resource of type "policyType" giving one policy type's consumption in MB. The policy
 * type string doubles as the resource id, and MasterTrendDetail holds a list of these.
 */
package com.cyvira.licensing.capacity.beans;

import com.github.jasminb.jsonapi.SerializationSettings;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

@Type("policyType")
public class PolicyType extends CyviRaResource {
    @Id
    private String policyType;
    private double policyTypeConsumptionMB;
    /**
     * Only this constructor applies default SerializationSettings; the two-argument constructor
     * just stores both values.
     */
    public PolicyType() {
        this.setSerializationSettings(new SerializationSettings.Builder().build());
    }

    public PolicyType(String policyType, double policyTypeConsumptionMB)
    {
        this.policyType = policyType;
        this.policyTypeConsumptionMB = policyTypeConsumptionMB;
    }

    public String getPolicyType() {
        return policyType;
    }

    public void setPolicyType(String policyType) {
        this.policyType = policyType;
    }

    public double getPolicyTypeConsumptionMB() {
        return policyTypeConsumptionMB;
    }

    public void setPolicyTypeConsumptionMB(double policyTypeConsumptionMB) {
        this.policyTypeConsumptionMB = policyTypeConsumptionMB;
    }
}
