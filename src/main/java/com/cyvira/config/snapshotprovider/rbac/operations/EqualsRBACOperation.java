/*
 * Decides whether a String or Number source, or any element of a List source, equals the pattern.
 * Elements are compared only when they and the pattern are both Strings or both Numbers; other
 * pairings are logged and answered false.
 */
package com.cyvira.config.snapshotprovider.rbac.operations;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.List;

/**
 * Equals operation for RBAC
 */
public class EqualsRBACOperation implements RBACOperation {
    private static final ILogger LOGGER = LoggerFactory.getLogger(EqualsRBACOperation.class);

    @Override
    public boolean applyRBAC(final Object source, final Object pattern) {
        // A List source is accepted with a pattern of any type here, so each element must itself
        // pair with the pattern's kind.
        if (source instanceof List) {
            for (final Object eachSource : (List<?>)source) {
                if (eachSource instanceof String && pattern instanceof String) {
                    if (eachSource.equals(pattern)) {
                        return true;
                    }
                } else if (eachSource instanceof Number && pattern instanceof Number) {
                    if (eachSource.equals(pattern)) {
                        return true;
                    }
                } else {
                    // The first element that does not pair with the pattern ends the check with
                    // false, even if a later element would match.
                    LOGGER.error("applyRBAC: Equals RBAC Operation not supported for type -" + source.getClass());
                    return false;
                }
            }
            return false;
        } else if (source instanceof String && pattern instanceof String) {
            return source.equals(pattern);
        } else if (source instanceof Number && pattern instanceof Number) {
            // Number.equals also compares the boxed type, so Integer 1 against Long 1 gives false.
            return source.equals(pattern);
        } else {
            LOGGER.error("applyRBAC: Equals RBAC Operation not supported for type -" + source.getClass());
            return false;
        }
    }
}
