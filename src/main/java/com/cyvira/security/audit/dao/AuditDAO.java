package com.cyvira.security.audit.dao;

import Veritas.NetBackup.ActionFailedException;

import com.cyvira.auditing.beans.AuditRecordInfo;
import com.cyvira.auditing.exception.AuditConnectException;
import com.cyvira.auditing.exception.AuditFailedException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.security.audit.beans.AuditRecordDetails;
import com.cyvira.security.exception.NBConnectionException;

import java.util.List;
import java.util.Locale;

/**
 * Interface defining method declaration to be implemented for fetching and
 * creating audits.
 *
 */

public interface AuditDAO {

    /**
     * create certificate verification failure records.
     *
     * @param auditRecords
     * @throws AuditFailedException
     * @throws NBConnectionException
     * @throws AuditConnectException
     */
    void createAuditRecords(List<AuditRecordDetails> auditRecords)
            throws AuditFailedException, NBConnectionException, AuditConnectException;

    /**
     * Fetch audit records based on paginated situation
     *
     * @param pageRequest
     * @return AuditRecordInfo
     * @throws ActionFailedException
     */
    AuditRecordInfo fetchPaginatedAuditRecords(LimitOffsetPageRequest pageRequest, String queryString, List<Object> parameters, Locale locale) throws ActionFailedException;

    /**
     * Looks up a single audit record. The query string is a filter on record fields, with values
     * bound from parameters in order, and it is run without a count query.
     */
    AuditRecordInfo fetchAuditRecordByAuditId(String queryString, List<Object> parameters, Locale locale) throws ActionFailedException;

    /**
     * Gets a user's latest login attempt that matches the success flag. It fails with
     * ActionFailedException if the records cannot be fetched.
     */
    AuditRecordInfo fetchLastLoginDetailsOfUser(String queryString, List<Object> parameters,boolean isLoginSuccessful, Locale locale) throws ActionFailedException;
}
