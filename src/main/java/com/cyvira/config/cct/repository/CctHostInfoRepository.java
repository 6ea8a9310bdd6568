package com.cyvira.config.cct.repository;

import com.cyvira.config.cct.model.EMMCctHost;
import com.cyvira.springdata.jpa.repository.NBRepository;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Repository for cct host info.
 *
 */
@Repository
@Transactional(isolation = Isolation.READ_COMMITTED, rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
public interface CctHostInfoRepository extends NBRepository<EMMCctHost, Long> {

	/**
	 * Find the cct host information based on uuid.
	 *
	 * @param uuid UUID of the host
	 * @return cct host info, or null if none matches
	 */
	public EMMCctHost findByUuid(String uuid);
}
