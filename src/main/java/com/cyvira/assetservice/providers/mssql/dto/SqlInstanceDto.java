/*
 * Read-side JSON:API resource for a SQL instance, registered under the type mssqlInstanceAsset.
 * Scalar fields become resource attributes. Two relationships, databases and availabilityGroups,
 * are declared with serialiseData off, so their sets do not go out as relationship data. Output
 * for each relationship comes from its links and meta fields, which are filled only through
 * configureDBRelationship and configureAGRelationship. Both methods share getLink to build a
 * single related link.
 */
package com.cyvira.assetservice.providers.mssql.dto;

import com.github.jasminb.jsonapi.Link;
import com.github.jasminb.jsonapi.Links;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.RelationshipLinks;
import com.github.jasminb.jsonapi.annotations.RelationshipMeta;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.assetservice.providers.mssql.enums.AssetStatus;
import com.cyvira.assetservice.providers.mssql.enums.ManagedBy;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The {id} placeholder in the path template is filled with the resource id when the converter
 * builds the resource's own link.
 */
@Type(value = "mssqlInstanceAsset", path = "/asset-service/workloads/mssql/assets/{id}")
public class SqlInstanceDto extends SqlBaseAsset{

	private String sqlRelease;
	private String sqlVersion;
	private String sqlServicePack;
	private String sqlEdition;
	private String sqlHostName;
	private String sqlClusterName;
	private String operatingSystem;
	private String clusterType;
	private String clientName;
	private String clusterName;
	private String nbuVersion;
	/**
	 * Enum-typed state, so only AssetStatus constants can be held here; null means unset.
	 */
	private AssetStatus instanceState;
	private ManagedBy managedBy;
	private Date registeredDateTime;
	
	/**
	 * With serialiseData off, anything passed to setDatabases is not written as relationship data;
	 * the relationship carries only links and meta.
	 */
	@Relationship(value = "databases", serialiseData = false)
	private Set<SqlDatabaseDto> databases;

	@RelationshipLinks("databases")
	private Links databaseLinks;

	/**
	 * Meta for the same databases relationship, bound by name like the links field above.
	 */
	@RelationshipMeta("databases")
	private SqlMetaDto databaseMeta;

	/**
	 * Same pattern as databases: the group set itself is not serialised, only its links and meta.
	 */
	@Relationship(value = "availabilityGroups", serialiseData = false)
	private Set<SqlAvailabilityGroupDto> availabilityGroups;

	@RelationshipLinks("availabilityGroups")
	private Links agLinks;

	@RelationshipMeta("availabilityGroups")
	private SqlMetaDto agMeta;

	public String getSqlVersion() {
		return sqlVersion;
	}

	public void setSqlVersion(String sqlVersion) {
		this.sqlVersion = sqlVersion;
	}

	public String getSqlServicePack() {
		return sqlServicePack;
	}

	public void setSqlServicePack(String sqlServicePack) {
		this.sqlServicePack = sqlServicePack;
	}

	public String getSqlEdition() {
		return sqlEdition;
	}

	public void setSqlEdition(String sqlEdition) {
		this.sqlEdition = sqlEdition;
	}

	public String getSqlHostName() {
		return sqlHostName;
	}

	public void setSqlHostName(String sqlHostName) {
		this.sqlHostName = sqlHostName;
	}

	public String getSqlClusterName() {
		return sqlClusterName;
	}

	public void setSqlClusterName(String sqlClusterName) {
		this.sqlClusterName = sqlClusterName;
	}

	public String getOperatingSystem() {
		return operatingSystem;
	}

	public void setOperatingSystem(String operatingSystem) {
		this.operatingSystem = operatingSystem;
	}

	public String getClusterType() {
		return clusterType;
	}

	public void setClusterType(String clusterType) {
		this.clusterType = clusterType;
	}

	public String getClientName() {
		return clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public String getClusterName() {
		return clusterName;
	}

	public void setClusterName(String clusterName) {
		this.clusterName = clusterName;
	}

	public String getNbuVersion() {
		return nbuVersion;
	}

	public void setNbuVersion(String nbuVersion) {
		this.nbuVersion = nbuVersion;
	}

	public String getSqlRelease() {
		return sqlRelease;
	}

	public void setSqlRelease(String sqlRelease) {
		this.sqlRelease = sqlRelease;
	}

	public AssetStatus getInstanceState() {
		return instanceState;
	}

	public void setInstanceState(AssetStatus instanceState) {
		this.instanceState = instanceState;
	}

	/**
	 * Replaces any earlier databases links and meta on each call. A link string L yields a Links
	 * map with the single entry related to L. metaInfo is stored as given, so a null leaves the
	 * relationship without meta.
	 */
	public void configureDBRelationship(String link, SqlMetaDto metaInfo) {
		this.databaseLinks = getLink(link);
		this.databaseMeta = metaInfo;
	}

	/**
	 * Same as the databases variant, but fills the availabilityGroups links and meta.
	 */
	public void configureAGRelationship(String link, SqlMetaDto metaInfo) {
		this.agLinks = getLink(link);
		this.agMeta = metaInfo;
	}

	/**
	 * Builds a fresh map on every call, so no Links instance is shared between the two
	 * relationships. The map holds only a related entry and never a self link.
	 */
	private Links getLink(String link) {
		Map<String, Link> linkMap = new HashMap<>();
		linkMap.put("related", new Link(link));
		return new Links(linkMap);
	}

	/**
	 * Returns the stored set itself, not a copy, so changes made by the caller affect this object.
	 */
	public Set<SqlDatabaseDto> getDatabases() {
		return databases;
	}

	public void setDatabases(Set<SqlDatabaseDto> databases) {
		this.databases = databases;
	}

	public Set<SqlAvailabilityGroupDto> getAvailabilityGroups() {
		return availabilityGroups;
	}

	public void setAvailabilityGroups(Set<SqlAvailabilityGroupDto> availabilityGroups) {
		this.availabilityGroups = availabilityGroups;
	}

	/**
	 * The links and meta fields have no setters, so the configure methods are the only way to
	 * populate them.
	 */
	public Links getDatabaseLinks() {
		return databaseLinks;
	}

	public SqlMetaDto getDatabaseMeta() {
		return databaseMeta;
	}

	public Links getAgLinks() {
		return agLinks;
	}

	public SqlMetaDto getAgMeta() {
		return agMeta;
	}

	public ManagedBy getManagedBy() {
		return managedBy;
	}

	public void setManagedBy(ManagedBy managedBy) {
		this.managedBy = managedBy;
	}

	public Date getRegisteredDateTime() {
		return registeredDateTime;
	}

	public void setRegisteredDateTime(Date registeredDateTime) {
		this.registeredDateTime = registeredDateTime;
	}


}
