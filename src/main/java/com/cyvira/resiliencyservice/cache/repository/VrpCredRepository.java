/*
 * Persistence interface for VrpCred entities keyed by a String id, with its methods run in
 * Spring-managed transactions.
 */
package com.cyvira.resiliencyservice.cache.repository;

import com.cyvira.resiliencyservice.cache.model.VrpCred;
import com.cyvira.springdata.jpa.repository.NBRepository;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.EnableTransactionManagement;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional
@EnableTransactionManagement
public interface VrpCredRepository extends NBRepository<VrpCred, String> {
    /**
     * Inserts or updates, depending on whether the entity is new.
     */
    VrpCred save(final VrpCred entity);

}
