package com.cyvira.assetservice.providers.mssql.repository;

import com.cyvira.assetservice.providers.mssql.model.Subscription;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * SubscriptionRepository is the database access layer for Subscription entities.
 * Same subscription might be present with multiple entities, getting subscription based on policyName or subscriptionId would return single subscription
 */
@Repository
public interface SubscriptionRepository extends JpaRepository<Subscription, Long> {

    /**
     * The same subscription may be linked to many entities, but one id yields at most one row;
     * duplicates throw.
     */
    Optional<Subscription> findBySubscriptionId(String subscriptionId);

    /**
     * Like findBySubscriptionId, keyed by policy name.
     */
    Optional<Subscription> findByPolicyName(String policyName);

}
