/*
 * Persistence interface for VCenter entities keyed by a String id, with save and a purge of old
 * rows scoped to one VrpDomain.
 */
package com.cyvira.resiliencyservice.cache.repository;

import com.cyvira.resiliencyservice.cache.model.VCenter;
import com.cyvira.resiliencyservice.cache.model.VrpDomain;
import com.cyvira.springdata.jpa.repository.NBRepository;

import java.sql.Timestamp;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.EnableTransactionManagement;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional
@EnableTransactionManagement
public interface VCenterRepository extends NBRepository<VCenter, String> {
	VCenter save(final VCenter entity);

	/**
	 * Deletes only the rows that meet both conditions: an earlier lastUpdateTime and the same
	 * domain.
	 */
	void deleteByLastUpdateTimeBeforeAndVrpDomain(Timestamp lastUpdateTime, VrpDomain vrpdomain);
}
