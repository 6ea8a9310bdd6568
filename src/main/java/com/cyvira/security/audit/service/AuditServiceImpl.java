/*
 * Serves audit data by two routes and accepts new CONNECTION or DATAACCESS audit records.
 * fetchAuditLogs, fetchLoginCount and the non-last-login case of fetchLoginDetails ask the
 * NbCertSvcAuditPortal singleton. The last-login case, fetchPaginatedAuditRecords and
 * fetchAuditRecordByAuditId instead turn a filter string into a SQL where clause plus parameters
 * with SqlQueryFilter over AuditRecordModel, and then query the injected AuditDAO. Raw AuditRecord
 * lists from either route pass through convertToCustomAuditRecordList, which uses the
 * AuditConverter singleton. sendAuditRecords validates categories before handing the list to the
 * DAO, and the DAO is the only instance state.
 */
package com.cyvira.security.audit.service;

import Symantec.NetBackup.Audit.AuditRecord;

import Veritas.NetBackup.ActionFailedException;

import com.cyvira.auditing.beans.AuditQueryInfo;
import com.cyvira.auditing.beans.AuditRecordInfo;
import com.cyvira.auditing.enums.AuditCategoryEnum;
import com.cyvira.auditing.exception.AuditConnectException;
import com.cyvira.auditing.exception.AuditFailedException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.SqlQueryFilter;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpression;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.security.audit.beans.AuditRecordDetails;
import com.cyvira.security.audit.beans.AuditRecordDetailsV2;
import com.cyvira.security.audit.beans.AuditRecordReturnData;
import com.cyvira.security.audit.constant.AuditConstants;
import com.cyvira.security.audit.constant.AuditUtil;
import com.cyvira.security.audit.dao.AuditDAO;
import com.cyvira.security.audit.util.AuditConverter;
import com.cyvira.security.audit.util.NbCertSvcAuditPortal;
import com.cyvira.security.exception.InvalidDataExeception;
import com.cyvira.security.exception.NBConnectionException;
import com.cyvira.security.model.AuditRecordModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

/**
 * Implementation class for {@link AuditService}
 */
@Service
public class AuditServiceImpl implements AuditService {

    private static final ILogger LOGGER = LoggerFactory.getLogger(AuditServiceImpl.class);
    /**
     * Every log line is prefixed with the simple class name and a space, for example
     * "AuditServiceImpl fetchAuditLogs->Calling corba ...".
     */
    private static final String LOG_PREFIX = AuditServiceImpl.class.getSimpleName() + " ";
    /**
     * The DAO backs the last-login, paginated, by-id and create paths; the portal-backed paths
     * never touch it.
     */
    @Autowired
    private AuditDAO auditDAO;

    /**
     * Does a Corba call to corba master server to retrieve user audit details
     *
     * @param auditQueryInfo
     * @return AuditRecordReturnData
     * @throws ActionFailedException
     * @throws AuditFailedException
     */
    @Override
    public AuditRecordReturnData fetchAuditLogs(AuditQueryInfo auditQueryInfo)
            throws AuditFailedException, ActionFailedException {
        final String who = "fetchAuditLogs->";

        LOGGER.debug(LOG_PREFIX + who + "Calling corba audit service to return the audit record data");
        AuditRecordInfo auditRecordInfo;
        AuditRecordReturnData auditRecordsReturnData = new AuditRecordReturnData();
        // Any NBConnectionException raised while obtaining the portal or fetching from it is
        // logged and rethrown as a bare ActionFailedException, so the caller does not receive the
        // original cause; AuditFailedException passes through unchanged.
        try {
            auditRecordInfo = getNbCertSvcAuditPortal().fetchAuditRecordWithLocalizedData(auditQueryInfo);
        } catch (NBConnectionException e1) {
            LOGGER.error(LOG_PREFIX + who + "Failed to instantiate the NbCertSvcAuditPortal object: " + e1);
            throw new ActionFailedException();
        }
        LOGGER.debug(LOG_PREFIX + who + "Audit records fetched successfully. Converting data");
        // Passing false selects AuditConverter.convert, which yields AuditRecordDetails; a null or
        // empty portal list becomes an empty list rather than null.
        auditRecordsReturnData.setAuditRecordList(
                convertToCustomAuditRecordList(auditRecordInfo.getAuditRecordList(), false));
        LOGGER.debug(LOG_PREFIX + who + "Audit records is data truncated: " + auditRecordInfo.isDataTruncated());

        // The truncation flag is copied as-is from the portal result.
        auditRecordsReturnData.setDataTruncated(auditRecordInfo.isDataTruncated());
        return auditRecordsReturnData;
    }

