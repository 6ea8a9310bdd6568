/*
 * Maps one row of DARS_MAIN.DARS_SC_Instance to an object and back. Before the first insert,
 * initializeDefaults fills null columns, and before each update, updateDefaults fills only a
 * missing lastDiscoveredTime. Name setters fold case and ignore null, so stored names keep the
 * case the setter gave them. Equality and hashing rest on providerGeneratedId, not on the database
 * key. Availability groups, databases and subscriptions are owned by the other entities, while the
 * credential is owned here with all operations cascaded; clone copies that credential but shares
 * the collections.
 */
package com.cyvira.assetservice.providers.mssql.model;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.assetservice.api.dto.asset.enums.DetectionMethod;
import com.cyvira.assetservice.providers.mssql.enums.AssetStatus;
import com.cyvira.assetservice.providers.mssql.enums.AssetType;
import com.cyvira.assetservice.providers.mssql.enums.ManagedBy;
import com.cyvira.assetservice.providers.mssql.service.audit.Auditable;
import com.cyvira.assetservice.providers.mssql.util.Constants;
import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.io.Serializable;
import java.math.BigInteger;
import java.time.Instant;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToMany;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.Where;

/**
 * Cloneable is what lets super.clone() in clone succeed; without it Object.clone throws
 * CloneNotSupportedException.
 */
@Entity
@Table(schema = "DARS_MAIN", catalog = "NBDB", name = "DARS_SC_Instance")
@Auditable(messageId = 4516)
public class Instance implements Serializable, BaseEntity, Cloneable
{
  private static final long serialVersionUID = 1L;

  /**
   * The database identity column fills this on insert, so it is null on a new object until the row
   * is written. Because annotations sit on fields, JPA uses field access and the getters and
   * setters below are not part of the mapping.
   */
  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  @Column(name = "SCInstanceKey")
  private BigInteger primaryKey;

  @Column(name = "MasterServerKey")
  private long masterServerKey;

  @Column(name = "AssetType")
  @Convert(converter = AssetType.AssetTypeConverter.class)
  @EnableNBFilter
  private AssetType assetType;

  @Column(name = "InstanceName")
  @EnableNBFilter
  private String displayName;

  @Column(name = "SQLRelease")
  @EnableNBFilter
  private String sqlRelease;

  @Column(name = "SQLVersion")
  @EnableNBFilter
  private String sqlVersion;

  @Column(name = "SP")
  @EnableNBFilter
  private String sqlServicePack;

  @Column(name = "Edition")
  @EnableNBFilter
  private String sqlEdition;

  @Column(name = "SQLHostName")
  @EnableNBFilter
  private String sqlHostName;

  @Column(name = "SqlClusterName")
  @EnableNBFilter
  private String sqlClusterName;

  @Column(name = "OS")
  @EnableNBFilter
  private String operatingSystem;

  @Column(name = "ClusterType")
  @EnableNBFilter
  private String clusterType;

  @Column(name = "ClientName")
  @EnableNBFilter
  private String clientName;

  @Column(name = "ClusterName")
  @EnableNBFilter
  private String clusterName;

  @Column(name = "NbuVersion")
  @EnableNBFilter
  private String nbuVersion;

  @Column(name = "CreatedDateTime")
  @Convert(converter = DateToTimestampConverter.class)
  private Date firstDiscoveredTime;

  @Column(name = "LastModifiedDateTime")
  @Convert(converter = DateToTimestampConverter.class)
  private Date lastDiscoveredTime;

  @Column(name = "RegisteredDateTime")
  @Convert(converter = DateToLongConverter.class)
  @EnableNBFilter
  private Date registeredDateTime;

  @Column(name = "UpdateVerifier")
  private long updateVerifier;

  @Column(name = "IgnoreUntil")
  @Convert(converter = AssetStatus.AssetStatusConverter.class)
  @Auditable(messageId = 4522)
  @EnableNBFilter
  private AssetStatus instanceState;

  /**
   * Boxed, so it can be null, unlike the primitive masterServerKey, which reads 0 when never set.
   */
  @Column(name = "SCInstanceGroupKey")
  private Long scInstanceGroupKey;

  @Column(name = "ManagedBY")
  @Convert(converter = ManagedBy.ManagedByConverter.class)
  private ManagedBy managedBy;

