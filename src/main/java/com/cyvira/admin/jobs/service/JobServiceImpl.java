/*
 * Serves job listing, counting, detail, log and control requests by reading job records from
 * either a cached-job repository or the job entity repository, chosen by feature toggle 1, and
 * mapping them to versioned DTOs with one shared ModelMapper. Each request first checks global
 * access on the base namespace. Callers without it are limited either by per-asset namespace
 * checks or by a filter on their own initiator id. OData filters are rewritten for status and
 * jobType before they are turned into SQL where clauses. Job actions load the record, authorize
 * the caller, check type, state and flag rules, and then delegate to a DAO with the caller's JWT.
 */
package com.cyvira.admin.jobs.service;

import static com.cyvira.accesscontrolclient.domain.RootNamespaces.ADD;
import static com.cyvira.accesscontrolclient.domain.RootNamespaces.ASSETS_NAMESPACE;
import static com.cyvira.accesscontrolclient.domain.RootNamespaces.BASE;
import static com.cyvira.accesscontrolclient.domain.RootNamespaces.DELETE;
import static com.cyvira.accesscontrolclient.domain.RootNamespaces.UPDATE;
import static com.cyvira.accesscontrolclient.domain.RootNamespaces.VIEW;
import static com.cyvira.adminclient.jobs.common.Constants.BASE_NAMESPACE;
import static com.cyvira.adminclient.jobs.common.Constants.CANCEL_OPERATION;
import static com.cyvira.adminclient.jobs.common.Constants.NINTH_BYTE_INDEX_IN_BITFIELD;
import static com.cyvira.adminclient.jobs.common.Constants.RESTART_OPERATION;
import static com.cyvira.adminclient.jobs.common.Constants.RESUME_OPERATION;
import static com.cyvira.adminclient.jobs.common.Constants.SUSPEND_OPERATION;
import static com.cyvira.adminclient.jobs.common.Constants.VIEW_OPERATION;

import com.cyvira.accesscontrolclient.checkaccess.AccessChecker;
import com.cyvira.accesscontrolclient.checkaccess.AccessControlClient;
import com.cyvira.accesscontrolclient.checkaccess.ParameterizedSql;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;
import com.cyvira.admin.jobs.cache.model.CachedJob;
import com.cyvira.admin.jobs.cache.repository.CachedJobRepository;
import com.cyvira.admin.jobs.dao.JobDao;
import com.cyvira.admin.jobs.dao.JobDaoBprd;
import com.cyvira.admin.jobs.dao.repository.JobdJobEntityRepository;
import com.cyvira.admin.jobs.domain.JobData;
import com.cyvira.admin.jobs.domain.JobRequest;
import com.cyvira.admin.jobs.domain.entity.JobdJobEntity;
import com.cyvira.admin.jobs.service.listener.AssetNamespaceResolver;
import com.cyvira.admin.jobs.service.listener.JobConverter;
import com.cyvira.admin.jobs.trylogparser.TryLogParser;
import com.cyvira.adminclient.jobs.common.Constants;
import com.cyvira.adminclient.jobs.dto.JobCountDto;
import com.cyvira.adminclient.jobs.dto.JobDto;
import com.cyvira.adminclient.jobs.dto.JobDtoV2;
import com.cyvira.adminclient.jobs.dto.JobDtoV3;
import com.cyvira.adminclient.jobs.dto.JobDtoV4;
import com.cyvira.adminclient.jobs.dto.JobDtoV5;
import com.cyvira.adminclient.jobs.dto.JobProgressLogsDto;
import com.cyvira.adminclient.jobs.dto.JobProgressLogsEntryDto;
import com.cyvira.adminclient.jobs.dto.JobRequestDto;
import com.cyvira.adminclient.jobs.dto.JobTryAttemptResponse;
import com.cyvira.adminclient.jobs.service.JobService;
import com.cyvira.common.exception.NBException;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.exception.NBStatusCodeException;
import com.cyvira.exception.UnrecoverableSystemException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.exception.service.RepositoryCouldNotExecuteException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.JobState;
import com.cyvira.nbenums.domain.enums.JobType;
import com.cyvira.nbfilter.queryfilter.SqlQueryFilter;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpression;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbpagination.cursor.CursorEncoder;
import com.cyvira.nbpagination.cursor.CursorPage;
import com.cyvira.nbpagination.cursor.CursorPageRequest;
import com.cyvira.nbpagination.cursor.CursorQueryUtil;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.shiro.authz.UnauthorizedException;
import org.modelmapper.ModelMapper;
import org.modelmapper.PropertyMap;
import org.modelmapper.TypeMap;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

/**
 * Spring singleton whose ModelMapper gets its V5 type maps once, at construction, and is then
 * shared by every converter method below.
 */
@Service
public class JobServiceImpl implements JobService {
    private static final ILogger LOGGER = LoggerFactory.getLogger(JobServiceImpl.class);
    /**
     * Column name passed to the access-control query hint, so the SQL it generates filters cached
     * jobs on their asset namespace column.
     */
    private static final String ASSET_NAMESPACE_COLUMN = "assetNamespace";
    /**
     * Message prefixes for error logs; each use appends the job id, except the two in createJob
     * and isValidInitiatorId.
     */
    private static final String OPERATION_NOT_SUPPORTED = "operation not supported on job id :";
    private static final String REQUEST_UNAUTHORIZED = "the requestor is not authorized on job id :";
    private static final String NO_RECORD_FOUND = "No record found for job id :";
    /**
     * Marker compared exactly against the last de-duplicated file list entry; when it matches,
     * that entry gets localized truncation text appended.
     */
    private static final String TRUNCATED_FILE_LIST = "...";
    /**
     * A file list from the DAO with exactly one entry that starts with this character is treated
     * as having no files.
     */
    private static final char NULL_CHAR = '\0';
    /**
     * Passed unchanged as the size limit argument of getQueryHintSQL.
     */
    public static final int QUERY_HINT_SIZE_LIMIT = 30;
    @Autowired
    private AssetNamespaceResolver assetNamespaceResolver;
    @Autowired
    private TryLogParser tryLogParser;
    @Autowired
    private JobDao jobDao;

    @Autowired
    private JobDaoBprd jobDaoBprd;

    @Autowired
    private JobdJobEntityRepository jobEntityRepository;

    @Autowired
    private CachedJobRepository cachedJobRepository;

    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;

    @Autowired
    private MessageSource messageSource;

    @Autowired
    private FeatureToggle featureToggle;

    @Autowired
    private CursorQueryUtil<JobdJobEntity> jobCursorQueryUtil;

    @Autowired
    private CursorQueryUtil<CachedJob> cachedJobCursorQueryUtil;

    @Autowired
    private CursorEncoder<JobdJobEntity> jobdJobEntityCursorEncoder;

    @Autowired
    private JobConverter jobConverter;

    /**
     * Converts filters against cached-job columns; paired with cachedJobRepository in every query.
     */
    @Autowired
    private SqlQueryFilter cachedJobSqlQueryFilter;

    /**
     * Converts filters against job entity columns; paired with jobEntityRepository in every query.
     */
    @Autowired
    private SqlQueryFilter jobdJobEntitySqlQueryFilter;

    /**
     * The field initializer runs before the constructor body, so this mapper already exists when
     * the constructor registers its type maps.
     */
    private ModelMapper modelMapper = new ModelMapper();

    /**
     * Constructor for JobServiceImpl class
     */
    public JobServiceImpl() {
        // Both V5 type maps are registered here so that the generic convertToJobDtoV5 works for
        // CachedJob as well as JobdJobEntity sources.
        configureTypeMapperForCachedJobV5();
        configureTypeMapperForJobdJobEntityV5();
    }

    /**
     * Token of the current subject, passed to every DAO call that reaches the job backend.
     */
    public String getJWT() {
        return authorizationSubjectManager.getJwt();
    }

