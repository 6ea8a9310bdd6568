/*
 * Repository that appends NSS usage rows through a JdbcTemplate on the "ds1" data source. Each
 * insert call first makes sure the table exists, then sends every entity as a single batch. It
 * returns the total of the per-row update counts.
 */
package com.cyvira.nss.dao;

import com.cyvira.nss.entity.NssEntity;

import java.util.List;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Writes NSS usage rows into the NSS_USAGE table of the usage reporting database (data source "ds1").
 */
@Repository
public class NssDao {
    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS NSS_USAGE (CLIENT_NAME TEXT, TIME_STAMP INTEGER, "
            + "SERVICE_PROVIDER TEXT, MASTER_SERVER TEXT)";
    private static final String INSERT = "INSERT INTO NSS_USAGE (CLIENT_NAME, TIME_STAMP, SERVICE_PROVIDER, MASTER_SERVER) VALUES (?, ?, ?, ?)";

    private final JdbcTemplate jdbcTemplate;

    @Autowired
    public NssDao(@Qualifier("ds1") DataSource dataSource) {
        this.jdbcTemplate = new JdbcTemplate(dataSource);
    }

    /**
     * Inserts all entities in one batch.
     * @return the number of rows inserted
     */
    public int insertIntoDb(List<NssEntity> entities) {
        // Runs on every call, so the first insert into a fresh database finds its table.
        jdbcTemplate.execute(CREATE_TABLE);
        int rows = 0;
        // The batch size is the list size, so all entities go in one batch; Math.max keeps it at 1
        // for an empty list.
        int[][] counts = jdbcTemplate.batchUpdate(INSERT, entities, Math.max(1, entities.size()), (ps, e) -> {
            ps.setString(1, e.getClientName());
            ps.setLong(2, e.getTimeStamp());
            ps.setString(3, e.getServiceProvider());
            ps.setString(4, e.getMasterServer());
        });
        // Sums the counts of every statement in every batch; for example, three entities give
        // [[1,1,1]], so the result is 3.
        for (int[] batch : counts) {
            for (int count : batch) {
                rows += count;
            }
        }
        return rows;
    }
}
