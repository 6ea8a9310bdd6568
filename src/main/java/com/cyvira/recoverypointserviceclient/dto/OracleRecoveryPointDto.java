/*
 * Describes one Oracle backup as extended attributes. It covers the instance and database names,
 * the backup's name, method, level, policy, tag and id, checkpoint and reset-log change numbers
 * and times, archive mode, incarnation, access control id and OS version. The only constructor
 * takes all twenty-one values in field order and stamps the Oracle workload through setWorkload.
 * Each field has a @JsonProperty equal to its own name, so the JSON keys stay fixed even if a
 * field is renamed without editing its annotation.
 */
package com.cyvira.recoverypointserviceclient.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyvira.recoverypointserviceclient.util.Constants;

import java.math.BigDecimal;

public class OracleRecoveryPointDto extends ExtendedAttributes {


    @JsonProperty(value = "instance")
    private String instance;

    @JsonProperty(value = "databaseName")
    private String databaseName;

    @JsonProperty(value = "databaseUniqueName")
    private String databaseUniqueName;

    @JsonProperty(value = "pdbName")
    private String pdbName;

    @JsonProperty(value = "oracleVersion")
    private String oracleVersion;

    @JsonProperty(value = "backupName")
    private String backupName;

    @JsonProperty(value = "backupMethod")
    private String backupMethod;

    /**
     * Kept as a string, so levels compare as text rather than as numbers.
     */
    @JsonProperty(value = "incrementalLevel")
    private String incrementalLevel;

    @JsonProperty(value = "policyName")
    private String policyName;

    @JsonProperty(value = "backupTag")
    private String backupTag;

    @JsonProperty(value = "backupId")
    private String backupId;

    /**
     * Change numbers are BigDecimal, so values past the long range keep every digit. Compare them
     * with compareTo, because equals also compares scale: 2 and 2.0 are not equal.
     */
    @JsonProperty(value = "checkpointChangeNum")
    private BigDecimal checkpointChangeNum;

    /**
     * The change times are boxed Long, so a missing value stays null rather than 0. This class
     * does not fix their unit.
     */
    @JsonProperty(value = "checkpointChangeTime")
    private Long checkpointChangeTime;

    @JsonProperty(value = "resetLogChangeNum")
    private BigDecimal resetLogChangeNum;

    @JsonProperty(value = "resetLogChangeTime")
    private Long resetLogChangeTime;

    @JsonProperty(value = "archiveMode")
    private String archiveMode;

    /**
     * Held as BigDecimal like the change numbers, with the same compareTo rule.
     */
    @JsonProperty(value = "scn")
    private BigDecimal scn;

    /**
     * Boxed like the change times, so null means the value was absent.
     */
    @JsonProperty(value = "nbuBackupTime")
    private Long nbuBackupTime;

    /**
     * Also BigDecimal, so compare with compareTo.
     */
    @JsonProperty(value = "incarnation")
    private BigDecimal incarnation;

    @JsonProperty(value = "accessControlId")
    private String accessControlId;

    @JsonProperty(value = "osVersion")
    private String osVersion;


    /**
     * Parameters follow field declaration order, and neighbours often share a type.
     * checkpointChangeNum, checkpointChangeTime, resetLogChangeNum and resetLogChangeTime
     * alternate BigDecimal, Long, BigDecimal, Long, and long runs of Strings sit side by side.
     * Swapping two same-typed arguments still compiles and silently misfiles the values.
     */
    public OracleRecoveryPointDto(String instance, String databaseName, String databaseUniqueName, String pdbName, String oracleVersion, String backupName, String backupMethod, String incrementalLevel, String policyName, String backupTag, String backupId, BigDecimal checkpointChangeNum, Long checkpointChangeTime, BigDecimal resetLogChangeNum, Long resetLogChangeTime, String archiveMode, BigDecimal scn, Long nbuBackupTime, BigDecimal incarnation, String accessControlId, String osVersion) {
        // The workload comes from Constants rather than from an argument, so every instance built
        // here starts as the Oracle workload until setWorkload is called again.
        setWorkload(Constants.Workload.ORACLE.getValue());
        this.instance = instance;
        this.databaseName = databaseName;
        this.databaseUniqueName = databaseUniqueName;
        this.pdbName = pdbName;
        this.oracleVersion = oracleVersion;
        this.backupName = backupName;
        this.backupMethod = backupMethod;
        this.incrementalLevel = incrementalLevel;
        this.policyName = policyName;
        this.backupTag = backupTag;
        this.backupId = backupId;
        this.checkpointChangeNum = checkpointChangeNum;
        this.checkpointChangeTime = checkpointChangeTime;
        this.resetLogChangeNum = resetLogChangeNum;
        this.resetLogChangeTime = resetLogChangeTime;
        this.archiveMode = archiveMode;
        this.scn = scn;
        this.nbuBackupTime = nbuBackupTime;
        this.incarnation = incarnation;
        this.accessControlId = accessControlId;
        this.osVersion = osVersion;
    }

