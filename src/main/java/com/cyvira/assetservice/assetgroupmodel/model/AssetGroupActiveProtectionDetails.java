/*
 * Persists one active protection record for an asset group: a plan name, an SLO id, a subscription
 * id, a policy name and a customization flag, each linked to its owning AssetGroup through the
 * AssetGroupId column. AssetGroup's activeProtections set is mapped by this class's assetGroup
 * field and uses orphan removal, so removing a record from that set deletes its row on flush. The
 * database assigns the primary key from an identity column on insert. Equality and hashing use the
 * stored values rather than that key, so records can be compared and held in sets before they are
 * saved.
 */
package com.cyvira.assetservice.assetgroupmodel.model;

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
@Table(name = "AST_AstGroup_Active_Protection_Details", schema = "NBWEBSVC")
public class AssetGroupActiveProtectionDetails implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null until the row is inserted, because the database assigns it through its identity column.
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
     * Read and written through IsProtectionPlanCustomized.Converter; unlike AssetGroup's enum
     * fields it has no default, so it is null until set.
     */
    @Column(name = "IsProtectionPlanCustomized")
    @Convert(converter = IsProtectionPlanCustomized.Converter.class)
    private IsProtectionPlanCustomized isProtectionPlanCustomized;

    /**
     * This is the owning side of the relationship, and the AssetGroupId column is written from
     * this field. A record added to AssetGroup's activeProtections set without a call to
     * setAssetGroup gets no group link. The eager fetch loads the whole group with each record.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "AssetGroupId")
    private AssetGroup assetGroup;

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

    public AssetGroup getAssetGroup() {
        return assetGroup;
    }

    public void setAssetGroup(AssetGroup assetGroup) {
        this.assetGroup = assetGroup;
    }

    @Override
    public String toString() {
        // Omits the owning group and reports only this record's own columns.
        return "ActiveProtectionDetails{" +
                "protectionDetailsId=" + protectionDetailsId +
                ", protectionPlanName='" + protectionPlanName + '\'' +
                ", sloId='" + sloId + '\'' +
                ", subscriptionId='" + subscriptionId + '\'' +
                ", policyName='" + policyName + '\'' +
                ", isProtectionPlanCustomized=" + isProtectionPlanCustomized +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses a getClass comparison instead of instanceof, so an instance of any other class,
        // such as a subclass or proxy, never equals a plain instance.
        if (o == null || getClass() != o.getClass()) return false;
        AssetGroupActiveProtectionDetails that = (AssetGroupActiveProtectionDetails) o;
        // Equality ignores protectionDetailsId and compares the owning group by its assetGroupId,
        // treating a missing group as a null id.
        return Objects.equals(protectionPlanName, that.protectionPlanName) &&
                Objects.equals(sloId, that.sloId) &&
                Objects.equals(policyName, that.policyName) &&
                Objects.equals(subscriptionId, that.subscriptionId) &&
                isProtectionPlanCustomized == that.isProtectionPlanCustomized &&
                Objects.equals(assetGroup == null ? null : assetGroup.getAssetGroupId(),
                        that.assetGroup == null ? null : that.assetGroup.getAssetGroupId());
    }

    /**
     * The hash leaves out the group id that equals compares, so records that differ only by group
     * share a hash but stay unequal.
     */
    @Override
    public int hashCode() {
        // Leaves out protectionDetailsId, which equals ignores and which is assigned on save;
        // keep equals and hashCode in step when changing either.
        return Objects.hash(protectionPlanName, sloId, policyName, subscriptionId, isProtectionPlanCustomized);
    }
}
