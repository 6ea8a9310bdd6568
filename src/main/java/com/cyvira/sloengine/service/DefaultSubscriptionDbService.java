/*
 * Wraps two Spring Data repositories, one for subscriptions and one for policy mappings, in
 * transactional service methods that read, count, create, update and delete subscriptions scoped
 * to an SLO, along with the policy mappings they reference. Most repository failures are rethrown
 * as SloInternalServerErrorException with code 8958. A subscription missing for the given SLO
 * becomes EntityNotFoundException 9731 through the shared getSubscriptionById lookup. Creation
 * assigns a random UUID and links the SLO and mapping before saving. Deletion also removes the
 * mapping when the deleted subscription was its only user.
 */
package com.cyvira.sloengine.service;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.SqlQueryFilter;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpression;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.sloengine.dao.SloPolicyMappingRepository;
import com.cyvira.sloengine.dao.SubscriptionRepository;
import com.cyvira.sloengine.exception.ConflictException;
import com.cyvira.sloengine.exception.EntityNotFoundException;
import com.cyvira.sloengine.exception.InvalidRequestException;
import com.cyvira.sloengine.exception.SloInternalServerErrorException;
import com.cyvira.sloengine.model.SLO;
import com.cyvira.sloengine.model.ServiceContext;
import com.cyvira.sloengine.model.SloPolicyMapping;
import com.cyvira.sloengine.model.Subscription;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.apache.olingo.server.api.uri.queryoption.expression.ExpressionVisitException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Default SLO Subscription database service implementation
 *
 */
@Service
public class DefaultSubscriptionDbService implements SubscriptionDbService {

