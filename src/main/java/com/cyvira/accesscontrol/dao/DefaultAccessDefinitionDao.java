/*
 * Deletes and looks up AccessDefinition rows through a container-injected JPA EntityManager.
 * Removal by ID loads the entity first, so a missing row raises NotInRepositoryException. Bulk
 * removal hands each given entity straight to the EntityManager. The role lookup runs a
 * positional-parameter query and returns its results as a Hibernate stream.
 */
package com.cyvira.accesscontrol.dao;

import com.cyvira.accesscontrol.domain.AccessDefinition;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.FilterUtility;

import java.util.List;
import java.util.stream.Stream;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.apache.commons.lang3.Validate;
import org.hibernate.query.Query;
import org.springframework.stereotype.Component;

@Component
public class DefaultAccessDefinitionDao implements AccessDefinitionDao {

    private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultAccessDefinitionDao.class);

    @PersistenceContext
    private EntityManager entityManager;

    @Override
    public void removeById(int accessDefinitionId) throws NotInRepositoryException {
        // Rejects zero and negative IDs with an IllegalArgumentException before any database
        // access, so removeById(0) fails here.
        Validate.isTrue(accessDefinitionId > 0);

        AccessDefinition existingAd = entityManager.find(AccessDefinition.class,
                accessDefinitionId);

        // find returns null when no row has this primary key, and that case becomes
        // NotInRepositoryException instead of reaching remove.
        if (existingAd == null) {
            LOGGER.error("Access definition not found for ID: [" + accessDefinitionId + "].");
            throw new NotInRepositoryException();
        }

        LOGGER.debug("Remove access definition ID: [" + accessDefinitionId + "].");

        entityManager.remove(existingAd);
    }

    @Override
    public void removeAllById(final List<AccessDefinition> accessDefinitions) throws
            NotInRepositoryException {
        Validate.isTrue(accessDefinitions != null);

        LOGGER.debug("Remove access definitions count: [" + accessDefinitions.size() + "].");

        // Each entity is removed as given, with no lookup first; a null list fails the check
        // above, while an empty list only logs a count of zero.
        for (AccessDefinition ad : accessDefinitions) {
            this.entityManager.remove(ad);
        }
    }

    @Override
    public Stream<AccessDefinition> getAccessDefByRoleId(int roleId) {
        // Unlike removeById, a role ID of zero is accepted here; only negative IDs fail.
        Validate.isTrue(roleId >= 0);

        String sqlString = "FROM AccessDefinition ";

        sqlString = sqlString + "WHERE RoleID = ? ORDER BY AccessDefinitionID";

        // The query string passes through FilterUtility before it is compiled, and the role ID is
        // then bound at position 0.
        TypedQuery<AccessDefinition> accessDefQuery
                = entityManager.createQuery(FilterUtility.convertToPositionalParameterFormatIfNeeded(sqlString),
                        AccessDefinition.class);
        accessDefQuery.setParameter(0, roleId);
        // Unwrapping to Hibernate's Query gives a lazily read stream ordered by
        // AccessDefinitionID; the caller should close it to release the underlying result set.
        return accessDefQuery.unwrap(Query.class).getResultStream();
    }

}
