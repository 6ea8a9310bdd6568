/*
 * Persists one protection plan applied to an asset: plan name, SLO, subscription, policy and
 * whether the plan was customized, with a many-to-one link to the owning Asset through its
 * AssetId. The database generates the key on insert. Equality and hashing rest on the plan fields
 * and the asset's AssetId rather than on the generated key. An instance therefore keeps the same
 * identity before and after it is saved.
 */
package com.cyvira.assetservice.assetdbmodel.model;

import com.cyvira.assetservice.api.dto.asset.enums.IsProtectionPlanCustomized;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "AST_Asset_Active_Protection_Details", schema = "NBWEBSVC")
public class ActiveProtectionDetails implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Stays null on a new instance until the insert returns the key the database assigned.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ProtectionDetailsId")
    private Integer protectionDetailsId;

    @Column(name = "ProtectionPlanName")
    private String protectionPlanName;

    @Column(name = "SloId")
    private String sloId;

    @Column(name = "SubscriptionId")
    private String subscriptionId;

    @Column(name = "PolicyName")
    private String policyName;

    /**
     * Stored through the enum's own converter rather than by ordinal or name, so the column holds
     * whatever that converter writes.
     */
    @Column(name = "IsProtectionPlanCustomized")
    @Convert(converter = IsProtectionPlanCustomized.Converter.class)
    private IsProtectionPlanCustomized isProtectionPlanCustomized;

    /**
     * EAGER loading fetches the Asset with every row. This matters because equals compares the
     * asset by its AssetId.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "AssetId", referencedColumnName = "AssetId")
    private Asset asset;

    public Integer getProtectionDetailsId() {
        return protectionDetailsId;
    }

    public void setProtectionDetailsId(Integer protectionDetailsId) {
        this.protectionDetailsId = protectionDetailsId;
    }

    public String getProtectionPlanName() {
        return protectionPlanName;
    }

    public void setProtectionPlanName(String protectionPlanName) {
        this.protectionPlanName = protectionPlanName;
    }

    public String getSloId() {
        return sloId;
    }

    public void setSloId(String sloId) {
        this.sloId = sloId;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public void setSubscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public String getPolicyName() {
        return policyName;
    }

    public void setPolicyName(String policyName) {
        this.policyName = policyName;
    }

    public IsProtectionPlanCustomized getIsProtectionPlanCustomized() {
        return isProtectionPlanCustomized;
    }

    public void setIsProtectionPlanCustomized(IsProtectionPlanCustomized isProtectionPlanCustomized) {
        this.isProtectionPlanCustomized = isProtectionPlanCustomized;
    }

    public Asset getAsset() {
        return asset;
    }

    /**
     * The AssetId of the Asset set here is what gets written to the join column when the row is
     * saved.
     */
    public void setAsset(Asset asset) {
        this.asset = asset;
    }

    /**
     * Leaves out the asset, so printing a row does not print the whole owning Asset.
     */
    @Override
    public String toString() {
        return "ActiveProtectionDetails{" +
                "protectionDetailsId=" + protectionDetailsId +
                ", protectionPlanName='" + protectionPlanName + '\'' +
                ", sloId='" + sloId + '\'' +
                ", subscriptionId='" + subscriptionId + '\'' +
                ", policyName='" + policyName + '\'' +
                ", isProtectionPlanCustomized=" + isProtectionPlanCustomized +
                '}';
    }

    /**
     * Equality leaves out the generated id and compares the owning asset by its AssetId. Two
     * unsaved rows with the same plan data therefore compare equal. A null asset equals only
     * another null asset.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ActiveProtectionDetails that = (ActiveProtectionDetails) o;
        // Enum values are compared with == because each constant is a single instance; the asset
        // test reads the AssetId of both assets.
        return Objects.equals(protectionPlanName, that.protectionPlanName) &&
                Objects.equals(sloId, that.sloId) &&
                Objects.equals(policyName, that.policyName) &&
                Objects.equals(subscriptionId, that.subscriptionId) &&
                isProtectionPlanCustomized == that.isProtectionPlanCustomized &&
                (asset == null ? that.asset == null
                        : that.asset != null && Objects.equals(asset.getAssetId(), that.asset.getAssetId()));
    }

    /**
     * The hash leaves out protectionDetailsId, as equals does, so it stays the same once IDENTITY
     * assigns the id.
     */
    @Override
    public int hashCode() {
        // Asset is left out of the hash, so rows for different assets with the same plan data
        // share a hash code but still differ in equals. Equal objects always match on these five
        // fields, so the contract holds.
        return Objects.hash(protectionPlanName, sloId, policyName, isProtectionPlanCustomized,
                subscriptionId);
    }
}
