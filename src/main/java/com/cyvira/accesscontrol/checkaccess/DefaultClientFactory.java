/*
 * Builds one access control client for a base namespace, choosing the kind by feature toggle 1.
 * When the toggle is on it builds a disk-backed client. That client gets a supplier that fetches
 * the namespace's access cache and a callback to the service's discardInvalidCache. If that
 * construction throws UncheckedIOException, the factory logs the error and returns a
 * DeniedAccessControlClient instead. When the toggle is off it returns a stub that grants
 * everything. The injected collaborators are shared by every client built.
 */
package com.cyvira.accesscontrol.checkaccess;

import com.cyvira.accesscontrol.checkaccess.cache.DeniedAccessControlClient;
import com.cyvira.accesscontrol.checkaccess.cache.DiskAccessControlClient;
import com.cyvira.accesscontrol.checkaccess.cache.OperationCache;
import com.cyvira.accesscontrol.kernel.service.AccessCacheService;
import com.cyvira.accesscontrolclient.checkaccess.AccessControlClient;
import com.cyvira.accesscontrolclient.checkaccess.AccessControlClientFactory;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.service.ITokenService;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.io.UncheckedIOException;

import org.apache.commons.lang.Validate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Factory for building the appropriate client based on feature toggles.
 *
 */
@Component
public class DefaultClientFactory implements AccessControlClientFactory {

    private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultClientFactory.class);

    @Autowired
    private AccessCacheService accessCacheService;

    @Autowired
    private OperationCache operationCache;

    @Autowired
    private CheckAccessSettings checkAccessSettings;

    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;

    @Autowired
    private ITokenService tokenService;

    @Autowired
    private FeatureToggle featureToggle;

    @Override
    public AccessControlClient build(Namespace baseNamespace) {
        // A null namespace is rejected here with IllegalArgumentException, before any toggle
        // lookup.
        Validate.isTrue(baseNamespace != null, "Namespace is required to register an access control client.");
        AccessControlClient client;
        if (featureToggle.isFeatureEnabled(1)) {
            LOGGER.debug("Gen2 enforcement.");
            try {
                // The lambda defers getAccessCache until the client calls the supplier. The method
                // reference hands over the discard operation without exposing the whole service.
                client = new DiskAccessControlClient(baseNamespace,
                        () -> accessCacheService.getAccessCache(baseNamespace),
                        accessCacheService::discardInvalidCache,
                        operationCache,
                        checkAccessSettings,
                        authorizationSubjectManager);
            } catch (UncheckedIOException ex) {
                // Only UncheckedIOException is caught; any other runtime exception from the
                // constructor reaches the caller. On this path build still returns a client, so
                // callers get no exception.
                LOGGER.error("Error building client for " + baseNamespace, ex);
                client = new DeniedAccessControlClient(baseNamespace, checkAccessSettings, authorizationSubjectManager);
            }
        } else {
            LOGGER.debug("Gen1 enforcement.");
            client = new StubAccessControlClient(baseNamespace, authorizationSubjectManager);
        }

        // The guard skips building the message string when debug logging is off.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Built client for namespace [" + baseNamespace + "].");
        }

        return client;
    }
}
