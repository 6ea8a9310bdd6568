/*
 * Mutable DTO implementing ProtectionModificationRequest that carries the asset, plan, SLO,
 * policy, backup time, job and subscription values for one protection change. Three fields,
 * assetId, policyName and subscriptionId, are marked @NotEmpty for Bean Validation, and the rest
 * may stay null. Setters are mixed: five return this so they can be chained, and four return void
 * and end a chain.
 */
package com.cyvira.assetservicecommon.dto.namedqueries;

import com.cyvira.assetservice.api.dto.asset.ProtectionInheritedFromAsset;
import com.cyvira.assetservice.api.dto.asset.enums.IsProtectionPlanCustomized;
import com.cyvira.assetservice.api.dto.namedqueries.ProtectionModificationRequest;
import com.cyvira.assetservicecommon.dto.ProtectionInheritedFromAssetDto;

import java.util.Date;

import org.hibernate.validator.constraints.NotEmpty;

public class ProtectionModificationRequestDto implements ProtectionModificationRequest {

    @NotEmpty
    private String assetId;
    private String protectionPlanName;
    private String sloId;
    private IsProtectionPlanCustomized isProtectionPlanCustomized;
    @NotEmpty
    private String policyName;
    /**
     * The getter and setter pass this Date reference through unchanged, so a caller that changes
     * the Date object changes the value seen here.
     */
    private Date lastSuccessfulBackupTime;
    /**
     * Boxed Integer, so an unset job id stays null rather than 0.
     */
    private Integer jobId;
    @NotEmpty
    private String subscriptionId;
    /**
     * Stored as the concrete DTO, but its getter exposes it only as the
     * ProtectionInheritedFromAsset interface.
     */
    private ProtectionInheritedFromAssetDto protectionInheritedFromAssetDto;

    @Override
    public String getAssetId() {
        return assetId;
    }

    public String getProtectionPlanName() {
        return protectionPlanName;
    }

    public String getSloId() {
        return sloId;
    }

    public IsProtectionPlanCustomized getIsProtectionPlanCustomized() {
        return isProtectionPlanCustomized;
    }

    @Override
    public String getPolicyName() {
        return policyName;
    }

    public Date getLastSuccessfulBackupTime() {
        return lastSuccessfulBackupTime;
    }

    public Integer getJobId() {
        return jobId;
    }

    @Override
    public String getSubscriptionId() {
        return subscriptionId;
    }

    /**
     * Returns the DTO widened to its interface type, while the matching setter still requires a
     * ProtectionInheritedFromAssetDto.
     */
    public ProtectionInheritedFromAsset getProtectionInheritedFromAsset() {
        return protectionInheritedFromAssetDto;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public void setProtectionPlanName(String protectionPlanName) {
        this.protectionPlanName = protectionPlanName;
    }

    public void setSloId(String sloId) {
        this.sloId = sloId;
    }

    /**
     * Returns this for chaining, unlike setAssetId, setProtectionPlanName, setSloId and
     * setPolicyName, which return void and must be called as separate statements.
     */
    public ProtectionModificationRequestDto setIsProtectionPlanCustomized(IsProtectionPlanCustomized isProtectionPlanCustomized) {
        this.isProtectionPlanCustomized = isProtectionPlanCustomized;
        return this;
    }

    public void setPolicyName(String policyName) {
        this.policyName = policyName;
    }

    public ProtectionModificationRequestDto setLastSuccessfulBackupTime(Date lastSuccessfulBackupTime) {
        this.lastSuccessfulBackupTime = lastSuccessfulBackupTime;
        return this;
    }

    public ProtectionModificationRequestDto setJobId(Integer jobId) {
        this.jobId = jobId;
        return this;
    }

    public ProtectionModificationRequestDto setSubscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId;
        return this;
    }

    public ProtectionModificationRequestDto setProtectionInheritedFromAsset(ProtectionInheritedFromAssetDto protectionInheritedFromAssetDto) {
        this.protectionInheritedFromAssetDto = protectionInheritedFromAssetDto;
        return this;
    }
}
