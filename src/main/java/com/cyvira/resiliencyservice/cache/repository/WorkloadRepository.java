/*
 * Persistence interface for Workload entities keyed by a String id, with save, a purge of old rows
 * and two count queries.
 */
package com.cyvira.resiliencyservice.cache.repository;

import com.cyvira.resiliencyservice.cache.model.VrpDomain;
import com.cyvira.resiliencyservice.cache.model.Workload;
import com.cyvira.springdata.jpa.repository.NBRepository;

import java.sql.Timestamp;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.EnableTransactionManagement;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional
@EnableTransactionManagement
public interface WorkloadRepository extends NBRepository<Workload, String> {
	Workload save(final Workload entity);

	void deleteByLastUpdateTimeBeforeAndVrpDomain(Timestamp lastUpdateTime, VrpDomain vrpdomain);
	/**
	 * Exact match; a result of zero means no workload has this uuid.
	 */
	long countByUuid(String uuid);
	/**
	 * Substring match on protectedBy: a groupId of g1 also counts rows whose value contains g12.
	 */
	long countByProtectedByContaining(String groupId);
}
