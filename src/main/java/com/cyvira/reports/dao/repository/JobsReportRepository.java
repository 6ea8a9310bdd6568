/*
 * Runs three native SQL aggregate queries on JOBD_MAIN.JOBD_Job: job counts per state, counts of
 * state-3 jobs grouped into status buckets, and a total retry count. Each query can be narrowed by
 * a caller-supplied SqlExpression. Its where-clause text is spliced into the template's %s slot,
 * and populateParams then binds its parameters by position, so the clause's placeholders must
 * match the parameter list in order. Failures are logged with the query text and rethrown as
 * InternalServerException code 8958. getReport just returns the injected JobsWidgetReport
 * definition.
 */
package com.cyvira.reports.dao.repository;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpression;
import com.cyvira.reports.entity.JobsCountByState;
import com.cyvira.reports.entity.JobsCountByStatus;
import com.cyvira.reports.entity.JobsWidgetReport;
import com.cyvira.reports.entity.Report;
import com.cyvira.reports.exception.InternalServerException;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Data Access classes to Job Reports
 */
@Component
public class JobsReportRepository {
    private static final ILogger LOGGER = LoggerFactory.getLogger(JobsReportRepository.class);
    /**
     * Nothing precedes %s, so it takes either an empty string or a full WHERE clause.
     */
    private static final String JOBS_COUNT_BY_STATE_QUERY = "SELECT State, count(JobId) as TotalCount FROM JOBD_MAIN.JOBD_Job %s GROUP BY State";
    /**
     * The inner query counts state-3 jobs per raw Status and maps each status to bucket 0, 1 or 2,
     * with every status other than 0 or 1 going to 2. The outer query then sums the counts per
     * bucket. For example, status counts 0:5, 1:2, 4:1 and 7:3 give buckets 0→5, 1→2 and 2→4.
     * Because %s follows the fixed State = 3 test, it takes an AND-prefixed condition.
     */
    private static final String JOBS_COUNT_BY_STATUS_QUERY = "SELECT RESULT as status, SUM(Jobs) as totalCount FROM "
            + "(SELECT (CASE WHEN Status = 0 THEN 0 WHEN Status = 1 THEN 1 ELSE 2 END) as RESULT, count(JobId) as Jobs FROM JOBD_MAIN.JOBD_Job WHERE State = 3 %s GROUP BY Status"
            + ") AS JobsStatsByStatus Group BY JobsStatsByStatus.RESULT";
    /**
     * Subtracting the job count from the summed Try counts the tries beyond each job's first. For
     * example, jobs with Try 1, 2 and 4 give 7 - 3 = 4. When no row matches, COALESCE turns the
     * null sum into 0, so the result is 0 - 0 = 0.
     */
    private static final String JOBS_RETRY_COUNT = "SELECT (COALESCE(Sum(Try),0) - count(JobId)) as totalTry FROM JOBD_MAIN.JOBD_Job WHERE State = 3 AND Try > 0 %s";

    @PersistenceContext
    private EntityManager entityManager;

    @Autowired
    private JobsWidgetReport jobsWidgetReport;

    /**
     * Get Jobs count by state
     *
     * @return List<JobsCountByState> List of state and job count
     * @throws InternalServerException jobs query execution problem
     */
    public List<JobsCountByState> getJobsCountByState(SqlExpression sqlWhere) throws InternalServerException {
        String who = ":getJobsCountByState - ";
        // Declared outside the try so the catch can log it; it is still null if the failure
        // happens before formatting.
        String queryString = null;
        try {
            String whereClause = "";
            // A null expression runs the query over all jobs with nothing bound.
            if (sqlWhere != null) {
                whereClause = "WHERE " + sqlWhere.getWhereClause();
            }
            queryString = String.format(JOBS_COUNT_BY_STATE_QUERY, whereClause);
            // Rows map onto the JobsCountByState entity, so the selected column aliases must fit
            // its mapping.
            Query query = entityManager.createNativeQuery(queryString, JobsCountByState.class);

            populateParams(query, sqlWhere);
            List<JobsCountByState> jobsCountByStateList = query.getResultList();
            return jobsCountByStateList;
        } catch (Exception e) {
            LOGGER.error(who + "Exception caught while executing jobs count by state query : " + queryString, e);
            if (sqlWhere != null) {
                LOGGER.error(who + "Parameters : " + sqlWhere.getParameters());
            }
            // The cause is only logged, so callers see nothing but code 8958.
            throw new InternalServerException(8958);
        }
    }

    /**
     * Get Jobs count by status
     *
     * @param sqlWhere SqlExpression object supplied by user
     * @return List<JobsCountByStatus> list of status and job count
     * @throws InternalServerException jobs query execution problem
     */
    public List<JobsCountByStatus> getJobsCountByStatus(SqlExpression sqlWhere) throws InternalServerException {

        String who = ":getJobsCountByStatus - ";
        String queryString = null;
        try {
            String whereCondition = "";
            if (sqlWhere != null) {
                // Prefixed with AND because the template already has WHERE State = 3.
                whereCondition = "AND " + sqlWhere.getWhereClause();
            }

            queryString = String.format(JOBS_COUNT_BY_STATUS_QUERY, whereCondition);
            Query query = entityManager.createNativeQuery(queryString, JobsCountByStatus.class);

            populateParams(query, sqlWhere);
            List<JobsCountByStatus> jobsCountByStatusList = query.getResultList();
            return jobsCountByStatusList;
        } catch (Exception e) {
            LOGGER.error(who + "Exception caught while executing jobs count by status query " + queryString + " ", e);
            if (sqlWhere != null) {
                LOGGER.error(who + "Parameters : " + sqlWhere.getParameters());
            }
            throw new InternalServerException(8958);
        }
    }

    public int totalTryCount(SqlExpression sqlWhere) throws InternalServerException {
        String who = ":totalTryCount - ";
        int totalTryCount = 0;
        String queryString = null;
        try {
            String whereCondition = "";
            if (sqlWhere != null) {
                whereCondition = " AND " + sqlWhere.getWhereClause();
            }

            queryString = String.format(JOBS_RETRY_COUNT, whereCondition);
            // No result class is given, so each row comes back as a single scalar object.
            Query query = entityManager.createNativeQuery(queryString);

            populateParams(query, sqlWhere);
            List<Object> resultList = query.getResultList();
            // If no row comes back, the method returns 0.
            if (resultList != null && !resultList.isEmpty()) {
                // The driver may answer the sum as any numeric type (an Integer or a Long).
                totalTryCount = ((Number) resultList.get(0)).intValue();
            }
            return totalTryCount;
        } catch (Exception e) {
            // Unlike the two methods above, this one does not log the bound parameters.
            LOGGER.error(who + "Error caught while executing jobs total try count query " + queryString + " ", e);
            throw new InternalServerException(8958);
        }

    }

    /**
     * Delegates to the injected bean and does not touch the database.
     */
    public Report getReport() {

        return jobsWidgetReport.getJobsWidgetReport();
    }

    private void populateParams(Query query, SqlExpression sqlWhere) {
        if (sqlWhere != null) {
            List<Object> params = sqlWhere.getParameters();
            // JPA positional parameters start at 1, so the first list value binds to position 1.
            int paramIndex = 1;
            for (Object param : params) {
                query.setParameter(paramIndex, param);
                paramIndex++;
            }
        }
    }
}
