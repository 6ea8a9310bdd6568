package com.cyvira.sloengine.model;

import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * Read-only mapping of a database view that adds a per-SLO subscription count to the base SLO
 * columns; the plan's capabilities are read with it.
 */
@Entity
@Table(name = SloEngineDbConstants.EMM_V_SLO_SUBSCRIPTION_COUNT_OBJECTS_VIEW, schema = SloEngineDbConstants.NBWEBSVC_SCHEMA)
public class SLOView extends BaseSlo {
	private static final long serialVersionUID = 1L;

	@Column(name = "SubscriptionCount")
	private Long subscriptionCount;

	@OneToMany(fetch = FetchType.EAGER)
	@JoinColumn(name = "SloId", insertable = false, updatable = false)
	private Set<SLOCapability> capabilities;

	public Set<SLOCapability> getCapabilities() {
		return capabilities;
	}

	/**
	 * @return the subscriptionCount
	 */
	public Long getSubscriptionCount() {
		// Whatever the view's SubscriptionCount column holds; there is no setter because the view
		// is not written through this entity.
		return subscriptionCount;
	}
}
