package com.cyvira.admin.jobs.dao.repository;

import com.cyvira.admin.jobs.domain.entity.JobdJobEntity;
import com.cyvira.springdata.jpa.repository.NBRepository;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.springframework.stereotype.Repository;

/**
 * Queries on the jobs of the job database (JOBD_MAIN.JOBD_Job), looked up by job id.
 */
@Repository
public interface JobdJobEntityRepository extends NBRepository<JobdJobEntity, Integer> {

    Optional<JobdJobEntity> findByJobId(int jobId);

    List<JobdJobEntity> findByJobIdIn(Set<Integer> jobIds);
}