  @Column(name = "DetectionMethod")
  @Convert(converter = DetectionMethodConverter.class)
  private DetectionMethod detectionMethod;

  @Column(name = "ProvidergeneratedId")
  @EnableNBFilter
  private String providerGeneratedId;

  @ManyToMany(fetch = FetchType.LAZY, mappedBy = "instances")
  @Fetch(FetchMode.SUBSELECT)
  @Where(clause = "providerGeneratedId <> '0'")
  private List<AvailabilityGroup> availabilityGroups;

  /**
   * Owned by the instance field of Database; link a database by setting that side.
   */
  @OneToMany(fetch = FetchType.LAZY, mappedBy = "instance")
  @Fetch(FetchMode.SUBSELECT)
  private List<Database> databases;

  /**
   * With CascadeType.ALL, persisting, merging or removing the instance does the same to its
   * credential. EAGER loads the credential along with the instance.
   */
  @OneToOne(fetch = FetchType.EAGER, cascade = { CascadeType.ALL })
  @JoinColumn(name = "SCCredentialKey")
  @Auditable(messageId = 4523)
  @EnableNBFilter(type = "CyviRa.SqlCredential")
  private SqlCredential sqlCredential;

  /**
   * Loaded with every instance. The link rows are owned by InstanceSubscription.instance, so this
   * set is read-only from this side.
   */
  @OneToMany(fetch = FetchType.EAGER, mappedBy = "instance")
  @Fetch(FetchMode.SUBSELECT)
  @EnableNBFilter(type = "CyviRa.InstanceSubscription")
  private Set<InstanceSubscription> subscriptions;

  public Long getScInstanceGroupKey()
  {
    return scInstanceGroupKey;
  }

  public void setScInstanceGroupKey(Long scInstanceGroupKey)
  {
    this.scInstanceGroupKey = scInstanceGroupKey;
  }

  /**
   * Runs only before the first insert: nulls become empty strings, both discovery times become
   * now, managedBy becomes CYVIRA and state becomes ACTIVE. clientName and displayName get no
   * default.
   */
  @PrePersist
  private void initializeDefaults()
  {
    // Only null is replaced; a value that is already an empty or blank string stays as it is.
    if (Objects.isNull(this.sqlRelease))
    {
      this.sqlRelease = "";
    }

    if (Objects.isNull(this.sqlVersion))
    {
      this.sqlVersion = "";
    }

    if (Objects.isNull(this.sqlServicePack))
    {
      this.sqlServicePack = "";
    }

    if (Objects.isNull(this.sqlEdition))
    {
      this.sqlEdition = "";
    }

    if (Objects.isNull(this.sqlHostName))
    {
      this.sqlHostName = "";
    }

    if (Objects.isNull(this.sqlClusterName))
    {
      this.sqlClusterName = "";
    }

    if (Objects.isNull(this.operatingSystem))
    {
      this.operatingSystem = "";
    }

    if (Objects.isNull(this.clusterType))
    {
      this.clusterType = "";
    }

    if (Objects.isNull(this.clusterName))
    {
      this.clusterName = "";
    }

    if (Objects.isNull(this.nbuVersion))
    {
      this.nbuVersion = "";
    }

    // The two times come from separate Instant.now() calls, so on a fresh insert they can differ
    // by a few milliseconds.
    if (Objects.isNull(this.firstDiscoveredTime))
    {
      this.firstDiscoveredTime = Date.from(Instant.now());
    }

    if (Objects.isNull(this.lastDiscoveredTime))
    {
      this.lastDiscoveredTime = Date.from(Instant.now());
    }

    if (Objects.isNull(this.managedBy))
    {
      this.managedBy = ManagedBy.CYVIRA;
    }

    if (Objects.isNull(this.providerGeneratedId))
    {
      this.providerGeneratedId = "";
    }

    if (Objects.isNull(this.instanceState))
    {
      this.instanceState = AssetStatus.ACTIVE;
    }
  }

  @PreUpdate
  private void updateDefaults()
  {
    // Unlike on insert, a lastDiscoveredTime that is already set is kept. A caller that records a
    // new discovery must set it before the update.
    if (Objects.isNull(this.lastDiscoveredTime))
    {
      this.lastDiscoveredTime = Date.from(Instant.now());
    }
  }

