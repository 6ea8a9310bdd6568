package com.cyvira.reports.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * One row of the jobs-count-by-state query: a job state and how many jobs are in it.
 */
@Entity
public class JobsCountByState {
    /**
     * State is the entity id, so the query must return one row per state. Rows sharing a state
     * would map to one entity.
     */
    @Id
    @Column(name = "State")
    private Integer state;

    @Column(name = "TotalCount")
    private Integer totalCount;

    public Integer getState() {
        return state;
    }

    public Integer getTotalCount() {
        return totalCount;
    }
}
