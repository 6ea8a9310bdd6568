/*
 * Spring Data JPA repository for DarsOracleControlFileBackupsModel rows keyed by Long, with a
 * derived lookup and an existence check by RMAN backup name plus the inherited id operations;
 * calls run under @Transactional.
 */
package com.cyvira.recoverypointservice.repository;

import com.cyvira.recoverypointservice.model.DarsOracleControlFileBackupsModel;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional
public interface OracleControlFileBackupRepository extends JpaRepository<DarsOracleControlFileBackupsModel, Long> {
	DarsOracleControlFileBackupsModel findByRmanBackupName(String rmanBackupName);
	/**
	 * Redeclares the inherited findById, which gives an empty Optional when no row has the id.
	 */
	@Override
	Optional<DarsOracleControlFileBackupsModel>  findById(Long controlFileId);
	@Override
	void deleteById(Long controlFileId);
	boolean existsByRmanBackupName(String rmanBackupName);
	@Override
	boolean existsById(Long controlFileId);
}