	private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultSubscriptionDbService.class);
	/**
	 * Field-injected repository used by every subscription read, count and write; the second
	 * repository below holds the policy mappings.
	 */
	@Autowired
	private SubscriptionRepository subscriptionRepository;

	@Autowired
	private SloPolicyMappingRepository sloSubscriptionPolicyRepository;

	/**
	 * {@inheritDoc}
	 */
	@Override
	@Transactional(readOnly = true)
	public Page<Subscription> getSubscriptions(ServiceContext serviceCtx, String sloId, String filterQuery,
			LimitOffsetPageRequest pageRequest) {
		Page<Subscription> subscriptionPage;
		try {
			subscriptionPage = subscriptionRepository.findBySlo_Id(sloId, pageRequest);
		} catch (Exception e) {
			throw new SloInternalServerErrorException(8958, e);
		}
		// An empty result is replaced by a PageImpl built from an empty list alone, so the
		// returned page carries no paging details from pageRequest.
		if (!subscriptionPage.hasContent()) {
			return new PageImpl<>(Collections.emptyList());
		}
		return subscriptionPage;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@Transactional(readOnly = true)
	public Page<Subscription> getSubscriptions(String filterQuery, LimitOffsetPageRequest pageRequest) {
		Page<Subscription> subscriptionPage;
		try {
			// A null or blank filter such as "   " queries with a null where clause and null
			// parameters, returning all subscriptions paged by pageRequest.
			if (Objects.isNull(filterQuery) || filterQuery.trim().isEmpty()) {
				subscriptionPage = subscriptionRepository.findAllWhere(null, null, pageRequest);
			} else {
				// The filter text is translated against the Subscription entity into a SQL where
				// clause plus separately bound parameters, which are handed to the repository
				// together.
				SqlQueryFilter sqlQueryFilter = new SqlQueryFilter(Subscription.class);
				SqlExpression sqlExpression = sqlQueryFilter.getFilterFor(filterQuery);
				subscriptionPage = subscriptionRepository.findAllWhere(sqlExpression.getWhereClause(),
						sqlExpression.getParameters(), pageRequest);
			}
		} catch (ExpressionVisitException ex) {
			// This catch must stay before the generic one, so a malformed filter becomes an
			// InvalidRequestException carrying the parser message rather than an 8958 server
			// error.
			LOGGER.error(ex, ex);
			throw new InvalidRequestException(ex.getMessage());
		} catch (Exception e) {
			throw new SloInternalServerErrorException(8958, e);
		}
		return subscriptionPage;
	}

	/**
	 * {@inheritDoc}
	 */
	@Transactional(readOnly = true)
	@Override
	public Subscription getSubscription(String sloId, String subscriptionId) {
		// Delegates so that a missing subscription surfaces as EntityNotFoundException 9731.
		return getSubscriptionById(sloId, subscriptionId);
	}

	/**
	 * {@inheritDoc}
	 */
	@Transactional
	@Override
	public Subscription createSubscription(SLO slo, Subscription subscription, SloPolicyMapping subscriptionPolicy) {

		// Any ID already on the incoming subscription is replaced by a fresh random UUID before
		// the SLO and mapping are attached.
		subscription.setId(UUID.randomUUID().toString());
		subscription.setSlo(slo);
		subscription.setSubscriptionPolicy(subscriptionPolicy);
		Subscription savedSubscription;
		try {
			savedSubscription = subscriptionRepository.save(subscription);
		} catch (Exception e) {
			throw new SloInternalServerErrorException(8958, e);
		}
		return savedSubscription;
	}

	/**
	 * {@inheritDoc}
	 */
	@Transactional
	@Override
	public void deleteSubscription(String sloId, String subscriptionId) {
		// The lookup runs outside the try block, so EntityNotFoundException reaches the caller as
		// is and is not wrapped as 8958.
		Subscription subscription = getSubscriptionById(sloId, subscriptionId);
		try {
			SloPolicyMapping subscriptionPolicy = subscription.getSubscriptionPolicy();
			// The count is read before the delete. A value of exactly 1 means only this
			// subscription uses the mapping, so the mapping is removed after it. With a count of
			// 3, the mapping stays for the other two subscriptions.
			long subscriptionCount = subscriptionRepository.countBySubscriptionPolicy_Id(subscriptionPolicy.getId());
			subscriptionRepository.delete(subscription);
			if (1 == subscriptionCount) {
				sloSubscriptionPolicyRepository.delete(subscriptionPolicy);
			}
		} catch (Exception e) {
			throw new SloInternalServerErrorException(8958, e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Transactional
	@Override
	public void updateSubscription(String sloId, Subscription subscription, Optional<SloPolicyMapping> subscriptionPolicy) {
		// Fails with 9731 before any field is copied when the subscription does not belong to the
		// given SLO.
		Subscription existingSubscription = getSubscriptionById(sloId, subscription.getId());
		LOGGER.debug("Found subscription with ID: " + subscription.getId());
		// Only the selection type and selection ID are copied from the incoming object. The policy
		// is replaced only when the Optional holds a value; an empty Optional keeps the current
		// mapping.
		existingSubscription.setSelectionType(subscription.getSelectionType());
		existingSubscription.setSelectionId(subscription.getSelectionId());
		if (subscriptionPolicy.isPresent()) {
			existingSubscription.setSubscriptionPolicy(subscriptionPolicy.get());
		}
		try {
			subscriptionRepository.save(existingSubscription);
		} catch (Exception e) {
			throw new SloInternalServerErrorException(8958, e);
		}
		LOGGER.debug("Saved subscription with ID: " + subscription.getId());
	}

	/**
	 * {@inheritDoc}
	 */
	@Transactional
	@Override
	public SloPolicyMapping createPolicyMapping(String policyName) {

		// Only the policy name is set. The method returns the instance that save returns rather
		// than the local one.
		SloPolicyMapping subscriptionPolicy = new SloPolicyMapping();
		subscriptionPolicy.setPolicyName(policyName);
		try {
			subscriptionPolicy = sloSubscriptionPolicyRepository.save(subscriptionPolicy);
		} catch (Exception e) {
			throw new SloInternalServerErrorException(8958, e);
		}
		return subscriptionPolicy;
	}

	/**
	 * {@inheritDoc}
	 */
	@Transactional
	@Override
	public void deletePolicyMapping(SloPolicyMapping subscriptionPolicy) {
		try {
			// The mapping is deleted without counting the subscriptions that still use it, unlike
			// the check in deleteSubscription.
			sloSubscriptionPolicyRepository.delete(subscriptionPolicy);
		} catch (Exception e) {
			throw new SloInternalServerErrorException(8958, e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Transactional
	@Override
	public List<SloPolicyMapping> getPolicyMappings(SLO slo) {
		List<SloPolicyMapping> subscriptionPolicies;
		try {
			// Distinct mappings reachable through the subscriptions of this SLO; a mapping shared
			// by several of its subscriptions appears once.
			subscriptionPolicies = sloSubscriptionPolicyRepository
					.findDistinctBySubscription_Slo_Id(slo.getId());
		} catch (Exception e) {
			throw new SloInternalServerErrorException(8958, e);
		}
		return subscriptionPolicies;
	}

	/**
	 * Get a Subscription by ID. Throws an EntityNotFoundException if the
	 * Subscription cannot be found
	 * 
	 * @param sloUuid SLO UUID
	 * @param subscriptionUuid Subscription UUID
	 * @return Subscription for the the given ID
	 */
	private Subscription getSubscriptionById(String sloUuid, String subscriptionUuid) {
		Subscription subscription;
		try {
			// Both the subscription ID and the SLO ID must match, so a subscription that exists
			// under another SLO is reported as not found.
			subscription = subscriptionRepository.findByIdAndSlo_Id(subscriptionUuid, sloUuid);
		} catch (Exception e) {
			throw new SloInternalServerErrorException(8958, e);
		}
		if (null == subscription) {
			throw new EntityNotFoundException(9731);
		}
		return subscription;
	}

	/**
	 * Get a Subscription Policy for a given Subscription ID
	 * 
	 * @param subscriptionId Subscription UUID
	 * @return Subscription Policy
	 */
	@Transactional
	@Override
	public SloPolicyMapping getSubscriptionPolicy(String subscriptionId) {
		SloPolicyMapping subscriptionPolicy = null;
		try {
			// A null ID skips the query, leaves the mapping null and ends in
			// EntityNotFoundException 9731.
			if (null != subscriptionId) {
				subscriptionPolicy = sloSubscriptionPolicyRepository.findBySubscription_Id(subscriptionId);
			}
		} catch (Exception e) {
			throw new SloInternalServerErrorException(8958, e);
		}
		if (null == subscriptionPolicy) {
			throw new EntityNotFoundException(9731);
		}
		return subscriptionPolicy;
	}

	/**
	 * Get a Subscription by Asset ID and SLO
	 * 
	 * @param assetId
	 * @param sloId
	 * @return Subscription found for given assetId and SLOId
	 */
	@Transactional
	@Override
	public Subscription getSubscriptionByAssetIdAndSloId(String assetId, String sloId) {
		try {
			// The repository result is returned with no null check, unlike getSubscriptionById, so
			// callers handle a missing match themselves.
			Subscription subscription = subscriptionRepository.findBySelectionIdAndSlo_Id(assetId,
					sloId);
			return subscription;
		} catch (Exception e) {
			throw new SloInternalServerErrorException(8958, e);
		}
	}

	/**
	 * Get Subscription count for a given SLO ID
	 * 
	 * @param sloId SLO UUID
	 * @return Subscription count for SLO
	 */
	@Transactional
	@Override
	public long getSubscriptionCountBySloId(String sloId) {
		try {
			return subscriptionRepository.countBySlo_Id(sloId);
		} catch (Exception e) {
			throw new SloInternalServerErrorException(8958, e);
		}
	}

	/**
	 * Get number of Non-Customized Subscription rules given SLO ID
	 */
	@Override
	@Transactional
	public long getNonCustomizedSubscriptionCountBySloId(String sloId) {
		try {
			// Counts subscriptions of the SLO whose subscriptionFlags equal 0.
			return subscriptionRepository.countBySlo_IdAndSubscriptionFlagsEquals(sloId, 0);
		} catch (Exception e) {
			throw new SloInternalServerErrorException(8958, e);
		}
	}

	/**
	 * Get Policy assignment count
	 * 
	 * @param policyMappingId policy ID for a policy name
	 * @return policy count
	 */
	@Transactional
	@Override
	public long getSubscriptionCountByPolicy(long policyMappingId) {
		try {
			// Same count that deleteSubscription uses to decide whether a mapping has one
			// remaining user.
			return subscriptionRepository.countBySubscriptionPolicy_Id(policyMappingId);
		} catch (Exception e) {
			throw new SloInternalServerErrorException(8958, e);
		}
	}

	/**
	 * Get Table count for Selection
	 * 
	 * @return Subscription count
	 */
	@Transactional
	@Override
	public long getSubscriptionCount() {
		try {
			// Total across all SLOs, with no filter.
			return subscriptionRepository.count();
		} catch (Exception e) {
			throw new SloInternalServerErrorException(8958, e);
		}
	}

	/**
	 * Get Policy for a given Policy Name
	 * 
	 * @param policyName Policy Name
	 * @return Policy
	 */
	@Transactional
	@Override
	public SloPolicyMapping getPolicyByPolicyName(String policyName) {
		try {
			// The repository result is returned unchanged, whether or not a match exists.
			return sloSubscriptionPolicyRepository.findByPolicyName(policyName);
		} catch (Exception e) {
			throw new SloInternalServerErrorException(8958, e);
		}
	}

	/**
	 * Get all policy mappings
	 * 
	 * @return List of SloPolicyMapping
	 */
	@Transactional
	@Override
	public List<SloPolicyMapping> getAllPolicyMappings() {
		try {
			return sloSubscriptionPolicyRepository.findAll();
		} catch (Exception e) {
			throw new SloInternalServerErrorException(8958, e);
		}
	}

	/**
	 * Creates the Subscription for the given SLO and assigns the policyName
	 * 
	 * @param slo SLO
	 * @param subscription Subscription DTO with assetId & assetType populated
	 * @param policyName Policy Name
	 * @return Subscription Entity
	 */
	@Transactional
	@Override
	public Subscription createSubscriptionAndPolicyMapping(SLO slo, Subscription subscription,
			String policyName, boolean checkForExisting) {
		// When checkForExisting is set, a subscription already holding the same selection ID under
		// this SLO causes ConflictException 9700. This lookup sits outside any try block, so its
		// exceptions are not wrapped as 8958.
		if (checkForExisting) {
			Subscription existingSubscription = subscriptionRepository
					.findBySelectionIdAndSlo_Id(subscription.getSelectionId(), slo.getId());
			if (null != existingSubscription) {
				throw new ConflictException(9700);
			}
		}

		// A new mapping row is created on each call, even when one with the same name already
		// exists, so the subscription gets its own mapping.
		SloPolicyMapping subscriptionPolicy = new SloPolicyMapping();
		subscriptionPolicy.setPolicyName(policyName);

		try {
			// The mapping is saved first, and its returned instance is then linked to the
			// subscription saved below.
			subscriptionPolicy = sloSubscriptionPolicyRepository.save(subscriptionPolicy);
		} catch (Exception e) {
			throw new SloInternalServerErrorException(8958, e);
		}

		// Same ID assignment and linking steps as createSubscription.
		subscription.setId(UUID.randomUUID().toString());
		subscription.setSlo(slo);
		subscription.setSubscriptionPolicy(subscriptionPolicy);
		Subscription savedSubscription;

		try {
			savedSubscription = subscriptionRepository.save(subscription);
		} catch (Exception e) {
			throw new SloInternalServerErrorException(8958, e);
		}
		return savedSubscription;
	}

	/**
	 * Returns every subscription linked to the given mapping ID as a set.
	 */
	@Override
	@Transactional
	public Set<Subscription> getSubscriptionsByPolicy(long policyMappingId) {
		try {
			return subscriptionRepository.findBySubscriptionPolicy_Id(policyMappingId);
		} catch (Exception e) {
			throw new SloInternalServerErrorException(8958, e);
		}
	}
}
