/*
 * Spring Data JPA repository for DarsOracleDFBackupModel rows keyed by Long, with a derived lookup
 * and an existence check by RMAN backup name; calls run under @Transactional.
 */
package com.cyvira.recoverypointservice.repository;

import com.cyvira.recoverypointservice.model.DarsOracleDFBackupModel;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional
public interface OracleDFBackupRepository extends JpaRepository<DarsOracleDFBackupModel, Long> {
	/**
	 * Spring Data derives the query from the method name, so the parameter's name has no effect on
	 * it; returns null when nothing matches.
	 */
	DarsOracleDFBackupModel findByRmanBackupName(String rmanBackupS);
	@Override
	Optional<DarsOracleDFBackupModel> findById(Long dataFileId);
	@Override
	void deleteById(Long dataFileId);
	boolean existsByRmanBackupName(String rmanBackupS);
	@Override
	boolean existsById(Long dataFileId);
}
