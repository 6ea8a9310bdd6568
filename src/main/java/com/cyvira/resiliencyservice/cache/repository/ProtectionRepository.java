/*
 * Persistence interface for Protection entities keyed by a String id, with its methods run in
 * Spring-managed transactions.
 */
package com.cyvira.resiliencyservice.cache.repository;

import com.cyvira.resiliencyservice.cache.model.Protection;
import com.cyvira.springdata.jpa.repository.NBRepository;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.EnableTransactionManagement;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional
@EnableTransactionManagement
public interface ProtectionRepository extends NBRepository<Protection, String> {
	/**
	 * Returns the persisted instance, which callers should use in place of the argument.
	 */
	Protection save(final Protection entity);
}
