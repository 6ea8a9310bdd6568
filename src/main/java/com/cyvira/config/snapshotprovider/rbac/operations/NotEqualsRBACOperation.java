/*
 * Answers true when a String or Number source, or any element of a List source, differs from a
 * pattern of the same kind. Mismatched kinds are logged and answered false rather than counted as
 * different.
 */
package com.cyvira.config.snapshotprovider.rbac.operations;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.List;

/**
 * NotEquals Operation for RBAC check
 */
public class NotEqualsRBACOperation implements RBACOperation {
    private static final ILogger LOGGER = LoggerFactory.getLogger(NotEqualsRBACOperation.class);

    @Override
    public boolean applyRBAC(final Object source, final Object pattern) {
        // For example, ["a", "b"] with pattern "a" gives true because "b" differs. Only an empty
        // list, or one whose every element equals the pattern, gives false.
        if (source instanceof List) {
            for (final Object eachSource : (List<?>)source) {
                if (eachSource instanceof String && pattern instanceof String) {
                    if (!eachSource.equals(pattern)) {
                        return true;
                    }
                } else if (eachSource instanceof Number && pattern instanceof Number) {
                    if (!eachSource.equals(pattern)) {
                        return true;
                    }
                } else {
                    // An element whose kind does not pair with the pattern ends the check with
                    // false, even if a later element differs.
                    LOGGER.error("applyRBAC: NotEquals RBAC Operation not supported for type -" + source.getClass());
                    return false;
                }
            }
            return false;
        } else if (source instanceof String && pattern instanceof String) {
            return !source.equals(pattern);
        } else if (source instanceof Number && pattern instanceof Number) {
            // Because Number.equals compares the boxed type, Integer 1 against Long 1 counts as
            // different and gives true.
            return !source.equals(pattern);
        } else {
            LOGGER.error("applyRBAC: NotEquals RBAC Operation not supported for type -" + source.getClass());
            return false;
        }
    }
}
