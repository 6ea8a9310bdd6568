/*
 * Carries one policy client as a JSON:API "client" resource whose id is kept out of the
 * attributes. Every member is a nullable String, and NON_NULL drops any member left null, so a
 * client shows only the fields its kind fills.
 */
package com.cyvira.config.policies.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * A client of a policy. Which fields are filled depends on the policy type and its client type:
 * host, hardware and OS for plain clients; instance, database, instance group, RAC or
 * availability-group names for database clients; vendor, array and head for NAS clients.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Type("client")
public class ClientDto extends CyviRaResource {
    // Hidden from the attributes; only the JSON:API resource id.
    @JsonIgnore
    @Id
    private String id;

    /**
     * Host name, hardware and OS describe a plain client; no field here is required, so a client
     * with every member null is written as an empty attributes object.
     */
    @JsonProperty("hostName")
    private String hostName;
    @JsonProperty("hardware")
    private String hardware;
    /**
     * The JSON member is "OS" in upper case, set by this annotation; getOS and setOS reach it
     * through the field name os.
     */
    @JsonProperty("OS")
    private String os;
    /**
     * Instance, database, instance group, database unique name and dbid are the database-client
     * fields; all are held as Strings, dbid included.
     */
    @JsonProperty("instanceName")
    private String instanceName;
    @JsonProperty("databaseName")
    private String databaseName;
    @JsonProperty("instanceGroup")
    private String instanceGroup;
    @JsonProperty("dbUniqueName")
    private String dbUniqueName;
    @JsonProperty("dbid")
    private String dbid;
    /**
     * Availability group, cluster, group ID and client id are further optional identifiers;
     * groupID keeps its upper-case ID in both the Java name and the JSON name.
     */
    @JsonProperty("availabilityGroup")
    private String availabilityGroup;
    @JsonProperty("cluster")
    private String cluster;
    @JsonProperty("groupID")
    private String groupID;
    @JsonProperty("clientId")
    private String clientId;
    /**
     * NAS vendor, array and head name a NAS client; NASIncludeSelections names a volume by the
     * same array and head pair.
     */
    @JsonProperty("nasVendor")
    private String nasVendor;
    @JsonProperty("arrayName")
    private String arrayName;
    @JsonProperty("headName")
    private String headName;

    /**
     * The getters and setters only copy the field; none validates or trims, so a null or empty
     * string passes through, and a null one is omitted when written.
     */
    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getHardware() {
        return hardware;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public String getOS() {
        return os;
    }

    public void setOS(String os) {
        this.os = os;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }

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

    public String getDbUniqueName() {
        return dbUniqueName;
    }

    public void setDbUniqueName(String dbUniqueName) {
        this.dbUniqueName = dbUniqueName;
    }

    public String getDbid() {
        return dbid;
    }

    public void setDbid(String dbid) {
        this.dbid = dbid;
    }

    public String getAvailabilityGroup() {
        return availabilityGroup;
    }

    public void setAvailabilityGroup(String availabilityGroup) {
        this.availabilityGroup = availabilityGroup;
    }

    public String getCluster() {
        return cluster;
    }

    public void setCluster(String cluster) {
        this.cluster = cluster;
    }

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    /**
     * clientId is an attribute separate from the JSON:API id above; setting one does not change
     * the other.
     */
    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getNasVendor() {
        return nasVendor;
    }

    public void setNasVendor(String nasVendor) {
        this.nasVendor = nasVendor;
    }

    public String getArrayName() {
        return arrayName;
    }

    public void setArrayName(String arrayName) {
        this.arrayName = arrayName;
    }

    public String getHeadName() {
        return headName;
    }

    public void setHeadName(String headName) {
        this.headName = headName;
    }
}
