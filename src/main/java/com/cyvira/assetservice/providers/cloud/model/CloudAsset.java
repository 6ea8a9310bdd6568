/*
 * Maps one row of the cloud attributes table to an entity that shares its key with a base Asset
 * row, and adds cloud-specific columns and two owned child sets, tags and extended attributes. The
 * Asset link is a required one-to-one through @MapsId, so both sides name the same AssetId row.
 * Both child sets are the inverse side of a cloudAsset field in the child entities. Orphan removal
 * deletes children dropped from a set, which is why the setters refill an existing set instead of
 * swapping in a new instance. getNamespace picks an access-control namespace from assetType or
 * from the linked Asset.
 */
package com.cyvira.assetservice.providers.cloud.model;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.assetservice.assetdbmodel.model.Asset;
import com.cyvira.assetservice.assetdbmodel.model.BaseAsset;
import com.cyvira.assetservice.providers.cloud.util.Constants;
import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.MapsId;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import org.hibernate.annotations.BatchSize;

@Entity
@Table(name = AssetDBConstants.AST_CLOUD_ASSET, schema = AssetDBConstants.NBWEBSVC,
        catalog = AssetDBConstants.CATALOG)
public class CloudAsset extends BaseAsset {
    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "AssetId")
    private Integer assetId;

    /**
     * Required and lazily loaded; cascade ALL carries persist, merge and remove through to the
     * Asset row.
     */
    @EnableNBFilter
    @OneToOne(cascade = CascadeType.ALL, optional = false, fetch = FetchType.LAZY)
    @JoinColumn(name = "AssetId")
    @MapsId
    private Asset asset;

    @Column(name = "DisplayNameLong")
    private String displayNameLong;

    @Column(name = "Vendor")
    private String vendor;

    @Column(name = "ServiceDomain")
    private String serviceDomain;

    @Column(name = "ServiceDomainName")
    private String serviceDomainName;

    @Column(name = "CpHost")
    private String cpHost;

    @Column(name = "CpVersion")
    private String cpVersion;

    @Column(name = "AssetType")
    private String assetType;

    @Column(name = "PluginId")
    private String pluginId;

    @Column(name = "HostId")
    private String hostId;

    @Column(name = "Region")
    private String region;

    @Column(name = "Location")
    private String location;

    @Column(name = "ProviderDisplayName")
    private String providerDisplayName;

    @Column(name = "CredentialName")
    private String credentialName;

    /**
     * Starts null until set or loaded, unlike extendedAttributes, so getCloudTags can return null
     * on a new instance.
     */
    @OneToMany(mappedBy = "cloudAsset",
            fetch = FetchType.LAZY,
            orphanRemoval = true,
            cascade = CascadeType.ALL)
    private Set<CloudTag> tags;

    /**
     * BatchSize lets Hibernate initialise these sets for up to 100 loaded owners in one query
     * rather than one query per owner.
     */
    @OneToMany(mappedBy = "cloudAsset",
            orphanRemoval = true,
            cascade = {CascadeType.ALL})
    @BatchSize(size = 100)
    private Set<CloudExtendedAttributes> extendedAttributes = new HashSet<>();

    public Integer getAssetId() {
        return assetId;
    }

    public void setAssetId(Integer assetId) {
        this.assetId = assetId;
    }

    public Asset getAsset() {
        return asset;
    }

    public void setAsset(Asset asset) {
        this.asset = asset;
    }

    public String getDisplayNameLong() {
        return displayNameLong;
    }

    public void setDisplayNameLong(String displayNameLong) {
        this.displayNameLong = displayNameLong;
    }

    public String getVendor() {
        return vendor;
    }

    public String getServiceDomain() {
        return serviceDomain;
    }

    public void setServiceDomain(String serviceDomain) {
        this.serviceDomain = serviceDomain;
    }

    public String getServiceDomainName() {
        return serviceDomainName;
    }

    public void setServiceDomainName(String serviceDomainName) {
        this.serviceDomainName = serviceDomainName;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getCpHost() {
        return cpHost;
    }

    public void setCpHost(String cpHost) {
        this.cpHost = cpHost;
    }

    public String getCpVersion() {
        return cpVersion;
    }

    public void setCpVersion(String cpVersion) {
        this.cpVersion = cpVersion;
    }

    public String getAssetType() {
        return assetType;
    }

    public void setAssetType(String assetType) {
        this.assetType = assetType;
    }

    public String getPluginId() {
        return pluginId;
    }

    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }

    public String getHostId() {
        return hostId;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getProviderDisplayName() {
        return this.providerDisplayName;
    }

    public void setProviderDisplayName(String providerDisplayName) {
        this.providerDisplayName = providerDisplayName;
    }

    public String getCredentialName() {
        return credentialName;
    }

    public void setCredentialName(String credentialName) {
        this.credentialName = credentialName;
    }

    public Set<CloudTag> getCloudTags() {
        return tags;
    }

    /**
     * Adopts the caller's set only when none exists yet. If the caller passes the set already
     * held, nothing happens, because clearing it first would empty the caller's copy too.
     * Otherwise the held instance is cleared and refilled, and a null argument just empties it, so
     * the collection Hibernate tracks for orphan removal keeps the same identity.
     */
    public void setCloudTags(Set<CloudTag> cloudTags) {
        if (null == this.tags) {
            this.tags = cloudTags;
        } else if (this.tags != cloudTags) {
            this.tags.clear();
            if (null != cloudTags) {
                this.tags.addAll(cloudTags);
            }
        }
    }

    public Set<CloudExtendedAttributes> getExtendedAttributes() {
        return extendedAttributes;
    }

    /**
     * Like setCloudTags, keeps the held set instance once one exists and swaps only its contents,
     * so orphan removal sees the dropped entries.
     */
    public void setExtendedAttributes(Set<CloudExtendedAttributes> extendedAttributes) {
        if (null == this.extendedAttributes) {
            this.extendedAttributes = extendedAttributes;
        } else {
            this.extendedAttributes.clear();
            this.extendedAttributes.addAll(extendedAttributes);
        }
    }
    /**
     * A type of "region" in any letter case, such as "REGION" or "Region", maps to the fixed base
     * region namespace. Every other type parses the linked Asset's access-control id, which reads
     * the lazy Asset association.
     */
    public Namespace getNamespace() {
        if (getAssetType().equalsIgnoreCase("region")) {
            return Constants.REGION_BASE_NAMESPACE;
        }
        return Namespace.fromString(this.getAsset().getAccessControlId());
    }

    /**
     * Concatenation calls toString on the lazy asset and on both child sets, so printing an entity
     * can trigger loading of those associations.
     */
    @Override
    public String toString() {
        return "CloudAsset{" +
                "assetId=" + assetId +
                ", asset=" + asset +
                ", displayNameLong='" + displayNameLong + '\'' +
                ", vendor='" + vendor + '\'' +
                ", serviceDomain='" + serviceDomain + '\'' +
                ", serviceDomainName='" + serviceDomainName + '\'' +
                ", cpHost='" + cpHost + '\'' +
                ", cpVersion='" + cpVersion + '\'' +
                ", assetType='" + assetType + '\'' +
                ", pluginId='" + pluginId + '\'' +
                ", hostId='" + hostId + '\'' +
                ", region='" + region + '\'' +
                ", location='" + location + '\'' +
                ", providerDisplayName='" + providerDisplayName + '\'' +
                ", credentialName='" + credentialName + '\'' +
                ", tags=" + tags +
                ", extendedAttributes=" + extendedAttributes +
                '}';
    }
}
