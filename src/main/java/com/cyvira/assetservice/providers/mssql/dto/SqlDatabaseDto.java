/*
 * JSON:API resource for an MSSQL database. It adds backup times, instance and client names, state,
 * size, GUID, recovery model and availability group identifiers to the fields from SqlBaseAsset.
 * Its instances and availabilityGroups relationships leave out member data and carry only a
 * related link and meta. configureInstanceRelationshipLink and configureAGRelationshipLink set
 * each link and meta pair from a URL string and a SqlMetaDto.
 */
package com.cyvira.assetservice.providers.mssql.dto;

import com.github.jasminb.jsonapi.Link;
import com.github.jasminb.jsonapi.Links;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.RelationshipLinks;
import com.github.jasminb.jsonapi.annotations.RelationshipMeta;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.accesscontrolclient.domain.Authorizable;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Shares its path template with SqlAvailabilityGroupDto, so the type name mssqlDatabaseAsset is
 * what marks a database resource.
 */
@Type(value = "mssqlDatabaseAsset", path = "/asset-service/workloads/mssql/assets/{id}")
public class SqlDatabaseDto extends SqlBaseAsset implements Authorizable {


    /**
     * Accessed only through getBackupDetails and setBackupDetails, so property-based mapping names
     * it backupDetails, not backupDto.
     */
    private SqlBackupDto backupDto;

    private String instanceName;

    private String instanceId;

    private String clientName;

    private String dbState;

    /**
     * Boxed Integer, so an unset size stays null instead of 0.
     */
    private Integer dbSize;

    private String dbGuid;
    
    private String dbRecoveryModel;
    
    /**
     * agGroupId, agId and agName are three separate availability group fields, each set through
     * its own setter. None is derived from another field or from the availabilityGroups
     * relationship.
     */
    private String agGroupId;
    
    private String agId;
    
    private String agName;

    private String clusterName;
    
    /**
     * serialiseData = false on both relationships means their set members are not written, and
     * only the links and meta below appear.
     */
    @Relationship(value = "instances", serialiseData = false)
    private Set<SqlInstanceDto> instances;
    
    @Relationship(value = "availabilityGroups", serialiseData = false)
    private Set<SqlAvailabilityGroupDto> availabilityGroups;

    // Additional links and meta.
    @RelationshipLinks("instances")
    private Links instanceLinks;

    /**
     * Each links or meta field is bound to its relationship by name and stays null until the
     * matching configure method runs.
     */
    @RelationshipLinks("availabilityGroups")
    private Links agLinks;

    @RelationshipMeta("instances")
    private SqlMetaDto instanceMeta;

    @RelationshipMeta("availabilityGroups")
    private SqlMetaDto agMeta;


    public SqlBackupDto getBackupDetails() {
        return backupDto;
    }

    public void setBackupDetails(SqlBackupDto backupDto) {
        this.backupDto = backupDto;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getDbState() {
        return dbState;
    }

    public void setDbState(String dbState) {
        this.dbState = dbState;
    }

    public Integer getDbSize() {
        return dbSize;
    }

    public void setDbSize(Integer dbSize) {
        this.dbSize = dbSize;
    }

    public String getDbRecoveryModel() {
        return dbRecoveryModel;
    }

    public void setDbRecoveryModel(String dbRecoveryModel) {
        this.dbRecoveryModel = dbRecoveryModel;
    }

    public String getAgName() {
        return agName;
    }

    public void setAgName(String agName) {
        this.agName = agName;
    }

    public String getClusterName() {
        return clusterName;
    }

    public void setClusterName(String clusterName) {
        this.clusterName = clusterName;
    }

    /**
     * Overwrites the instances link and meta. The string becomes that relationship's related URL.
     */
    public void configureInstanceRelationshipLink(String link, SqlMetaDto metaInfo) {
        this.instanceLinks = getLink(link);
        this.instanceMeta = metaInfo;
    }

    /**
     * Does the same for the availabilityGroups relationship.
     */
    public void configureAGRelationshipLink(String link, SqlMetaDto metaInfo) {
        this.agLinks = getLink(link);
        this.agMeta = metaInfo;
    }

    /**
     * Builds a fresh Links with one "related" entry, so the two relationships never share a Links
     * object. It matches the helper in SqlAvailabilityGroupDto.
     */
    private Links getLink(String link) {
        Map<String, Link> linkMap = new HashMap<>();
        linkMap.put("related", new Link(link));
        return new Links(linkMap);
    }

    public Set<SqlInstanceDto> getInstances() {
        return instances;
    }

    public void setInstances(Set<SqlInstanceDto> instances) {
        this.instances = instances;
    }

    public SqlMetaDto getInstanceMeta() {
        return instanceMeta;
    }

    public Set<SqlAvailabilityGroupDto> getAvailabilityGroups() {
        return availabilityGroups;
    }

    public void setAvailabilityGroups(Set<SqlAvailabilityGroupDto> availabilityGroups) {
        this.availabilityGroups = availabilityGroups;
    }

    public SqlMetaDto getAgMeta() {
        return agMeta;
    }

    public Links getInstanceLinks() {
        return instanceLinks;
    }

    public Links getAgLinks() {
        return agLinks;
    }

    /**
     * The database GUID is kept as a String, and its format is not checked on set.
     */
    public String getDbGuid() {
        return dbGuid;
    }

    public void setDbGuid(String dbGuid) {
        this.dbGuid = dbGuid;
    }

    /**
     * @return availability group id.
     */
    public String getAgId() {
        return agId;
    }

    /**
     * @param agId availability group id
     */
    public void setAgId(final String agId) {
        this.agId = agId;
    }

    /**
     * @return instance id.
     */
    public String getInstanceId() {
        return instanceId;
    }

    /**
     * @param instanceId instance id
     */
    public void setInstanceId(final String instanceId) {
        this.instanceId = instanceId;
    }

    /**
     * @return agGroupId.
     */
    public String getAgGroupId() {
        return agGroupId;
    }

    /**
     * @param agGroupId availability group group id
     */
    public void setAgGroupId(final String agGroupId) {
        this.agGroupId = agGroupId;
    }
}