    /**
     * Does a Corba call to corba master server to retrieve last user logged in
     * details
     *
     * @param auditQueryInfo
     * @param isLastlogin
     * @return AuditRecordReturnData
     * @throws ActionFailedException
     * @throws AuditFailedException
     */
    @Override
    public AuditRecordReturnData fetchLoginDetails(AuditQueryInfo auditQueryInfo, boolean isLastlogin)
            throws AuditFailedException, ActionFailedException {
        final String who = "fetchLoginDetails->";

        LOGGER.debug(LOG_PREFIX + who + "Calling corba audit service to return the login category audit data...");

        AuditRecordReturnData auditRecordsReturnData = new AuditRecordReturnData();
        AuditRecordInfo auditRecordInfo;
        try {
            // The portal is queried even when isLastlogin is true; in that case its records are
            // not used, and only its isDataTruncated flag reaches the result at the end.
            auditRecordInfo = getNbCertSvcAuditPortal().fetchAuditRecordWithLocalizedData(auditQueryInfo);
        } catch (NBConnectionException e1) {
            LOGGER.error(LOG_PREFIX + who + "Failed to instantiate the NbCertSvcAuditPortal object: " + e1);
            throw new ActionFailedException();
        }

        // The last-login branch replaces the portal records with at most two records read from the
        // DAO: the latest success first, then the latest failure.
        if (isLastlogin) {
            try {
                List<AuditRecordDetails> lastAuditRecords = new ArrayList<>();
                // With no query info or no user identity, this returns an empty list early,
                // leaving the truncation flag at the AuditRecordReturnData default.
                if (Objects.isNull(auditQueryInfo) || auditQueryInfo.getUserIdentity() == null) {
                    auditRecordsReturnData.setAuditRecordList(lastAuditRecords);
                    return auditRecordsReturnData;
                }

                AuditRecordInfo successAuditRecordInfo = null;
                AuditRecordInfo failedAuditRecordInfo = null;
                // The user identity is turned into a filter by AuditUtil and parsed into a where
                // clause and positional parameters, and the same pair serves both DAO queries
                // below.
                StringBuilder filter = AuditUtil.buildLoginDetailsFilterQuery(auditQueryInfo.getUserIdentity());
                LOGGER.debug(LOG_PREFIX + who + "Fetching last successful and failed login attempts.");
                String whereClause = "";
                SqlQueryFilter sqlQueryFilter = new SqlQueryFilter(AuditRecordModel.class);
                SqlExpression expression = sqlQueryFilter.getFilterFor(filter.toString());
                whereClause = expression.getWhereClause();
                List<Object> parameterList = expression.getParameters();

                // The third argument is true for the query kept as the success record and false
                // for the failure query further down; the Locale is built from the locale string
                // carried in auditQueryInfo.
                successAuditRecordInfo = auditDAO.fetchLastLoginDetailsOfUser(whereClause, parameterList, true,
                        new Locale(auditQueryInfo.getLocale()));

                // Only the first record of each result is kept, and a null result, null list or
                // empty list adds nothing; for example, a user with only failed logins ends up
                // with a one-element list holding the failure.
                if (Objects.isNull(successAuditRecordInfo) || successAuditRecordInfo.getAuditRecordList() == null
                        || successAuditRecordInfo.getAuditRecordList().isEmpty()) {
                    ;
                } else {
                    LOGGER.debug(LOG_PREFIX + who
                            + "last succesful login attempt is not empty. Adding to return data list.");
                    lastAuditRecords.add(getAuditConverter().convert(successAuditRecordInfo.getAuditRecordList().get(0)));
                }
                failedAuditRecordInfo = auditDAO.fetchLastLoginDetailsOfUser(whereClause, parameterList, false,
                        new Locale(auditQueryInfo.getLocale()));
                if (Objects.isNull(failedAuditRecordInfo) || failedAuditRecordInfo.getAuditRecordList() == null
                        || failedAuditRecordInfo.getAuditRecordList().isEmpty()) {
                    ;
                } else {
                    LOGGER.debug(LOG_PREFIX + who
                            + "last failed login attempt is not empty. Adding to return data list.");
                    lastAuditRecords.add(getAuditConverter().convert(failedAuditRecordInfo.getAuditRecordList().get(0)));
                }
                auditRecordsReturnData.setAuditRecordList(lastAuditRecords);
            } catch (NBExpressionVisitException e) {
                LOGGER.error(who + "Invalid filter provided.");
                throw new InvalidDataExeception(8954);
            }

        } else {
            LOGGER.debug(LOG_PREFIX + who + "Audit records fetched successfully. Converting data");

            // Outside the last-login case, the portal records themselves are converted and
            // returned.
            auditRecordsReturnData.setAuditRecordList(
                    convertToCustomAuditRecordList(auditRecordInfo.getAuditRecordList(), false));
        }
        LOGGER.debug(LOG_PREFIX + who + "Audit records is data truncated: " + auditRecordInfo.isDataTruncated());

        // The flag always comes from the portal result, including in the last-login branch where
        // the returned records came from the DAO.
        auditRecordsReturnData.setDataTruncated(auditRecordInfo.isDataTruncated());
        return auditRecordsReturnData;
    }

