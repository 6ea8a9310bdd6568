/*
 * Declares a Spring repository bean for availability group replica entities keyed by Long, adding
 * no methods of its own beyond NBRepository.
 */
package com.cyvira.config.mssql.repository;

import com.cyvira.config.mssql.model.MssqlAvailabilityGroupReplica;
import com.cyvira.springdata.jpa.repository.NBRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface MssqlAvailabilityGroupReplicasRepository extends NBRepository<MssqlAvailabilityGroupReplica, Long> {
}
