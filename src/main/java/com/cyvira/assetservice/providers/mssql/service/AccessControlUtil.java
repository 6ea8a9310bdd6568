package com.cyvira.assetservice.providers.mssql.service;

import com.cyvira.accesscontrolclient.checkaccess.AccessChecker;
import com.cyvira.accesscontrolclient.checkaccess.AccessControlClient;
import com.cyvira.accesscontrolclient.checkaccess.AuthorizationContext;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.assetservice.providers.mssql.exception.AccessControlException;
import com.cyvira.assetservice.providers.mssql.util.Constants;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Utilities for access control
 */
@Component
@Scope("prototype")
public class AccessControlUtil {

    @Autowired
    private AccessControl accessControl;

    /**
     * Created lazily on first use and then reused for the life of this prototype-scoped instance.
     */
    private AccessControlClient accessControlClient = null;

    /**
     * One checker per operation namespace. The key is only the operation, so a checker built for
     * the first authorization context is reused for later calls with a different context.
     */
    private Map<Namespace, AccessChecker> cachedAccessCheckers = new HashMap<>();

    private static final ILogger LOGGER = LoggerFactory.getLogger(AccessControlUtil.class);

    /**
     * Gets View access of resource.
     * 
     * @param resource resource obj
     * @param authorizationContext auth context of request
     * @return boolean view access
     * @throws AccessControlException exception for access control
     */
    public boolean canView(CyviRaResource resource, AuthorizationContext authorizationContext)
                    throws AccessControlException {
        return canAccess(resource, Constants.getViewOperationNamespace(), authorizationContext);
    }

    /**
     * Gets Create access of resource.
     * 
     * @param resource resource obj
     * @param authorizationContext auth context of request
     * @return boolean create access
     * @throws AccessControlException exception for access control
     */
    public boolean canCreate(CyviRaResource resource, AuthorizationContext authorizationContext)
                    throws AccessControlException {

        return canAccess(resource, Constants.getCreateOperationNamespace(), authorizationContext);
    }

    /**
     * Gets Delete access of resource.
     * 
     * @param resource resource obj
     * @param authorizationContext auth context of request
     * @return boolean delete access
     * @throws AccessControlException exception for access control
     */
    public boolean canDelete(CyviRaResource resource, AuthorizationContext authorizationContext)
                    throws AccessControlException {

        return canAccess(resource, Constants.getDeleteOperationNamespace(), authorizationContext);
    }

    /**
     * Gets access of resource.
     * 
     * @param resource resource obj
     * @param operation namespace
     * @param authorizationContext auth context of request
     * @return boolean access
     * @throws AccessControlException exception for access control
     */
    public boolean canAccess(CyviRaResource resource, Namespace operation,
                    AuthorizationContext authorizationContext) throws AccessControlException {

        // The checker is fetched before the resource meta is validated, so a checker may be
        // created and cached even when the call then throws for a missing id.
        AccessChecker accessChecker = getAccessChecker(operation, authorizationContext);

        // The client is normally already set by getAccessChecker; this covers the path where the
        // checker came from the cache.
        if (accessControlClient == null) {
            accessControlClient = accessControl.getAccessControlClient(Constants.getBaseNamespace());
        }

        // Every resource must carry an "accessControlId" entry in its meta; without it no check
        // can be made, so the call fails instead of returning false.
        if (resource.getMeta() == null || resource.getMeta().get("accessControlId") == null) {
            throw new AccessControlException(
                            new LocalizableMessage(
                                            "assetprovidermssql.error.NoRbacId",
                                            ArrayUtils.toArray(resource.toString())));
        }

        // The meta value must be a Namespace instance, or this cast throws ClassCastException.
        return accessChecker.checkAccess((Namespace) resource.getMeta()
                        .get("accessControlId"));
    }

    /**
     * Get AccessChecker using chached values or creates new if required/unavailable
     * 
     * @param operation ns of reqd
     * @param authorizationContext required context
     * @return AccessChecker obj.
     */
    private AccessChecker getAccessChecker(Namespace operation,
                    AuthorizationContext authorizationContext) {

        // A cache hit ignores the authorization context passed in and returns the checker created
        // on the first call for this operation.
        if (cachedAccessCheckers.containsKey(operation)) {
            return cachedAccessCheckers.get(operation);
        } else {
            if (accessControlClient == null) {
                accessControlClient =
                                accessControl.getAccessControlClient(Constants
                                                .getBaseNamespace());
            }

            // Created once per operation and stored, so later canView, canCreate or canDelete
            // calls skip creation.
            AccessChecker accessChecker = accessControlClient.createAccessChecker(operation,
                            authorizationContext);
            cachedAccessCheckers.put(operation, accessChecker);
            return accessChecker;
        }
    }

}
