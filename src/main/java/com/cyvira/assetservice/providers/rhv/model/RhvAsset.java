/*
 * JPA entity for one RHV virtual machine, one row per Asset in AST_RHV_VM_Attributes, whose key is
 * the associated Asset itself. It holds VM attributes plus three eagerly loaded child sets (tags,
 * networks, storage domains) joined on AssetId. With cascade ALL, saving or deleting an RhvAsset
 * also saves or deletes its Asset and its children. As an Authorizable, it takes its namespace
 * from the asset's access control id.
 */
package com.cyvira.assetservice.providers.rhv.model;

import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.assetservice.assetdbmodel.model.Asset;
import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.io.Serializable;
import java.util.Objects;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;

@Entity
@Table(name = "AST_RHV_VM_Attributes", schema = "NBWEBSVC", catalog = "NBDB")
public class RhvAsset implements Authorizable, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The one-to-one Asset acts as the primary key, stored in the AssetId column; it is required,
	 * loaded eagerly, and every persist, merge or remove cascades to it.
	 */
	@Id
	@EnableNBFilter
	@OneToOne(fetch = FetchType.EAGER, cascade = { CascadeType.ALL }, optional = false)
	@JoinColumn(name = "AssetId")
	private Asset asset;

	@Column(name = "VMUUID")
	@EnableNBFilter
	private String vmUuid;

	@Column(name = "Cluster")
	@EnableNBFilter
	private String cluster;

	@Column(name = "RhvHost")
	@EnableNBFilter
	private String rhvHost;

	@Column(name = "Datacenter")
	@EnableNBFilter
	private String datacenter;

	@Column(name = "RhvManager")
	@EnableNBFilter
	private String rhvManager;

	@Column(name = "RhvManagerVersion")
	@EnableNBFilter
	private String rhvManagerVersion;

	@Column(name = "VMAbsolutePath")
	@EnableNBFilter
	private String vmAbsolutePath;

	@Column(name = "TemplateName")
	@EnableNBFilter
	private String templateName;

	@Column(name = "OS")
	@EnableNBFilter
	private String os;

	@Column(name = "OSVersion")
	@EnableNBFilter
	private String osVersion;

	/**
	 * Defaults to false on new instances; migration sets it to true only for the value "1".
	 */
	@Column(name = "IsHighAvailability")
	@EnableNBFilter
	private Boolean isHighAvailability = false;

	/**
	 * Defaults to "vm" and has no setter, so instances built in code keep "vm"; only a loaded row
	 * can hold another value, written to the field by JPA field access.
	 */
	@Column(name = "AssetType")
	@EnableNBFilter
	private String assetType = "vm";

	/**
	 * With orphanRemoval, taking a tag out of this set deletes its row; on a managed entity,
	 * change the existing set rather than replacing it, because Hibernate rejects a dereferenced
	 * delete-orphan collection.
	 */
	@OneToMany(fetch = FetchType.EAGER, orphanRemoval = true, cascade = { CascadeType.ALL })
	@JoinColumn(name = "AssetId", referencedColumnName = "AssetId")
	private Set<RhvTag> tags;

	/**
	 * Networks follow the same cascade and orphan rules as tags.
	 */
	@OneToMany(fetch = FetchType.EAGER, orphanRemoval = true, cascade = { CascadeType.ALL })
	@JoinColumn(name = "AssetId", referencedColumnName = "AssetId")
	private Set<RhvNetwork> networks;

	/**
	 * Storage domains follow the same cascade and orphan rules as tags.
	 */
	@OneToMany(fetch = FetchType.EAGER, orphanRemoval = true, cascade = { CascadeType.ALL })
	@JoinColumn(name = "AssetId", referencedColumnName = "AssetId")
	private Set<RhvStorageDomain> storageDomains;

	public Asset getAsset() {
		return asset;
	}

	public void setAsset(Asset asset) {
		this.asset = asset;
	}

	public String getVmUuid() {
		return vmUuid;
	}

	public void setVmUuid(String vmUUID) {
		this.vmUuid = vmUUID;
	}

	public String getCluster() {
		return cluster;
	}

	public void setCluster(String cluster) {
		this.cluster = cluster;
	}

	public String getRhvHost() {
		return rhvHost;
	}

	public void setRhvHost(String hostUUID) {
		this.rhvHost = hostUUID;
	}

	public String getDatacenter() {
		return datacenter;
	}

	public void setDatacenter(String datacenter) {
		this.datacenter = datacenter;
	}

	public String getRhvManager() {
		return rhvManager;
	}

	public void setRhvManager(String rhvManager) {
		this.rhvManager = rhvManager;
	}

	public String getRhvManagerVersion() {
		return rhvManagerVersion;
	}

	public void setRhvManagerVersion(String rhvManagerVersion) {
		this.rhvManagerVersion = rhvManagerVersion;
	}

	public String getVmAbsolutePath() {
		return vmAbsolutePath;
	}

	public void setVmAbsolutePath(String vmAbsolutePath) {
		this.vmAbsolutePath = vmAbsolutePath;
	}

	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public Boolean getIsHighAvailability() {
		return isHighAvailability;
	}

	public void setIsHighAvailability(Boolean isHighAvailability) {
		this.isHighAvailability = isHighAvailability;
	}

	/**
	 * Read-only in code; see the field default.
	 */
	public String getAssetType() {
		return assetType;
	}

	public Set<RhvTag> getTags() {
		return tags;
	}

	public void setTags(Set<RhvTag> tags) {
		this.tags = tags;
	}

	public Set<RhvNetwork> getNetworks() {
		return networks;
	}

	public void setNetworks(Set<RhvNetwork> networks) {
		this.networks = networks;
	}

	public Set<RhvStorageDomain> getStorageDomains() {
		return storageDomains;
	}

	public void setStorageDomains(Set<RhvStorageDomain> storageDomains) {
		this.storageDomains = storageDomains;
	}

	/**
	 * Returns null when no asset is attached or it has no access control id; otherwise parses that
	 * id with Namespace.fromString.
	 */
	@Override
	public Namespace getNamespace() {
		if (this.asset != null && this.asset.getAccessControlId() != null) {
			return Namespace.fromString(this.asset.getAccessControlId());
		}
		return null;
	}

	/**
	 * Compares every field, including the whole Asset and all three child sets; the exact-class
	 * check means an instance of any subclass never equals an RhvAsset.
	 */
	@Override
	public boolean equals(Object o) {
		// Check for null or mismatched class.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		if (this == o) {
			return true;
		}

		RhvAsset that = (RhvAsset) o;
		return Objects.equals(asset, that.asset) && Objects.equals(vmUuid, that.vmUuid)
				&& Objects.equals(cluster, that.cluster) && Objects.equals(rhvHost, that.rhvHost)
				&& Objects.equals(datacenter, that.datacenter) && Objects.equals(rhvManager, that.rhvManager)
				&& Objects.equals(rhvManagerVersion, that.rhvManagerVersion)
				&& Objects.equals(vmAbsolutePath, that.vmAbsolutePath)
				&& Objects.equals(templateName, that.templateName) && Objects.equals(os, that.os)
				&& Objects.equals(osVersion, that.osVersion)
				&& Objects.equals(isHighAvailability, that.isHighAvailability)
				&& Objects.equals(assetType, that.assetType) && Objects.equals(tags, that.tags)
				&& Objects.equals(networks, that.networks) && Objects.equals(storageDomains, that.storageDomains);
	}

	/**
	 * Requires asset to be set, since getAssetId is called on it. The hash omits os, but equal
	 * objects still hash equally because os is only left out. It includes the child sets, so
	 * adding a tag changes the hash; do not mutate an instance while it sits in a hashed
	 * collection.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(asset.getAssetId(), vmUuid, cluster, rhvHost, datacenter, rhvManager, rhvManagerVersion,
				vmAbsolutePath, templateName, osVersion, isHighAvailability, assetType, tags, networks, storageDomains);
	}

	/**
	 * Leaves out the asset and the three child sets, so logging does not print the linked Asset or
	 * every child row.
	 */
	@Override
	public String toString() {
		return "RhvAsset [" + "vmUuid=" + vmUuid + ", cluster=" + cluster + ", rhvHost=" + rhvHost + ", "
				+ "datacenter=" + datacenter + ", rhvManager=" + rhvManager + ", " + "rhvManagerVersion="
				+ rhvManagerVersion + ", vmAbsolutePath=" + vmAbsolutePath + ", " + "templateName=" + templateName
				+ ", os=" + os + ", osVersion=" + osVersion + ", " + "isHighAvailability=" + isHighAvailability
				+ ", assetType=" + assetType + "]";
	}
}