  public AssetType getAssetType()
  {
    return assetType;
  }

  public String getSqlRelease() {
    return sqlRelease;
  }

  public String getSqlVersion() {
    return sqlVersion;
  }

  public String getSqlServicePack() {
    return sqlServicePack;
  }

  public String getSqlEdition() {
    return sqlEdition;
  }

  public String getSqlHostName() {
    return sqlHostName;
  }

  public String getSqlClusterName() {
    return sqlClusterName;
  }

  public String getOperatingSystem() {
    return operatingSystem;
  }

  public String getClusterType() {
    return clusterType;
  }

  public String getClientName() {
    return clientName;
  }

  public String getClusterName() {
    return clusterName;
  }

  public String getNbuVersion() {
    return nbuVersion;
  }

  @Override
  public Date getFirstDiscoveredTime() {
    return firstDiscoveredTime;
  }

  @Override
  public Date getLastDiscoveredTime() {
    return lastDiscoveredTime;
  }

  @Override
  public String getProviderGeneratedId()
  {
    return providerGeneratedId;
  }

  @Override
  public String getDisplayName()
  {
    return displayName;
  }

  /**
   * Computed on each call and not stored. It pairs the instance namespace from Constants with a
   * one-element array holding providerGeneratedId, so instances with equal ids get equal namespace
   * values.
   */
  @Transient
  public Namespace getNamespace()
  {
    return new Namespace(Constants.getInstanceNamespace(), new String[]{this.getProviderGeneratedId()});
  }

  @Transient
  public String getProtectionDirective()
  {
    // Format slots are clientName, displayName, the literal's length, then the literal. For
    // example, client "host1" and name "INST" give "host1 INST *NULL* 0 0 3 6 %24ALL", because
    // "%24ALL" has 6 characters. A null name prints as "null".
    StringBuilder template = new StringBuilder();
    template.append("%s %s *NULL* 0 0 3 %d %s");
    return String.format(template.toString(), clientName, displayName, Integer.valueOf("%24ALL".length()), "%24ALL");
  }

  public List<AvailabilityGroup> getAvailabilityGroups()
  {
    return availabilityGroups;
  }

  public List<Database> getDatabases()
  {
    return databases;
  }

  public void setAssetType(AssetType assetType)
  {
    this.assetType = assetType;
  }

  public void setDisplayName(String displayName)
  {
    // A null argument leaves the current name in place. Other values are upper-cased with the
    // default locale, so "inst1" becomes "INST1".
    if (!Objects.isNull(displayName))
    {
      this.displayName = displayName.toUpperCase();
    }
  }

  public void setProviderGeneratedId(String providerGeneratedId)
  {
    this.providerGeneratedId = providerGeneratedId;
  }

  public void setSqlRelease(String sqlRelease)
  {
    this.sqlRelease = sqlRelease;
  }

  public void setSqlVersion(String sqlVersion)
  {
    this.sqlVersion = sqlVersion;
  }

  public void setSqlServicePack(String sqlServicePack)
  {
    this.sqlServicePack = sqlServicePack;
  }

  public void setSqlEdition(String sqlEdition)
  {
    this.sqlEdition = sqlEdition;
  }

  // Host names are stored in lower case.
  public void setSqlHostName(String sqlHostName)
  {
    // A null argument leaves the current value in place, so this setter cannot clear the field.
    if (!Objects.isNull(sqlHostName))
    {
      this.sqlHostName = sqlHostName.toLowerCase();
    }
  }

  public void setSqlClusterName(String sqlClusterName)
  {
    // Same null rule as setSqlHostName: null keeps the old value; anything else is lower-cased.
    if (!Objects.isNull(sqlClusterName))
    {
      this.sqlClusterName = sqlClusterName.toLowerCase();
    }
  }

  public void setOperatingSystem(String operatingSystem)
  {
    this.operatingSystem = operatingSystem;
  }

  public void setClusterType(String clusterType)
  {
    this.clusterType = clusterType;
  }

  public void setClientName(String clientName)
  {
    // Null keeps the old client name, and @PrePersist gives clientName no default, so an instance
    // saved without one stores null.
    if (!Objects.isNull(clientName))
    {
      this.clientName = clientName.toLowerCase();
    }
  }

