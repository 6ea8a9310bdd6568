/*
 * Produces the data for the jobs report. It reads an optional filter from the request and, when
 * the caller is denied view access, limits that filter to the caller's own rows. It then turns the
 * filter into a SQL where-expression and runs three repository aggregations with it. With no
 * filter supplied, a default keeps only jobs that started within a configurable number of days.
 * Filter and mapping errors become InvalidInputException or InternalServerException with numeric
 * codes for the reports exception handler.
 */
package com.cyvira.reports.helper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.accesscontrolclient.checkaccess.AccessControlClient;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;
import com.cyvira.adminclient.jobs.common.Constants;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.annotations.exception.DuplicatePropertyNamesException;
import com.cyvira.nbfilter.queryfilter.SqlQueryFilter;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpression;
import com.cyvira.reports.dao.repository.JobsReportRepository;
import com.cyvira.reports.dto.JobsReportRequest;
import com.cyvira.reports.entity.JobsCountByState;
import com.cyvira.reports.entity.JobsCountByStatus;
import com.cyvira.reports.entity.JobsReportFilter;
import com.cyvira.reports.entity.Report;
import com.cyvira.reports.exception.InternalServerException;
import com.cyvira.reports.exception.InvalidInputException;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import org.apache.olingo.server.api.uri.queryoption.expression.ExpressionVisitException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

@Component
public class JobsReportHelper {

    private static final ILogger LOGGER = LoggerFactory.getLogger(JobsReportHelper.class);
    private static final String FILTER_KEY = "filter";
    private static final String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final String INITIATOR_ID_FILTER_KEY = "initiatorId";
    private JobsReportRepository jobsReportRepository;
    private AuthorizationSubjectManager authorizationSubjectManager;
    private MessageSource messageSource;
    private FeatureToggle featureToggle;

    @Autowired
    public JobsReportHelper(JobsReportRepository jobsReportRepository,
            AuthorizationSubjectManager authorizationSubjectManager,
            FeatureToggle featureToggle,
            MessageSource messageSource) {
        this.authorizationSubjectManager = authorizationSubjectManager;
        this.jobsReportRepository = jobsReportRepository;
        this.featureToggle = featureToggle;
        this.messageSource = messageSource;
    }

    public JsonNode getJobReportData(Report report, JsonNode reportRequest) throws CyviRaLocalizableException {

        String filter = getFilterString(reportRequest);
        // Callers denied VIEW on Constants.BASE_NAMESPACE are restricted to rows whose initiatorId
        // equals their principal. Their filter is checked for balanced parentheses and quotes
        // first, because it is then wrapped in parentheses and ANDed with the initiator clause; a
        // filter like "x) or (y" would otherwise close that group early.
        if (!isValidOperation(RootNamespaces.VIEW, Constants.BASE_NAMESPACE, "VIEW_JOBS")) {
            if (filter != null && !hasBalancedParentheses(filter)) {
                LOGGER.error("Error parsing filter : unbalanced parentheses or quotes");
                throw new InvalidInputException(9051);
            }
            String initiatorId = authorizationSubjectManager.getPrincipal();
            // The principal is quoted as a literal, with single quotes doubled.
            filter = updateFilterWithInitiator(filter, initiatorId);
        }
        // All three repository calls share this one expression, so the state counts, status counts
        // and try total cover the same jobs, returned under the keys jobsCountByState,
        // jobsCountByStatus and jobsTryCount.
        SqlExpression sqlWhere = constructSqlExpression(filter);
        List<JobsCountByState> jobCountByState = jobsReportRepository.getJobsCountByState(sqlWhere);
        List<JobsCountByStatus> jobsCountByStatusList = jobsReportRepository.getJobsCountByStatus(sqlWhere);
        int jobsTryCount = jobsReportRepository.totalTryCount(sqlWhere);
        Map<String, Object> jobReportData = new HashMap<>();
        jobReportData.put("jobsCountByState", jobCountByState);
        jobReportData.put("jobsCountByStatus", jobsCountByStatusList);
        jobReportData.put("jobsTryCount", jobsTryCount);
        return new ObjectMapper().convertValue(jobReportData, JsonNode.class);
    }

    /**
     * Asks the access control client whether the current authorization context may perform
     * operationNamespace on objectNamespace.
     */
    public boolean isValidOperation(Namespace operationNamespace, Namespace objectNamespace,
            String apiPermission) {
        AccessControlClient accessControlClient = getAccessControlClient();
        return accessControlClient.checkAccess(operationNamespace, objectNamespace,
                authorizationSubjectManager.getAuthorizationContext());
    }

