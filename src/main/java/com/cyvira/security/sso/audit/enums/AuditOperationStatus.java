/*
 * Two-value outcome, success or failure, for audited operations.
 */
package com.cyvira.security.sso.audit.enums;

public enum AuditOperationStatus {
    SUCCESS, FAILED;
}
