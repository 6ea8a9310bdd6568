/*
 * JSON:API resource of type "clientName" for one client. It holds the client's name as the
 * resource id, its consumption in MB and the PolicyDetails entries that belong to it.
 */
package com.cyvira.licensing.capacity.beans;

import com.github.jasminb.jsonapi.SerializationSettings;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;

@Type("clientName")
public class ClientDetails extends CyviRaResource {
    @Id
    private String clientName;
    private double clientConsumptionMB;
    private List<PolicyDetails> policyDetails;
    /**
     * Only this no-arg constructor calls setSerializationSettings with default settings. The full
     * constructor below does not call it.
     */
    public ClientDetails() {
        this.setSerializationSettings(new SerializationSettings.Builder().build());
    }

    public ClientDetails(String clientName, double clientConsumptionMB, List<PolicyDetails> policyDetails) {
        this.clientName = clientName;
        this.clientConsumptionMB = clientConsumptionMB;
        // Stores the caller's list itself, so later changes to that list show in this object.
        this.policyDetails = policyDetails;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public double getClientConsumptionMB() {
        return clientConsumptionMB;
    }

    public void setClientConsumptionMB(double clientConsumptionMB) {
        this.clientConsumptionMB = clientConsumptionMB;
    }

    public List<PolicyDetails> getPolicyDetails() {
        return policyDetails;
    }

    public void setPolicyDetails(List<PolicyDetails> policyDetails) {
        this.policyDetails = policyDetails;
    }
}