    AccessControlClient getAccessControlClient() {
        return AccessControlFacade.getInstance()
                .getAccessControlClient(Constants.BASE_NAMESPACE);
    }

    /**
     * Builds the where-expression from the fields JobsReportFilter declares. A clash in those
     * property names yields InternalServerException(130), and a filter that fails to parse yields
     * InvalidInputException(9051).
     */
    SqlExpression constructSqlExpression(String filter) throws CyviRaLocalizableException {
        SqlExpression sqlWhere;
        try {
            SqlQueryFilter sqlQueryFilter = new SqlQueryFilter(JobsReportFilter.class);
            sqlWhere = sqlQueryFilter.getFilterFor(filter);
        } catch (DuplicatePropertyNamesException e) {
            LOGGER.error("Error generating filter : " + e.getMessage(), e);
            throw new InternalServerException(130);
        } catch (ExpressionVisitException e) {
            LOGGER.error("Error parsing filter : " + e.getMessage(), e);
            throw new InvalidInputException(9051);
        }
        return sqlWhere;
    }

    /**
     * Converts the raw request to JobsReportRequest and reads attributes.filter as text. A request
     * that cannot be mapped yields InvalidInputException(9052). A null request, missing attributes
     * or a missing filter key all fall back to the default filter, so the result is never null,
     * but an empty filter string is kept as it is.
     */
    public String getFilterString(JsonNode reportRequest) throws InvalidInputException {
        String filter = null;
        if (reportRequest != null) {
            JobsReportRequest jobsReportRequest = null;
            try {
                ObjectMapper om = new ObjectMapper();
                jobsReportRequest = om.convertValue(reportRequest,
                        JobsReportRequest.class);
                JsonNode requestBody = jobsReportRequest.getAttributes();
                if (requestBody != null && requestBody.has(FILTER_KEY)) {
                    filter = requestBody.get(FILTER_KEY).asText();
                }
            } catch (IllegalArgumentException e) {
                LOGGER.error("Mapping of report request to job report request failed", e);
                throw new InvalidInputException(9052);
            }
        }

        if (filter == null) {
            filter = defaultFilterString();
        }

        return filter;
    }

    private String defaultFilterString() {
        // Starts from the built-in day count and lets the Reports.defaultJobStartTimeInDays
        // message override it; because that count is also the default message, the lookup returns
        // it when the key is absent. A non-numeric configured value makes parseInt throw
        // NumberFormatException.
        int days = com.cyvira.reports.utils.Constants.DEFAULT_START_TIME_DAYS;
        String daysInString = messageSource.getMessage("Reports.defaultJobStartTimeInDays",
                new Object[0], Integer.toString(days), LocaleContextHolder.getLocale());
        if (daysInString != null) {
            days = Integer.parseInt(daysInString);
        }
        // Moves back the given number of days from now; with 7, the result is "startTime ge "
        // followed by the moment one week ago, to the millisecond, in DATE_PATTERN form.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -days);
        Date date = cal.getTime();
        DateFormat dateFormat = new SimpleDateFormat(DATE_PATTERN);
        // The pattern marks the time as UTC, so format it in UTC
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String dateString = dateFormat.format(date);
        return "startTime ge " + dateString;
    }

    /**
     * Same scan as in AnomalyReportHelper: depth is counted outside single-quoted literals, and a
     * negative depth, leftover depth or an open quote fails.
     */
    private static boolean hasBalancedParentheses(String filter) {
        int depth = 0;
        boolean inLiteral = false;
        for (char c : filter.toCharArray()) {
            if (c == '\'') {
                inLiteral = !inLiteral;
            } else if (!inLiteral && c == '(') {
                depth++;
            } else if (!inLiteral && c == ')' && --depth < 0) {
                return false;
            }
        }
        return depth == 0 && !inLiteral;
    }

    /**
     * Builds the initiator clause and joins it with AND. A null or blank filter is replaced by the
     * clause alone; otherwise the filter is parenthesized first, so "a eq 1 or b eq 2" with
     * principal ab becomes "(a eq 1 or b eq 2) and initiatorId eq 'ab'", keeping the or inside. A
     * principal a'b is written 'a''b', and a null one as the text null.
     */
    private String updateFilterWithInitiator(String filter, String initiatorId) {
        String initiatorWhereClause = INITIATOR_ID_FILTER_KEY + " eq '"
                + String.valueOf(initiatorId).replace("'", "''") + "'";
        if (Objects.isNull(filter) || filter.trim().isEmpty()) {
            filter = initiatorWhereClause;
        } else {
            filter = "(" + filter + ")" + " and " + initiatorWhereClause;
        }
        return filter;
    }
}
