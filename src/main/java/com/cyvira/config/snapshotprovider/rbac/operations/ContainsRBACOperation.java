/*
 * Decides whether a String source, or any String in a List source, contains the String pattern as
 * a substring. Any other pairing of types is logged as an error and answered false.
 */
package com.cyvira.config.snapshotprovider.rbac.operations;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.List;

/**
 * Contains check for RBAC
 */
public class ContainsRBACOperation implements RBACOperation {
    private static final ILogger LOGGER = LoggerFactory.getLogger(ContainsRBACOperation.class);

    @Override
    public boolean applyRBAC(final Object source, final Object pattern) {
        if (source instanceof List && pattern instanceof String) {
            for (final Object eachSource : (List<?>)source) {
                if (eachSource instanceof String) {
                    if (((String)eachSource).contains((String)pattern)) {
                        return true;
                    }
                } else {
                    // A non-String element ends the whole check with false, so ["ab", 3, "xy"]
                    // with pattern "x" gives false even though "xy" matches.
                    LOGGER.error("applyRBAC: Contains RBAC Operation not supported for type -" + source.getClass());
                    return false;
                }
            }
            // Reached when the list is empty or no element contains the pattern.
            return false;
        } else if (source instanceof String && pattern instanceof String) {
            return ((String)source).contains((String)pattern);
        } else {
            LOGGER.error("applyRBAC: Contains RBAC Operation not supported for type -" + source.getClass());
            return false;
        }
    }
}