    @Deprecated
    @Override
    public Page<JobDto> getAllJobs(String filter, LimitOffsetPageRequest pageRequest) throws InvalidInputException {
        final String who = ":getAllJobs -  ";
        LOGGER.debug(who + filter);
        LOGGER.debug(who + pageRequest);
        Page<JobdJobEntity> result;
        // Without global VIEW rights: when toggle 1 is on, this path returns an empty page and
        // does no per-asset filtering; when it is off, the filter is narrowed to jobs the caller
        // initiated.
        if (!checkGlobalAccess(VIEW)) {
            if (featureToggle.isFeatureEnabled(1)) {
                // The empty page still reports the request's total count, as the filled pages
                // below do.
                return new PageImpl<>(Collections.emptyList(), pageRequest, pageRequest.getTotalCount());
            }
            final String initiatorId = getRequestInitiatorId();
            filter = updateFilterWithInitiator(filter, initiatorId);
        }
        // Unlike the later versions, this path does no status or jobType rewriting; the filter
        // goes to SQL conversion as is.
        if (!Objects.isNull(filter) && !filter.trim().isEmpty()) {
            SqlExpression sqlWhere = getSqlExpression(filter, jobdJobEntitySqlQueryFilter);

            result = jobEntityRepository.findAllWhere(sqlWhere.getWhereClause(), sqlWhere.getParameters(),
                    getValidatedPageRequest(pageRequest));
        } else {
            // A null where clause and null parameters fetch the requested page of all rows.
            result = jobEntityRepository.findAllWhere(null, null, getValidatedPageRequest(pageRequest));
        }
        List<JobDto> jobDtos = convertToJobDto(result.getContent());
        // The page is built with the caller's original request, not the validated copy, so a null
        // request reaches PageImpl as null.
        return new PageImpl<>(jobDtos, pageRequest, pageRequest.getTotalCount());
    }

    /**
     * Used by V2 only: applies the jobType rewrite but not the status rewrite before SQL
     * conversion; a null or blank filter returns an unfiltered page.
     */
    private Page<JobdJobEntity> getFilteredPageResult(String filter, LimitOffsetPageRequest pageRequest)
            throws InvalidInputException {
        Page<JobdJobEntity> result;
        if (!Objects.isNull(filter) && !filter.trim().isEmpty()) {
            filter = processJobTypeFilter(filter);
            SqlExpression sqlExpression = getSqlExpression(filter, jobdJobEntitySqlQueryFilter);
            result = jobEntityRepository.findAllWhere(sqlExpression.getWhereClause(), sqlExpression.getParameters(),
                    pageRequest);
        } else {
            result = jobEntityRepository.findAllWhere(null, null, pageRequest);
        }
        return result;
    }

    /**
     * Used by V3 and V4: getJobFilterExpression does both rewrites, and an empty Optional (null or
     * blank filter) means no where clause.
     */
    private Page<JobdJobEntity> getFilteredPageResultV3(String filter, LimitOffsetPageRequest pageRequest)
            throws InvalidInputException {
        Optional<SqlExpression> jobFilterExpression = getJobFilterExpression(filter, jobdJobEntitySqlQueryFilter);
        Page<JobdJobEntity> result;
        if (!jobFilterExpression.isPresent()) {
            result = jobEntityRepository.findAllWhere(null, null, pageRequest);
        } else {
            SqlExpression sqlExpression = jobFilterExpression.get();
            result = jobEntityRepository.findAllWhere(sqlExpression.getWhereClause(), sqlExpression.getParameters(),
                    pageRequest);
        }
        return result;
    }

    /**
     * Cursor paging over the job entity table, used by V5 when toggle 1 is off; the entity cursor
     * util builds the cursor conditions.
     */
    private CursorPage<JobdJobEntity> getFilteredCursorPageFromNBDB(String filter, CursorPageRequest pageRequest)
            throws InvalidInputException {
        Optional<SqlExpression> jobFilterExpression = getJobFilterExpression(filter, jobdJobEntitySqlQueryFilter);
        CursorPage<JobdJobEntity> result;
        if (!jobFilterExpression.isPresent()) {
            result = jobEntityRepository.findAllWhereCursor(null, null, pageRequest, jobCursorQueryUtil);
        } else {
            SqlExpression sqlExpression = jobFilterExpression.get();
            result = jobEntityRepository.findAllWhereCursor(sqlExpression.getWhereClause(), sqlExpression.getParameters(),
                    pageRequest, jobCursorQueryUtil);
        }
        return result;
    }

    /**
     * Cursor paging over the cached-job table, used by V5 when toggle 1 is on and the caller has
     * global VIEW or is already filtered by initiator.
     */
    private CursorPage<CachedJob> getFilteredCursorPageFromCache(String filter, CursorPageRequest pageRequest)
            throws InvalidInputException {
        Optional<SqlExpression> jobFilterExpression = getJobFilterExpression(filter, cachedJobSqlQueryFilter);
        CursorPage<CachedJob> jobCursorPage = null;
        if (!jobFilterExpression.isPresent()) {
            jobCursorPage = cachedJobRepository.findAllWhereCursor(null, null, pageRequest, cachedJobCursorQueryUtil);
        } else {
            SqlExpression sqlExpression = jobFilterExpression.get();
            jobCursorPage = cachedJobRepository.findAllWhereCursor(sqlExpression.getWhereClause(),
                    sqlExpression.getParameters(), pageRequest, cachedJobCursorQueryUtil);
        }
        return jobCursorPage;
    }

    /**
     * Lists cached jobs for callers without global VIEW. It narrows rows in SQL with the
     * access-control query hint plus the user filter, then drops any row the per-job access
     * checker rejects. Filtering happens both in the query and after it.
     */
    private CursorPage<CachedJob> getAssetBasedCursorPage(String filter, CursorPageRequest pageRequest)
            throws InvalidInputException {
        // One checker for VIEW_OPERATION is created per call and captured by the post-filter
        // lambda, so every row in this page is checked against the same subject.
        final AccessChecker accessChecker = getAccessControlClient().createAccessChecker(VIEW_OPERATION);
        final Function<CachedJob, Boolean> jobsPostFilter = job -> {
            // A job with no namespace is always dropped, and its access is not evaluated.
            return (!Objects.isNull(job.getNamespace())) && accessChecker.checkAccess(job);
        };
        Optional<ParameterizedSql> jobQueryHint = getJobQueryHint();
        Optional<SqlExpression> jobFilterExpression = getJobFilterExpression(filter, cachedJobSqlQueryFilter);
        // getJobQueryHint either returns a present Optional or throws, but the hint's where clause
        // may itself be null; that case is mapped to null and handled below.
        String jobWhereClause = jobQueryHint.map(ParameterizedSql::getWhereClause).orElse(null);
        // A mutable copy is taken because filter parameters may be appended to it later.
        List<Object> jobParameters = jobQueryHint.map(queryHint -> new ArrayList<>(queryHint.getParameters()))
                .orElse(new ArrayList<>());

        final CursorPage<CachedJob> jobCursorPage;
        if (!jobFilterExpression.isPresent()) {
            jobCursorPage = cachedJobRepository.findAllWhereCursor(jobWhereClause, jobParameters, pageRequest,
                    cachedJobCursorQueryUtil, jobsPostFilter);
        } else {
            SqlExpression sqlExpression = jobFilterExpression.get();
            // With no hint clause, the filter expression alone becomes the where clause and its
            // parameters replace the list.
            if (Objects.isNull(jobWhereClause)) {
                jobWhereClause = sqlExpression.getWhereClause();
                jobParameters = new ArrayList<>(sqlExpression.getParameters());
            } else {
                // Both clauses are wrapped in parentheses so an OR inside either one cannot bind
                // across the AND. For example, hint "ns IN (?)" and filter "a=? OR b=?" become
                // "(ns IN (?)) AND (a=? OR b=?)". Hint parameters come first, matching the
                // placeholder order.
                jobWhereClause = "(" + jobWhereClause + ")" + " AND " + "(" + sqlExpression.getWhereClause() + ")";
                jobParameters.addAll(sqlExpression.getParameters());
            }
            jobCursorPage = cachedJobRepository.findAllWhereCursor(jobWhereClause, jobParameters, pageRequest,
                    cachedJobCursorQueryUtil, jobsPostFilter);
        }

        return jobCursorPage;
    }

