/*
 * Declares persistence for subscriptions and for the SLO-to-policy mappings they belong to. It
 * covers paged lookups, lookup by SLO and subscription id or by asset and SLO, creation with an
 * existing mapping or with a new one, updates, deletes, and counts per SLO, per policy id and
 * overall. getSubscriptionPolicy returns one mapping per subscription id. Mappings are counted by
 * their long id and looked up by policy name.
 */
package com.cyvira.sloengine.service;

import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.sloengine.model.SLO;
import com.cyvira.sloengine.model.ServiceContext;
import com.cyvira.sloengine.model.SloPolicyMapping;
import com.cyvira.sloengine.model.Subscription;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.springframework.data.domain.Page;

public interface SubscriptionDbService {
    Page<Subscription> getSubscriptions(ServiceContext context, String sloId, String policyId, LimitOffsetPageRequest limitOffsetPageRequest);

    Subscription getSubscription(String sloId, String subscriptionId);

    Subscription createSubscription(SLO slo, Subscription subscription, SloPolicyMapping sloPolicyMapping);

    void updateSubscription(String sloId, Subscription subscription, Optional<SloPolicyMapping> policyMappingForUpdate);

    void deleteSubscription(String sloId, String subscriptionId);

    SloPolicyMapping createPolicyMapping(String policyName);

    void deletePolicyMapping(SloPolicyMapping subscriptionPolicy);

    List<SloPolicyMapping> getPolicyMappings(SLO slo);

    Page<Subscription> getSubscriptions(String sloId, LimitOffsetPageRequest limitOffsetPageRequest);

    SloPolicyMapping getSubscriptionPolicy(String subscriptionId);

    Subscription getSubscriptionByAssetIdAndSloId(String assetId, String sloId);

    long getSubscriptionCountBySloId(String sloId);

    long getSubscriptionCountByPolicy(long policyId);

    long getSubscriptionCount();

    SloPolicyMapping getPolicyByPolicyName(String policyName);

    List<SloPolicyMapping> getAllPolicyMappings();

    /**
     * Creates the mapping for subscriptionPolicyName and the subscription together. The
     * multi-asset strategy calls it with false after it has created a brand-new policy.
     */
    Subscription createSubscriptionAndPolicyMapping(SLO slo, Subscription subscription, String subscriptionPolicyName, boolean isRootSubscription);

    Set<Subscription> getSubscriptionsByPolicy(long policyId);

    long getNonCustomizedSubscriptionCountBySloId(String sloId);
}
