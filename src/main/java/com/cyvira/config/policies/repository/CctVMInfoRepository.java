package com.cyvira.config.policies.repository;

import com.cyvira.config.policies.model.EmmCctVMInfo;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * CCT VM info repository interface.
 *
 */
@Repository
@Transactional(isolation = Isolation.READ_COMMITTED, rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
public interface CctVMInfoRepository extends CrudRepository<EmmCctVMInfo, String> {
	/**
	 * Gets EmmCctVMInfo by backup policy name.
	 * 
	 * @param backupPolicyName
	 * @return matching EmmCctVMInfo records
	 */
	Iterable<EmmCctVMInfo> findByBackupPolicyName(String backupPolicyName);
	
	/**
	 * Gets EmmCctVMInfo by cctHostUUID.
	 * 
	 * @param cctHostUUID
	 * @return matching EmmCctVMInfo records
	 */
	Iterable<EmmCctVMInfo> findByCctHostUUID(String cctHostUUID);	
}
