/*
 * Maps one discovered SQL Server database to a row of DARS_SC_Database and loads its instance, its
 * optional availability group and its subscription rows eagerly along with it. Field values pass
 * through converters: discovery times are stored as UTC timestamps, backup times as epoch seconds
 * and the detection method as an integer id. Before the first insert, lifecycle callbacks fill
 * missing columns with defaults, and before an update they fill a missing last discovery time. The
 * getters that read instance data, such as the namespace and the protection directive, need the
 * instance to be set first. Equality and hashing follow the provider-generated id, not the
 * generated key.
 */
package com.cyvira.assetservice.providers.mssql.model;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.assetservice.api.dto.asset.enums.DetectionMethod;
import com.cyvira.assetservice.providers.mssql.enums.AssetType;
import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.io.Serializable;
import java.math.BigInteger;
import java.time.Instant;
import java.util.Date;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.Formula;

@Entity
@Table(name = "DARS_SC_Database", schema = "DARS_MAIN", catalog = "NBDB")
public class Database implements Serializable, BaseEntity, Cloneable {
    private static final long serialVersionUID = 1L;
    /**
     * The database assigns this key on insert through an identity column, so it stays null until
     * the entity is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "SCDatabaseKey")
    private BigInteger primaryKey;

    @Column(name = "DatabaseName")
    @EnableNBFilter
    private String displayName;

    /**
     * Because the column is neither insertable nor updatable, JPA only reads it, and a value set
     * through setAssetType stays in memory and is never written.
     */
    @Column(name = "AssetType", insertable = false, updatable = false)
    @Convert(converter = AssetType.AssetTypeConverter.class)
    @EnableNBFilter
    private AssetType assetType;

    @Column(name = "DbGuid")
    @EnableNBFilter
    private String dbGuid;

    @Column(name = "DbState")
    @EnableNBFilter
    private String dbState;

    @Column(name = "DbSize")
    @EnableNBFilter
    private Integer dbSize;

    /**
     * The database computes this read-only value inside the select, and no Java code in this class
     * reads it.
     */
    @Formula("convert(INT, dbSize)")
    @SuppressWarnings("unused")
    private int dbSizeInt;

    @Column(name = "DbRecoveryModel")
    @EnableNBFilter
    private String dbRecoveryModel;

    @Column(name = "CreatedDateTime")
    @Convert(converter = DateToTimestampConverter.class)
    private Date firstDiscoveredTime;

    @Column(name = "LastModifiedDateTime")
    @Convert(converter = DateToTimestampConverter.class)
    private Date lastDiscoveredTime;

    /**
     * The converter stores the backup times as whole epoch seconds, so sub-second precision is
     * lost. For example, a time 1500 ms after the epoch is written as 1 and read back as 1000 ms,
     * and a null is written as 0 and read back as null.
     */
    @Column(name = "LastFullBackupTime")
    @Convert(converter = DateToLongConverter.class)
    @EnableNBFilter
    private Date lastFullBackup;

    @Column(name = "LastDiffBackupTime")
    @Convert(converter = DateToLongConverter.class)
    @EnableNBFilter
    private Date lastDifferentialBackup;

    @Column(name = "LastTrxLogBackupTime")
    @Convert(converter = DateToLongConverter.class)
    @EnableNBFilter
    private Date lastTransactionLogBackup;

    @Column(name = "ProvidergeneratedId")
    private String providerGeneratedId;

    @Column(name = "UpdateVerifier")
    private long updateVerifier;

    @Column(name = "DetectionMethod")
    @Convert(converter = DetectionMethodConverter.class)
    @EnableNBFilter
    private DetectionMethod detectionMethod;

    /**
     * Instance and availability group rows are joined in whenever a database loads, so later
     * getters that read through the instance need no extra query.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "SCInstanceKey")
    @EnableNBFilter(type = "CyviRa.Instance")
    private Instance instance;

    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "SCAvailabilityGroupKey")
    @EnableNBFilter(type = "CyviRa.AvailabilityGroup")
    private AvailabilityGroup availabilityGroup;

    /**
     * DatabaseSubscription.database owns this relation, and SUBSELECT loads the subscriptions of
     * every database returned by one query in a single second query.
     */
    @OneToMany(fetch = FetchType.EAGER, mappedBy = "database")
    @Fetch(FetchMode.SUBSELECT)
    @EnableNBFilter(type = "CyviRa.DatabaseSubscription")
    private Set<DatabaseSubscription> subscriptions;

    /**
     * Runs only before the first insert and replaces null columns with empty strings, zero or the
     * current time, so each of those columns gets a value. The two times come from separate
     * Instant.now() calls.
     */
    @PrePersist
    public void initializeDefaults(){
        if(Objects.isNull(dbGuid)){
            dbGuid = "";
        }

        if(Objects.isNull(dbState)){
            dbState = "";
        }
        if(Objects.isNull(dbSize)){
            dbSize = 0;
        }
        if(Objects.isNull(dbRecoveryModel)){
            dbRecoveryModel = "";
        }
        if(Objects.isNull(firstDiscoveredTime)){
            firstDiscoveredTime = Date.from(Instant.now());
        }
        if(Objects.isNull(lastDiscoveredTime)){
            lastDiscoveredTime = Date.from(Instant.now());
        }
        if(Objects.isNull(providerGeneratedId)){
            providerGeneratedId = "";
        }
    }

    /**
     * On update only a missing last discovery time is filled in. A null dbState or dbSize set
     * after insertion is written as null.
     */
    @PreUpdate
    private void updateDefaults() {
        if (Objects.isNull(lastDiscoveredTime)) {
            lastDiscoveredTime = Date.from(Instant.now());
        }
    }

