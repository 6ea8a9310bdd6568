package com.cyvira.accesscontrolclient.checkaccess;

import com.cyvira.accesscontrolclient.domain.AccessControlNamespaces;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.dto.AccessDefinitionDto;
import com.cyvira.accesscontrolclient.dto.RoleDto;
import com.cyvira.accesscontrolclient.service.AccessHostUpdateService;
import com.cyvira.accesscontrolclient.service.ClientRoleService;
import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.IOException;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * Base for access control clients bound to one base namespace; subclasses supply the auth context,
 * checkers and query hints.
 */
public abstract class AccessControlClient {

    private static final ILogger LOGGER = LoggerFactory.getLogger(AccessControlClient.class);

    private final Namespace baseNamespace;

    protected AccessControlClient(Namespace baseNamespace) {
        this.baseNamespace = baseNamespace;
    }

    public Namespace getBaseNamespace() {
        return baseNamespace;
    }

    /**
     * Retrieves the current auth context.
     * @return retrieved auth context
     */
    public abstract AuthorizationContext getAuthorizationContext();

    /**
     * Returns an access checker for the provided operation namespace, using the current auth context.
     * @param operationNamespace namespace of base object of batch check
     * @return access checker for the operation namespace
     */
    public AccessChecker createAccessChecker(Namespace operationNamespace) {
        // Fetches the current auth context on every call, so each checker reflects the context at
        // creation time.
        return createAccessChecker(operationNamespace, getAuthorizationContext());
    }

    /**
     * Returns an access checker for the provided operation namespace and auth context, hinted for random access.
     * @param operationNamespace namespace of base object of batch check
     * @param authContext existing auth context
     * @return access checker for the operation namespace
     */
    public AccessChecker createAccessChecker(Namespace operationNamespace, AuthorizationContext authContext) {
        // RANDOM is the default hint when the caller gives no access pattern.
        return createAccessChecker(operationNamespace, authContext, EnumSet.of(AccessHint.RANDOM));
    }

    /**
     * Returns an access checker for the provided operation namespace and auth context.
     * @param operationNamespace namespace of base object of batch check
     * @param authContext existing auth context
     * @param hints hints about the expected access pattern of the checks
     * @return access checker for the operation namespace
     */
    public abstract AccessChecker createAccessChecker(Namespace operationNamespace, AuthorizationContext authContext,
            Set<AccessHint> hints);

    /**
     * Checks if current context has access to the given {@link Authorizable} for the provided operation namespace.
     * Returns false if the object namespace is not part of the base namespace.
     *
     * @param operationNamespace namespace of base object
     * @param object             provided authorizeable object
     * @return true if current context has access to the authorizeable object, false otherwise
     */
    public boolean checkAccess(Namespace operationNamespace, Authorizable object) {
        return checkAccess(operationNamespace, object, getAuthorizationContext());
    }

    /**
     * Checks if the given auth context has access to the given {@link Authorizable} for the provided operation
     * namespace. Returns false if the object namespace is not part of the base namespace.
     *
     * @param operationNamespace namespace of base object
     * @param object             provided authorizeable object
     * @param authContext        existing auth context
     * @return true if current context has access to the authorizeable object, false otherwise
     */
    public boolean checkAccess(Namespace operationNamespace, Authorizable object, AuthorizationContext authContext) {
        // The checker is built before the base namespace test, so it is created even when the
        // object is then rejected.
        AccessChecker accessChecker = createAccessChecker(operationNamespace, authContext);

        // only objects under the base namespace are checked
        if (this.getBaseNamespace().isAncestorOf(object.getNamespace())) {
            // Only objects whose namespace lies under the base namespace reach the checker; all
            // others are denied and logged.
            return accessChecker.checkAccess(object.getNamespace());
        }
        LOGGER.error(String.format("Invalid attempt to check access on %s, which is not related to base namespace %s.",
                object.getNamespace(), this.getBaseNamespace()));
        return false;
    }

    /**
     * A convenience method to check whether the user has permission to assign all the passed in access.
     *
     * @param initialAccess list of access definitions to be checked
     * @return true if the user has permission to assign all the access defined in the passed in list, false otherwise.
     */
    public boolean checkAccess(List<AccessDefinitionDto> initialAccess) throws InvalidInputException {
        return checkAccess(initialAccess, getAuthorizationContext());
    }

