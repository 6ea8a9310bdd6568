/*
 * Read-only repository over JOBD_MAIN.JOBD_Job that offers one native query. The query selects
 * jobs of the given types and state whose end time falls in a window, ordered by end time from
 * oldest to newest. The readOnly transaction covers the query.
 */
package com.cyvira.manage.alert.dao;

import com.cyvira.admin.jobs.domain.entity.JobdJobEntity;

import java.sql.Timestamp;
import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * JOBD_MAIN.JOBD_JOB table repository
 *
 */

@Repository
@Transactional(readOnly = true)
public interface JobRepository extends CrudRepository<JobdJobEntity, Long> {

    /**
     * The query keeps rows whose JobType is in the list, whose State equals the given state, whose
     * Status is above 1 and whose EndTime lies in the inclusive range. It drops a job when some
     * other row names it as a nonzero ParentJobId different from that row's own id, unless the
     * job's Status is 1002.
     */
    @Query(value = "SELECT job.* FROM JOBD_MAIN.JOBD_Job job WHERE job.JobType IN :jobTypeList " +
            "AND job.JobId NOT IN (SELECT job.JobId FROM JOBD_MAIN.JOBD_Job job WHERE job.JobId IN (SELECT " +
            "DISTINCT job1.ParentJobId FROM JOBD_MAIN.JOBD_Job job1, JOBD_MAIN.JOBD_Job job2 WHERE job1.JobId = " +
			"job2.JobId AND job1.JobId <> job2.ParentJobId AND job1.ParentJobId <> 0) AND job.Status <> 1002) AND " +
			"job.State = :state AND job.Status > 1 AND job.EndTime between :endTimeRangeStart and :endTimeRangeEnd ORDER BY " +
			"job.EndTime ASC ", nativeQuery = true)
	List<JobdJobEntity> findJobs(@Param("jobTypeList") List<Integer> jobTypeList, @Param("state") int state, @Param("endTimeRangeStart") Timestamp endTimeRangeStart, @Param("endTimeRangeEnd") Timestamp endTimeRangeEnd);
}
