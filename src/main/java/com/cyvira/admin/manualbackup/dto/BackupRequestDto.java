/*
 * Carries the fields of a manual backup request as a JSON:API resource of type "backupRequest",
 * serialized with properties in alphabetical order and with null values kept in the output. The
 * instance initializer gives the schedule, client, instance and database names the placeholder
 * "NONE" and gives the keyword an empty string, so fields a request does not set keep those
 * values. dbid and dbUniqueName start as null. The id is left out of plain JSON and serves only as
 * the JSON:API resource id through an integer handler. equals, hashCode and toString all cover the
 * same nine fields.
 */
package com.cyvira.admin.manualbackup.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.github.jasminb.jsonapi.IntegerIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Objects;

import javax.validation.constraints.NotNull;

/**
 * Request DTO for a manual backup request
 */
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonPropertyOrder(alphabetic=true)
@Type("backupRequest")
public class BackupRequestDto extends CyviRaResource {
    /**
     * Constructor.
     */
    public BackupRequestDto ()
    { }

    /**
     * Request Body
     */
    @JsonIgnore
    @Id(IntegerIdHandler.class)
    private Integer  id;
    @JsonProperty("policyName")
    @JsonPropertyDescription("Backup policy name.")
    @NotNull
    private String    policyName;                       // mandatory
    @JsonProperty("scheduleName")
    @JsonPropertyDescription("Backup schedule name.")
    private String    scheduleName;                     // optional
    @JsonProperty("clientName")
    @JsonPropertyDescription("Backup client name.")
    private String    clientName;                       // optional
    /**
     * Defaults to an empty string rather than "NONE". The service does not normalize this field,
     * unlike the other optional names.
     */
    @JsonProperty("keyword")
    @JsonPropertyDescription("keyword.")
    private String    keyword;                          // optional
    @JsonProperty("instanceName")
    @JsonPropertyDescription("Backup instance name.")
    private String    instanceName;                     // optional
    @JsonProperty("databaseName")
    @JsonPropertyDescription("Backup database name.")
    private String    databaseName;                     // optional
    @JsonPropertyDescription("The Oracle RAC database ID.")
    private String    dbid;                             // optional
    /**
     * Null by default like dbid. For OBACKUP policies the service copies a non-empty value into
     * clientName.
     */
    @JsonPropertyDescription("The Oracle RAC database name.")
    private String    dbUniqueName ;                    // optional

    /**
     * Initialize the strings.
     */
    {
        // The initializer runs for every instance before the constructor body. Deserialized
        // requests start from these values, and only the fields present in the input overwrite
        // them.
        scheduleName = "NONE";
        clientName = "NONE";
        keyword = "";
        instanceName = "NONE";
        databaseName = "NONE";
    }

    /**
     * @return the id
     */
    public Integer getId() {
        return this.id;
    }

    /**
     * @param id the id to set
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * @return the policyName
     */
    public String getPolicyName() {
        return policyName;
    }

    /**
     * @param policyName the policyName to set
     */
    public void setPolicyName(String policyName) {
        this.policyName = policyName;
    }

    /**
     * @return the scheduleName
     */
    public String getScheduleName() {
        return scheduleName;
    }

    /**
     * @param scheduleName the scheduleName to set
     */
    public void setScheduleName(String scheduleName) {
        this.scheduleName = scheduleName;
    }

    /**
     * @return the clientName
     */
    public String getClientName() {
        return clientName;
    }

    /**
     * @param clientName the clientName to set
     */
    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    /**
     * @return the keyword
     */
    public String getKeyword() {
        return keyword;
    }

    /**
     * @param keyword the keyword to set
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * @return the instanceName
     */
    public String getInstanceName() {
        return instanceName;
    }

    /**
     * @param instanceName the instanceName to set
     */
    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }

    /**
     * @return the databaseName
     */
    public String getDatabaseName() {
        return databaseName;
    }

    /**
     * @param databaseName the databaseName to set
     */
    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }

    /**
     * @return the dbid
     */
    public String getDbid() {
        return dbid;
    }

    /**
     * @param dbid the database Id to set
     */
    public void setDbid(String dbid) {
        this.dbid = dbid;
    }

    /**
     * @return the db uniquename
     */
    public String getDbUniqueName() {
        return dbUniqueName;
    }

    /**
     * @param dbUniqueName the dbUniqueName to set
     */
    public void setDbUniqueName(String dbUniqueName) {
        this.dbUniqueName = dbUniqueName;
    }

    /**
     * Lists every field, including id. The service writes this string to its debug log on each
     * manual backup call.
     */
    @Override
    public String toString() {
        return "BackupRequestDto{" +
                "id=" + id +
                ", policyName='" + policyName + '\'' +
                ", scheduleName='" + scheduleName + '\'' +
                ", clientName='" + clientName + '\'' +
                ", keyword='" + keyword + '\'' +
                ", instanceName='" + instanceName + '\'' +
                ", databaseName='" + databaseName + '\'' +
                ", dbid='" + dbid + '\'' +
                ", dbUniqueName='" + dbUniqueName + '\'' +
                '}';
    }

    /**
     * The instanceof test lets subclass instances compare equal. Objects.equals handles the fields
     * that may be null, such as dbid and dbUniqueName.
     */
    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        if(!(o instanceof BackupRequestDto)) return false;
        BackupRequestDto that = (BackupRequestDto) o;
        return Objects.equals(id, that.id) &&
                Objects.equals(policyName, that.policyName) &&
                Objects.equals(scheduleName, that.scheduleName) &&
                Objects.equals(clientName, that.clientName) &&
                Objects.equals(keyword, that.keyword) &&
                Objects.equals(instanceName, that.instanceName) &&
                Objects.equals(databaseName, that.databaseName) &&
                Objects.equals(dbid, that.dbid) &&
                Objects.equals(dbUniqueName, that.dbUniqueName);
    }

    /**
     * Hashes exactly the fields compared in equals. Keep the two lists in sync when adding a
     * field.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id, policyName, scheduleName, clientName, keyword, instanceName, databaseName, dbid, dbUniqueName);
    }
}
