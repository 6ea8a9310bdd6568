package com.cyvira.sloengine.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Read-only mapping of a database view that adds a per-SLO subscription count to the base SLO
 * columns.
 */
@Entity
@Table(name = SloEngineDbConstants.EMM_V_SLO_SUBSCRIPTION_COUNT_OBJECTS_VIEW, schema = SloEngineDbConstants.NBWEBSVC_SCHEMA)
public class SLOView extends BaseSlo {
	private static final long serialVersionUID = 1L;

	@Column(name = "SubscriptionCount")
	private Long subscriptionCount;

	/**
	 * @return the subscriptionCount
	 */
	public Long getSubscriptionCount() {
		// Whatever the view's SubscriptionCount column holds; there is no setter because the view
		// is not written through this entity.
		return subscriptionCount;
	}
}
