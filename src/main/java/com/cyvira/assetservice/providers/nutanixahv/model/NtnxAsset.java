/*
 * Maps one row of AST_NutanixVM_Attributes to a JPA entity that shares its primary key with the
 * linked Asset through @MapsId. Networks are a one-to-many set that is loaded eagerly, cascaded,
 * and cleared of orphans. Containers are a many-to-many set linked through a join table. Scalar
 * columns are marked @EnableNBFilter. The access-control namespace comes from the linked Asset,
 * and equality compares the Asset, the scalar values and the networks.
 */
package com.cyvira.assetservice.providers.nutanixahv.model;

import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.assetservice.assetdbmodel.model.Asset;
import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.MapsId;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;

/** Represents information about a particular NutanixAhv VM */
@Entity
@Table(name = "AST_NutanixVM_Attributes", schema = "NBWEBSVC", catalog = "NBDB")
public class NtnxAsset implements NtnxDiscoverableAsset, Authorizable, Serializable {

  private static final long serialVersionUID = 1L;

  @Id
  @Column(name = "AssetId")
  private Integer assetId;

  /**
   * Must be set before the entity is persisted, since both the key and the namespace are derived
   * from it.
   */
  @OneToOne
  @JoinColumn(name = "AssetId")
  @MapsId
  @EnableNBFilter
  private Asset asset;

  @Column(name = "VMSize")
  @EnableNBFilter
  private Long vmSize;

  @Column(name = "Cluster")
  @EnableNBFilter
  private String cluster;

  @Column(name = "DiskCount")
  @EnableNBFilter
  private Integer diskCount;

  /**
   * Stored in the HostId column, although the Java name says hostUUID.
   */
  @Column(name = "HostId")
  @EnableNBFilter
  private String hostUUID;

  @Column(name = "Memory")
  @EnableNBFilter
  private Integer memory;

  @Column(name = "OS")
  @EnableNBFilter
  private String os;

  @Column(name = "PowerState")
  @EnableNBFilter
  private String powerState;

  @Column(name = "VMuuid")
  @EnableNBFilter
  private String vmUUID;

  @Column(name = "AllowLiveMigrate")
  @EnableNBFilter
  private Integer allowLiveMigrate;

  @Column(name = "HaPriority")
  @EnableNBFilter
  private Integer haPriority;

  @Column(name = "NumCoresPerVcpu")
  @EnableNBFilter
  private Integer numCoresPerVcpu;

  @Column(name = "NumVcpus")
  @EnableNBFilter
  private Integer numVcpus;

  @Column(name = "TimeZone")
  @EnableNBFilter
  private String timeZone;

  /**
   * Starts as "vm" for objects built in code; loading a row replaces it with the stored column
   * value.
   */
  @Column(name = "AssetType")
  @EnableNBFilter
  private String assetType = "vm";

  /**
   * Its getter and setter are named NutanixClusterVersion, not after the field.
   */
  @Column(name = "NutanixClusterVersion")
  @EnableNBFilter
  private String ahvClusterVersion;

  /**
   * Has no initializer, so it stays null until it is set or loaded. Every operation cascades to
   * the networks, and a network dropped from the set is deleted as an orphan.
   */
  @OneToMany(fetch = FetchType.EAGER, orphanRemoval = true, cascade = CascadeType.ALL)
  @JoinColumn(name = "AssetId", referencedColumnName = "AssetId")
  private Set<NtnxNetwork> networks;

  /**
   * Starts as an empty set. No cascade is declared, so each container must already be persisted;
   * adding or removing one changes only the mapping rows in the join table.
   */
  @ManyToMany(fetch = FetchType.EAGER)
  @JoinTable(name = "AST_NutanixContainerVMMapping_Attributes", schema = "NBWEBSVC",
      joinColumns = @JoinColumn(name = "AssetId", referencedColumnName = "AssetId"),
      inverseJoinColumns = @JoinColumn(name = "ContainerID", referencedColumnName = "ContainerID"))
  private Set<NtnxAssetContainer> containers = new HashSet<>();

  /**
   * Static accessor for the serialization version constant.
   */
  public static long getSerialVersionUID() {
    return serialVersionUID;
  }

  public Integer getAssetId() {
    return assetId;
  }

  public void setAssetId(Integer assetId) {
    this.assetId = assetId;
  }

  @Override
  public Asset getAsset() {
    return asset;
  }

  public void setAsset(Asset asset) {
    this.asset = asset;
  }

  public Long getVmSize() {
    return vmSize;
  }

  public void setVmSize(Long vmSize) {
    this.vmSize = vmSize;
  }

  public String getCluster() {
    return cluster;
  }

  public void setCluster(String cluster) {
    this.cluster = cluster;
  }

  public Integer getDiskCount() {
    return diskCount;
  }

  public void setDiskCount(Integer diskCount) {
    this.diskCount = diskCount;
  }

  public String getHostUUID() {
    return hostUUID;
  }

  public void setHostUUID(String hostUUID) {
    this.hostUUID = hostUUID;
  }

  public Integer getMemory() {
    return memory;
  }

  public void setMemory(Integer memory) {
    this.memory = memory;
  }

  public String getOs() {
    return os;
  }

  public void setOs(String os) {
    this.os = os;
  }

  public String getPowerState() {
    return powerState;
  }

