package com.cyvira.sloengine.dao;

import com.cyvira.sloengine.model.SLOView;
import com.cyvira.springdata.jpa.repository.NBRepository;

import org.springframework.stereotype.Repository;

/**
 * Repository for the read-only view of SLOs.
 */
@Repository
public interface SloViewRepository extends NBRepository<SLOView, Long> {

    /**
     * Fetch and return the count of SLOs that have the given id
     */
    public long countById(final String id);
}