    /**
     * Asks the access-control client for a parameterized SQL fragment restricting the asset
     * namespace column for VIEW_OPERATION under the current authorization context.
     */
    private Optional<ParameterizedSql> getJobQueryHint() {
        AccessControlClient accessControlClient = getAccessControlClient();
        try {
            final ParameterizedSql jobQueryHintSql = accessControlClient.getQueryHintSQL(VIEW_OPERATION,
                    ASSETS_NAMESPACE, authorizationSubjectManager.getAuthorizationContext(), ASSET_NAMESPACE_COLUMN,
                    QUERY_HINT_SIZE_LIMIT);
            return Optional.of(jobQueryHintSql);
        } catch (IOException e) {
            // An IOException is rethrown as an unchecked UnrecoverableSystemException, so the
            // listing fails and does not fall back to an unfiltered query.
            LOGGER.error("Failed to get query hint for jobs.");
            throw new UnrecoverableSystemException(e);
        }
    }

    /**
     * Turns an OData filter into SQL for the given column mapping, returning empty for a null or
     * blank filter. The status rewrite runs first and the jobType rewrite second, and only then is
     * the text converted.
     */
    private Optional<SqlExpression> getJobFilterExpression(String filter, SqlQueryFilter sqlQueryFilter)
            throws InvalidInputException {
        if (!Objects.isNull(filter) && !filter.trim().isEmpty()) {
            // The split expression yields the token "status". This is a substring test, so it only
            // decides whether to run processStatusFilter, which itself acts only on tokens that
            // are exactly "status".
            if (filter.contains("status eq 0".split(" ")[0])) {
                filter = processStatusFilter(filter);
            }
            filter = processJobTypeFilter(filter);
            SqlExpression sqlExpression = getSqlExpression(filter, sqlQueryFilter);
            return Optional.of(sqlExpression);
        }
        return Optional.empty();
    }

    /**
     * Rewrites only the first matching jobType pattern among the four checked, replacing every
     * occurrence of that pattern. For example, "jobType eq 'SNAPSHOT'" becomes "(jobType eq
     * 'BACKUP' and frozenImage ne 0)", so snapshots are stored as BACKUP rows with a nonzero
     * frozenImage. Patterns must match the exact spacing and quoting shown.
     */
    private String processJobTypeFilter(String filter) {
        if (filter.contains("jobType eq 'BACKUP'")) {
            filter = filter.replaceAll("jobType eq 'BACKUP'", "(jobType eq 'BACKUP' and frozenImage eq 0)");
        } else if (filter.contains("jobType eq 'SNAPSHOT'")) {
            filter = filter.replaceAll("jobType eq 'SNAPSHOT'", "(jobType eq 'BACKUP' and frozenImage ne 0)");
        } else if (filter.contains("jobType ne 'BACKUP'")) {
            filter = filter.replaceAll("jobType ne 'BACKUP'", "(jobType ne 'BACKUP' or frozenImage ne 0)");
        } else if (filter.contains("jobType ne 'SNAPSHOT'")) {
            filter = filter.replaceAll("jobType ne 'SNAPSHOT'", "(frozenImage eq 0)");
        }
        return filter;
    }

    /**
     * Any NBExpressionVisitException from conversion becomes an InvalidInputException carrying the
     * same error code and details, so a malformed filter reaches the caller as bad input.
     */
    private SqlExpression getSqlExpression(String filter, SqlQueryFilter sqlQueryFilter) throws InvalidInputException {
        SqlExpression sqlWhere;
        try {
            sqlWhere = sqlQueryFilter.getFilterFor(filter);
        } catch (NBExpressionVisitException e) {
            LOGGER.error("The specified OData filter cannot be converted to an SQL query.");
            throw new InvalidInputException(e.getErrorCode(), e.getErrorDetails(), e);
        }
        return sqlWhere;
    }

    /**
     * Works on space-separated tokens and adds a DONE-state condition to each numeric status
     * comparison. For example, "status eq 0 and x eq 1" becomes "(status eq 0 and state eq 'DONE')
     * and x eq 1". Token positions do not shift, because each replacement is written back into the
     * same slots.
     */
    private String processStatusFilter(String filter) {
        List<String> filterList = Arrays.asList(filter.split(" "));
        List<Integer> statusIndexes = IntStream.range(0, filterList.size()).boxed()
                .filter(i -> filterList.get(i).equals("status eq 0".split(" ")[0])).collect(Collectors.toList());
        for (Integer index : statusIndexes) {
            // The size check requires two tokens after "status". Because of short-circuiting,
            // index is advanced to the operator only when that check passes. Only eq, ne, le and
            // ge operators are rewritten.
            if (filterList.size() > index + 2
                    && Arrays.asList("eq", "ne", "le", "ge").contains(filterList.get(++index))) {
                try {
                    // After this second increment, index points at the value token and index - 2
                    // points back at "status".
                    int statusValue = Integer.parseInt(filterList.get(++index));
                    filterList.set(index - 2, "(" + filterList.get(index - 2));
                    filterList.set(index, statusValue + " and " + "state eq 'DONE'" + ")");
                } catch (NumberFormatException e) {
                    LOGGER.error("Encountered exception, while converting value passed to filter status to integer.");
                }
            }
        }
        // Rejoining with single spaces reproduces the input exactly when no rewrite applied,
        // except that runs of spaces collapse.
        filter = String.join(" ", filterList);
        LOGGER.info("Parsed Status Filter:" + filter);
        return filter;
    }

    @Deprecated
    @Override
    public Page<JobDtoV2> getAllJobsV2(String filter, LimitOffsetPageRequest pageRequest)
            throws InvalidInputException {
        final String who = ":getAllJobs_v2 -  ";
        LOGGER.debug(who + filter);
        LOGGER.debug(who + pageRequest);
        Page<JobdJobEntity> result;
        if (!checkGlobalAccess(VIEW)) {
            if (featureToggle.isFeatureEnabled(1)) {
                return new PageImpl<>(Collections.emptyList(), pageRequest, pageRequest.getTotalCount());
            }
            final String initiatorId = getRequestInitiatorId();
            filter = updateFilterWithInitiator(filter, initiatorId);
        }
        // Validation runs before the query, so the default sort and the extra frozenImage order
        // apply to the repository call and to the returned page.
        pageRequest = getValidatedPageRequestV2(pageRequest);

        result = getFilteredPageResult(filter, pageRequest);
        List<JobDtoV2> jobDtos = convertToJobDtoV2(result.getContent());
        return new PageImpl<>(jobDtos, pageRequest, pageRequest.getTotalCount());
    }

    /**
     * Checks the operation against the fixed base namespace, not against a particular job; a true
     * result skips all per-job checks and initiator filtering.
     */
    private boolean checkGlobalAccess(Namespace operationNamespace) {
        AccessControlClient accessControlClient = getAccessControlClient();
        return accessControlClient.checkAccess(operationNamespace, BASE_NAMESPACE,
                authorizationSubjectManager.getAuthorizationContext());
    }

    /**
     * The namespace is set on the entity in memory before authorization, so the asset namespace
     * check below sees it; when the resolver returns empty, the entity keeps its existing value.
     */
    private void setInitialNamespace(JobdJobEntity entity) {
        Optional<String> initialNamespace = assetNamespaceResolver.getInitialNamespace(entity);
        initialNamespace.ifPresent(namespace -> entity.setAssetNamespace(namespace));
    }

