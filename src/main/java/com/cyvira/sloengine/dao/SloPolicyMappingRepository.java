package com.cyvira.sloengine.dao;

import com.cyvira.sloengine.model.SloPolicyMapping;
import com.cyvira.springdata.jpa.repository.NBRepository;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Queries on the mapping between subscriptions and the policies generated for them.
 */
@Repository
public interface SloPolicyMappingRepository extends NBRepository<SloPolicyMapping, Long> {

	/**
	 * Get the SLO policy mapping for an SLO subscription.
	 * @param subscriptionId The identifier of an SLO subscription.
	 * @return Returns the SLO policy mapping corresponding to the provided subscription id.
	 */
    public SloPolicyMapping findBySubscription_Id(final String subscriptionId);

	/**
	 * Get the SLO policy mappings for an SLO.
	 * @param sloId The identifier of an SLO.
	 * @return Returns the SLO policy mappings corresponding to the provided SLO id.
	 */
	public List<SloPolicyMapping> findDistinctBySubscription_Slo_Id(final String sloId);

	/**
	 * Get the SLO policy mapping corresponding to the provided policy name.
	 * @param policyName Name of the policy
	 * @return The SLO Policy mapping
	 */
    public SloPolicyMapping findByPolicyName(final String policyName);
}
