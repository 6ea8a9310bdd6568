package com.cyvira.security.audit.service;

import Veritas.NetBackup.ActionFailedException;

import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.security.audit.beans.AuditRecordDetailsV2;

import java.util.Locale;

import org.springframework.data.domain.Page;

/**
 * Reads audit records page by page, for the audit API and for other parts that follow the
 * audit trail.
 */
public interface AuditClientService {

    /**
     * Returns the page of audit records that match the filter, in the order the page request
     * asks for.
     */
    Page<AuditRecordDetailsV2> fetchPaginatedAuditRecords(String filter, LimitOffsetPageRequest pageRequest,
            Locale locale) throws ActionFailedException;
}
