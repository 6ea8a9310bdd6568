package com.cyvira.sloengine.dao;

import com.cyvira.sloengine.model.Subscription;
import com.cyvira.springdata.jpa.repository.NBRepository;

import java.sql.Timestamp;
import java.util.List;
import java.util.Set;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

/**
 * Subscription queries keyed by the owning SLO or by the subscription policy.
 */
@Repository
public interface SubscriptionRepository extends NBRepository<Subscription, Long> {

    /**
     * Fetches subscription for an SLO
     *
     * @param sloId    Unique id of the SLO
     * @param pageable Class containing info for paging
     * @return Page containing subscriptions
     */
    public Page<Subscription> findBySlo_Id(final String sloId, Pageable pageable);

    /**
     * Fetches a particular subscription for an SLO
     *
     * @param subscriptionId Unique id of the subscription
     * @param sloId          Unique id of the SLO
     * @return Required subscription, null if not found
     */
    public Subscription findByIdAndSlo_Id(final String subscriptionId, final String sloId);

    /**
     * Lookup a subscription for an SLO by source selection id.
     *
     * @param selectionId Source selection id.
     * @param sloId       Unique id of the SLO.
     * @return Returns the subscription if it exists, else null.
     */
    public Subscription findBySelectionIdAndSlo_Id(final String selectionId, final String sloId);

    /**
     * Get count of subscriptions an SLO has.
     *
     * @param sloId Unique id of the SLO
     * @return Count of subscriptions
     */
    public long countBySlo_Id(final String sloId);

    /**
     * Count subscriptions of an SLO whose flags equal the given value
     *
     * @param sloId             Unique id of SLO
     * @param subscriptionFlags Subscription flags value to match
     * @return Count of subscriptions
     */
    public long countBySlo_IdAndSubscriptionFlagsEquals(final String sloId, final int subscriptionFlags);

    /**
     * Get count of subscriptions a SubscriptionPolicy has.
     *
     * @param subscriptionPolicyId id of the subscription policy
     * @return Count of subscriptions
     */
    public long countBySubscriptionPolicy_Id(final long subscriptionPolicyId);

    /**
     * Get the subscriptions of the subscription policy.
     *
     * @param subscriptionPolicyId The identifier of the subscription policy.
     * @return Returns the subscriptions associated with the subscription policy.
     */
    public Set<Subscription> findBySubscriptionPolicy_Id(final long subscriptionPolicyId);

    /**
     * Deletes all the subscriptions associated with the given subscription policy.
     * @param subscriptionPolicyId The identifier of the subscription policy.
     */
    public void deleteBySubscriptionPolicy_Id(final long subscriptionPolicyId);

    /**
     * Get the list of subscriptions that have been created before the given timestamp.
     *
     * @param ts The reference timestamp.
     * @return Returns the list of subscriptions created before the specified timestamp.
     */
    @Query(value = "SELECT * from NBWEBSVC.SLO_Subscription WHERE CreatedDateTime < :ts", nativeQuery = true)
    List<Subscription> findAllOlderThan(@Param("ts") final Timestamp ts);
}