    @Override
    public void sendAuditRecords(List<AuditRecordDetails> auditRecords)
            throws NBConnectionException, AuditFailedException, AuditConnectException {

        // A null or empty list is rejected with code 8961 before any record is examined or
        // persisted.
        if (auditRecords == null || auditRecords.isEmpty()) {
            LOGGER.debug("Audit Record List is Empty.");
            throw new InvalidDataExeception(8961);
        }

        LOGGER.debug(LOG_PREFIX
                + "validating that all of the incoming audit records belong to the CONNECTION category");

        // All records are checked before anything is persisted, so one bad record rejects the
        // whole batch: a missing category gives 8961, and any category other than CONNECTION or
        // DATAACCESS gives 8624.
        for (AuditRecordDetails auditRecord : auditRecords) {

            if (auditRecord.getCategoryId() == null) {
                LOGGER.error(LOG_PREFIX + "category not found on the audit record");
                throw new InvalidDataExeception(8961);
            } else if (!auditRecord.getCategoryId().equals(AuditCategoryEnum.CONNECTION.getAuditCategory())
                    && !auditRecord.getCategoryId().equals(AuditCategoryEnum.DATAACCESS.getAuditCategory())) {
                LOGGER.error(
                        LOG_PREFIX + "found an audit record with category: " + auditRecord.getCategoryId().toString());
                throw new InvalidDataExeception(8624);
            }
        }

        LOGGER.debug(LOG_PREFIX + "delegating to the dao layer for persisting the audit records");

        // The whole validated list goes to the DAO in one call.
        auditDAO.createAuditRecords(auditRecords);

    }

