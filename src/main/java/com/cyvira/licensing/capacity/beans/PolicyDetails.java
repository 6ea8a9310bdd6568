/*
 * JSON:API resource of type "backupId" describing one backup. The backup id is the resource id,
 * followed by policy name, master server, policy type and consumption in MB. ClientDetails holds a
 * list of these, and the fields mirror ClientMasterDetail and ClientPolicyDetails.
 */
package com.cyvira.licensing.capacity.beans;

import com.github.jasminb.jsonapi.SerializationSettings;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

@Type("backupId")
public class PolicyDetails extends CyviRaResource {
    @Id
    private String backupId;
    private String policyName;
    private String masterServer;
    private String policyType;
    /**
     * This is a primitive, so an unset consumption reads as 0.0.
     */
    private double policyConsumptionMB;

    /**
     * Default SerializationSettings are set only here, not by the five-argument constructor.
     */
    public PolicyDetails() {
        this.setSerializationSettings(new SerializationSettings.Builder().build());
    }

    public PolicyDetails(String backupId, String policyName, String masterServer, String policyType, double policyConsumptionMB) {
        this.backupId = backupId;
        this.policyName = policyName;
        this.masterServer = masterServer;
        this.policyType = policyType;
        this.policyConsumptionMB = policyConsumptionMB;
    }

    public String getBackupId() {
        return backupId;
    }

    public void setBackupId(String backupId) {
        this.backupId = backupId;
    }

    public String getPolicyName() {
        return policyName;
    }

    public void setPolicyName(String policyName) {
        this.policyName = policyName;
    }

    /**
     * These accessors keep the lower-case m of ClientPolicyDetails, so the two classes expose the
     * same method names.
     */
    public String getmasterServer() {
        return masterServer;
    }

    public void setmasterServer(String masterServer) {
        this.masterServer = masterServer;
    }

    public String getPolicyType() {
        return policyType;
    }

    public void setPolicyType(String policyType) {
        this.policyType = policyType;
    }

    public double getPolicyConsumptionMB() {
        return policyConsumptionMB;
    }

    public void setPolicyConsumptionMB(double policyConsumptionMB) {
        this.policyConsumptionMB = policyConsumptionMB;
    }
}
