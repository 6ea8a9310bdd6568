package com.cyvira.config.resourcelimit.dao;

import com.cyvira.config.resourcelimit.model.ResourceLimitEntity;
import com.cyvira.config.resourcelimit.model.ResourceLimitId;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.EnableTransactionManagement;
import org.springframework.transaction.annotation.Transactional;

/** 
 * The Interface ResourceLimitRepository.
 */
@Repository
@EnableTransactionManagement
@Transactional
public interface ResourceLimitRepository extends JpaRepository<ResourceLimitEntity, ResourceLimitId> {

    /**
     * Fetch all resource limits for a given workload type
     * 
     * @param workloadType workload type
     * @return resource limits for given type
     */
    List<ResourceLimitEntity> findAllByIdWorkloadType(String workloadType);
}
