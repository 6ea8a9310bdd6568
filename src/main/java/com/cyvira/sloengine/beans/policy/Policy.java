/*
 * Holds one policy as Jackson reads it from JSON or writes it back: name, type, a list of
 * schedules, one backup-selection object, a list of clients, and the attributes block. Each
 * property is bound on both its field and its accessors through the same key constant, so Jackson
 * treats the pair as one property. Unknown input keys are skipped instead of failing the read.
 */
package com.cyvira.sloengine.beans.policy;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Policy {
    /**
     * These constants are the only place the JSON key names are spelled, so editing one renames
     * the property on the field and both accessors at once.
     */
    public final static String POL_NAME = "policyName";
    public final static String POL_TYPE = "policyType";
    public final static String POL_SCHED = "schedules";
    public final static String POL_ATTRS = "policyAttributes";
    public final static String POL_BKUP_SEL = "backupSelections";
    public final static String POL_CLIENTS = "clients";

    @JsonProperty(POL_NAME)
    private String policyName;

    @JsonProperty(POL_TYPE)
    private String policyType;

    @JsonProperty(POL_SCHED)
    private List<PolicySchedule> policySchedules;

    /**
     * Kept as a raw JsonNode, so any keys inside the attributes block pass through unchanged and
     * nothing in it is checked on read.
     */
    @JsonProperty(POL_ATTRS)
    private JsonNode policyAttributes;

    @JsonProperty(POL_BKUP_SEL)
    private PolicyBackupSelection policyBackupSelection;

    @JsonProperty(POL_CLIENTS)
    private List<PolicyBackupClient> policyClient;

    public String getPolicyName() {
        return policyName;
    }

    public void setPolicyName(String policyName) {
        this.policyName = policyName;
    }

    public String getPolicyType() {
        return policyType;
    }

    public void setPolicyType(String policyType) {
        this.policyType = policyType;
    }

    /**
     * The annotation binds this getter to "schedules"; without it the differing method name would
     * add a second output key for the same list.
     */
    @JsonProperty(value=POL_SCHED)
    public List<PolicySchedule> getPolicySchedule() {
        return policySchedules;
    }

    /**
     * A null argument is ignored and the old list kept, so a JSON null or a null from Java never
     * clears the schedules; a new object still returns null until a non-null list arrives.
     */
    @JsonProperty(value=POL_SCHED)
    public void setPolicySchedule(List<PolicySchedule> policySchedules) {
        if(null != policySchedules){
            this.policySchedules = policySchedules;
        }
    }

    @JsonProperty(value=POL_ATTRS)
    public JsonNode getPolicyAttributes() {
        return policyAttributes;
    }

    @JsonProperty(value=POL_ATTRS)
    public void setPolicyAttributes(JsonNode policyAttributes) {
        this.policyAttributes = policyAttributes;
    }

    @JsonProperty(value=POL_BKUP_SEL)
    public PolicyBackupSelection getPolicyBackupSelection() {
        return policyBackupSelection;
    }

    @JsonProperty(value=POL_BKUP_SEL)
    public void setPolicyBackupSelection(PolicyBackupSelection policyBackupSelection) {
        this.policyBackupSelection = policyBackupSelection;
    }

    @JsonProperty(value=POL_CLIENTS)
    public List<PolicyBackupClient> getPolicyClient() {
        return policyClient;
    }

    @JsonProperty(value=POL_CLIENTS)
    public void setPolicyClient(List<PolicyBackupClient> policyClient) {
        this.policyClient = policyClient;
    }
}
