/*
 * Spring Data repository for KmsInfo rows keyed by Long, with queries derived from the method
 * names. Each call runs at READ_COMMITTED, joins any open transaction, and rolls back on any
 * Exception.
 */
package com.cyvira.security.kms.dao.repository;

import com.cyvira.security.kms.dao.table.KmsInfo;
import com.cyvira.springdata.jpa.repository.NBRepository;

import java.util.List;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional(isolation = Isolation.READ_COMMITTED, rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
public interface KmsInfoRepository extends NBRepository<KmsInfo, Long> {

	/**
	 * Matches KmsID regardless of case and returns null when no row matches.
	 */
	public KmsInfo findByKmsIdIgnoreCase(String kms_id);

	/**
	 * Returns every row, highest priority first.
	 */
	public List<KmsInfo> findAllByOrderByPriorityDesc();


}
