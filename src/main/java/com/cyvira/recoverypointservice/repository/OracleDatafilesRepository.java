/*
 * Spring Data JPA repository for DarsOracleDatafilesModel rows, each identified by a datafile name
 * together with its parent DarsOracleDFBackupModel. It finds, checks and deletes datafiles by that
 * pair, and calls run under the interface-level @Transactional.
 */
package com.cyvira.recoverypointservice.repository;

import com.cyvira.recoverypointservice.model.DarsOracleDFBackupModel;
import com.cyvira.recoverypointservice.model.DarsOracleDatafilesModel;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional
public interface OracleDatafilesRepository extends JpaRepository<DarsOracleDatafilesModel, Long> {
	/**
	 * Matches on both the name and the parent backup entity; returns null when none match.
	 */
	DarsOracleDatafilesModel findByDataFileNameAndDataFileBackup(String dataFileName, DarsOracleDFBackupModel dataFileBackup);
	@Modifying
	@Query("delete from #{#entityName} d where d.dataFileName = :dataFileName and d.dataFileBackup.id = :dataFileBackupId")
	void deleteByDataFileNameAndDataFileBackup(@Param("dataFileName") String dataFileName, @Param("dataFileBackupId") Long dataFileBackupId);
	@Override
	void deleteById(Long id);
	boolean existsByDataFileNameAndDataFileBackup(String dataFileName, DarsOracleDFBackupModel dataFileBackup);
}
