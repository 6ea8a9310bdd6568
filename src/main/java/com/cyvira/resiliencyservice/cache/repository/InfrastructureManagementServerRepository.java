/*
 * Persistence interface for InfrastructureManagementServer entities keyed by a String id, with a
 * bulk delete of old rows for one VrpDomain.
 */
package com.cyvira.resiliencyservice.cache.repository;

import com.cyvira.resiliencyservice.cache.model.InfrastructureManagementServer;
import com.cyvira.resiliencyservice.cache.model.VrpDomain;
import com.cyvira.springdata.jpa.repository.NBRepository;

import java.sql.Timestamp;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.EnableTransactionManagement;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional
@EnableTransactionManagement
public interface InfrastructureManagementServerRepository extends NBRepository<InfrastructureManagementServer, String> {
	/**
	 * Removes rows of the given domain whose lastUpdateTime is strictly earlier than the
	 * timestamp, and leaves rows of other domains untouched.
	 */
	void deleteByLastUpdateTimeBeforeAndVrpDomain(Timestamp lastUpdateTime, VrpDomain vrpdomain);
}
