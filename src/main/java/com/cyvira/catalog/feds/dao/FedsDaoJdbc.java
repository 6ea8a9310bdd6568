/*
 * Reads and writes the NBFEDS_FrontEndDataSize table through a JdbcTemplate, and looks up rows in
 * the job table. Range reads build their WHERE clause from whichever bounds are non-zero and sort
 * by fedsKey. The backup-ID lookup polls the job table until a row appears or retries run out. The
 * key-range query maps its single aggregate row into a FedsKeyDto, turning an empty match into -1
 * keys.
 */
package com.cyvira.catalog.feds.dao;

import com.cyvira.catalog.feds.dto.FedsKeyDto;
import com.cyvira.catalog.feds.model.FrontEndDataSize;
import com.cyvira.catalog.feds.model.JobdJobEntity;
import com.cyvira.exception.dataaccess.NotInDatabaseException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Primary
@Repository
public class FedsDaoJdbc implements FedsDao {
    /**
     * Set once by setDataSource at injection; every query method depends on it.
     */
    private JdbcTemplate jdbcTemplate;
    private static final ILogger LOGGER = LoggerFactory.getLogger(FedsDaoJdbc.class);
    /**
     * With 30 retries at 10000 ms, one lookup can make up to 31 queries and sleep for about 300
     * seconds in total.
     */
    private static final int JOB_TABLE_QUERY_RETRY_INTERVAL_MS = 10000;
    private static final int JOB_TABLE_QUERY_MAX_RETRY_COUNT = 30;

    @Autowired
    public void setDataSource(DataSource dataSource) {
        this.jdbcTemplate = new JdbcTemplate(dataSource);
    }

    @Override
    public List<FrontEndDataSize> getAllFedsData(long minFedsKey, long maxFedsKey) {
        StringBuilder sqlBuilder = new StringBuilder();
        List<Object> params = new ArrayList<>();
        sqlBuilder.append("SELECT fedsKey, rootJobId, backupTime, clientName, timestamp, policyName, backupSelection, clientTypeDef, frontEndDataSizeMb, uuid, virtualName, oldMetering FROM NBWEBSVC.NBFEDS_FrontEndDataSize");

        // A bound of 0 means that side is open. For example, min=100 and max=0 gives "WHERE
        // fedsKey >= ?", min=0 and max=200 gives "WHERE fedsKey <= ?", and both non-zero are
        // joined with AND.
        if (minFedsKey != 0) {
            sqlBuilder.append(" WHERE fedsKey >= ?");
            params.add(minFedsKey);
        }

        if (maxFedsKey != 0) {
            // WHERE is written here only when no lower bound has already opened the clause.
            if (minFedsKey == 0) {
                sqlBuilder.append(" WHERE");
            } else {
                sqlBuilder.append(" AND");
            }
            sqlBuilder.append(" fedsKey <= ?");
            params.add(maxFedsKey);
        }

        sqlBuilder.append(" ORDER BY fedsKey");
        // The parameters are bound in the same order the placeholders were appended.
        List<FrontEndDataSize> records = jdbcTemplate.query(sqlBuilder.toString(), params.toArray(new Object[0]), new BeanPropertyRowMapper<>(FrontEndDataSize.class));

        if(LOGGER.isDebugEnabled()) {
            LOGGER.debug("Records returned = " + records.size() + " Min Feds Key =" + minFedsKey + " Max Feds Key =  " + maxFedsKey);
        }
        return records;
    }


    @Override
    public int insertFedsData(List<FrontEndDataSize> fedsData) {
        String sql = "INSERT INTO NBWEBSVC.NBFEDS_FrontEndDataSize (rootJobID, backupTime, clientName, policyName, backupSelection, clientTypeDef, frontEndDataSizeMb, UUID, virtualName, oldMetering) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        // The statement runs once per list element, because getBatchSize returns the list size and
        // setValues reads element i.
        int[] rowsAffected = jdbcTemplate.batchUpdate(sql, new BatchPreparedStatementSetter() {
            @Override
            public void setValues(PreparedStatement ps, int i) throws SQLException {
                ps.setInt(1, fedsData.get(i).getRootJobId());
                ps.setLong(2, fedsData.get(i).getBackupTime());
                ps.setString(3, fedsData.get(i).getClientName());
                ps.setString(4, fedsData.get(i).getPolicyName());
                ps.setString(5, fedsData.get(i).getBackupSelection());
                ps.setString(6, fedsData.get(i).getClientTypeDef());
                ps.setDouble(7, fedsData.get(i).getFrontEndDataSizeMb());
                ps.setString(8, fedsData.get(i).getUuid());
                ps.setString(9, fedsData.get(i).getVirtualName());
                // The fedsKey and timestamp columns are not set by this insert.
                ps.setBoolean(10, fedsData.get(i).getOldMetering());
            }

            @Override
            public int getBatchSize() {
                return fedsData.size();
            }
        });

        // Returns the number of batch statements, which equals the list size, not the sum of the
        // per-statement row counts.
        return rowsAffected.length;
    }


    @Override
    public int deleteFedsDataByRange(Timestamp cutoffdate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The cutoff is written as a UTC string in "yyyy-MM-dd HH:mm:ss" form, whatever the JVM
        // time zone is.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        // The delete works per rootJobId. If a job has two rows older than the cutoff and one
        // newer, all three rows are deleted.
        String sql = "DELETE FROM NBWEBSVC.NBFEDS_FrontEndDataSize WHERE rootJobId IN (SELECT rootJobId FROM NBWEBSVC.NBFEDS_FrontEndDataSize WHERE timeStamp < ? GROUP BY rootJobId)";
        int rowsAffected = jdbcTemplate.update(sql, dateFormat.format(cutoffdate));
        return rowsAffected;
    }

