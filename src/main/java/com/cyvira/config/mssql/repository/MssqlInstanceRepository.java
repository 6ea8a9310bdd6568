/*
 * Declares a Spring repository bean for MSSQL instance entities keyed by Long, adding no methods
 * of its own beyond NBRepository.
 */
package com.cyvira.config.mssql.repository;

import com.cyvira.config.mssql.model.MssqlInstance;
import com.cyvira.springdata.jpa.repository.NBRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface MssqlInstanceRepository extends NBRepository<MssqlInstance, Long> {
}
