/*
 * Mapped superclass that gives every entity extending it a last_update_time column, stamped when
 * the object is created.
 */
package com.cyvira.resiliencyservice.cache.model;

import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

/**
 *
 * <p>
 * Contains properties should appear in every table
 */
@MappedSuperclass
public class BaseObj {
    @Column(name = "last_update_time")
    private Timestamp lastUpdateTime;

    /**
     * JPA maps this field directly, so an entity loaded from the database first gets the current
     * time and then has it replaced by the stored column value.
     */
    public BaseObj() {
        this.lastUpdateTime = new Timestamp(System.currentTimeMillis());
    }

    public Timestamp getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(Timestamp lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}
