/*
 * Holds the MSSQL recovery settings sent with a request and round-trips them through Jackson.
 * Named properties map to the fields. Any other property is collected by setOtherOptions into a
 * map and written back by getOtherOptions, and hasUnknownOptions reports whether any arrived. Null
 * fields are left out of the JSON output. Transaction-log targets and copy details live in the
 * nested TrxLogRecoveryOptions and MssqlRecoveryCopyInfo, whose own equals and hashCode feed into
 * this class's. equals and hashCode cover the same thirteen fields, so equal objects hash alike.
 */
package com.cyvira.recovery.dto.mssql;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.cyvira.recovery.instantaccess.enums.InstantAccessAction;
import com.cyvira.recovery.utils.Constants;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.springframework.beans.factory.annotation.Value;

/**
 * This class wraps all the MSSQL recovery options that can be specified by the submitter's request.
 *
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MssqlRecoveryOptions {

    @Value("NONE")
    private String consistencyCheck;

    @Value("4M")
    private String maxTransferSize;

    @Size(min = 1, max = 32)
    @Value("2")
    private Integer numBuffs;

    /**
     * When injected, Spring's type conversion turns the literal Recovered into the
     * Constants.RecoveryState constant of that name.
     */
    @Value("Recovered")
    private Constants.RecoveryState recoveredState;

    @Value("false")
    private Boolean replaceDatabase;

    @Value("NotEnable")
    private InstantAccessAction instantAccessAction;

    private String livemountPath;

    @Value("Minimum")
    private String traceLevel;

    private String standbyPath;

    // its needed while parsing unknown options in request
    private Map<String, String> otherOptions = new HashMap<>();

    /**
     * Required when the request is validated.
     */
    @NotNull
    private TrxLogRecoveryOptions trxLogRecoveryOptions;

    @Value("false")
    private Boolean verifyOnly;

    private MssqlRecoveryCopyInfo mssqlRecoveryCopyInfo;

    public MssqlRecoveryOptions() {}

    public String getConsistencyCheck() {
        return consistencyCheck;
    }

    public void setConsistencyCheck(String consistencyCheck) {
        this.consistencyCheck = consistencyCheck;
    }

    public String getMaxTransferSize() {
        return maxTransferSize;
    }

    public void setMaxTransferSize(String maxTransferSize) {
        this.maxTransferSize = maxTransferSize;
    }

    public Integer getNumBuffs() {
        return numBuffs;
    }

    public void setNumBuffs(Integer numBuffs) {
        this.numBuffs = numBuffs;
    }

    public Constants.RecoveryState getRecoveredState() {
        return recoveredState;
    }

    public void setRecoveredState(Constants.RecoveryState recoveredState) {
        this.recoveredState = recoveredState;
    }

    public Boolean getReplaceDatabase() {
        return replaceDatabase;
    }

    public void setReplaceDatabase(Boolean replaceDatabase) {
        this.replaceDatabase = replaceDatabase;
    }


    public InstantAccessAction getInstantAccessAction() {
        return instantAccessAction;
    }

    public void setInstantAccessAction(InstantAccessAction instantAccessAction) {
        this.instantAccessAction = instantAccessAction;
    }

    public String getLivemountPath() {
        return livemountPath;
    }

    public void setLivemountPath(String livemountPath) {
        this.livemountPath = livemountPath;
    }

    public String getTraceLevel() {
        return traceLevel;
    }

    public void setTraceLevel(String traceLevel) {
        this.traceLevel = traceLevel;
    }

    public TrxLogRecoveryOptions getTrxLogRecoveryOptions() {
        return trxLogRecoveryOptions;
    }

    public void setTrxLogRecoveryOptions(TrxLogRecoveryOptions trxLogRecoveryOptions) {
        this.trxLogRecoveryOptions = trxLogRecoveryOptions;
    }

    public Boolean getVerifyOnly() {
        return verifyOnly;
    }

    public void setVerifyOnly(Boolean verifyOnly) {
        this.verifyOnly = verifyOnly;
    }

    public String getStandbyPath() {
        return standbyPath;
    }

    public void setStandbyPath(String standbyPath) {
        this.standbyPath = standbyPath;
    }

    public MssqlRecoveryCopyInfo getMssqlRecoveryCopyInfo() {
        return mssqlRecoveryCopyInfo;
    }

    public void setMssqlRecoveryCopyInfo(MssqlRecoveryCopyInfo mssqlRecoveryCopyInfo) {
        this.mssqlRecoveryCopyInfo = mssqlRecoveryCopyInfo;
    }

    /*
     * Unknown options collected from the request are written back out as top-level fields
     */
    @JsonAnyGetter
    public Map<String, String> getOtherOptions() {
        // Returns the live map rather than a copy, so a caller that changes it also changes this
        // object's equality and hash.
        return otherOptions;
    }

    /*
     * It picks up fields other than listed options
     */
    @JsonAnySetter
    public void setOtherOptions(String name, String value) {
        // Jackson calls this once for each unrecognised property. A repeated name overwrites the
        // earlier value, so only the last one is kept.
        this.otherOptions.put(name, value);
    }

    public boolean hasUnknownOptions() {
        // A request carrying, say, foo=bar, which no field matches, makes this true; a request
        // with only known options leaves it false.
        return !otherOptions.isEmpty();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Each field multiplies the running total by 31 and adds its hash, with null counting as
        // 0. For example, if only consistencyCheck is set, with hash h, the total is 31^13 + 31^12
        // * h under int wrapping.
        result = prime * result + ((consistencyCheck == null) ? 0 : consistencyCheck.hashCode());
        result = prime * result + ((maxTransferSize == null) ? 0 : maxTransferSize.hashCode());
        result = prime * result + ((numBuffs == null) ? 0 : numBuffs.hashCode());
        result = prime * result + ((recoveredState == null) ? 0 : recoveredState.hashCode());
        result = prime * result + ((replaceDatabase == null) ? 0 : replaceDatabase.hashCode());
        result = prime * result + ((instantAccessAction == null) ? 0 : instantAccessAction.hashCode());
        result = prime * result + ((traceLevel == null) ? 0 : traceLevel.hashCode());
        result = prime * result + ((trxLogRecoveryOptions == null) ? 0 : trxLogRecoveryOptions.hashCode());
        result = prime * result + ((verifyOnly == null) ? 0 : verifyOnly.hashCode());
        result = prime * result + ((standbyPath == null) ? 0 : standbyPath.hashCode());
        // The map is created at declaration and only filled afterwards, so with no unknown options
        // it adds an empty map's hash of 0.
        result = prime * result + ((otherOptions == null) ? 0 : otherOptions.hashCode());
        result = prime * result + ((livemountPath == null) ? 0 : livemountPath.hashCode());
        result = prime * result + ((mssqlRecoveryCopyInfo == null) ? 0 : mssqlRecoveryCopyInfo.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // The getClass comparison means a subclass instance never equals a plain
        // MssqlRecoveryOptions.
        if (obj == null || getClass() != obj.getClass())
            return false;
        MssqlRecoveryOptions other = (MssqlRecoveryOptions)obj;
        // Each comparison is null-safe, so two objects with the same null field are treated as
        // equal.
        if (!Objects.equals(getConsistencyCheck(), other.getConsistencyCheck()))
            return false;
        if (!Objects.equals(getMaxTransferSize(), other.getMaxTransferSize()))
            return false;
        if (!Objects.equals(getNumBuffs(), other.getNumBuffs()))
            return false;
        if (!Objects.equals(getRecoveredState(), other.getRecoveredState()))
            return false;
        if (!Objects.equals(getReplaceDatabase(), other.getReplaceDatabase()))
            return false;
        if (!Objects.equals(getInstantAccessAction(), other.getInstantAccessAction()))
            return false;
        if (!Objects.equals(getTraceLevel(), other.getTraceLevel()))
            return false;
        if (!Objects.equals(getTrxLogRecoveryOptions(), other.getTrxLogRecoveryOptions()))
            return false;
        if (!Objects.equals(getVerifyOnly(), other.getVerifyOnly()))
            return false;
        if (!Objects.equals(getStandbyPath(), other.getStandbyPath()))
            return false;
        if (!Objects.equals(getLivemountPath(), other.getLivemountPath()))
            return false;
        if (!Objects.equals(getMssqlRecoveryCopyInfo(), other.getMssqlRecoveryCopyInfo()))
            return false;
        // Compared directly because the map exists from construction. Two objects match only if
        // they collected the same unknown names with the same values, in any insertion order.
        if (!getOtherOptions().equals(other.getOtherOptions()))
            return false;
        return true;
    }
}
