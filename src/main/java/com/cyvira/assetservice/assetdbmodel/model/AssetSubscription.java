/*
 * Maps rows of EMM_V_AST_SLO_Objects as a read-only JPA entity linking an asset key to an SLO and
 * a subscription, with policy name and selection details. Every column is insertable=false and
 * updatable=false, so Hibernate never writes these columns back. Identity is the pair assetPkId
 * and subscriptionId through the AssetSubscriptionId id class.
 */
package com.cyvira.assetservice.assetdbmodel.model;

import com.cyvira.assetservice.assetdbmodel.dto.SelectionType;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

@Entity
@Table(name = "EMM_V_AST_SLO_Objects", schema = "NBWEBSVC", catalog = "NBDB")
@IdClass(value = AssetSubscriptionId.class)
public class AssetSubscription implements Serializable {

  private static final long serialVersionUID = 1L;

  @Id
  @Column(name = "AssetPkId", insertable = false, updatable = false)
  private Integer assetPkId;

  @Column(name = "SloName", insertable = false, updatable = false)
  private String sloName;

  @Column(name = "SloUuid", insertable = false, updatable = false)
  private String sloId;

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

  public void setAssetPkId(Integer assetId) {
    assetPkId = assetId;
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
    sloId = sloUuid;
  }

  public String getSubscriptionId() {
    return subscriptionId;
  }

  public void setSubscriptionId(String subscriptionUuid) {
    subscriptionId = subscriptionUuid;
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

  /**
   * Compares all seven fields, not just the key, so two objects with the same key but a different
   * sloName or policyName are unequal. hashCode hashes the same seven fields, so equal objects
   * hash equal.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    AssetSubscription that = (AssetSubscription) o;
    return Objects.equals(assetPkId, that.assetPkId) &&
        Objects.equals(sloName, that.sloName) &&
        Objects.equals(sloId, that.sloId) &&
        Objects.equals(subscriptionId, that.subscriptionId) &&
        Objects.equals(policyName, that.policyName) &&
        Objects.equals(selectionId, that.selectionId) &&
        (selectionType == that.selectionType);
  }

  @Override
  public int hashCode() {
    return Objects.hash(assetPkId, sloName, sloId, subscriptionId, policyName, selectionId, selectionType);
  }

  @Override
  public String toString() {
    return "AssetSubscription{" +
        "assetPkId=" + assetPkId +
        ", sloName='" + sloName + '\'' +
        ", sloId='" + sloId + '\'' +
        ", subscriptionId='" + subscriptionId + '\'' +
        ", policyName='" + policyName + '\'' +
        ", selectionId='" + selectionId + '\'' +
        ", selectionType=" + selectionType +
        '}';
  }
}