    /**
     * Returns true only when the entity has a namespace, toggle 1 is on, and the access-control
     * client grants the operation on that entity; every other case yields false.
     */
    private <T extends Authorizable> boolean hasAssetNamespaceAccess(Namespace operationNamespace, T entity) {
        boolean hasAccess = false;
        AccessControlClient accessControlClient = getAccessControlClient();
        // The root VIEW namespace is replaced by the job-specific VIEW_OPERATION, so per-asset
        // checks use job view rights.
        if (operationNamespace.equals(RootNamespaces.VIEW)) {
            operationNamespace = VIEW_OPERATION;
        }
        if ((!Objects.isNull(entity.getNamespace()))
                && featureToggle.isFeatureEnabled(1)) {
            hasAccess = accessControlClient.checkAccess(operationNamespace, entity,
                    authorizationSubjectManager.getAuthorizationContext());
        }
        return hasAccess;
    }

    /**
     * Fetched from the facade singleton on every call and not cached in a field; package-private,
     * so same-package code can call it directly.
     */
    AccessControlClient getAccessControlClient() {
        return AccessControlFacade.getInstance().getAccessControlClient(BASE);
    }

    @Deprecated
    @Override
    public Page<JobDtoV3> getAllJobsV3(String filter, LimitOffsetPageRequest pageRequest)
            throws InvalidInputException {
        final String who = ":getAllJobs_v3 -  ";
        LOGGER.debug(who + filter);
        LOGGER.debug(who + pageRequest);
        Page<JobdJobEntity> result;
        if (!checkGlobalAccess(VIEW)) {
            if (featureToggle.isFeatureEnabled(1)) {
                return new PageImpl<>(Collections.emptyList(), pageRequest, pageRequest.getTotalCount());
            }
            final String initiatorId = getRequestInitiatorId();
            filter = updateFilterWithInitiator(filter, initiatorId);
        }
        pageRequest = getValidatedPageRequestV2(pageRequest);

        result = getFilteredPageResultV3(filter, pageRequest);
        List<JobDtoV3> jobDtos = convertToJobDtoV3(result.getContent());
        return new PageImpl<>(jobDtos, pageRequest, pageRequest.getTotalCount());
    }

    @Deprecated
    @Override
    public Page<JobDtoV4> getAllJobsV4(String filter, LimitOffsetPageRequest pageRequest)
            throws InvalidInputException {
        final String who = ":getAllJobs_v4 -  ";
        LOGGER.debug(who + filter);
        LOGGER.debug(who + pageRequest);
        Page<JobdJobEntity> result;
        if (!checkGlobalAccess(VIEW)) {
            if (featureToggle.isFeatureEnabled(1)) {
                return new PageImpl<>(Collections.emptyList(), pageRequest, pageRequest.getTotalCount());
            }
            final String initiatorId = getRequestInitiatorId();
            filter = updateFilterWithInitiator(filter, initiatorId);
        }
        pageRequest = getValidatedPageRequestV2(pageRequest);
        result = getFilteredPageResultV3(filter, pageRequest);
        List<JobDtoV4> jobDtos = convertToJobDtoV4(result.getContent());
        return new PageImpl<>(jobDtos, pageRequest, pageRequest.getTotalCount());
    }

    /**
     * When toggle 1 is on, it reads from the cache and uses asset-based filtering for callers
     * without global VIEW. When it is off, it reads from the job entity table and uses the
     * initiator filter. The cursor page keeps its paging data, and only its items are replaced
     * with DTOs.
     */
    @Override
    public CursorPage<JobDtoV5> getAllJobsV5(String filter, CursorPageRequest pageRequest)
            throws InvalidInputException {
        final String who = ":getAllJobs_v5 -  ";
        LOGGER.debug(who + filter);
        LOGGER.debug(who + pageRequest);
        if (!checkGlobalAccess(VIEW)) {
            if (featureToggle.isFeatureEnabled(1)) {
                // This branch returns directly, so the initiator filter and the plain cache query
                // below are never applied to it.
                CursorPage<CachedJob> result = getAssetBasedCursorPage(filter, pageRequest);
                List<JobDtoV5> jobDtos = convertToJobDtoV5(result.getItems());
                return result.replaceItems(jobDtos);
            }
            final String initiatorId = getRequestInitiatorId();
            filter = updateFilterWithInitiator(filter, initiatorId);
        }
        CursorPage<JobDtoV5> page = null;
        // Reached either with global VIEW, or with toggle 1 off and the filter already narrowed to
        // the caller's jobs.
        if (featureToggle.isFeatureEnabled(1)) {
            CursorPage<CachedJob> result = getFilteredCursorPageFromCache(filter, pageRequest);
            List<JobDtoV5> jobDtos = convertToJobDtoV5(result.getItems());
            page = result.replaceItems(jobDtos);
        } else {
            CursorPage<JobdJobEntity> result = getFilteredCursorPageFromNBDB(filter, pageRequest);
            List<JobDtoV5> jobDtos = convertToJobDtoV5(result.getItems());
            page = result.replaceItems(jobDtos);
        }
        return page;
    }

    /**
     * Get the Count of jobs matching the given filter (if any).
     * 
     * @param requestBody the request containing filter - the OData filter string
     * @return JobCountDto containing the job count and the filter.
     *
     */
    @Override
    public JobCountDto getJobCount(JobCountDto requestBody) throws InvalidInputException {
        final String who = ":getJobCount - :";
        String filter = requestBody.getFilter();
        LOGGER.debug(who + "filter = " + filter);
        // Counts always use the cached-job repository and cache column mapping, whatever toggle 1
        // is, and this method does no access check of its own.
        Optional<SqlExpression> jobFilterExpression = getJobFilterExpression(filter, cachedJobSqlQueryFilter);
        Long count = null;
        if (!jobFilterExpression.isPresent()) {
            count = cachedJobRepository.count();
        } else {
            SqlExpression sqlExpression = jobFilterExpression.get();
            count = cachedJobRepository.count(sqlExpression.getWhereClause(), sqlExpression.getParameters());
        }
        // Each response gets a fresh random UUID as its first value, along with the count and the
        // original unrewritten filter.
        return new JobCountDto(UUID.randomUUID().toString(), count, filter);
    }

    /**
     * Appends an equality test on the caller's id, wrapping any existing filter so its OR terms
     * stay grouped. For example, filter "state eq 'DONE' or x eq 1" with id u1 becomes "(state eq
     * 'DONE' or x eq 1) and initiatorId eq 'u1'".
     */
    private String updateFilterWithInitiator(String filter, final String initiatorId) {
        // Single quotes are doubled so the initiator id stays a single OData string literal
        final String escapedInitiatorId = initiatorId == null ? null : initiatorId.replace("'", "''");
        final String initiatorWhereClause = "initiatorId eq '" + escapedInitiatorId + "'";
        if (!Objects.isNull(filter) && !filter.trim().isEmpty()) {
            filter = "(" + filter + ")" + " and " + initiatorWhereClause;
        } else {
            filter = initiatorWhereClause;
        }
        return filter;
    }

    /**
     * Loads a job by id and authorizes the operation on it. Callers with global rights for the
     * operation pass without further checks. Other callers need the record to exist, plus either
     * asset namespace access or a matching initiator; otherwise an UnauthorizedException is
     * thrown.
     */
    private Optional<JobdJobEntity> getJobRecordByOperation(int jobId, Namespace operation) {
        final String who = ":getJobRecordByOperation -  ";
        if (!featureToggle.isFeatureEnabled(1)) {
            // With toggle 1 off, the four control operations are checked as a plain UPDATE, both
            // for global and for per-job access.
            if ((operation.equals(CANCEL_OPERATION)) || (operation.equals(RESTART_OPERATION))
                    || (operation.equals(RESUME_OPERATION)) || (operation.equals(SUSPEND_OPERATION))) {
                operation = UPDATE;
            }
        }
        Optional<JobdJobEntity> jobdJobEntity = jobEntityRepository.findByJobId(jobId);
        // The namespace must be set before the access checks below, because
        // hasAssetNamespaceAccess reads it from this entity.
        jobdJobEntity.ifPresent(entity -> setInitialNamespace(entity));

        if (!checkGlobalAccess(operation)) {
            // A missing record also raises UnauthorizedException for callers without global
            // rights, so the callers' NotInRepositoryException branches are reached only by
            // globally authorized subjects.
            if (!(jobdJobEntity.isPresent()) || !((hasAssetNamespaceAccess(operation, jobdJobEntity.get()))
                    || (isValidInitiatorId(jobdJobEntity.get())))) {
                LOGGER.error(who + REQUEST_UNAUTHORIZED + jobId);
                throw new UnauthorizedException();
            }
        }
        return jobdJobEntity;
    }

