/*
 * Maps one link row of DARS_SC_InstanceSubscription that ties a Subscription to an Instance.
 * Because of @Immutable, Hibernate writes no changes to rows it has loaded. Equality uses both
 * ends, so it follows Subscription.equals, which compares policyName, and Instance.equals, which
 * compares providerGeneratedId, rather than the row key.
 */
package com.cyvira.assetservice.providers.mssql.model;

import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Immutable;

@Entity
@Immutable
@Table(schema = "DARS_MAIN", catalog = "NBDB", name = "DARS_SC_InstanceSubscription")
public class InstanceSubscription implements Serializable, SubscribedEntity
{
  private static final long serialVersionUID = 1L;

  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  @Column(name = "SCInstanceSubscriptionKey")
  private BigInteger instanceSubscriptionKey;

  @ManyToOne(fetch = FetchType.EAGER)
  @JoinColumn(name = "SCSubscriptionKey")
  @EnableNBFilter(type = "CyviRa.Subscription")
  private Subscription subscription;

  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "SCInstanceKey")
  private Instance instance;

  @Override
  public Subscription getSubscription()
  {
    return subscription;
  }

  public void setSubscription(Subscription subscription)
  {
    this.subscription = subscription;
  }

  public Instance getInstance()
  {
    return instance;
  }

  public void setInstance(Instance instance)
  {
    this.instance = instance;
  }

  @Override
  public int hashCode()
  {
    // Combines the hashes of both ends, so it stays consistent with equals: rows with the same
    // policy name and instance id hash alike, whatever their keys.
    return Objects.hash(subscription, instance);
  }

  @Override
  public boolean equals(Object obj)
  {
    if (obj instanceof InstanceSubscription)
    {
      InstanceSubscription instanceSubscription = (InstanceSubscription) obj;
      // Two link rows with different keys but equal ends compare equal, so a set keeps only one of
      // them.
      return instanceSubscription.getSubscription().equals(this.subscription)
          && instanceSubscription.getInstance().equals(this.instance);
    }

    return false;
  }
}
