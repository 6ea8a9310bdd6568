package com.cyvira.reports.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * One row of the jobs-count-by-status query over done jobs: status bucket 0 (success), 1 (partial
 * success) or 2 (failed), and how many jobs fall in it.
 */
@Entity
public class JobsCountByStatus {
    /**
     * Status is the entity id, so the query must return one row per status bucket. Duplicate
     * statuses would collapse into one entity.
     */
    @Id
    @Column(name = "status")
    private Integer status;

    @Column(name = "totalCount")
    private Integer totalCount;

    public Integer getStatus() {
        return status;
    }

    public Integer getTotalCount() {
        return totalCount;
    }
}
