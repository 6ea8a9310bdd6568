package com.cyvira.assetservice.providers.k8s.repo;

import com.cyvira.assetservice.providers.k8s.model.Subscription;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * Spring Data derives both finders from their method names; each returns an empty Optional rather
 * than null when nothing matches.
 */
@Repository
public interface SubscriptionRepository extends JpaRepository<Subscription, Long> {

    /**
     * Find a subscription by its subscription id.
     *
     * @param subscriptionId The id of the subscription.
     * @return Optional of subscription.
     */
    Optional<Subscription> findBySubscriptionId(String subscriptionId);

    /**
     * Find a subscription by its policy name.
     *
     * @param policyName The name of the policy.
     * @return Optional of subscription.
     */
    Optional<Subscription> findByPolicyName(String policyName);


}
