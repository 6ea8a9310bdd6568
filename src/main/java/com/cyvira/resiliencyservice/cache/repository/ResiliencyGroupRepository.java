/*
 * Persistence interface for ResiliencyGroup entities keyed by a String id, offering lookup, save
 * and a per-domain purge of rows not updated since a given time.
 */
package com.cyvira.resiliencyservice.cache.repository;

import com.cyvira.resiliencyservice.cache.model.ResiliencyGroup;
import com.cyvira.resiliencyservice.cache.model.VrpDomain;
import com.cyvira.springdata.jpa.repository.NBRepository;

import java.sql.Timestamp;
import java.util.Optional;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.EnableTransactionManagement;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional
@EnableTransactionManagement
public interface ResiliencyGroupRepository extends NBRepository<ResiliencyGroup, String> {
	/**
	 * Yields an empty Optional rather than null when no group has the id.
	 */
	Optional<ResiliencyGroup> findById(String id);
	ResiliencyGroup save(final ResiliencyGroup entity);

	void deleteByLastUpdateTimeBeforeAndVrpDomain(Timestamp lastUpdateTime, VrpDomain vrpdomain);
}
