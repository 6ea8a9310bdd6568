/*
 * JSON:API resource for an MSSQL availability group. It adds cluster name, replica count, state,
 * manager and group id to the shared asset fields from SqlBaseAsset. Its instances and databases
 * relationships serialise only a related link and meta, never member data.
 * configureInstanceRelationship and configureDBRelationship fill each link and meta pair from a
 * URL string and a SqlMetaDto.
 */
package com.cyvira.assetservice.providers.mssql.dto;

import com.github.jasminb.jsonapi.Link;
import com.github.jasminb.jsonapi.Links;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.RelationshipLinks;
import com.github.jasminb.jsonapi.annotations.RelationshipMeta;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.assetservice.providers.mssql.enums.AssetStatus;
import com.cyvira.assetservice.providers.mssql.enums.ManagedBy;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

@Type(value = "mssqlAvailabilityGroupAsset", path = "/asset-service/workloads/mssql/assets/{id}")
public class SqlAvailabilityGroupDto extends SqlBaseAsset implements Authorizable {

    private String clusterName;
    /**
     * Primitive int, so it reads 0 until set.
     */
    private int replicaCount;
    private AssetStatus agState;
    private ManagedBy managedBy;
    // Additional instance links and meta.
    @Relationship(value = "instances", serialiseData = false)
    private Set<SqlInstanceDto> instances;
    /**
     * Because of serialiseData = false above, the instances set is not written to the document.
     * Only these links and instanceMeta appear, and configureInstanceRelationship must set them
     * for the relationship to carry anything.
     */
    @RelationshipLinks("instances")
    private Links instanceLinks;
    @RelationshipMeta("instances")
    private SqlMetaDto instanceMeta;

    // Additional database links and meta.
    @Relationship(value = "databases", serialiseData = false)
    private Set<SqlDatabaseDto> databases;
    @RelationshipLinks("databases")
    private Links databaseLinks;
    @RelationshipMeta("databases")
    private SqlMetaDto databaseMeta;

    /**
     * Kept as a UUID, unlike the String id inherited from SqlBaseAsset.
     */
    private UUID groupId;

    public String getClusterName() {
        return clusterName;
    }

    public void setClusterName(String clusterName) {
        this.clusterName = clusterName;
    }

    public int getReplicaCount() {
        return replicaCount;
    }

    public void setReplicaCount(int replicaCount) {
        this.replicaCount = replicaCount;
    }

    /**
     * Overwrites any earlier instances link and meta. The link string becomes the relationship's
     * related URL.
     */
    public void configureInstanceRelationship(String link, SqlMetaDto metaInfo) {
        this.instanceLinks = getLink(link);
        this.instanceMeta = metaInfo;
    }

    /**
     * Does the same as configureInstanceRelationship, but for the databases relationship.
     */
    public void configureDBRelationship(String link, SqlMetaDto metaInfo) {
        this.databaseLinks = getLink(link);
        this.databaseMeta = metaInfo;
    }

    public Set<SqlInstanceDto> getInstances() {
        return instances;
    }

    public void setInstances(Set<SqlInstanceDto> instances) {
        this.instances = instances;
    }

    public Links getInstanceLinks() {
        return instanceLinks;
    }

    public SqlMetaDto getInstanceMeta() {
        return instanceMeta;
    }

    public Set<SqlDatabaseDto> getDatabases() {
        return databases;
    }

    public void setDatabases(Set<SqlDatabaseDto> databases) {
        this.databases = databases;
    }

    public Links getDatabaseLinks() {
        return databaseLinks;
    }

    public SqlMetaDto getDatabaseMeta() {
        return databaseMeta;
    }

    /**
     * Wraps the URL as the only "related" entry of a new Links object. Each call builds a fresh
     * map, so the instance and database relationships never share a Links instance.
     */
    private Links getLink(String link) {
        Map<String, Link> linkMap = new HashMap<>();
        linkMap.put("related", new Link(link));
        return new Links(linkMap);
    }


    public UUID getGroupId() {
        return groupId;
    }


    public void setGroupId(UUID groupId) {
        this.groupId = groupId;
    }

    /**
     * @return the agState
     */
    public AssetStatus getAgState() {
        return agState;
    }

    /**
     * @param agState the agState to set
     */
    public void setAgState(AssetStatus agState) {
        this.agState = agState;
    }

    /**
     * @return the managedBy
     */
    public ManagedBy getManagedBy() {
        return managedBy;
    }

    /**
     * @param managedBy the managedBy to set
     */
    public void setManagedBy(ManagedBy managedBy) {
        this.managedBy = managedBy;
    }

}