    /**
     * A convenience method to check whether the user has permission to assign all the passed in access.
     *
     * @param initialAccess list of access definitions to be checked
     * @param authContext   existing auth context
     * @return true if the user has permission to assign all the access defined in the passed in list, false otherwise.
     */
    public boolean checkAccess(List<AccessDefinitionDto> initialAccess, AuthorizationContext authContext)
            throws InvalidInputException {
        // Validator and role service come from the facade singleton on each call.
        ClientAccessDefinitionValidator accessDefinitionValidator = getClientAccessDefinitionValidator();
        ClientRoleService roleService = getClientRoleService();
        // Stops at the first role the context may not assign, so later definitions are neither
        // validated nor checked; an empty list returns true.
        for (AccessDefinitionDto accessDefinition : initialAccess) {
            // Validation runs before the role lookup, so an invalid definition throws
            // InvalidInputException instead of returning false.
            accessDefinitionValidator.validateAccessDefinition(accessDefinition);
            Optional<RoleDto> role = roleService.getRoleById(accessDefinition.getRoleId());
            // Each role is checked under the assign-access-to-role operation, and must also lie
            // under the base namespace to pass.
            if (!checkAccess(AccessControlNamespaces.ASSIGN_ACCESS_TO_ROLE, role.get(), authContext)) {
                LOGGER.error("Access denied to assign access to role [" + role.get().getName()
                        + "] while validating initial access.");
                return false;
            }
        }
        return true;
    }

    /**
     * A convenience method to filter a given list of {@link Authorizable} and get back only the allowed objects for
     * the given operation namespace.
     *
     * @param operationNamespace namespace of base object
     * @param objects            objects to be filtered
     * @param authContext        existing auth context
     * @return List containing allowed objects for the operation namespace and authContext
     */
    public <T extends Authorizable> List<T> filterAllowed(Namespace operationNamespace, Iterable<T> objects,
            AuthorizationContext authContext) {
        // One checker is shared for the whole batch rather than built per object.
        AccessChecker accessChecker = createAccessChecker(operationNamespace, authContext);
        List<T> authorizedList = new LinkedList<>();
        // Unlike the single-object check, no base namespace test is made here; input order is kept
        // in the result.
        for (T object : objects) {
            if (accessChecker.checkAccess(object.getNamespace())) {
                authorizedList.add(object);
            }
        }
        return authorizedList;
    }

    /**
     * Returns a query hint describing which namespaces under the object namespace the auth context may access for the
     * operation namespace.
     */
    public abstract RbacQueryHint getQueryHint(Namespace operationNamespace, Namespace objectNamespace,
            AuthorizationContext authContext) throws IOException;

    /**
     * Same as {@link #getQueryHint(Namespace, Namespace, AuthorizationContext)}, with a size limit.
     */
    public abstract RbacQueryHint getQueryHint(Namespace operationNamespace, Namespace objectNamespace,
            AuthorizationContext authContext, int sizeLimit) throws IOException;

    /**
     * @return a ParameterizedSql containing the where clause to filter the table that contains the columnName.
     */
    public ParameterizedSql getQueryHintSQL(Namespace operationNamespace, Namespace objectNamespace,
            AuthorizationContext authContext, String columnName) throws IOException {
        // The three-argument query hint is used, so no size limit applies.
        RbacQueryHint queryHint = getQueryHint(operationNamespace, objectNamespace, authContext);
        // columnName is inserted into the SQL text as given, while namespaces are bound as
        // parameters.
        return RbacQueryHintTranslator.queryHintToSql(queryHint, columnName);
    }

    /**
     * @return a ParameterizedSql containing the where clause to filter the table that contains the columnName.
     */
    public ParameterizedSql getQueryHintSQL(Namespace operationNamespace, Namespace objectNamespace,
            AuthorizationContext authContext, String columnName, int sizeLimit) throws IOException {
        RbacQueryHint queryHint = getQueryHint(operationNamespace, objectNamespace, authContext, sizeLimit);
        return RbacQueryHintTranslator.queryHintToSql(queryHint, columnName);
    }

    /**
     * Package-private hooks that resolve collaborators through the facade singleton on each call.
     */
    ClientAccessDefinitionValidator getClientAccessDefinitionValidator() {
        return AccessControlFacade.getInstance().getClientAccessDefinitionValidator();
    }

    ClientRoleService getClientRoleService() {
        return AccessControlFacade.getInstance().getHostRoleService();
    }

    AccessHostUpdateService getAccessHostUpdateService() {
        return AccessControlFacade.getInstance().getAccessHostUpdateService();
    }
}
