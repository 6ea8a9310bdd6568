/*
 * Spring Data JPA repository for DarsOracleControlFileAssetsModel rows keyed by Long, adding a
 * derived lookup and an existence check by recovery point id; calls run under @Transactional.
 */
package com.cyvira.recoverypointservice.repository;

import com.cyvira.recoverypointservice.model.DarsOracleControlFileAssetsModel;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional
public interface OracleControlFileAssetsRepository extends JpaRepository<DarsOracleControlFileAssetsModel, Long> {
	/**
	 * Returns null when no row has this recovery point id.
	 */
	DarsOracleControlFileAssetsModel findByRecoveryPointId(String recoveryPointId);
	boolean existsByRecoveryPointId(String recoveryPointId);
	@Override
	void deleteById(Long controlFileAssetId);
	@Override
	boolean existsById(Long controlFileAssetId);
}