    /**
     * Cache-side counterpart used by getJobDetailsV5; callers without global VIEW need asset
     * namespace access, since there is no initiator fallback here.
     */
    private Optional<CachedJob> getCachedJobRecord(int jobId) {
        final String who = ":getCachedJobRecord -  ";
        Optional<CachedJob> cachedJobEntity = cachedJobRepository.findById(jobId);
        if (!checkGlobalAccess(VIEW)) {
            if (!(cachedJobEntity.isPresent()) || !(hasAssetNamespaceAccess(VIEW, cachedJobEntity.get()))) {
                LOGGER.error(who + REQUEST_UNAUTHORIZED + jobId);
                throw new UnauthorizedException();
            }
        }
        return cachedJobEntity;
    }

    @Deprecated
    @Override
    public Optional<JobDto> getJobDetails(int jobId) {
        // Each of the four older detail versions shares the same VIEW authorization and differs
        // only in the DTO class ModelMapper maps to.
        Optional<JobdJobEntity> jobdJobEntity = getJobRecordByOperation(jobId, VIEW);
        if (jobdJobEntity.isPresent()) {
            return convertToJobDto(jobdJobEntity.get());
        } else {
            return Optional.empty();
        }
    }

    @Deprecated
    @Override
    public Optional<JobDtoV2> getJobDetailsV2(int jobId) {
        Optional<JobdJobEntity> jobdJobEntity = getJobRecordByOperation(jobId, VIEW);
        if (jobdJobEntity.isPresent()) {
            return convertToJobDtoV2(jobdJobEntity.get());
        } else {
            return Optional.empty();
        }
    }

    @Deprecated
    @Override
    public Optional<JobDtoV3> getJobDetailsV3(int jobId) {
        Optional<JobdJobEntity> jobdJobEntity = getJobRecordByOperation(jobId, VIEW);
        if (jobdJobEntity.isPresent()) {
            return convertToJobDtoV3(jobdJobEntity.get());
        } else {
            return Optional.empty();
        }
    }

    @Deprecated
    @Override
    public Optional<JobDtoV4> getJobDetailsV4(int jobId) {
        Optional<JobdJobEntity> jobdJobEntity = getJobRecordByOperation(jobId, VIEW);
        if (jobdJobEntity.isPresent()) {
            return convertToJobDtoV4(jobdJobEntity.get());
        } else {
            return Optional.empty();
        }
    }

    @Override
    public Optional<JobDtoV5> getJobDetailsV5(int jobId) {
        // The cache path is authorized against asset namespaces only, while the entity path uses
        // getJobRecordByOperation with its initiator fallback.
        if (featureToggle.isFeatureEnabled(1)) {
            Optional<CachedJob> cacheJobEntity = getCachedJobRecord(jobId);
            if (cacheJobEntity.isPresent()) {
                return convertToJobDtoV5(cacheJobEntity.get());
            }
        } else {
            Optional<JobdJobEntity> jobdJobEntity = getJobRecordByOperation(jobId, VIEW);
            if (jobdJobEntity.isPresent()) {
                return convertToJobDtoV5(jobdJobEntity.get());
            }
        }
        return Optional.empty();
    }

    /**
     * Authorizes VIEW on the job, then fetches raw try log lines from the DAO with the caller's
     * JWT; an IOException becomes a RepositoryCouldNotExecuteException naming the job id.
     */
    @Deprecated
    @Override
    public List<String> getJobTryLogs(final int jobId) throws NotInRepositoryException {
        final String who = ":getJobTryLogs - ";
        LOGGER.info(who + "Trying to fetch try logs for job id :" + jobId);
        Optional<JobdJobEntity> jobdJobEntity = getJobRecordByOperation(jobId, VIEW);
        if (jobdJobEntity.isPresent()) {
            try {
                return jobDao.getJobTryLogs(jobId, getJWT());
            } catch (IOException e) {
                throw new RepositoryCouldNotExecuteException(
                        new LocalizableMessage("admin.error.TryLogsFetchError", new String[] { String.valueOf(jobId) }), e);
            }
        } else {
            LOGGER.error(who + NO_RECORD_FOUND + jobId);
            throw new NotInRepositoryException(821,
                    new LocalizableMessage("admin.error.NoRecordFoundForJobId", new String[] { String.valueOf(jobId) }));
        }
    }

    @Deprecated
    @Override
    public List<JobTryAttemptResponse> getJobTryLogsV3(final int jobId) throws NotInRepositoryException {
        final String who = ":getJobTryLogsV3 - ";
        // The parser is a shared bean with state: setTryData must run before parseTryLogData,
        // which reads the data stored here.
        tryLogParser.setTryData(getJobTryLogs(jobId));
        LOGGER.info(who + "successfully retrieved the unparsed try-logs.");
        List<JobTryAttemptResponse> response = tryLogParser.parseTryLogData();
        Optional<JobDtoV3> jobRec = getJobDetailsV3(jobId);
        int tryCount = response.size();
        // Example: five parsed attempts with a tryField of 3 set tryCount to 3, and the loop below
        // removes the last two. When there is no job record, every parsed attempt is kept.
        if (jobRec.isPresent() && (tryCount > jobRec.get().getTryField())) {
            tryCount = jobRec.get().getTryField();
        }
        while (response.size() > tryCount) {
            response.remove((response.size() - 1));
        }
        // Zero attempts, whether parsed or left after trimming, is reported as missing data and
        // not as an empty list.
        if (response.isEmpty()) {
            throw new NotInRepositoryException(
                    new LocalizableMessage("admin.error.NoTryLogDataFound", new String[] { String.valueOf(jobId) }));
        }
        // Only the last attempt is enriched, and only its null fields are set.
        jobRec.ifPresent(jRec -> populateTryLogSummaryData(jRec, response.get(response.size() - 1)));
        return response;
    }

    /**
     * Get the job progress logs for a given job ID.
     *
     * @param jobId       ID of the job whose progress logs are requested.
     * @param pageRequest Page request converted from limit and offset.
     * @return A page of progress log entries for the given page request.
     * @throws NotInRepositoryException if no record exists for the job ID.
     */

    @Override
    public Page<JobProgressLogsEntryDto> getJobProgressLogs(final int jobId, final LimitOffsetPageRequest pageRequest)
            throws NotInRepositoryException {

        final String who = ":getJobProgressLogs - ";
        LOGGER.debug(who + "called for job id: " + jobId);
        // The root VIEW namespace is passed; getJobRecordByOperation hands it to
        // hasAssetNamespaceAccess, which maps it to VIEW_OPERATION.
        final Optional<JobdJobEntity> jobdJobEntity = getJobRecordByOperation(jobId, RootNamespaces.VIEW);
        if (jobdJobEntity.isPresent()) {
            try {
                // The API permission is set on the subject before the DAO call.
                authorizationSubjectManager.setApiPermission("VIEW_JOBS");
                JobProgressLogsDto ret = jobDaoBprd.getJobProgressLogs(jobId, pageRequest, getJWT());
                // The page's total comes from the DAO response, not from the request, so paging
                // reflects the backend's full log count.
                return new PageImpl<>(ret.getEntries(), pageRequest, ret.getTotalCount());

            } catch (IOException | NBException | NBDaoException | NBStatusCodeException e) {
                throw new RepositoryCouldNotExecuteException(new LocalizableMessage("admin.error.ProgressLogsFetchError",
                        new String[] { String.valueOf(jobId) }), e);
            }
        } else {
            LOGGER.error(who + NO_RECORD_FOUND + jobId);
            throw new NotInRepositoryException(821,
                    new LocalizableMessage("admin.error.NoRecordFoundForJobId", new String[] { String.valueOf(jobId) }));
        }
    }

