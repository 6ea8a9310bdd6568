/*
 * Spring Data JPA repository for DarsMssqlBackupModel rows keyed by Long, with derived lookup and
 * existence checks by XBSA image name; the interface-level @Transactional wraps every call.
 */
package com.cyvira.recoverypointservice.repository;

import com.cyvira.recoverypointservice.model.DarsMssqlBackupModel;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional
public interface MssqlBackupRepository extends JpaRepository<DarsMssqlBackupModel, Long> {

	/**
	 * Returns null when no row has this name.
	 */
	DarsMssqlBackupModel findByXbsaImageName(String xbsaImageName);

	@Override
	void deleteById(Long sqlbackupId);

	boolean existsByXbsaImageName(String xbsaImageName);

	@Override
	boolean existsById(Long sqlbackupId);
}
