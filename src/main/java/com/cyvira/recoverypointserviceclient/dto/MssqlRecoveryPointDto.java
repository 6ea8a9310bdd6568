/*
 * Carries one SQL Server backup's recovery-point metadata, with JSON names fixed by @JsonProperty,
 * and several of those names differ from the field names: instanceName is sqlInstance, backupIDs
 * is backupIds, firstLSN and lastLSN use the long log sequence number names, numStripes is stripes
 * and timeZoneName is timeZone. Its only constructor takes nearly every value and stamps the MSSQL
 * workload through the inherited setWorkload. The two asset ids and clientMachineName are
 * @JsonIgnore, so they never appear in the JSON and travel only through Java calls.
 */
package com.cyvira.recoverypointserviceclient.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyvira.nbenums.domain.enums.MssqlTypes;
import com.cyvira.recoverypointserviceclient.util.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * MssqlRecoveryPointDto represents the recovery point metadata for SQL Server workload
 */
public class MssqlRecoveryPointDto extends ExtendedAttributes{

    @JsonProperty("agName")
    private String agName;

    @JsonProperty("databaseName")
    private String databaseName;

    @JsonProperty("sqlInstance")
    private String instanceName;

    /**
     * The constructor has no parameter for this field, so it stays null until setBackupReplica is
     * called.
     */
    @JsonProperty("backupReplica")
    private String backupReplica;

    @JsonProperty("sqlVersion")
    private String sqlVersion;

    @JsonProperty("backupName")
    private String backupName;

    @JsonProperty("backupMethod")
    private MssqlTypes.MssqlBackupMethod backupMethod;

    @JsonProperty("backupType")
    private MssqlTypes.MssqlBackupType backupType;

    @JsonProperty("policyName")
    private String policyName;

    @JsonProperty("keywordPhrase")
    private String keywordPhrase;

    /**
     * Stored by reference when passed to the constructor, but copied when set through
     * setBackupIDs.
     */
    @JsonProperty("backupIds")
    private List<String> backupIDs;

    @JsonProperty("copyOnly")
    private boolean copyOnly;

    /**
     * Kept as a String, like lastLSN, so any comparison made on these values is textual rather
     * than numeric: "9" sorts after "10".
     */
    @JsonProperty("firstLogSequenceNumber")
    private String firstLSN;

    @JsonProperty("lastLogSequenceNumber")
    private String lastLSN;

    @JsonProperty("compressed")
    private boolean compressed;

    @JsonProperty("encrypted")
    private boolean encrypted;

    /**
     * Plain int with no range check, like numStripes; the constructor accepts 0 or negative values
     * unchanged.
     */
    @JsonProperty("blockSize")
    private int blockSize;

    @JsonProperty("stripes")
    private int numStripes;

    @JsonProperty("accessControlId")
    private String accessControlId;
    
    @JsonProperty("agDbId")
    private String agDbId;

    @JsonProperty("timeZone")
    private String timeZoneName;

    /**
     * Excluded from JSON, like the next two fields; set only through the constructor or
     * setInstanceAssetId.
     */
    @JsonIgnore
    private String instanceAssetId;

    @JsonIgnore
    private String databaseAssetId;

    @JsonIgnore
    private String clientMachineName;

    /**
     * Maps the parameter policy to policyName and keyWord to keywordPhrase; backupReplica is the
     * one serialized field it does not set. The parameter order differs from the field order
     * (instanceAssetId and databaseAssetId come right after instanceName), so swapping two of the
     * many String arguments still compiles and goes unnoticed.
     */
    public MssqlRecoveryPointDto(List<String> backupIDs,
                                 String agName, String databaseName, String instanceName, String instanceAssetId, String databaseAssetId,
                                 String sqlVersion, String backupName,
                                 MssqlTypes.MssqlBackupMethod backupMethod, MssqlTypes.MssqlBackupType backupType,
                                 String policy, String keyWord, boolean copyOnly,
                                 String firstLSN, String lastLSN, String agDbId,
                                 boolean compressed, boolean encrypted,
                                 int blockSize, int numStripes, String accessControlId, String clientMachineName,
                                 String timeZoneName){
        this.setWorkload(Constants.Workload.MSSQL.getValue());
        this.backupIDs = backupIDs;

        this.agName = agName;
        this.databaseName = databaseName;
        this.instanceName = instanceName;

        this.instanceAssetId = instanceAssetId;
        this.databaseAssetId = databaseAssetId;

        this.sqlVersion = sqlVersion;
        this.backupName = backupName;

        this.backupMethod = backupMethod;
        this.backupType = backupType;

        this.policyName = policy;
        this.keywordPhrase = keyWord;
        this.copyOnly = copyOnly;

        this.firstLSN = firstLSN;
        this.lastLSN = lastLSN;
        this.agDbId = agDbId;

        this.compressed = compressed;
        this.encrypted = encrypted;

        this.blockSize = blockSize;
        this.numStripes = numStripes;

        this.accessControlId = accessControlId;
        this.clientMachineName = clientMachineName;
        this.timeZoneName = timeZoneName;
    }