  public void setClusterName(String clusterName)
  {
    // Same null rule: null keeps the old value; anything else is lower-cased.
    if (!Objects.isNull(clusterName))
    {
      this.clusterName = clusterName.toLowerCase();
    }
  }

  public void setNbuVersion(String nbuVersion)
  {
    this.nbuVersion = nbuVersion;
  }

  public void setFirstDiscoveredTime(Date firstDiscoveredTime)
  {
    this.firstDiscoveredTime = firstDiscoveredTime;
  }

  public void setLastDiscoveredTime(Date lastDiscoveredTime)
  {
    this.lastDiscoveredTime = lastDiscoveredTime;
  }

  public void setAvailabilityGroups(List<AvailabilityGroup> availabilityGroups)
  {
    this.availabilityGroups = availabilityGroups;
  }

  public void setDatabases(List<Database> databases)
  {
    this.databases = databases;
  }

  public long getMasterServerKey() {
    return masterServerKey;
  }

  public void setMasterServerKey(long masterServerKey) {
    this.masterServerKey = masterServerKey;
  }

  public Date getRegisteredDateTime() {
    return registeredDateTime;
  }

  public void setRegisteredDateTime(Date registeredDateTime) {
    this.registeredDateTime = registeredDateTime;
  }

  public long getUpdateVerifier() {
    return updateVerifier;
  }

  public void setUpdateVerifier(long updateVerifier) {
    this.updateVerifier = updateVerifier;
  }

  public AssetStatus getInstanceState() {
    return instanceState;
  }

  public void setInstanceState(AssetStatus instanceState) {
    this.instanceState = instanceState;
  }

  public ManagedBy getManagedBy() {
    return managedBy;
  }

  public void setManagedBy(ManagedBy managedBy) {
    this.managedBy = managedBy;
  }

  @Override
  public DetectionMethod getDetectionMethod() {
    return detectionMethod;
  }

  public void setDetectionMethod(DetectionMethod detectionMethod){
    this.detectionMethod = detectionMethod;
  }

  public SqlCredential getCredential()
  {
    return sqlCredential;
  }

  public void setCredential(SqlCredential credential)
  {
    this.sqlCredential = credential;
  }

  @Override
  public Set<? extends SubscribedEntity> getSubscribedEntities()
  {
    // Returns the same set object as getSubscriptions, seen through the SubscribedEntity
    // interface.
    return this.subscriptions;
  }

  public BigInteger getPrimaryKey()
  {
    return primaryKey;
  }

  public Set<InstanceSubscription> getSubscriptions()
  {
    return subscriptions;
  }

  public void setSubscriptions(Set<InstanceSubscription> subscriptions)
  {
    this.subscriptions = subscriptions;
  }

  @Override
  public int hashCode()
  {
    // Hashes only providerGeneratedId, matching equals; a null id hashes to 0. Changing the id,
    // including the null-to-empty step in @PrePersist, changes the hash of an object already held
    // in a hash set.
    return Objects.hashCode(this.providerGeneratedId);
  }

  /**
   * A null providerGeneratedId on either side yields false, unless both references are the same
   * object.
   */
  @Override
  public boolean equals(Object obj)
  {
    // The other side is read through its getter rather than its field, which matters when obj is a
    // lazy proxy whose fields are not loaded. The string comparison is case-sensitive.
    return this == obj || (obj instanceof Instance && Objects.nonNull(((Instance) obj).getProviderGeneratedId())
        && ((Instance) obj).getProviderGeneratedId().equals(this.providerGeneratedId));
  }

  @Override
  public Object clone() throws CloneNotSupportedException
  {
    // super.clone is shallow: the key, strings, Date objects and the collections are shared with
    // the original.
    Instance copyInstance = (Instance)super.clone();

    // Only the credential gets its own copy, so changing the clone's credential leaves the
    // original's alone; a null credential stays null.
    if (!Objects.isNull(this.sqlCredential))
    {
      SqlCredential copyCredential = (SqlCredential) this.sqlCredential.clone();
      copyInstance.setCredential(copyCredential);
    }

    return copyInstance;
  }
}