    public String getInstance() {
        return instance;
    }

    public void setInstance(String instance) {
        this.instance = instance;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }

    public String getDatabaseUniqueName() {
        return databaseUniqueName;
    }

    public void setDatabaseUniqueName(String databaseUniqueName) {
        this.databaseUniqueName = databaseUniqueName;
    }

    public String getPdbName() {
        return pdbName;
    }

    public void setPdbName(String pdbName) {
        this.pdbName = pdbName;
    }

    public String getOracleVersion() {
        return oracleVersion;
    }

    public void setOracleVersion(String oracleVersion) {
        this.oracleVersion = oracleVersion;
    }

    public String getBackupName() {
        return backupName;
    }

    public void setBackupName(String backupName) {
        this.backupName = backupName;
    }

    public String getBackupMethod() {
        return backupMethod;
    }

    public void setBackupMethod(String backupMethod) {
        this.backupMethod = backupMethod;
    }

    public String getIncrementalLevel() {
        return incrementalLevel;
    }

    public void setIncrementalLevel(String incrementalLevel) {
        this.incrementalLevel = incrementalLevel;
    }

    public String getPolicyName() {
        return policyName;
    }

    public void setPolicyName(String policyName) {
        this.policyName = policyName;
    }

    public String getBackupTag() {
        return backupTag;
    }

    public void setBackupTag(String backupTag) {
        this.backupTag = backupTag;
    }

    public String getBackupId() {
        return backupId;
    }

    public void setBackupId(String backupId) {
        this.backupId = backupId;
    }

    public BigDecimal getCheckpointChangeNum() {
        return checkpointChangeNum;
    }

    public void setCheckpointChangeNum(BigDecimal checkpointChangeNum) {
        this.checkpointChangeNum = checkpointChangeNum;
    }

    public Long getCheckpointChangeTime() {
        return checkpointChangeTime;
    }

    public void setCheckpointChangeTime(Long checkpointChangeTime) {
        this.checkpointChangeTime = checkpointChangeTime;
    }

    public BigDecimal getResetLogChangeNum() {
        return resetLogChangeNum;
    }

    public void setResetLogChangeNum(BigDecimal resetLogChangeNum) {
        this.resetLogChangeNum = resetLogChangeNum;
    }

    public Long getResetLogChangeTime() {
        return resetLogChangeTime;
    }

    public void setResetLogChangeTime(Long resetLogChangeTime) {
        this.resetLogChangeTime = resetLogChangeTime;
    }

    public String getArchiveMode() {
        return archiveMode;
    }

    public void setArchiveMode(String archiveMode) {
        this.archiveMode = archiveMode;
    }

    public BigDecimal getScn() {
        return scn;
    }

    public void setScn(BigDecimal scn) {
        this.scn = scn;
    }

    public Long getNbuBackupTime() {
        return nbuBackupTime;
    }

    public void setNbuBackupTime(Long nbuBackupTime) {
        this.nbuBackupTime = nbuBackupTime;
    }

    public BigDecimal getIncarnation() {
        return incarnation;
    }

    public void setIncarnation(BigDecimal incarnation) {
        this.incarnation = incarnation;
    }

    public String getAccessControlId() {
        return accessControlId;
    }

    public void setAccessControlId(String accessControlId) {
        this.accessControlId = accessControlId;
    }

    /**
     * As with every setter here, the value is stored as given with no validation, null included.
     */
    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

}
