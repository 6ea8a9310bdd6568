/*
 * Stores service registrations keyed by name through a JPA EntityManager. Both writes go through
 * the name lookup first. Registering refuses a name that already exists. Updating finds the stored
 * row by the incoming object's name and copies only its version and hash code onto it. The lookup
 * builds a Criteria query with an equality test on the name attribute.
 */
package com.cyvira.accesscontrol.dao;

import com.cyvira.accesscontrol.domain.ServiceRegistration;
import com.cyvira.exception.service.ConflictingRequestException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.List;
import java.util.Optional;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.springframework.stereotype.Component;

@Component
public class DefaultServiceRegistrationDao implements ServiceRegistrationDao {

    private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultServiceRegistrationDao.class);

    @PersistenceContext
    private EntityManager entityManager;

    @Override
    public Optional<ServiceRegistration> getRegisteredService(final String serviceName) {
        // A blank or null name throws IllegalArgumentException, and registerService and
        // updateRegisteredService inherit this rule for the name they pass in.
        Validate.isTrue(StringUtils.isNotBlank(serviceName),
                "Access Control Service name is required.");

        CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();

        CriteriaQuery<ServiceRegistration> criteriaQuery
                = criteriaBuilder.createQuery(ServiceRegistration.class);

        Root<ServiceRegistration> from = criteriaQuery.from(ServiceRegistration.class);

        criteriaQuery.where(criteriaBuilder.equal(from.get("name"), serviceName));

        TypedQuery<ServiceRegistration> query = entityManager.createQuery(criteriaQuery);

        // Fetching a list rather than a single result avoids an exception when no row, or more
        // than one row, matches; the empty case maps to Optional.empty().
        List<ServiceRegistration> registeredServices = query.getResultList();

        if (registeredServices.isEmpty()) {
            return Optional.empty();
        }

        // Only need the first one, since only expecting one
        return Optional.of(registeredServices.get(0));
    }

    @Override
    public ServiceRegistration registerService(ServiceRegistration service)
    throws ConflictingRequestException {
        // The service must be non-null, since its name is read here before any check.
        LOGGER.debug("registerService [" + service.getName() + "]");

        Optional<ServiceRegistration> existingRegisteredService
                = getRegisteredService(service.getName());

        // A duplicate name yields ConflictingRequestException on the name field with the
        // AlreadyExists message key, and nothing is persisted.
        if (existingRegisteredService.isPresent()) {
            throw new ConflictingRequestException("name",
                    new LocalizableMessage(
                            "common.error.AlreadyExists"));
        }

        entityManager.persist(service);

        // Returns the same instance that was passed in, which persist has made managed by the
        // persistence context.
        return service;
    }

    @Override
    public void updateRegisteredService(ServiceRegistration service)
    throws NotInRepositoryException {
        Validate.isTrue(null != service, "Can not update a null service.");

        Optional<ServiceRegistration> existingRegisteredService
                = getRegisteredService(service.getName());

        // With no row of this name there is nothing to update, and the incoming object itself is
        // never persisted.
        if (existingRegisteredService.isPresent() == false) {
            LOGGER.error("Registered Service not found for name ["
                    + service.getName() + "].");

            throw new NotInRepositoryException();
        }

        // Only version and hash code are copied onto the stored row; any other field that differs
        // on the incoming object is not saved.
        ServiceRegistration serviceRegistration = existingRegisteredService.get();
        serviceRegistration.setVersion(service.getVersion());
        serviceRegistration.setHashCode(service.getHashCode());

        entityManager.persist(serviceRegistration);
        // Flushing sends the update to the database now, so a failing write surfaces inside this
        // call rather than at transaction commit.
        entityManager.flush();
    }

}
