/*
 * Read-only mapping of the EMM_V_AST_SLO_Objects database view, where each row ties one asset key
 * to one subscription with its SLO, policy and selection details. Every column is insertable=false
 * and updatable=false, so Hibernate never writes them and the setters change only the object in
 * memory. The key is the pair assetPkId plus subscriptionId, declared through AssetSubscriptionId,
 * and Asset reaches these rows by matching AssetPkId to its own key.
 */
package com.cyvira.assetdb.asset.model;

import static com.cyvira.assetdb.asset.model.AssetDBConstants.CATALOG;
import static com.cyvira.assetdb.asset.model.AssetDBConstants.NBWEBSVC;

import com.cyvira.assetdbclient.asset.dto.SelectionType;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

/**
 * Represents EMM_V_AST_SLO_Objects view object.
 */
@Entity
@Table(name = "EMM_V_AST_SLO_Objects", schema = NBWEBSVC, catalog = CATALOG)
@IdClass(AssetSubscriptionId.class)
public class AssetSubscription implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "AssetPkId", insertable = false, updatable = false)
    private Integer assetPkId;

    @Column(name = "SloName", insertable = false, updatable = false)
    private String sloName;

    /**
     * The field name sloId maps to column SloUuid, and JPQL queries must use the field name.
     */
    @Column(name = "SloUuid", insertable = false, updatable = false)
    private String sloId;

    /**
     * Second half of the key, so one asset with two subscriptions yields two rows.
     */
    @Id
    @Column(name = "SubscriptionUuid", insertable = false, updatable = false)
    private String subscriptionId;

    @Column(name = "PolicyName", insertable = false, updatable = false)
    private String policyName;

    @Column(name = "SelectionId", insertable = false, updatable = false)
    private String selectionId;

    @Column(name = "SelectionType", insertable = false, updatable = false)
    private SelectionType selectionType;

    public Integer getAssetPkId() {
        return assetPkId;
    }

    public void setAssetPkId(Integer assetPkId) {
        this.assetPkId = assetPkId;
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

    public String getSelectionId() {
        return selectionId;
    }

    public void setSelectionId(String selectionId) {
        this.selectionId = selectionId;
    }

    public SelectionType getSelectionType() {
        return selectionType;
    }

    public void setSelectionType(SelectionType selectionType) {
        this.selectionType = selectionType;
    }
}