    @Override
    public List<String> getJobFileList(final int jobId) throws NotInRepositoryException {
        final String who = ":getJobFileList - ";
        // VIEW authorization is done first; the DAO's raw entries are then split and de-duplicated
        // by filterJobFileList.
        Optional<JobdJobEntity> jobdJobEntity = getJobRecordByOperation(jobId, VIEW);
        if (jobdJobEntity.isPresent()) {
            try {
                return filterJobFileList(jobDao.getJobFileList(jobId, getJWT()));
            } catch (IOException e) {
                throw new RepositoryCouldNotExecuteException(new LocalizableMessage("admin.error.FailedToGetFileList",
                        new String[] { String.valueOf(jobId) }), e);
            }
        } else {
            LOGGER.error(who + NO_RECORD_FOUND + jobId);
            throw new NotInRepositoryException(821,
                    new LocalizableMessage("admin.error.NoRecordFoundForJobId", new String[] { String.valueOf(jobId) }));
        }
    }

    /**
     * Null, empty, or a single entry beginning with the null character all give an empty list.
     * Otherwise each entry is split on newlines into separate file names.
     */
    private List<String> filterJobFileList(List<String> jobFileList) {
        if (jobFileList == null || jobFileList.isEmpty()
                || (jobFileList.size() == 1 && jobFileList.get(0).charAt(0) == NULL_CHAR)) {
            return Collections.emptyList();
        }

        // LinkedHashSet drops repeated names but keeps the first-seen order. For example, ["a\nb",
        // "b\n..."] yields [a, b, ...].
        Set<String> filteredFileSet = new LinkedHashSet<>();
        for (String file : jobFileList) {
            filteredFileSet.addAll(Arrays.asList(file.split("\n")));
        }
        List<String> filteredFileList = new ArrayList<>(filteredFileSet);
        // Only a marker in the last position is expanded; the localized text uses the request's
        // locale from LocaleContextHolder.
        if (TRUNCATED_FILE_LIST.equals(filteredFileList.get(filteredFileList.size() - 1))) {
            filteredFileList.set(filteredFileList.size() - 1, TRUNCATED_FILE_LIST
                    + messageSource.getMessage("admin.data.FileListTruncatedText", null, LocaleContextHolder.getLocale()));
        }
        return filteredFileList;
    }

    @Override
    public void cancelJobById(int jobId) throws InvalidInputException, NotInRepositoryException {
        final String who = ":cancelJobById - ";
        // Authorizes CANCEL_OPERATION, or UPDATE when toggle 1 is off, before any state check.
        Optional<JobdJobEntity> jobdEntity = getJobRecordByOperation(jobId, CANCEL_OPERATION);
        if (jobdEntity.isPresent()) {
            JobState jobState = jobdEntity.get().getState();
            // Cancel is allowed only while done is 0 and the state is ACTIVE, QUEUED, REQUEUED,
            // SUSPENDED or INCOMPLETE; any other combination is rejected as invalid input.
            if ((jobdEntity.get().getDone() == 0) && ((jobState == JobState.ACTIVE) || (jobState == JobState.QUEUED)
                    || (jobState == JobState.REQUEUED) || (jobState == JobState.SUSPENDED) || (jobState == JobState.INCOMPLETE))) {
                try {
                    jobDao.cancelJobById(jobId, getJWT());
                } catch (IOException e) {
                    throw new RepositoryCouldNotExecuteException(new LocalizableMessage("admin.error.CancelJobFailed",
                            new String[] { String.valueOf(jobId) }), e);
                }
            } else {
                LOGGER.error(who + OPERATION_NOT_SUPPORTED + jobId);
                throw new InvalidInputException(new LocalizableMessage("admin.error.OperationNotValid",
                        new String[] { String.valueOf(jobId) }));
            }
        } else {
            LOGGER.error(who + NO_RECORD_FOUND + jobId);
            throw new NotInRepositoryException(821,
                    new LocalizableMessage("admin.error.NoRecordFoundForJobId", new String[] { String.valueOf(jobId) }));
        }
    }

    @Override
    public void deleteJobById(int jobId) throws NotInRepositoryException {
        final String who = ":deleteJobById - ";
        // Deletion has no type or state rules, only DELETE authorization and existence.
        Optional<JobdJobEntity> jobdEntity = getJobRecordByOperation(jobId, DELETE);
        if (jobdEntity.isPresent()) {
            try {
                jobDao.deleteJobById(jobId, getJWT());
            } catch (IOException e) {
                throw new RepositoryCouldNotExecuteException(new LocalizableMessage("admin.error.DeleteJobFailed",
                        new String[] { String.valueOf(jobId) }), e);
            }
        } else {
            LOGGER.error(who + NO_RECORD_FOUND + jobId);
            throw new NotInRepositoryException(821,
                    new LocalizableMessage("admin.error.NoRecordFoundForJobId", new String[] { String.valueOf(jobId) }));
        }
    }

    @Override
    public void suspendJobById(int jobId) throws NotInRepositoryException, InvalidInputException {
        final String who = ":suspendJobById - ";
        Optional<JobdJobEntity> jobdEntity = getJobRecordByOperation(jobId, SUSPEND_OPERATION);
        if (jobdEntity.isPresent()) {
            JobType jobType = jobdEntity.get().getJobType();
            JobState jobState = jobdEntity.get().getState();
            // Suspend requires a RESTORE, BACKUP or SNAPDUPE job, suspendable equal to 1, and
            // state ACTIVE, QUEUED, REQUEUED or INCOMPLETE.
            if (((jobType == JobType.RESTORE) || (jobType == JobType.BACKUP) || (jobType == JobType.SNAPDUPE))
                    && (jobdEntity.get().getSuspendable() == 1)
                    && ((jobState == JobState.ACTIVE) || (jobState == JobState.QUEUED) || (jobState == JobState.REQUEUED)
                    || (jobState == JobState.INCOMPLETE))) {
                try {
                    jobDao.suspendJobById(jobId, getJWT());
                } catch (IOException e) {
                    throw new RepositoryCouldNotExecuteException(new LocalizableMessage("admin.error.SuspendJobFailed",
                            new String[] { String.valueOf(jobId) }), e);
                }
            } else {
                LOGGER.error(who + OPERATION_NOT_SUPPORTED + jobId);
                throw new InvalidInputException(new LocalizableMessage("admin.error.OperationNotValid",
                        new String[] { String.valueOf(jobId) }));
            }
        } else {
            LOGGER.error(who + NO_RECORD_FOUND + jobId);
            throw new NotInRepositoryException(821,
                    new LocalizableMessage("admin.error.NoRecordFoundForJobId", new String[] { String.valueOf(jobId) }));
        }
    }

    @Override
    public void resumeJobById(int jobId) throws InvalidInputException, NotInRepositoryException {
        final String who = ":resumeJobById - ";
        Optional<JobdJobEntity> jobdEntity = getJobRecordByOperation(jobId, RESUME_OPERATION);
        if (jobdEntity.isPresent()) {
            JobType jobType = jobdEntity.get().getJobType();
            JobState jobState = jobdEntity.get().getState();
            // Resume requires the same job types as suspend, resumable equal to 1, and state
            // SUSPENDED or INCOMPLETE.
            if (((jobType == JobType.RESTORE) || (jobType == JobType.BACKUP) || (jobType == JobType.SNAPDUPE))
                    && (jobdEntity.get().getResumable() == 1) && ((jobState == JobState.SUSPENDED) || (jobState == JobState.INCOMPLETE))) {
                try {
                    jobDao.resumeJobById(jobId, getJWT());
                } catch (IOException e) {
                    throw new RepositoryCouldNotExecuteException(new LocalizableMessage("admin.error.ResumeJobFailed",
                            new String[] { String.valueOf(jobId) }), e);
                }
            } else {
                LOGGER.error(who + OPERATION_NOT_SUPPORTED + jobId);
                throw new InvalidInputException(new LocalizableMessage("admin.error.OperationNotValid",
                        new String[] { String.valueOf(jobId) }));
            }
        } else {
            LOGGER.error(who + NO_RECORD_FOUND + jobId);
            throw new NotInRepositoryException(821,
                    new LocalizableMessage("admin.error.NoRecordFoundForJobId", new String[] { String.valueOf(jobId) }));
        }
    }

