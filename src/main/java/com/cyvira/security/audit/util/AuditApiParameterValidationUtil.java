/*
 * Checks an AuditQueryInfo before an audit query runs, returning false at the first failed check
 * and true only when every check passes. The checks run in a fixed order: the start time is not in
 * the future, category and operation are non-null, and domain type and data limit are
 * non-negative. A failure only logs at debug level and throws nothing. A null query object, or a
 * null user identity, raises NullPointerException from the getter chain instead of returning
 * false.
 */
package com.cyvira.security.audit.util;

import com.cyvira.auditing.beans.AuditQueryInfo;
import com.cyvira.auditing.enums.AuditCategoryEnum;
import com.cyvira.auditing.enums.AuditOperationEnum;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

public class AuditApiParameterValidationUtil {
    private static final ILogger LOGGER = LoggerFactory.getLogger(AuditApiParameterValidationUtil.class);

    /**
     * Stops at the first failure, so only that check's debug message is logged; for example, a
     * null category with a negative data limit logs only the category message.
     */
    public static boolean  validateAuditApiInputParameter(AuditQueryInfo auditQueryInfo) {
        LOGGER.debug("Validating Audit API request parameters.");
        if(!isValidStartTime(auditQueryInfo.getStartTime())) {
            return false;
        }
        if(!isValidCategory(auditQueryInfo.getCategory())) {
            return false;
        }
        if(!isValidOperation(auditQueryInfo.getOperation())) {
            return false;
        }
        if(!isValidDomainType(auditQueryInfo.getUserIdentity().domain_type)) {
            return false;
        }
        if(!isValidDataLimit(auditQueryInfo.getDataLimit())) {
            return false;
        }
        LOGGER.debug("All audit request parameters are valid.");
        return true;
    }

    /**
     * Only times after the current clock are rejected, so zero or negative start times pass.
     */
    private static boolean isValidStartTime(long startTime) {
        long currentTime = System.currentTimeMillis();
        // startTime is compared as it is with the current time in
        // milliseconds. For example, a startTime of 5000 is compared as 5000.
        if(startTime > currentTime) {
            LOGGER.debug("Start time can not be greater than current system time.");
            return false;
        }
        return true;
    }

    private static boolean isValidCategory(AuditCategoryEnum category) {
        if(category == null) {
            LOGGER.debug("Category is invalid.");
            return false;
        }
        return true;
    }

    private static boolean isValidOperation(AuditOperationEnum operation) {
        if(operation == null) {
            LOGGER.debug("Operation is invalid");
            return false;
        }
        return true;
    }

    /**
     * Zero is accepted; only negative values such as -1 fail.
     */
    private static boolean isValidDomainType(short domainType) {
        if(domainType < 0) {
            LOGGER.debug("domain type parameter is invalid.");
            return false;
        }
        return true;
    }

    /**
     * A data limit of 0 passes this check; only negative limits are rejected.
     */
    private static boolean isValidDataLimit(int dataLimit) {
        if(dataLimit < 0) {
            LOGGER.debug("dataLimit parameter is invalid.");
            return false;
        }
        return true;
    }
}
