/*
 * Decides whether a String source, or any String in a List source, ends with the String pattern.
 * Any other pairing of types is logged as an error and answered false.
 */
package com.cyvira.config.snapshotprovider.rbac.operations;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.List;

/**
 * EndsWith check for RBAC
 */
public class EndsWithRBACOperation implements RBACOperation {
    private static final ILogger LOGGER = LoggerFactory.getLogger(EndsWithRBACOperation.class);

    @Override
    public boolean applyRBAC(final Object source, final Object pattern) {
        if (source instanceof List && pattern instanceof String) {
            for (final Object eachSource : (List<?>)source) {
                if (eachSource instanceof String) {
                    if (((String)eachSource).endsWith((String)pattern)) {
                        return true;
                    }
                } else {
                    // A non-String element ends the whole check with false, so ["log.txt", 7,
                    // "a.cfg"] with pattern ".cfg" gives false even though "a.cfg" matches.
                    LOGGER.error("applyRBAC: EndsWith RBAC Operation not supported for type -" + source.getClass());
                    return false;
                }
            }
            // Reached when the list is empty or no element ends with the pattern.
            return false;
        } else if (source instanceof String && pattern instanceof String) {
            return ((String)source).endsWith((String)pattern);
        } else {
            LOGGER.error("applyRBAC: EndsWith RBAC Operation not supported for type -" + source.getClass());
            return false;
        }
    }
}
