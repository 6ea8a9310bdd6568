package com.cyvira.rbac.security.dao;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.stereotype.Component;

/**
 * Base class for concrete DAOs. Holds supporting entity manager reference.
 *
 */
@Component
public class BaseDao {

    /**
     * Injected by the container with the persistence context shared by every subclass DAO.
     */
    @PersistenceContext
    private EntityManager entityManager;

    /**
     * Returns the entity manager.
     *
     * @return entity manager
     */
    public EntityManager getEntityManager() {
        return entityManager;
    }
}
