package com.cyvira.sloengine.dao;

import com.cyvira.sloengine.model.SloSlp;
import com.cyvira.springdata.jpa.repository.NBRepository;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Queries on the SLPs owned by an SLO; a null subscriptionId marks an SLP at the SLO level, a
 * non-null one marks an SLP tied to a subscription.
 */
@Repository
public interface SloSlpRepository extends NBRepository<SloSlp, Long> {

	/**
	 * Get the list of SLO SLP corresponding to an SLO that are not associated with any subscription.
	 *
	 * @param sloId The identifier of an SLO.
	 * @return A list of SLO SLP entities for an SLO which are not associated with any subscription.
	 */
	public List<SloSlp> findBySlo_IdAndSubscriptionIdIsNull(final String sloId);

    /**
     * Get SLO SLP corresponding to the provided SLP name.
     * @param slpName Name of the SLP
     * @return An SLO SLP entity for an SLO
     */
    public SloSlp findBySlpName(final String slpName);

	/**
	 * Get the list of SLO SLP corresponding to an SLO that are associated with a subscription.
	 * @param sloId The identifier of an SLO.
	 * @return A list of SLO SLP entities for an SLO which are associated with a subscription.
	 */
    public List<SloSlp> findBySlo_IdAndSubscriptionIdIsNotNull(final String sloId);

	/**
	 * Get the list of SLO SLP corresponding to a subscription.
	 * @param subscriptionId The identifier of a subscription.
	 * @return A list of SLO SLP entities for a subscription.
	 */
	public List<SloSlp> findBySubscription_Id(final String subscriptionId);

    /**
     * Count of SLO SLP entities that are associated with a subscription.
     * @param slpName The name of an SLP.
     * @return Count of SLO SLP entities which are associated with a subscription.
     */
    public long countBySlpNameAndSubscriptionIdIsNotNull(String slpName);
}
