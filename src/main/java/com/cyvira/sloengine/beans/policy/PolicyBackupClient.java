/*
 * Describes one client that a policy backs up, as Jackson reads it from or writes it to JSON:
 * hardware, host name, operating system, database name, instance group and name, availability
 * group, group ID and cluster, all held as plain strings. Only hardware, hostName and OS bind on
 * both field and accessors; the rest bind on the field and take their key from it. Two accessor
 * pairs exist for the OS value and both share the single oS field. Unknown keys are ignored on
 * read.
 */
package com.cyvira.sloengine.beans.policy;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PolicyBackupClient {
    @JsonProperty(value="hardware")
    private String hardware;

    @JsonProperty(value="hostName")
    private String hostName;

    /**
     * The JSON key is upper-case "OS" while the field is "oS"; the annotation maps one to the
     * other.
     */
    @JsonProperty(value="OS")
    private String oS;

    @JsonProperty(value="databaseName")
    private String databaseName;

    @JsonProperty(value="instanceGroup")
    private String instanceGroup;

    @JsonProperty(value="instanceName")
    private String instanceName;

    @JsonProperty(value="availabilityGroup")
    private String availabilityGroup;

    @JsonProperty(value="groupID")
    private String groupID;

    @JsonProperty(value="cluster")
    private String cluster;

    @JsonProperty(value="hardware")
    public String getHardware() {
        return hardware;
    }

    @JsonProperty(value="hardware")
    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    @JsonProperty(value="hostName")
    public String getHostName() {
        return hostName;
    }

    @JsonProperty(value="hostName")
    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    /**
     * This pair and getoS/setoS below both read and write the same oS field, so a value set
     * through either pair is returned by both getters.
     */
    @JsonProperty(value="OS")
    public String getOs() {
        return oS;
    }

    @JsonProperty(value="OS")
    public void setOs(String oS) {
        this.oS = oS;
    }

    /**
     * These accessors are not annotated; Jackson pairs them with the field of the same name and
     * uses that field's annotated key.
     */
    public String getDatabaseName() {
        return databaseName;
    }

    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }

    public String getInstanceGroup() {
        return instanceGroup;
    }

    public void setInstanceGroup(String instanceGroup) {
        this.instanceGroup = instanceGroup;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }

    public String getoS() {
        return oS;
    }

    public void setoS(String oS) {
        this.oS = oS;
    }

    public String getAvailabilityGroup() {
        return availabilityGroup;
    }

    public void setAvailabilityGroup(String availabilityGroup) {
        this.availabilityGroup = availabilityGroup;
    }

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getCluster() {
        return cluster;
    }

    public void setCluster(String cluster) {
        this.cluster = cluster;
    }
}
