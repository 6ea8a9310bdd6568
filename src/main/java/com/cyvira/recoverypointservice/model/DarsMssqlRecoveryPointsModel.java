package com.cyvira.recoverypointservice.model;

import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.MssqlNamespaces;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * This class represents a model for the view DARS_SC_RecoveryPoint in the DARS domain within the CyviRa Database (NBDB).
 * This Entity is Authorizable to check for the access on an incoming query request.
 * Few columns are annotated with EnableNBFilter to specify which column is supported to filter the data in the incoming request.
 */
@Entity
@Table(name = DarsConstants.DARS_MSSQL_RECOVERY_POINTS, schema = DarsConstants.DARS, catalog = DarsConstants.CATALOG)
public class DarsMssqlRecoveryPointsModel implements Serializable, Authorizable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @EnableNBFilter
    @Column(name = "RecoveryPointId")
    private String recoveryPointId;

    @EnableNBFilter
    @Column(name = "XbsaImageName")
    private String xbsaImageName;

    @EnableNBFilter
    @Column(name = "BackupEndTime")
    private Long backupEndTime;

    @Column(name = "NbuBackupTime")
    private Long nbuBackupTime;

    @Column(name = "MetadataJSON", columnDefinition = "LONGVARCHAR")
    private String metadataJson;

    /**
     * Read as a String here, while the backup model maps the same column name as BigDecimal, so
     * comparisons on this field are textual.
     */
    @Column(name = "FirstLSN")
    private String firstLSN;

    @EnableNBFilter
    @Column(name = "NbuClientName")
    private String nbuClientName;

    @EnableNBFilter
    @Column(name = "InstanceAssetId")
    private String instanceAssetId;

    @Column(name = "BackupMethod")
    private int backupMethod;

    @EnableNBFilter
    @Column(name = "BackupType")
    private int backupType;

    /**
     * Not supported at this point of time. So, not annotated with EnableNBFilter.
     */
    @Column(name = "KeywordPhrase")
    private String keywordPhrase;

    /**
     * This field works like a protected field where value is fetched for the query operation but cannot be filtered from the request.
     */
    @Column(name = "PolicyName")
    private String policyName;

    /**
     * Not supported at this point of time. So, not annotated with EnableNBFilter.
     */
    @Column(name = "ClientMachineName")
    private String clientMachineName;

    /**
     * This field works like a protected field where value is fetched for the query operation but cannot be filtered from the request.
     */
    @Column(name = "BackupID")
    private String backupID;

    @Column(name = "totalStripes")
    private int totalStripes;

    @EnableNBFilter
    @Column(name = "StripeNumber")
    private int stripeNumber;

    @Column(name = "SCBackupKey")
    private Long scBackupKey;

    @EnableNBFilter
    @Column(name = "MasterServerKey")
    private int masterServerKey;

    @EnableNBFilter
    @Column(name = "AssetId")
    private String assetId;

    @EnableNBFilter
    @Column(name = "AgDbId")
    private String agDbId;

    /**
     * Primitive boolean, so a null column value cannot be represented here, unlike the Boolean
     * used in the backup model.
     */
    @Column(name = "Cloaked")
    private boolean cloaked;

    @Column(name = "ImageKey")
    private Long imageKey;

    /**
     * This gives the xbsaimagename of a Recovery Point ID
     *
     * @return xbsa image name
     */
    public String getXbsaImageName() {
        return xbsaImageName;
    }

    public void setXbsaImageName(String xbsaImageName) {
        this.xbsaImageName = xbsaImageName;
    }

    /**
     * gets the back up end time of a Recovery Point ID
     *
     * @return backup end time for recovery time
     */
    public Long getBackupEndTime() {
        return backupEndTime;
    }

    public void setBackupEndTime(Long backupEndTime) {
        this.backupEndTime = backupEndTime;
    }

    public Long getNbuBackupTime() {
        return nbuBackupTime;
    }

    public void setNbuBackupTime(Long nbuBackupTime) {
        this.nbuBackupTime = nbuBackupTime;
    }

    public String getFirstLSN() {
        return firstLSN;
    }

    public void setFirstLSN(String firstLSN) {
        this.firstLSN = firstLSN;
    }

    public String getMetadataJson() {
        return metadataJson;
    }

    public void setMetadataJson(String metadataJson) {
        this.metadataJson = metadataJson;
    }

    public String getNbuClientName() {
        return nbuClientName;
    }

    public void setNbuClientName(String nbuClientName) {
        this.nbuClientName = nbuClientName;
    }

    public String getInstanceAssetId() {
        return instanceAssetId;
    }

    public void setInstanceAssetId(String InstanceAssetId) {
        this.instanceAssetId = InstanceAssetId;
    }

    /**
     * gets the back up method of a Recovery Point ID
     *
     * @return backup method
     */
    public int getBackupMethod() {
        return backupMethod;
    }

    public void setBackupMethod(int backupMethod) {
        this.backupMethod = backupMethod;
    }

    /**
     * gets the backup type of a Recovery Point ID
     *
     * @return backup type
     */
    public int getBackupType() {
        return backupType;
    }

    public void setBackupType(int backupType) {
        this.backupType = backupType;
    }

    /**
     * Not supported yet
     *
     * @return keyword phrase
     */
    public String getKeywordPhrase() {
        return keywordPhrase;
    }

    public void setKeywordPhrase(String KeywordPhrase) {
        this.keywordPhrase = KeywordPhrase;
    }

    /**
     * @return policy name
     */
    public String getPolicyName() {
        return policyName;
    }

    public void setPolicyName(String PolicyName) {
        this.policyName = PolicyName;
    }

    /**
     * Currently it is having backup id
     *
     * @return backup ids
     */
    public String getBackupIDs() {
        // Returns the single backupID field even though the accessor name is plural; any list must
        // be parsed by the caller.
        return backupID;
    }

    public void setBackupIDs(String BackupID) {
        this.backupID = BackupID;
    }

    public int getTotalStripes() {
        return totalStripes;
    }

    public void setTotalStripes(int totalStripes) {
        this.totalStripes = totalStripes;
    }

    public int getStripeNumber() {
        return stripeNumber;
    }

    public void setStripeNumber(int StripeNumber) {
        this.stripeNumber = StripeNumber;
    }

    public Long getSCBackupKey() {
        return scBackupKey;
    }

    public void setSCBackupKey(Long SCBackupKey) {
        this.scBackupKey = SCBackupKey;
    }

    public int getMasterServerKey() {
        return masterServerKey;
    }

    public void setMasterServerKey(int masterserverKey) {
        this.masterServerKey = masterserverKey;
    }

    public String getRecoveryPointId() {
        return recoveryPointId;
    }

    public void setRecoveryPointId(String recoveryPointId) {
        this.recoveryPointId = recoveryPointId;
    }

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public String getAgDbId() {
        return agDbId;
    }

    public void setAgDbId(String agDbId) {
        this.agDbId = agDbId;
    }

    /**
     * @return client machine name
     */
    public String getClientMachineName() {
        return clientMachineName;
    }

    public void setClientMachineName(String clientMachineName) {
        this.clientMachineName = clientMachineName;
    }

    /**
     * Getter for the field cloaked.
     *
     * @return cloaked field
     */
    public boolean isCloaked() {
        return cloaked;
    }

    public void setCloaked(boolean cloaked) {
        this.cloaked = cloaked;
    }

    /**
     * Getter for the {@link #instanceAssetId} and {@link #assetId}.
     * These two fields together form the namespace against which authorization is performed.
     *
     * @return constructed instance of Namespace object.
     */
    @Override
    public Namespace getNamespace() {
        // The namespace path alternates labels and values, so the order INSTANCE, instance id,
        // DATABASE, asset id must be kept for authorization to match; a null id goes into the
        // array as null.
        return new Namespace(MssqlNamespaces.ASSETS_MSSQL_NAMESPACE,
                new String[] { "INSTANCE", this.instanceAssetId, "DATABASE", this.assetId });
    }

    public Long getImageKey(){
        return this.imageKey;
    }

    public void setImageKey(Long imageKey){
        this.imageKey = imageKey;
    }
}