    @Override
    public JobdJobEntity getJobDataByBackupId(String backupId) throws NotInDatabaseException {
        return getJobDataByBackupId(backupId, JOB_TABLE_QUERY_MAX_RETRY_COUNT, JOB_TABLE_QUERY_RETRY_INTERVAL_MS);
    }

    public JobdJobEntity getJobDataByBackupId(String backupId, int retriesAllowed, int sleepInterval) throws NotInDatabaseException {
        String sql = "SELECT * FROM JOBD_MAIN.JOBD_Job WHERE BackupId = ?";
        List<JobdJobEntity> jobdJobs = jdbcTemplate.query(sql, new Object[]{backupId}, new BeanPropertyRowMapper<>(JobdJobEntity.class));
        // The loop re-queries after each sleep until a row is found or retriesAllowed is reached;
        // passing 0 retries makes it a single query.
        for (int nRetryCount = 0; jobdJobs.size() == 0 && nRetryCount < retriesAllowed; nRetryCount++) {
            try {
                Thread.sleep(sleepInterval);
                jobdJobs = jdbcTemplate.query(sql, new Object[]{backupId}, new BeanPropertyRowMapper<>(JobdJobEntity.class));
                LOGGER.debug("Job table query retry attempt : " + (nRetryCount + 1) + " for backupid : " + backupId);
            } catch (InterruptedException ie) {
                LOGGER.debug("Exception occured during retry attempt : " + (nRetryCount + 1) + " for backupid : " + backupId + " details : " + ie.getMessage());
                // Restoring the interrupt flag makes each later sleep throw at once, so the
                // remaining iterations end without querying.
                Thread.currentThread().interrupt();
            }
        }
        if (jobdJobs.size() == 0) {
            LOGGER.error("No job data found for backupid : " + backupId);
            throw new NotInDatabaseException(new LocalizableMessage("catalog.error.feds.NoJobsFound"));
        }
        // When several jobs share the backup ID, the first row returned is used.
        return jobdJobs.get(0);
    }

    @Override
    public JobdJobEntity getJobDataByJobId(int jobId) {
        String sql = "SELECT * FROM JOBD_MAIN.JOBD_Job WHERE JobID = ?";
        // Spring's queryForObject throws when zero rows or more than one row match, rather than
        // returning null.
        return jdbcTemplate.queryForObject(sql, new Object[]{jobId}, new BeanPropertyRowMapper<>(JobdJobEntity.class));
    }


    /**
     * Formats each element as an ISO-style UTC string with milliseconds; SimpleDateFormat accepts
     * only Date or Number elements here.
     */
    private List<Object> convertToUtc(List<Object> dateToConvert) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateToConvert.stream()
                .map(date -> sdf.format(date))
                .collect(Collectors.toList());
    }

    @Override
    public FedsKeyDto getMinAndMaxKey(String filter,List<Object> filterParams) {
        StringBuilder sqlfedskey = new StringBuilder("SELECT MIN(fedsKey) AS minFedsKey, MAX(fedsKey) AS maxFedsKey, MIN(timeStamp) AS minTimeStamp FROM NBWEBSVC.NBFEDS_FrontEndDataSize WHERE ");
        // The filter is appended directly after WHERE, so it must be a non-empty condition whose
        // placeholders match filterParams in order.
        sqlfedskey.append(filter);
        // MIN and MAX make the query return exactly one row, which queryForObject requires.
        return jdbcTemplate.queryForObject(sqlfedskey.toString(), this::rowMapper, filterParams.toArray());
    }

    public FedsKeyDto rowMapper(ResultSet rs, int rownum) throws SQLException {
        long minKey = rs.getLong("minFedsKey");
        long maxKey = rs.getLong("maxFedsKey");
        String time;
        // MIN and MAX are NULL when no rows match, and getLong reads NULL as 0, so a zero in
        // either key is treated as "no data".
        if ((minKey!=0 && maxKey!=0)) {
            time = rs.getTimestamp("minTimeStamp").toString();
        } else {
            // A -1 key pair and an empty time mark a filter that matched nothing.
            minKey=-1;
            maxKey=-1;
            time="";
        }
        // For the single aggregate row, rownum is 0, so the DTO's first value is "0".
        return new FedsKeyDto(String.valueOf(rownum), minKey, maxKey, time);
    }

    @Override
    public List<FrontEndDataSize> getAllFedsData_v1(int startDate, int endDate) {
        StringBuilder sqlBuilder = new StringBuilder();
        List<Object> params = new ArrayList<>();
        sqlBuilder.append("SELECT fedsKey, rootJobId, backupTime, clientName, timestamp, policyName, backupSelection, clientTypeDef, frontEndDataSizeMb, uuid, virtualName, oldMetering FROM NBWEBSVC.NBFEDS_FrontEndDataSize");

        // Works like the fedsKey range read, but with integer bounds on backupTime; the results
        // are still sorted by fedsKey.
        if (startDate != 0) {
            sqlBuilder.append(" WHERE backupTime >= ?");
            params.add(startDate);
        }

        if (endDate != 0) {
            if (startDate == 0) {
                sqlBuilder.append(" WHERE");
            } else {
                sqlBuilder.append(" AND");
            }
            sqlBuilder.append(" backupTime <= ?");
            params.add(endDate);
        }

        sqlBuilder.append(" ORDER BY fedsKey");
        List<FrontEndDataSize> records = jdbcTemplate.query(sqlBuilder.toString(), params.toArray(new Object[0]), new BeanPropertyRowMapper<>(FrontEndDataSize.class));
        if(LOGGER.isDebugEnabled()) {
            LOGGER.debug("Records returned = " + records.size() + " Start Date =" + startDate + " End Date =  " + endDate);
        }
        return records;
    }
}
