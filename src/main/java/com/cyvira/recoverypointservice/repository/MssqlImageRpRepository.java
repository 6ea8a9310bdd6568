/*
 * Spring Data JPA repository for DarsMssqlImageRpModel rows, with derived finders and existence
 * checks by image key or SC backup key and a delete by image key; each call runs under
 * @Transactional.
 */
package com.cyvira.recoverypointservice.repository;

import com.cyvira.recoverypointservice.model.DarsMssqlImageRpModel;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional
public interface MssqlImageRpRepository extends JpaRepository<DarsMssqlImageRpModel, Long> {

	Optional<List<DarsMssqlImageRpModel>> findByImageKey(Long imageKey);
	Optional<List<DarsMssqlImageRpModel>> findByScBackupKey(Long scbackupKey);
	/**
	 * Derived delete that removes every row with this image key, inside the transaction supplied
	 * by the interface annotation.
	 */
	void deleteByImageKey(Long imageKey);
	boolean existsByImageKey(Long imageKey);
	boolean existsByScBackupKey(Long scbackupKey);

}
