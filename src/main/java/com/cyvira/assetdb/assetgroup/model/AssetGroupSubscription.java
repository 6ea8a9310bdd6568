/*
 * Read-only JPA view of the SLO subscriptions attached to an asset group, loaded through
 * AssetGroup's one-to-many join on AssetGroupPkId. Every column is marked non-insertable and
 * non-updatable, so Hibernate leaves them out of INSERT and UPDATE statements, and the setters
 * change only the in-memory copy.
 */
package com.cyvira.assetdb.assetgroup.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "EMM_V_AST_GROUP_SLO_Objects", schema = "NBWEBSVC", catalog = "NBDB")
public class AssetGroupSubscription implements Serializable {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Holds the AssetGroupId value that AssetGroup joins on.
	 */
	@Column(name = "AssetGroupPkId", insertable = false, updatable = false)
    private Integer assetGroupPkId;

    @Column(name = "SloName", insertable = false, updatable = false)
    private String sloName;

    @Column(name = "SloUuid", insertable = false, updatable = false)
    private String sloId;

    /**
     * The subscription UUID is the identity, so rows in the view that share one would map to a
     * single entity within a persistence context.
     */
    @Id
    @Column(name = "SubscriptionUuid", insertable = false, updatable = false)
    private String subscriptionId;

    @Column(name = "PolicyName", insertable = false, updatable = false)
    private String policyName;

    public Integer getAssetGroupPkId() {
        return assetGroupPkId;
    }

    public void setAssetGroupPkId(Integer assetId) {
        this.assetGroupPkId = assetId;
    }

    public String getSloName() {
        return sloName;
    }

    public void setSloName(String sloName) {
        this.sloName = sloName;
    }

    public String getSloId() {
        return sloId;
    }

    public void setSloId(String sloUuid) {
        this.sloId = sloUuid;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public void setSubscriptionId(String subscriptionUuid) {
        this.subscriptionId = subscriptionUuid;
    }

    public String getPolicyName() {
        return policyName;
    }

    public void setPolicyName(String policyName) {
        this.policyName = policyName;
    }
}
