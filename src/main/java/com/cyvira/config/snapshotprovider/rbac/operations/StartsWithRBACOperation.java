/*
 * Decides whether a String source, or any String in a List source, starts with the String pattern.
 * Any other pairing of types is logged as an error and answered false.
 */
package com.cyvira.config.snapshotprovider.rbac.operations;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.List;

/**
 * StartsWith operation for RBAC
 */
public class StartsWithRBACOperation implements RBACOperation {
    private static final ILogger LOGGER = LoggerFactory.getLogger(StartsWithRBACOperation.class);

    @Override
    public boolean applyRBAC(final Object source, final Object pattern) {
        if (source instanceof List && pattern instanceof String) {
            for (final Object eachSource : (List<?>)source) {
                if (eachSource instanceof String) {
                    if (((String)eachSource).startsWith((String)pattern)) {
                        return true;
                    }
                } else {
                    // A non-String element ends the whole check with false, so ["x", 5, "admin-1"]
                    // with pattern "admin" gives false even though "admin-1" matches.
                    LOGGER.error("applyRBAC: StartsWith RBAC Operation not supported for type -" + source.getClass());
                    return false;
                }
            }
            // Reached when the list is empty or no element starts with the pattern.
            return false;
        } else if (source instanceof String && pattern instanceof String) {
            return ((String)source).startsWith((String)pattern);
        } else {
            LOGGER.error("applyRBAC: StartsWith RBAC Operation not supported for type -" + source.getClass());
            return false;
        }
    }
}