    /**
     * The element type T is chosen by the caller and cast without a check, so it must match the
     * flag: true produces convertToPaginatedDto results (read as AuditRecordDetailsV2), false
     * produces convert results (read as AuditRecordDetails). Null or empty input returns a new
     * empty list.
     */
    private <T> List<T> convertToCustomAuditRecordList(List<AuditRecord> auditRecordList, boolean isPaginatedObjectRequired) {
        final String who = "convertToCustomAuditRecordList->";

        LOGGER.debug(LOG_PREFIX + who + "Converting corba audit record to web services audit detail record...");
        ArrayList<T> auditRecordDetailList = new ArrayList<>();
        if (auditRecordList != null && !auditRecordList.isEmpty()) {
            LOGGER.debug(LOG_PREFIX + who + "Audit record list is not empty, total number of Audit records: "
                    + auditRecordList.size() + " Iterating through list...");
            Iterator<AuditRecord> iterator = auditRecordList.iterator();
            while (iterator.hasNext()) {
                if (isPaginatedObjectRequired) {
                    auditRecordDetailList.add((T) getAuditConverter().convertToPaginatedDto(iterator.next()));
                } else {
                    auditRecordDetailList.add((T) getAuditConverter().convert(iterator.next()));
                }
            }
            LOGGER.debug(LOG_PREFIX + who + "Converted successfully corba Audit record to audit detail records");
        } else {
            LOGGER.debug(LOG_PREFIX + who + "auditRecordList is null or empty...");
        }

        return auditRecordDetailList;
    }

    /**
     * Converter access goes through this package-private method, so overriding it replaces the
     * converter for every conversion in this class.
     */
    AuditConverter getAuditConverter() {
        return AuditConverter.getInstance();
    }

    /**
     * Each portal-backed method obtains the portal here on every call, so overriding this method
     * changes the portal for all three of them.
     */
    NbCertSvcAuditPortal getNbCertSvcAuditPortal() throws NBConnectionException {
        return NbCertSvcAuditPortal.getInstance();
    }

    /**
     * Does a Corba call to corba master server to retrieve count of user audit
     * records
     *
     * @param auditQueryInfo
     * @return count of audit records
     * @throws ActionFailedException
     * @throws AuditFailedException
     */
    @Override
    public int fetchLoginCount(AuditQueryInfo auditQueryInfo) throws ActionFailedException, AuditFailedException {
        final String who = "fetchLoginCount->";

        LOGGER.debug(LOG_PREFIX + who + "Calling corba audit service to return the audit record count");
        int auditRecordCount;
        try {
            // The count is returned straight from the portal, with the same NBConnectionException
            // to ActionFailedException mapping as the fetch methods.
            auditRecordCount = getNbCertSvcAuditPortal().fetchAuditRecordCount(auditQueryInfo);
        } catch (NBConnectionException e1) {
            LOGGER.error(LOG_PREFIX + who + "Failed to instantiate the NbCertSvcAuditPortal object: " + e1);
            throw new ActionFailedException();
        }
        LOGGER.debug(LOG_PREFIX + who + "Audit records fetched successfully. With Count: " + auditRecordCount);
        return auditRecordCount;
    }

    @Override
    public Page<AuditRecordDetailsV2> fetchPaginatedAuditRecords(String filter, LimitOffsetPageRequest pageRequest,
            Locale locale) throws ActionFailedException {
        String who = "ServiceImpl - fetchPaginatedAuditRecords: ";
        String whereClause = "";
        List<Object> parameterList = new ArrayList<>();
        try {
            // Generate where clause and fetch parameter list based on filter.
            if (!(Objects.isNull(filter) || filter.trim().isEmpty())) {
                LOGGER.debug(who + "filter query is not null or empty, "
                        + "generating where clause and fetching paramaters from filter query.");
                SqlQueryFilter sqlQueryFilter = new SqlQueryFilter(AuditRecordModel.class);
                SqlExpression expression = sqlQueryFilter.getFilterFor(filter);
                whereClause = expression.getWhereClause();
                parameterList = expression.getParameters();
            }

            // Validate the pagination attribute and set default values.
            LimitOffsetPageRequest limitOffsetPageRequest = getValidatedPageRequest(pageRequest);
            // Fetch audit records data based on the provided filters
            LOGGER.debug(who + "Trying to fetch the audit records.");
            // The DAO returns one page of records together with the total count that matches the
            // where clause.
            AuditRecordInfo auditRecordInfo = auditDAO.fetchPaginatedAuditRecords(limitOffsetPageRequest, whereClause, parameterList, locale);

            // Once fetch audit records is completed, convert data to mapped DTO
            LOGGER.debug(who + "Convert the fetched audit records to JSON mapped DTO fields.");

            // Passing true makes the converter build paginated DTOs, matching the
            // AuditRecordDetailsV2 element type.
            List<AuditRecordDetailsV2> auditRecordDetailsList = convertToCustomAuditRecordList(
            		auditRecordInfo.getAuditRecordList(), true);

            // Add pagination information by passing the audit data list, pagination
            // information and total number of audit records
            LOGGER.debug(who + "Build the pagination info based on page data information.");
            // The Page is built from the validated request, not the caller's, so any default sort
            // added there is reported back; for example, a total count of 45 with a page size of
            // 10 gives a PageImpl reporting 5 total pages.
            Pageable pageable = PageRequest.of(limitOffsetPageRequest.getPageNumber(),
                    limitOffsetPageRequest.getPageSize(), limitOffsetPageRequest.getSort());
            LOGGER.debug(who + "Returning Audit data with pagination info.");
            return new PageImpl<>(auditRecordDetailsList, pageable, auditRecordInfo.getTotalCount());
        } catch (NBExpressionVisitException e) {
            LOGGER.error(who + "Invalid filter provided.");
            throw new InvalidDataExeception(8954);
        }
    }

