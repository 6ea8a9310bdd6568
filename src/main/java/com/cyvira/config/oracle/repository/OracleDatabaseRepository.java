/*
 * Spring repository bean for OracleDatabase entities keyed by Integer; all its operations come
 * from NBRepository.
 */
package com.cyvira.config.oracle.repository;

import com.cyvira.config.oracle.model.OracleDatabase;
import com.cyvira.springdata.jpa.repository.NBRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface OracleDatabaseRepository extends NBRepository<OracleDatabase, Integer> {}
