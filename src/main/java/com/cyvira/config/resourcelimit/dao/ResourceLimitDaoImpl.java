/*
 * Reads and writes resource limit entities through a Spring Data JPA repository and wraps each
 * call in a transaction. The three reads are read-only and turn a null or empty result into an
 * empty list, so callers never get null. Saves and deletes run in read-write transactions and pass
 * the whole set in one call.
 */
package com.cyvira.config.resourcelimit.dao;

import com.cyvira.config.resourcelimit.controller.ResourceLimitWorkloadType;
import com.cyvira.config.resourcelimit.model.ResourceLimitEntity;
import com.cyvira.config.resourcelimit.model.ResourceLimitId;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class ResourceLimitDaoImpl implements ResourceLimitDao {

    /**
     * Field-injected by Spring; every method depends on it being set before use.
     */
    @Autowired
    public ResourceLimitRepository resourceLimitsRepository;

    @Transactional(readOnly = true)
    @Override
    public Optional<ResourceLimitEntity> findById(ResourceLimitId id) {
        return resourceLimitsRepository.findById(id);
    }

    @Transactional(readOnly = true)
    @Override
    public List<ResourceLimitEntity> getResourceLimitsForType(ResourceLimitWorkloadType workloadType) {
        // The query matches on the display name, which is the workload-type part of each stored
        // key.
        List<ResourceLimitEntity> resourceLimitEntities = resourceLimitsRepository
                .findAllByIdWorkloadType(workloadType.getDisplayName());
        // CollectionUtils.isEmpty is true for both null and empty, and Collections.emptyList is
        // immutable.
        if (CollectionUtils.isEmpty(resourceLimitEntities)) {
            return Collections.emptyList();
        }
        return resourceLimitEntities;
    }

    @Transactional(readOnly = true)
    @Override
    public List<ResourceLimitEntity> getResourceLimits() {
        List<ResourceLimitEntity> resourceLimitEntities = resourceLimitsRepository.findAll();
        if (CollectionUtils.isEmpty(resourceLimitEntities)) {
            return Collections.emptyList();
        }
        return resourceLimitEntities;
    }

    @Transactional
    @Override
    public List<ResourceLimitEntity> setResourceLimits(Set<ResourceLimitEntity> resourceLimitEntities) {
        // Returns the entities as saveAll hands them back, not the input set.
        return resourceLimitsRepository.saveAll(resourceLimitEntities);
    }

    @Transactional
    @Override
    public void removeResourceLimits(Set<ResourceLimitEntity> resourceLimitEntities) {
        // Deletes all of the given entities inside one transaction.
        resourceLimitsRepository.deleteAll(resourceLimitEntities);
    }
}
