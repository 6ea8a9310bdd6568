/*
 * Declares a Spring repository bean for availability group entities keyed by Long, adding no
 * methods of its own beyond NBRepository.
 */
package com.cyvira.config.mssql.repository;

import com.cyvira.config.mssql.model.MssqlAvailabilityGroup;
import com.cyvira.springdata.jpa.repository.NBRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface MssqlAvailabilityGroupRepository extends NBRepository<MssqlAvailabilityGroup, Long> {
}
