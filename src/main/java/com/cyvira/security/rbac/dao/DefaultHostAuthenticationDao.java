/*
 * Finds and stores host principals keyed by host UUID. findByHostUUID returns an Optional, empty
 * when no row matches. create builds a new principal and hands it to save, which persists, flushes
 * and refreshes it so the returned instance reflects what the database holds.
 */
package com.cyvira.security.rbac.dao;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.model.HostPrincipal;

import java.util.Optional;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.springframework.stereotype.Repository;

@Repository
public class DefaultHostAuthenticationDao implements HostAuthenticationDao {
	private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultHostAuthenticationDao.class);

	@PersistenceContext
	private EntityManager entityManager;

	@Override
	public Optional<HostPrincipal> findByHostUUID(String hostUUID) {
		// A null or blank UUID fails with IllegalArgumentException.
		Validate.isTrue(StringUtils.isNotBlank(hostUUID));
		CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
		CriteriaQuery<HostPrincipal> criteriaQuery = criteriaBuilder.createQuery(HostPrincipal.class);
		Root<HostPrincipal> user = criteriaQuery.from(HostPrincipal.class);
		criteriaQuery.where(criteriaBuilder.equal(user.get("hostUUID"), hostUUID));
		TypedQuery<HostPrincipal> query = entityManager.createQuery(criteriaQuery);
		Optional<HostPrincipal> host = Optional.empty();
                try {
		    // When no row matches, getSingleResult throws NoResultException, which is caught so
		    // the empty Optional is returned. Multiple matches raise NonUniqueResultException,
		    // which propagates.
		    host = Optional.ofNullable(query.getSingleResult());
                }
                catch(NoResultException e) {
                    LOGGER.debug("Host Principal not found for host uuid ["+hostUUID+"]");
                }
		return host;
	}

	@Override
	public HostPrincipal create(String hostUUID) {
		Validate.isTrue(StringUtils.isNotBlank(hostUUID), "Host UUID can not be null or empty.");
		LOGGER.debug("Creating host principal for host UUID [" + hostUUID + "].");
		HostPrincipal host = new HostPrincipal(hostUUID);
		return save(host);
	}

	@Override
	public HostPrincipal save(HostPrincipal hostPrincipal) {
		entityManager.persist(hostPrincipal);
		// The flush issues the insert first, so that refresh can reload the stored row, including
		// any values the database generated.
		entityManager.flush();
		entityManager.refresh(hostPrincipal);
		return hostPrincipal;
	}
}