    public String getAgName() {
        return agName;
    }

    public void setAgName(String agName) {
        this.agName = agName;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }

    /**
     * Named after the JSON name sqlInstance rather than the field instanceName; Jackson merges
     * these accessors and the annotated field into a single sqlInstance property.
     */
    public String getSqlInstance() {
        return instanceName;
    }

    public void setSqlInstance(String instanceName) {
        this.instanceName = instanceName;
    }

    public String getBackupReplica() {
        return backupReplica;
    }

    public void setBackupReplica(String backupReplica) {
        this.backupReplica = backupReplica;
    }

    public String getSqlVersion() {
        return sqlVersion;
    }

    public void setSqlVersion(String sqlVersion) {
        this.sqlVersion = sqlVersion;
    }

    public String getBackupName() {
        return backupName;
    }

    public void setBackupName(String backupName) {
        this.backupName = backupName;
    }

    public MssqlTypes.MssqlBackupMethod getBackupMethod() {
        return backupMethod;
    }

    public void setBackupMethod(MssqlTypes.MssqlBackupMethod backupMethod) {
        this.backupMethod = backupMethod;
    }

    public MssqlTypes.MssqlBackupType getBackupType() {
        return backupType;
    }

    public void setBackupType(MssqlTypes.MssqlBackupType backupType) {
        this.backupType = backupType;
    }

    /**
     * Uses a get prefix for a boolean; Jackson still resolves it to the copyOnly property,
     * matching the field annotation.
     */
    public boolean getCopyOnly() {
        return copyOnly;
    }

    public void setCopyOnly(boolean copyOnly) {
        this.copyOnly = copyOnly;
    }

    public String getFirstLSN() {
        return firstLSN;
    }

    public void setFirstLSN(String firstLSN) {
        this.firstLSN = firstLSN;
    }

    public String getAgDbId() {
        return agDbId;
    }

    public void setAgDbId(String agDbId) {
        this.agDbId = agDbId;
    }

    public String getLastLSN() {
        return lastLSN;
    }

    public void setLastLSN(String lastLSN) {
        this.lastLSN = lastLSN;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public int getBlockSize() {
        return blockSize;
    }

    public void setBlockSize(int blockSize) {
        this.blockSize = blockSize;
    }

    public int getNumStripes() {
        return numStripes;
    }

    public void setNumStripes(int numStripes) {
        this.numStripes = numStripes;
    }

    public String getPolicyName() {
        return policyName;
    }

    public void setPolicyName(String policyName) {
        this.policyName = policyName;
    }

    public String getKeywordPhrase() {
        return keywordPhrase;
    }

    public void setKeywordPhrase(String keywordPhrase) {
        this.keywordPhrase = keywordPhrase;
    }

    public List<String> getBackupIDs() {
        return backupIDs;
    }

    /**
     * Copies the list into a new ArrayList, so later changes to the caller's list do not reach
     * this object; a null argument makes the ArrayList constructor throw NullPointerException.
     * getBackupIDs still hands out the internal list, so callers can change it in place.
     */
    public void setBackupIDs(List<String> backupIDs) {
        this.backupIDs = new ArrayList<String>(backupIDs);
    }

    public String getInstanceAssetId(){
        return instanceAssetId;
    }

    public void setInstanceAssetId(String instanceAssetId) {
        this.instanceAssetId = instanceAssetId;
    }
    
    public String getDatabaseAssetId(){
        return databaseAssetId;
    }

    public void setDatabaseAssetId(String databaseAssetId) {
        this.databaseAssetId = databaseAssetId;
    }
    
    public String getAccessControlId() {
        return accessControlId;
    }

    public void setAccessControlId(String accessControlId) {
        this.accessControlId = accessControlId;
    }

    public String getClientMachineName() {
        return clientMachineName;
    }

    public void setClientMachineName(String clientMachineName) {
        this.clientMachineName = clientMachineName;
    }

    public String getTimeZoneName() {
        return timeZoneName;
    }

    public void setTimeZoneName(String timeZoneName) {
        this.timeZoneName = timeZoneName;
    }
}
