/*
 * Maps a DARS_SC_Subscription row of policy and protection-plan fields and owns the link rows that
 * attach it to availability groups, instances and databases. Each link set is created empty on
 * first get if it is null. Because of cascade ALL and orphanRemoval, links are added and removed
 * through these sets. Identity rests on policyName alone.
 */
package com.cyvira.assetservice.providers.mssql.model;

import com.cyvira.assetservice.api.dto.asset.enums.IsProtectionPlanCustomized;
import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

@Entity
@Table(schema = "DARS_MAIN", catalog = "NBDB", name = "DARS_SC_Subscription")
public class Subscription implements Serializable
{
  private static final long serialVersionUID = 1L;

  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  @Column(name = "SCSubscriptionKey")
  private BigInteger subscriptionKey;

  @Column(name = "PolicyName")
  @EnableNBFilter
  private String policyName;

  @Column(name = "SubscriptionId")
  private String subscriptionId;

  @Column(name = "ProtectionPlanName")
  @EnableNBFilter
  private String protectionPlanName;

  @Column(name = "ProtectionPlanId")
  @EnableNBFilter
  private String protectionPlanId;

  /**
   * Written through ProtectionPlanCustomizedToIntegerConverter, so a null value is stored as 1.
   */
  @Column(name = "IsCustomizable")
  @Convert(converter = ProtectionPlanCustomizedToIntegerConverter.class)
  private IsProtectionPlanCustomized isProtectionPlanCustomized;

  /**
   * This holds for all three link sets: removing an element deletes its row on flush, and
   * persisting or removing the subscription does the same to every link.
   */
  @OneToMany(fetch = FetchType.LAZY, mappedBy = "subscription", orphanRemoval = true, cascade = {
      CascadeType.ALL })
  private Set<AvailabilityGroupSubscription> availabilityGroupSubscriptions;

  @OneToMany(fetch = FetchType.LAZY, mappedBy = "subscription", orphanRemoval = true, cascade = {
      CascadeType.ALL })
  private Set<InstanceSubscription> instanceSubscriptions;

  @OneToMany(fetch = FetchType.LAZY, mappedBy = "subscription", orphanRemoval = true, cascade = {
      CascadeType.ALL })
  private Set<DatabaseSubscription> databaseSubscriptions;

  public String getPolicyName()
  {
    return policyName;
  }

  public void setPolicyName(String policyName)
  {
    this.policyName = policyName;
  }

  public String getSubscriptionId()
  {
    return subscriptionId;
  }

  public void setSubscriptionId(String subscriptionId)
  {
    this.subscriptionId = subscriptionId;
  }

  public String getProtectionPlanName()
  {
    return protectionPlanName;
  }

  public void setProtectionPlanName(String protectionPlanName)
  {
    this.protectionPlanName = protectionPlanName;
  }

  public IsProtectionPlanCustomized getIsProtectionPlanCustomized()
  {
    return isProtectionPlanCustomized;
  }

  public void setIsProtectionPlanCustomized(
      IsProtectionPlanCustomized isProtectionPlanCustomized)
  {
    this.isProtectionPlanCustomized = isProtectionPlanCustomized;
  }

  public String getProtectionPlanId()
  {
    return protectionPlanId;
  }

  public void setProtectionPlanId(String protectionPlanId)
  {
    this.protectionPlanId = protectionPlanId;
  }

  public Set<AvailabilityGroupSubscription> getAvailabilityGroupSubscriptions()
  {
    // When nothing has been loaded or set, this creates an empty set and keeps it, so callers can
    // add links at once and get the same set on later calls.
    if (this.availabilityGroupSubscriptions == null)
    {
      this.availabilityGroupSubscriptions = new HashSet<>();
    }
    return availabilityGroupSubscriptions;
  }

  public void setAvailabilityGroupSubscriptions(
      Set<AvailabilityGroupSubscription> availabilityGroupSubscriptions)
  {
    this.availabilityGroupSubscriptions = availabilityGroupSubscriptions;
  }

  public Set<InstanceSubscription> getInstanceSubscriptions()
  {
    // Same lazy creation as getAvailabilityGroupSubscriptions.
    if (this.instanceSubscriptions == null)
    {
      this.instanceSubscriptions = new HashSet<>();
    }
    return instanceSubscriptions;
  }

  public void setInstanceSubscriptions(Set<InstanceSubscription> instanceSubscriptions)
  {
    this.instanceSubscriptions = instanceSubscriptions;
  }

  public Set<DatabaseSubscription> getDatabaseSubscriptions()
  {
    // Same lazy creation as getAvailabilityGroupSubscriptions.
    if (this.databaseSubscriptions == null)
    {
      this.databaseSubscriptions = new HashSet<>();
    }
    return databaseSubscriptions;
  }

  public void setDatabaseSubscriptions(Set<DatabaseSubscription> databaseSubscriptions)
  {
    this.databaseSubscriptions = databaseSubscriptions;
  }

  @Override
  public int hashCode()
  {
    // Hashes only policyName; a null name hashes to 0.
    return Objects.hashCode(this.policyName);
  }

  @Override
  public boolean equals(Object obj)
  {
    // Compares only policyName, case-sensitively. Two subscriptions that differ in key or plan id
    // but are both named "Gold" are equal and collapse into one entry in a HashSet.
    return obj instanceof Subscription && (((Subscription) obj).getPolicyName().equals(this.policyName));
  }
}
