/*
 * Spring repository bean for OracleInstance entities keyed by Integer; all its operations come
 * from NBRepository.
 */
package com.cyvira.config.oracle.repository;

import com.cyvira.config.oracle.model.OracleInstance;
import com.cyvira.springdata.jpa.repository.NBRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface OracleInstanceRepository extends NBRepository<OracleInstance, Integer> {}
