/*
 * Hibernate-immutable JPA entity for one row linking a Subscription to an AvailabilityGroup, keyed
 * by a database identity column. The subscription loads eagerly and the group lazily. Equality
 * ignores the key and compares only the linked pair.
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
@Table(name = "DARS_SC_AvailabilityGroupSubscription", schema = "DARS_MAIN", catalog = "NBDB")
public class AvailabilityGroupSubscription implements Serializable, SubscribedEntity {

	private static final long serialVersionUID = 1L;  

	/**
	 * The database assigns this key on insert, so it stays null on a new, unsaved instance.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "SCAvailabilityGroupSubscriptionKey")
	private BigInteger agSubscriptionKey;
	
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "SCSubscriptionKey")
	@EnableNBFilter(type = "CyviRa.Subscription")
	private Subscription subscription;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "SCAvailabilityGroupKey")
	private AvailabilityGroup availabilityGroup;

	@Override
	public Subscription getSubscription() {
		return subscription;
	}

	public void setSubscription(Subscription subscription) {
		this.subscription = subscription;
	}

	public AvailabilityGroup getAvailabilityGroup() {
		return availabilityGroup;
	}

	public void setAvailabilityGroup(AvailabilityGroup availabilityGroup) {
		this.availabilityGroup = availabilityGroup;
	}

	@Override
	public int hashCode() {
		// Objects.hash accepts null members, so hashing works before either side is set.
		return Objects.hash(subscription, availabilityGroup);
	}

	@Override
	public boolean equals(Object obj) {
		// Two rows with different keys but the same subscription and group are equal, so a Set
		// holds that pair only once.
		if (obj instanceof AvailabilityGroupSubscription) {
			AvailabilityGroupSubscription otherAgSubscription = (AvailabilityGroupSubscription) obj;
			return otherAgSubscription.getSubscription().equals(this.subscription) && otherAgSubscription.getAvailabilityGroup().equals(this.availabilityGroup);
		}
		return false;
	}

}
