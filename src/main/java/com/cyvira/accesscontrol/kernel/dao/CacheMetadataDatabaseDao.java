package com.cyvira.accesscontrol.kernel.dao;

import com.cyvira.accesscontrol.domain.CacheMetadata;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.List;
import java.util.Optional;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.apache.commons.lang3.Validate;
import org.springframework.stereotype.Component;

/**
 * Implementation of {@link CacheMetadataDao} that uses an {@link EntityManager} to access the DB
 */
@Component
public class CacheMetadataDatabaseDao implements CacheMetadataDao
{
    private static final ILogger LOGGER = LoggerFactory.getLogger(CacheMetadataDatabaseDao.class);

    @PersistenceContext
    private EntityManager entityManager;

    @Override
    public Optional<CacheMetadata> getById(String cacheId)
    {
        // Blank or null IDs are rejected before any lookup, so an empty string never reaches the
        // entity manager.
        Validate.notBlank(cacheId, "Cache ID is required");
        LOGGER.debug(String.format("Request for cache %s", cacheId));

        // find returns null when no row matches, which is wrapped as an empty Optional.
        CacheMetadata cm = entityManager.find(CacheMetadata.class, cacheId);
        return Optional.ofNullable(cm);
    }

    /**
     * @param cm Cache metadata to persist
     * @return the persisted cache metadata
     */
    @Override
    public CacheMetadata save(CacheMetadata cm)
    {
        Validate.isTrue(cm != null, "Object is required.");

        // The guard avoids building the formatted string when debug output is off.
        if(LOGGER.isDebugEnabled()) {
            LOGGER.debug(String.format("Saving cache metadata: [%s]", cm.getId()));
        }
        entityManager.persist(cm);
        // Flushing here makes insert errors such as a duplicate ID surface inside this call
        // instead of at commit.
        entityManager.flush();
        return cm;
    }

    @Override
    public List<CacheMetadata> getAll()
    {
        return entityManager.createQuery("SELECT cm FROM CacheMetadata cm", CacheMetadata.class)
                .getResultList();
    }

    /**
     * Remove the given cache from the DB
     * @param cm Cache metadata to be deleted
     */
    @Override
    public void delete(CacheMetadata cm)
    {
        Validate.isTrue(cm != null, "Object is required.");
        entityManager.remove(cm);
    }

    @Override
    public void update(CacheMetadata cm)
    {
        Validate.isTrue(cm != null, "Object is required.");

        LOGGER.debug(String.format("Updating cache %s", cm.getId()));

        // This uses merge, so the state of a detached instance is copied onto the managed one.
        entityManager.merge(cm);
        entityManager.flush();
    }
}
