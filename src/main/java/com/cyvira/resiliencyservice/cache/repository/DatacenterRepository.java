/*
 * Persistence interface for Datacenter entities keyed by a String id, with its methods run inside
 * Spring-managed transactions.
 */
package com.cyvira.resiliencyservice.cache.repository;

import com.cyvira.resiliencyservice.cache.model.Datacenter;
import com.cyvira.resiliencyservice.cache.model.VrpDomain;
import com.cyvira.springdata.jpa.repository.NBRepository;

import java.sql.Timestamp;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.EnableTransactionManagement;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional
@EnableTransactionManagement
public interface DatacenterRepository extends NBRepository<Datacenter, String> {
	Datacenter save(final Datacenter entity);
	/**
	 * Matches both coordinates exactly as strings. It returns null when no row matches and fails
	 * when more than one row matches.
	 */
	Datacenter findByLatAndLon(String lat, String lon);

	void deleteByLastUpdateTimeBeforeAndVrpDomain(Timestamp lastUpdateTime, VrpDomain vrpdomain);
}