    @Override
    public void restartJobById(int jobId) throws InvalidInputException, NotInRepositoryException {
        final String who = ":restartJobById - ";
        Optional<JobdJobEntity> jobdEntity = getJobRecordByOperation(jobId, RESTART_OPERATION);
        if (jobdEntity.isPresent()) {
            JobType jobType = jobdEntity.get().getJobType();
            JobState jobState = jobdEntity.get().getState();
            // Restart requires one of six listed job types, restartable equal to 1, and state DONE
            // or REQUEUED.
            if (((jobType == JobType.BACKUP) || (jobType == JobType.DEPLOYMENT) || (jobType == JobType.ARCHIVE)
                    || (jobType == JobType.DBBACKUP) || (jobType == JobType.APP_STATE_CAPTURE) || (jobType == JobType.CLOUD_SNAPSHOT_REPLICATE))
                    && (jobdEntity.get().getRestartable() == 1) && ((jobState == JobState.DONE) || (jobState == JobState.REQUEUED))) {
                try {
                    jobDao.restartJobById(jobId, getJWT());
                } catch (IOException e) {
                    throw new RepositoryCouldNotExecuteException(new LocalizableMessage("admin.error.RestartJobFailed",
                            new String[] { String.valueOf(jobId) }), e);
                }
            } else {
                LOGGER.error(who + OPERATION_NOT_SUPPORTED + jobId);
                throw new InvalidInputException(new LocalizableMessage("admin.error.OperationNotValid",
                        new String[] { String.valueOf(jobId) }));
            }
        } else {
            LOGGER.error(who + NO_RECORD_FOUND + jobId);
            throw new NotInRepositoryException(821,
                    new LocalizableMessage("admin.error.NoRecordFoundForJobId", new String[] { String.valueOf(jobId) }));
        }
    }

    @Override
    public Optional<JobDtoV3> createJob(JobRequestDto jobRequestDto) throws InvalidInputException, IOException {
        final String who = ":createJob -  ";
        // The request is mapped and its defaults are set before the access check, so a request
        // without job data fails with InvalidInputException even for an unauthorized caller.
        JobRequest jobRequest = modelMapper.map(jobRequestDto, JobRequest.class);
        setDefaultValues(jobRequest.getJobData());

        // Creation needs global ADD rights; there is no per-job fallback because no job exists
        // yet.
        if (!checkGlobalAccess(ADD)) {
            LOGGER.error(who + REQUEST_UNAUTHORIZED);
            throw new UnauthorizedException();
        }

        // The DAO returns the new job's id, which is used to read the record back.
        int jobId = jobDao.createJob(jobRequest, getJWT());
        // The read-back goes through getJobRecordByOperation with ADD, so its global check passes
        // as it did just above.
        Optional<JobdJobEntity> jobdJobEntity = getJobRecordByOperation(jobId, ADD);
        if (jobdJobEntity.isPresent()) {
            return convertToJobDtoV3(jobdJobEntity.get());
        }
        // When the new record cannot be read yet, a DTO carrying only the id, in both id fields,
        // is returned.
        JobDtoV3 dto = new JobDtoV3();
        dto.setId(jobId);
        dto.setJobId(jobId);
        return Optional.of(dto);
    }

    @Override
    public Optional<JobDtoV3> updateJob(final int jobId, JobRequestDto jobRequestDto)
            throws IOException, NotInRepositoryException {
        final String who = ":updateJob - ";
        JobRequest jobRequest = modelMapper.map(jobRequestDto, JobRequest.class);
        // Authorization and existence are checked before the DAO update is called.
        Optional<JobdJobEntity> jobdEntity = getJobRecordByOperation(jobId, UPDATE);
        if (jobdEntity.isPresent()) {
            jobDao.updateJob(jobId, jobRequest, getJWT());
            // The job is read again after the update, so the returned DTO shows the stored state
            // rather than the request.
            Optional<JobdJobEntity> updatedJobdEntity = getJobRecordByOperation(jobId, UPDATE);
            if (updatedJobdEntity.isPresent()) {
                return convertToJobDtoV3(updatedJobdEntity.get());
            } else {
                // Failing to read the job after a successful update gives a
                // NotInRepositoryException without the numeric code used for missing jobs.
                LOGGER.error("Error getting updated job details from jobs repositery");
                throw new NotInRepositoryException(
                        new LocalizableMessage("admin.error.FailedToGetUpdatedJobDetails"));
            }
        } else {
            LOGGER.error(who + NO_RECORD_FOUND + jobId);
            throw new NotInRepositoryException(821,
                    new LocalizableMessage("admin.error.NoRecordFoundForJobId", new String[] { String.valueOf(jobId) }));
        }
    }

    /**
     * A null request becomes the default size and offset. A request without a sort keeps its size
     * and offset but gets the default order on "-startTime". A sorted request is returned
     * unchanged.
     */
    private LimitOffsetPageRequest getValidatedPageRequest(LimitOffsetPageRequest pageRequest) {
        if (Objects.isNull(pageRequest)) {
            return new LimitOffsetPageRequest(Constants.NB_DEFAULT_PAGE_SIZE, Constants.NB_DEFAULT_PAGE_OFFSET,
                    Sort.by(new Sort.Order(Constants.DEFAULT_SORT_ORDER, "-startTime")));
        }
        if (pageRequest.getSort().isUnsorted()) {
            return new LimitOffsetPageRequest(pageRequest.getPageSize(), pageRequest.getOffset(),
                    Sort.by(new Sort.Order(Constants.DEFAULT_SORT_ORDER, "-startTime")));
        }
        return pageRequest;
    }

    /**
     * Same defaults as getValidatedPageRequest. In addition, any sort on jobType gets frozenImage
     * appended as a secondary key.
     */
    private LimitOffsetPageRequest getValidatedPageRequestV2(LimitOffsetPageRequest pageRequest) {
        if (Objects.isNull(pageRequest)) {
            return new LimitOffsetPageRequest(Constants.NB_DEFAULT_PAGE_SIZE, Constants.NB_DEFAULT_PAGE_OFFSET,
                    Sort.by(new Sort.Order(Constants.DEFAULT_SORT_ORDER, "-startTime")));
        }
        Sort sort = pageRequest.getSort();
        if (sort.isUnsorted()) {
            return new LimitOffsetPageRequest(pageRequest.getPageSize(), pageRequest.getOffset(),
                    Sort.by(new Sort.Order(Constants.DEFAULT_SORT_ORDER, "-startTime")));
        }
        // This matches processJobTypeFilter, where snapshots are BACKUP rows that differ only in
        // frozenImage, so the extra key orders those rows within the same jobType.
        if (sort.getOrderFor("jobType") != null) {
            pageRequest = new LimitOffsetPageRequest(pageRequest.getPageSize(), pageRequest.getOffset(),
                    sort.and(Sort.by(new Sort.Order(Constants.DEFAULT_SORT_ORDER, "frozenImage"))));
        }
        return pageRequest;
    }

    /**
     * The principal of the current subject serves both as the initiator filter value and as the
     * default initiator of new jobs.
     */
    private String getRequestInitiatorId() {
        return authorizationSubjectManager.getPrincipal();
    }

    /**
     * ModelMapper matches fields by name; no explicit type map is registered for JobDto through
     * JobDtoV4.
     */
    private Optional<JobDto> convertToJobDto(JobdJobEntity job) {
        JobDto jobDto = modelMapper.map(job, JobDto.class);
        return Optional.of(jobDto);
    }