    /**
     * private method to build page request in case of null page request or
     * unsorted sort attribute
     *
     * @param pageRequest
     *            client request.
     */
    private LimitOffsetPageRequest getValidatedPageRequest(LimitOffsetPageRequest pageRequest) {
        // A null request gets the default size, the default offset and a sort on "-auditDateTime";
        // an unsorted request keeps its size and offset but gets that same sort; a sorted request
        // is returned unchanged.
        if (Objects.isNull(pageRequest)) {
            LOGGER.debug("getValidatedPageRequest: Page request is null, use default page size and sort fields.");
            return new LimitOffsetPageRequest(AuditConstants.NB_DEFAULT_PAGE_SIZE,
                    AuditConstants.NB_DEFAULT_PAGE_OFFSET.intValue(),
                    Sort.by(new Sort.Order(AuditConstants.DEFAULT_SORT_ORDER,
                            "-auditDateTime")));
        } else if (pageRequest.getSort().isUnsorted()) {
            return new LimitOffsetPageRequest(pageRequest.getPageSize(),
                    pageRequest.getOffset(),
                    Sort.by(new Sort.Order(AuditConstants.DEFAULT_SORT_ORDER,
                            "-auditDateTime")));
        }
        return pageRequest;
    }

    @Override
    public Optional<AuditRecordDetailsV2> fetchAuditRecordByAuditId(String filter, Locale locale) throws ActionFailedException {
        String who = "ServiceImpl - fetchAuditRecordByAuditId: ";
        String whereClause = "";
        try {
            // Unlike fetchPaginatedAuditRecords, the filter is passed to SqlQueryFilter here
            // without the null or blank check.
            SqlQueryFilter sqlQueryFilter = new SqlQueryFilter(AuditRecordModel.class);
            SqlExpression expression = sqlQueryFilter.getFilterFor(filter);
            whereClause = expression.getWhereClause();
            List<Object> parameterList = expression.getParameters();
            LOGGER.debug(who + "Convert the fetched audit records to JSON mapped DTO fields.");
            AuditRecordInfo auditRecordInfo = auditDAO.fetchAuditRecordByAuditId(whereClause, parameterList, locale);
            List<AuditRecordDetailsV2> auditRecordDetailsList = convertToCustomAuditRecordList(
                    auditRecordInfo.getAuditRecordList(), true);
            // Only the first converted record is returned; an empty result gives Optional.empty,
            // and any further records are ignored.
            if (auditRecordDetailsList.isEmpty()) {
                LOGGER.debug("Audit record list is empty");
                return Optional.empty();
            }
            return Optional.of(auditRecordDetailsList.get(0));
        } catch (NBExpressionVisitException e) {
            LOGGER.error(who + "Invalid filter provided.");
            throw new InvalidDataExeception(8954);
        }
    }
}
