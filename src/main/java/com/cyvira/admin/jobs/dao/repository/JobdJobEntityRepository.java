/*
 * Spring Data repository over JobdJobEntity with an Integer key: two derived finders read jobs by
 * job id, and one JPQL bulk update rewrites a job's asset namespace.
 */
package com.cyvira.admin.jobs.dao.repository;

import com.cyvira.admin.jobs.domain.entity.JobdJobEntity;
import com.cyvira.springdata.jpa.repository.NBRepository;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * Queries on the jobs of the job database (JOBD_MAIN.JOBD_Job), looked up by job id.
 */
@Repository
public interface JobdJobEntityRepository extends NBRepository<JobdJobEntity, Integer> {

    Optional<JobdJobEntity> findByJobId(int jobId);

    List<JobdJobEntity> findByJobIdIn(Set<Integer> jobIds);

    /**
     * The bulk update bypasses the persistence context, so JobdJobEntity instances already loaded
     * keep the old namespace until they are reloaded; an unknown job id changes no rows and raises
     * no error.
     */
    @Transactional
    @Modifying
    @Query("update JobdJobEntity e set e.assetNamespace = :namespace where e.jobId = :jobId")
    void updateAssetNamespace(@Param("jobId") Integer jobId, @Param("namespace") String namespace);
}
