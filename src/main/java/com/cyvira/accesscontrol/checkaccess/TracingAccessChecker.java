/*
 * Wraps another AccessChecker and writes debug log lines before and after each check. It returns
 * the delegate's answer unchanged. Both overloads follow the same log, delegate, log sequence.
 */
package com.cyvira.accesscontrol.checkaccess;

import com.cyvira.accesscontrolclient.checkaccess.AccessChecker;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

/**
 * Decorator for AccessChecker interface which traces each access check
 * and its result to the debug log.
 *
 */
public class TracingAccessChecker implements AccessChecker {

    private static final ILogger LOGGER = LoggerFactory.getLogger(TracingAccessChecker.class);

    private AccessChecker delegateChecker;

    public TracingAccessChecker(AccessChecker delegateChecker) {
        this.delegateChecker = delegateChecker;
    }

    @Override
    public boolean checkAccess(Namespace absoluteNamespace) {
        LOGGER.debug("Checking access on " + absoluteNamespace);
        // If the delegate throws, only the "Checking" line has been logged and the exception
        // passes through.
        boolean accessGranted = delegateChecker.checkAccess(absoluteNamespace);
        if (accessGranted) {
            LOGGER.debug("Access granted to " + absoluteNamespace);
        } else {
            LOGGER.debug("Access denied to " + absoluteNamespace);
        }

        return accessGranted;
    }

    @Override
    public boolean checkAccess(Authorizable authorizable) {
        // getNamespace is called here and again after the check. A null authorizable therefore
        // fails on this line, before the delegate is reached.
        LOGGER.debug("Checking access on " + authorizable.getNamespace());
        boolean accessGranted = delegateChecker.checkAccess(authorizable);
        if (accessGranted) {
            LOGGER.debug("Access granted to " + authorizable.getNamespace());
        } else {
            LOGGER.debug("Access denied to " + authorizable.getNamespace());
        }
        return accessGranted;
    }

    /**
     * Exposes the wrapped checker so callers can unwrap the decorator.
     */
    public AccessChecker getDelegate() {
        return delegateChecker;
    }
}
