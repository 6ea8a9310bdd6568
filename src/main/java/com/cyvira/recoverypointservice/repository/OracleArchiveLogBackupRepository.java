/*
 * Spring Data JPA repository for DarsOracleArchiveLogBackupModel rows keyed by Long, with derived
 * lookup and existence checks by RMAN backup name; each call runs under @Transactional.
 */
package com.cyvira.recoverypointservice.repository;

import com.cyvira.recoverypointservice.model.DarsOracleArchiveLogBackupModel;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional
public interface OracleArchiveLogBackupRepository
		extends JpaRepository<DarsOracleArchiveLogBackupModel, Long> {
	/**
	 * Returns null when no row has this backup name.
	 */
	DarsOracleArchiveLogBackupModel findByRmanBackupName(String rmanBackupName);
	@Override
	void deleteById(Long rmanBackupId);
	boolean existsByRmanBackupName(String rmanBackupName);
	@Override
	boolean existsById(Long rmanBackupId);
}