    public AssetType getAssetType(){
        return assetType;
    }
    /**
     * This getter and the getters for the client, cluster, instance id, namespace and protection
     * directive dereference the instance, so they throw NullPointerException until setInstance has
     * been called.
     */
    public String getInstanceName(){
        return instance.getDisplayName();
    }
    public String getInstanceId(){
        return instance.getProviderGeneratedId();
    }
    public String getClientName(){
        return instance.getClientName();
    }
    public String getDbState(){
        return dbState;
    }
    public Integer getDbSize(){
        return dbSize;
    }
    public String getDbRecoveryModel(){
        return dbRecoveryModel;
    }
    /**
     * This getter and the two below it return null when there is no availability group or when the
     * requested group value is null; otherwise they return its string form.
     */
    public String getAgId(){
        String agId = null;
        if(!Objects.isNull(availabilityGroup) &&
                !Objects.isNull(availabilityGroup.getProviderGeneratedId())) {
            agId = availabilityGroup.getProviderGeneratedId().toString();
        }
        return agId;
    }

    public String getAgGroupId(){
        String agGroupId = null;
        if(!Objects.isNull(availabilityGroup) &&
                !Objects.isNull(availabilityGroup.getGroupId())) {
            agGroupId = availabilityGroup.getGroupId().toString();
        }
        return agGroupId;
    }
    public String getAgName(){
        String agName = null;
        if(!Objects.isNull(availabilityGroup) &&
                !Objects.isNull(availabilityGroup.getDisplayName())) {
            agName = availabilityGroup.getDisplayName();
        }
        return agName;
    }
    public String getClusterName(){
        return instance.getClusterName();
    }
    public Date getLastFullBackup(){
        return lastFullBackup;
    }
    public Date getLastDifferentialBackup(){
        return lastDifferentialBackup;
    }
    public Date getLastTransactionLogBackup(){
        return lastTransactionLogBackup;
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
    public String getProviderGeneratedId() {
        return providerGeneratedId;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Transient
    public Namespace getNamespace(){
        return new Namespace(instance.getNamespace(), new String[]{"DATABASE",
                getProviderGeneratedId()});
    }

    /**
     * Writes the length of the name before the name itself. For example, client "c1", instance
     * "SQL1" and database "sales" give "c1 SQL1 *NULL* 0 0 3 5 sales". A null displayName throws
     * NullPointerException.
     */
    @Transient
    public String getProtectionDirective() {
        return String.format("%s %s *NULL* 0 0 3 %d %s", instance.getClientName(),
                instance.getDisplayName(), displayName.length(), displayName);
    }

    public Instance getInstance() {
        return instance;
    }

    public void setDisplayName(String name){
        this.displayName = name;
    }
    public void setAssetType(AssetType assetType){
        this.assetType = assetType;
    }
    /**
     * Stores the UUID's string form, and a null id throws NullPointerException.
     */
    public void setProviderGeneratedId(UUID id){
        this.providerGeneratedId = id.toString();
    }
    public void setDbState(String dbState){
        this.dbState = dbState;
    }
    public void setDbSize(Integer dbSize){
        this.dbSize = dbSize;
    }
    public void setDbRecoveryModel(String dbRecoveryModel){
        this.dbRecoveryModel = dbRecoveryModel;
    }
    public void setFirstDiscoveredTime(Date firstDiscoveredTime){
        this.firstDiscoveredTime = firstDiscoveredTime;
    }
    public void setLastDiscoveredTime(Date lastDiscoveredTime){
        this.lastDiscoveredTime = lastDiscoveredTime;
    }
    public void setLastFullBackup(Date lastFullBackup){
        this.lastFullBackup = lastFullBackup;
    }
    public void setLastDifferentialBackup(Date lastDifferentialBackup){
        this.lastDifferentialBackup = lastDifferentialBackup;
    }
    public void setLastTransactionLogBackup(Date lastTransactionLogBackup){
        this.lastTransactionLogBackup = lastTransactionLogBackup;
    }
    public void setInstance(Instance inst){
        this.instance = inst;
    }

    public String getDbGuid() {
        return dbGuid;
    }

    public void setDbGuid(String dbGuid) {
        this.dbGuid = dbGuid;
    }

    public void setProviderGeneratedId(String providerGeneratedId) {
        this.providerGeneratedId = providerGeneratedId;
    }

    public long getUpdateVerifier() {
        return updateVerifier;
    }

    public void setUpdateVerifier(long updateVerifier) {
        this.updateVerifier = updateVerifier;
    }

    @Override
    public DetectionMethod getDetectionMethod() {
        return detectionMethod;
    }

    public void setDetectionMethod(DetectionMethod detectionMethod) {
        this.detectionMethod = detectionMethod;
    }

    public AvailabilityGroup getAvailabilityGroup() {
        return availabilityGroup;
    }

    public void setAvailabilityGroup(AvailabilityGroup availabilityGroup) {
        this.availabilityGroup = availabilityGroup;
    }

    /**
     * Only the in-memory set is replaced, because the owning side is each subscription's database
     * field, so the join rows change only through DatabaseSubscription.setDatabase.
     */
    public void setSubscriptions(Set<DatabaseSubscription> subscriptions){
        this.subscriptions = subscriptions;
    }

    @Override
    public Set<? extends SubscribedEntity> getSubscribedEntities() {
        return subscriptions;
    }

    /**
     * Identity rests on providerGeneratedId, so changing that id while the entity sits in a
     * HashSet or is used as a map key stops it from being found again.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(providerGeneratedId);
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof Database) &&
                ((Database)obj).getProviderGeneratedId().equals(providerGeneratedId);
    }

    /**
     * Object.clone makes a shallow copy, so the copy shares the instance, the availability group,
     * the subscription set and the Date objects with the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
