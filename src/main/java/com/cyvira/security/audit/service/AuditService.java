package com.cyvira.security.audit.service;

import Veritas.NetBackup.ActionFailedException;

import com.cyvira.auditing.beans.AuditQueryInfo;
import com.cyvira.auditing.exception.AuditConnectException;
import com.cyvira.auditing.exception.AuditFailedException;
import com.cyvira.security.audit.beans.AuditRecordDetails;
import com.cyvira.security.audit.beans.AuditRecordDetailsV2;
import com.cyvira.security.audit.beans.AuditRecordReturnData;
import com.cyvira.security.exception.NBConnectionException;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * Reads go through the master server audit portal or the DAO, while writes go only to the DAO.
 */
public interface AuditService extends AuditClientService {

    /**
     * Does a Corba call to corba master server to retrieve user audit details
     *
     * @return AuditRecordReturnData
     * @throws AuditFailedException
     * @throws ActionFailedException
     */
    public AuditRecordReturnData fetchAuditLogs(AuditQueryInfo auditQueryInfo)
            throws AuditFailedException, ActionFailedException;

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
    public AuditRecordReturnData fetchLoginDetails(AuditQueryInfo auditQueryInfo, boolean isLastlogin)
            throws ActionFailedException, AuditFailedException;

    /**
     * Does a Corba call to corba master server to retrieve count of user audit
     * records
     *
     * @param auditQueryInfo
     * @return count of audit records
     * @throws ActionFailedException
     * @throws AuditFailedException
     */
    public int fetchLoginCount(AuditQueryInfo auditQueryInfo) throws ActionFailedException, AuditFailedException;

    /**
     * Creates the "audit records" as specified in the auditRecords list.
     *
     * @param auditRecords
     *            the list of auditRecords. Cannot be null.
     * @throws NBConnectionException
     *             when fails to open a connection with the database.
     */
    void sendAuditRecords(List<AuditRecordDetails> auditRecords)
            throws NBConnectionException, AuditFailedException, AuditConnectException;

    /**
     * Returns empty when the filter matches no record; an invalid filter raises an invalid-data
     * error instead of returning empty.
     */
    Optional<AuditRecordDetailsV2> fetchAuditRecordByAuditId(String filter, Locale locale) throws ActionFailedException;


}
