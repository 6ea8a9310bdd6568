/*
 * Spring Data repository for Message rows with Long keys. A derived query returns at most 100 rows
 * with a given status, oldest createTime first. Two bulk JPQL updates rewrite the status of every
 * row with one status, or with one workItemId, and return the number of rows changed.
 */
package com.cyvira.workerservice.repository;

import com.cyvira.workerservice.model.Message;
import com.cyvira.workerservice.model.Status;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public interface MessageRepository extends JpaRepository<Message, Long> {
	
	public List<Message> findTop100ByStatusEqualsOrderByCreateTimeAsc(Status status);
	
	/**
	 * Bulk updates go straight to the database, so Message entities already loaded in the
	 * persistence context keep their old status until they are reloaded.
	 */
	@Modifying
	@Transactional
	@Query("UPDATE Message m SET m.status = :newstatus WHERE m.status = :oldstatus")
	public int updateWorkflowStatus(@Param("newstatus") Status newStatus, @Param("oldstatus") Status oldStatus);
	
	@Modifying
	@Transactional
	@Query("UPDATE Message m SET m.status = :newstatus WHERE m.workItemId = :workflowId")
	public int updateWorkflowStatusForWorkflow(@Param("newstatus") Status newStatus, @Param("workflowId") Long workflowId);
}