    private List<JobDto> convertToJobDto(List<JobdJobEntity> jobs) {
        List<JobDto> jobDtos = new ArrayList<>();
        for (JobdJobEntity job : jobs) {
            JobDto jobDto = modelMapper.map(job, JobDto.class);
            jobDtos.add(jobDto);
        }
        return jobDtos;
    }

    private Optional<JobDtoV2> convertToJobDtoV2(JobdJobEntity job) {
        JobDtoV2 jobDto = modelMapper.map(job, JobDtoV2.class);
        return Optional.of(jobDto);
    }

    private Optional<JobDtoV3> convertToJobDtoV3(JobdJobEntity job) {
        JobDtoV3 jobDto = modelMapper.map(job, JobDtoV3.class);
        return Optional.of(jobDto);
    }

    private Optional<JobDtoV4> convertToJobDtoV4(JobdJobEntity job) {
        JobDtoV4 jobDto = modelMapper.map(job, JobDtoV4.class);
        return Optional.of(jobDto);
    }

    /**
     * Generic so that CachedJob and JobdJobEntity both use the V5 type maps registered in the
     * constructor.
     */
    private <T> Optional<JobDtoV5> convertToJobDtoV5(T job) {
        JobDtoV5 jobDto = modelMapper.map(job, JobDtoV5.class);
        return Optional.of(jobDto);
    }

    private List<JobDtoV2> convertToJobDtoV2(List<JobdJobEntity> jobs) {
        List<JobDtoV2> jobDtos = new ArrayList<>();
        for (JobdJobEntity job : jobs) {
            JobDtoV2 jobDto = modelMapper.map(job, JobDtoV2.class);
            jobDtos.add(jobDto);
        }
        return jobDtos;
    }

    private List<JobDtoV3> convertToJobDtoV3(List<JobdJobEntity> jobs) {
        List<JobDtoV3> jobDtos = new ArrayList<>();
        for (JobdJobEntity job : jobs) {
            JobDtoV3 jobDto = modelMapper.map(job, JobDtoV3.class);
            jobDtos.add(jobDto);
        }
        return jobDtos;
    }

    private List<JobDtoV4> convertToJobDtoV4(List<JobdJobEntity> jobs) {
        List<JobDtoV4> jobDtos = new ArrayList<>();
        for (JobdJobEntity job : jobs) {
            JobDtoV4 jobDto = modelMapper.map(job, JobDtoV4.class);
            jobDtos.add(jobDto);
        }
        return jobDtos;
    }

    /**
     * Element order of the input list is kept in the output.
     */
    private <T> List<JobDtoV5> convertToJobDtoV5(List<T> jobs) {
        List<JobDtoV5> jobDtos = new ArrayList<>();
        for (T job : jobs) {
            JobDtoV5 jobDto = modelMapper.map(job, JobDtoV5.class);
            jobDtos.add(jobDto);
        }
        return jobDtos;
    }

    /**
     * Rejects a request without job data. When no initiator is given, it sets the caller's
     * principal as the initiator.
     */
    private void setDefaultValues(JobData jobData) throws InvalidInputException {
        if (jobData == null) {
            throw new InvalidInputException(new LocalizableMessage("admin.error.InvalidJobRequest"));
        }
        if (jobData.getInitiatorId() == null) {
            jobData.setInitiatorId(getRequestInitiatorId());
        }
    }

    /**
     * With toggle 1 off, grants access only when the bitfield's flag byte has its top bit set and
     * the stored initiator equals the caller's principal. With toggle 1 on, it always returns
     * false.
     */
    private boolean isValidInitiatorId(JobdJobEntity entity) {
        final String who = ":isValidInitiatorId - ";
        boolean initiatorIdBitInBitField = false;
        if (!featureToggle.isFeatureEnabled(1)) {
            String requestInitiatorId = getRequestInitiatorId();
            byte[] jobRecBitField = entity.getBitField();
            // The length check ensures the index is inside the array; a missing or short bitfield
            // leaves the flag false.
            if (jobRecBitField != null && (NINTH_BYTE_INDEX_IN_BITFIELD < jobRecBitField.length)) {
                // The 0x80 mask tests the highest bit of that byte.
                initiatorIdBitInBitField = (jobRecBitField[NINTH_BYTE_INDEX_IN_BITFIELD] & 0x80) != 0;
            }
            if (initiatorIdBitInBitField && requestInitiatorId.equals(entity.getInitiatorId())) {
                return true;
            }
            LOGGER.error(who + REQUEST_UNAUTHORIZED);
            return false;
        }
        return false;
    }

    /**
     * Fills each null field of the last try attempt from the matching job record field; fields the
     * parser already set are kept.
     */
    private void populateTryLogSummaryData(JobDtoV3 jobRec, JobTryAttemptResponse lastTryAttempt) {

        if (lastTryAttempt.getTryDestinationStorageUnit() == null) {
            lastTryAttempt.setTryDestinationStorageUnit(jobRec.getDestinationStorageUnitName());
        }

        if (lastTryAttempt.getTrySourceStorageUnit() == null) {
            lastTryAttempt.setTrySourceStorageUnit(jobRec.getSourceStorageUnitName());
        }

        if (lastTryAttempt.getTryProcessId() == null) {
            lastTryAttempt.setTryProcessId(jobRec.getActiveProcessId());
        }

        if (lastTryAttempt.getTryMediaServer() == null) {
            lastTryAttempt.setTryMediaServer(jobRec.getDestinationMediaServerName());
        }

        // The job's kilobytes transferred value is cast to float to fit the attempt field's type;
        // rate is handled the same way below.
        if (lastTryAttempt.getTryKbWritten() == null) {
            lastTryAttempt.setTryKbWritten((float) jobRec.getKilobytesTransferred());
        }

        if (lastTryAttempt.getTryFilesWritten() == null) {
            lastTryAttempt.setTryFilesWritten(jobRec.getNumberOfFiles());
        }

        if (lastTryAttempt.getTryStartTimestamp() == null) {
            lastTryAttempt.setTryStartTimestamp(jobRec.getActiveTryStartTime());
        }

        if (lastTryAttempt.getTryEndTimestamp() == null) {
            lastTryAttempt.setTryEndTimestamp(jobRec.getEndTime());
        }

        if (lastTryAttempt.getTrySessionId() == null) {
            lastTryAttempt.setTrySessionId(jobRec.getSessionId());
        }

        if (lastTryAttempt.getTryKbps() == null) {
            lastTryAttempt.setTryKbps((float) jobRec.getTransferRate());
        }

    }

    /**
     * Registers an explicit dteMode mapping from entity to V5 DTO, leaving all other fields to
     * ModelMapper's name matching.
     */
    private void configureTypeMapperForJobdJobEntityV5() {
        PropertyMap<JobdJobEntity, JobDtoV5> propMap = new PropertyMap<JobdJobEntity, JobDtoV5>() {
            protected void configure() {
                // The setter named setdteMode is mapped explicitly, using the source's getDteMode.
                map().setdteMode(source.getDteMode());
            }
        };
        TypeMap<JobdJobEntity, JobDtoV5> typeMap = modelMapper.getTypeMap(JobdJobEntity.class, JobDtoV5.class);
        // Mappings are added only when no type map exists for this pair, so they are not
        // registered twice on the shared mapper.
        if (typeMap == null) {
            modelMapper.addMappings(propMap);
        }
    }

    /**
     * Cache-side V5 mapping: dteMode as for the entity, plus the audit domain type taken from the
     * cached job's integer getter.
     */
    private void configureTypeMapperForCachedJobV5() {
        PropertyMap<CachedJob, JobDtoV5> propMap = new PropertyMap<CachedJob, JobDtoV5>() {
            protected void configure() {
                map().setdteMode(source.getDteMode());
                map().setAuditDomainType(source.getAuditDomainTypeInteger());
            }
        };
        TypeMap<CachedJob, JobDtoV5> typeMap = modelMapper.getTypeMap(CachedJob.class, JobDtoV5.class);
        if (typeMap == null) {
            modelMapper.addMappings(propMap);
        }
    }
}
