/*
 * Lets callers get a connected AuditPortal, with connection failure reported as
 * NBConnectionException.
 */
package com.cyvira.security.audit.util;

import com.cyvira.auditing.portal.AuditPortal;
import com.cyvira.security.exception.NBConnectionException;

public interface AuditFactory {
    AuditPortal getAuditPortal() throws NBConnectionException;
}