  public void setPowerState(String powerState) {
    this.powerState = powerState;
  }

  public String getVmUUID() {
    return vmUUID;
  }

  public void setVmUUID(String vmUUID) {
    this.vmUUID = vmUUID;
  }

  public Integer getAllowLiveMigrate() {
    return allowLiveMigrate;
  }

  public void setAllowLiveMigrate(Integer allowLiveMigrate) {
    this.allowLiveMigrate = allowLiveMigrate;
  }

  public Integer getHaPriority() {
    return haPriority;
  }

  public void setHaPriority(Integer haPriority) {
    this.haPriority = haPriority;
  }

  public Integer getNumCoresPerVcpu() {
    return numCoresPerVcpu;
  }

  public void setNumCoresPerVcpu(Integer numCoresPerVcpu) {
    this.numCoresPerVcpu = numCoresPerVcpu;
  }

  public Integer getNumVcpus() {
    return numVcpus;
  }

  public void setNumVcpus(Integer numVcpus) {
    this.numVcpus = numVcpus;
  }

  public String getTimeZone() {
    return timeZone;
  }

  public void setTimeZone(String timeZone) {
    this.timeZone = timeZone;
  }

  public String getAssetType() {
    return assetType;
  }

  public void setAssetType(String assetType) {
    this.assetType = assetType;
  }

  public String getNutanixClusterVersion() {
    return ahvClusterVersion;
  }

  public void setNutanixClusterVersion(String nutanixClusterVersion) {
    this.ahvClusterVersion = nutanixClusterVersion;
  }

  public Set<NtnxNetwork> getNetworks() {
    return networks;
  }

  public void setNetworks(Set<NtnxNetwork> networks) {
    this.networks = networks;
  }

  public Set<NtnxAssetContainer> getContainers() {
    return containers;
  }

  public void setContainers(Set<NtnxAssetContainer> containers) {
    this.containers = containers;
  }

  /**
   * Returns null when there is no linked asset or it has no access-control id; otherwise the
   * namespace is parsed from that id string.
   */
  @Override
  public Namespace getNamespace() {
    if (asset != null && asset.getAccessControlId() != null) {
      return Namespace.fromString(asset.getAccessControlId());
    }
    return null;
  }

  /**
   * Prints the linked asset's id rather than the assetId field. Containers are included through
   * their own toString, while networks are left out.
   */
  @Override
  public String toString() {
    return "NtnxAsset [assetId=" + (asset != null ? asset.getAssetId() : null) + ", vmUUID=" + vmUUID
        + ", vmSize=" + vmSize
        + ", " + "cluster=" + cluster + ", diskCount=" + diskCount + ", hostUUID=" + hostUUID
        + ", " + "memory=" + memory + ", os=" + os + ", powerState=" + powerState + ", "
        + "allowLiveMigrate=" + allowLiveMigrate + ", haPriority=" + haPriority + ", "
        + "numCoresPerVcpu=" + numCoresPerVcpu + ", " + "numVcpus=" + numVcpus + ", timeZone="
        + timeZone + ", " + "assetType=" + assetType + ", ahvClusterVersion=" + ahvClusterVersion
        + ", " + "containers=" + containers + "]";
  }

  /**
   * Compares exact runtime classes, so a subclass instance never equals this class. It checks the
   * linked asset and all scalar values plus networks. The assetId field and containers are not
   * compared.
   */
  @Override
  public boolean equals(Object o) {
    if (o == null || getClass() != o.getClass())
      return false;
    if (this == o)
      return true;
    NtnxAsset ntnxAsset = (NtnxAsset) o;
    return Objects.equals(asset, ntnxAsset.asset) && Objects.equals(vmUUID, ntnxAsset.vmUUID)
        && Objects.equals(vmSize, ntnxAsset.vmSize) && Objects.equals(cluster, ntnxAsset.cluster)
        && Objects.equals(diskCount, ntnxAsset.diskCount)
        && Objects.equals(hostUUID, ntnxAsset.hostUUID) && Objects.equals(memory, ntnxAsset.memory)
        && Objects.equals(os, ntnxAsset.os) && Objects.equals(powerState, ntnxAsset.powerState)
        && Objects.equals(allowLiveMigrate, ntnxAsset.allowLiveMigrate)
        && Objects.equals(haPriority, ntnxAsset.haPriority)
        && Objects.equals(numCoresPerVcpu, ntnxAsset.numCoresPerVcpu)
        && Objects.equals(numVcpus, ntnxAsset.numVcpus)
        && Objects.equals(timeZone, ntnxAsset.timeZone)
        && Objects.equals(assetType, ntnxAsset.assetType)
        && Objects.equals(ahvClusterVersion, ntnxAsset.ahvClusterVersion)
        && Objects.equals(networks, ntnxAsset.networks);
  }

  /**
   * Uses the asset's id instead of the whole asset, together with the same scalar fields and
   * networks. Changing any of these while the object is in a hashed collection leaves it in the
   * wrong bucket.
   */
  @Override
  public int hashCode() {
    return Objects.hash(asset != null ? asset.getAssetId() : null, vmUUID, vmSize, cluster, diskCount,
        hostUUID, memory,
        os, powerState, allowLiveMigrate, haPriority, numCoresPerVcpu, numVcpus, timeZone,
        assetType, ahvClusterVersion, networks);
  }

}
