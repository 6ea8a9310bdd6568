/*
 * Runs repository operations behind access checks and records successful operations in an audit
 * log. Callers pass a function over the repository held in an AccessControlModel, together with an
 * operation type and an object name. checkAccess maps the operation type to a permission namespace
 * and asks the model's access service whether the named object under the base namespace allows it.
 * executeDbCall applies the function, audits through the schema or credential auditor depending on
 * the model's flag, and hands any failure to the ExceptionListener. execute combines these steps:
 * CREATE and DELETE go to the access service, and other operations go to the repository.
 */
package com.cyvira.config.credentials.service;

import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.config.credentials.accesscontrol.AccessControlModel;
import com.cyvira.config.credentials.audit.ExceptionListener;
import com.cyvira.config.credentials.model.OpsEnumType;
import com.cyvira.configclient.credentials.model.CredentialResourcePath;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Objects;
import java.util.function.Function;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * This is Utility class for execution of command or query as per the AccessControlModel
 *
 */
@Service
public class DataAccessService {
    private static final ILogger LOGGER = LoggerFactory.getLogger(DataAccessService.class);

    @Autowired
    private ExceptionListener exceptionListener;

    /**
     * Checks access and executes the operation as per its type
     * 
     * @param <T>
     * @param <R>
     * @param daoFunction
     * @param type
     * @param value
     * @param accessModel
     * @return
     * @throws InvalidInputException
     */
    public <T, R> T execute(Function<R, T> daoFunction, OpsEnumType type, String value,
            AccessControlModel accessModel) throws InvalidInputException {
        T modelType = null;
        // Forcing auditing on here means every path below records its success, whatever flag the
        // caller set.
        accessModel.setIsAuditable(true);
        if (!checkAccess(type, value, accessModel)) {
            // If the listener returns instead of throwing, no branch runs and null is returned.
            exceptionListener.handleUnauthorizedException(value, type, accessModel.getBaseNamespace());

        } else if (OpsEnumType.CREATE.equals(type)) {
            // CREATE also needs the access service's initial-access check on the model in addition
            // to the ADD permission.
            if (!checkInitialAccessMeta(accessModel)) {
                exceptionListener.handleUnauthorizedException(value, type, accessModel.getBaseNamespace());
            }
            // For CREATE and DELETE the daoFunction is not applied here; the model itself is
            // passed to the access service, and its result is cast to T without a check.
            modelType = (T) accessModel.getAccessService().registerObject(accessModel, value);
            if(accessModel.getIsCredentialSchema()) {
                accessModel.getCoreAuditCredentialSchema().auditSuccess(type, value);
            } else {
                accessModel.getCoreAuditCredential().auditSuccess(type, value);
            }
        } else if (OpsEnumType.DELETE.equals(type)) {
            accessModel.getAccessService().removeObject(accessModel, value);
            if(accessModel.getIsCredentialSchema()) {
                accessModel.getCoreAuditCredentialSchema().auditSuccess(type, value);
            } else {
            accessModel.getCoreAuditCredential().auditSuccess(type, value);
            }
        } else {
            // Other permitted types, such as VIEW and UPDATE, run the function against the
            // repository; because of the flag set above, executeDbCall audits the success.
            modelType = this.executeDbCall(daoFunction, accessModel, value, type);
        }
        return modelType;
    }

    /**
     * Returns objects from database if authorized
     * 
     * @param daoFunction
     * @param type
     * @param value
     * @param accessModel
     * @param permission
     * @param actualType
     * @return
     * @throws NotInRepositoryException
     */
    public <T, R> T returnDaoObjectCheckAc(Function<R, T> daoFunction, OpsEnumType type, String value,
            AccessControlModel accessModel, String permission, OpsEnumType actualType) throws NotInRepositoryException {
        // The object is looked up under one operation type, then checked against a separate
        // permission; actualType is the operation reported to the listener if the check fails.
        T object = this.getDaoObject(daoFunction, type, value, accessModel);
        if (Objects.nonNull(object)) {
            // The returned object must implement Authorizable, otherwise this cast throws
            // ClassCastException.
            Authorizable coreDao = (Authorizable) object;
            Boolean hasAccess = accessModel.getAccessService().checkAccess(coreDao,
                    this.getOperationNamespace(accessModel.getBaseNamespace(), permission),
                    accessModel.getBaseNamespace());
            if (hasAccess) {
                return object;
            } else {
                // A denied object is reported through the not-in-repository handler, so it is
                // treated like a missing object rather than a permission error; null follows if
                // the handler returns.
                exceptionListener.handleNotInRepository(value, actualType, accessModel.getBaseNamespace(), true);
            }
        }
        return null;
    }

    /**
     * checks access
     * 
     * @param type
     * @param name
     * @param accessControlModel
     * @return
     */
    public Boolean checkAccess(OpsEnumType type, String name, AccessControlModel accessControlModel) {
        Namespace opName;
        switch (type) {
        case BULKCREATE:
        case CREATE:
            // CREATE and BULKCREATE check ADD on the base namespace itself, without an object
            // name.
            return accessControlModel.getAccessService().checkAccess(accessControlModel.getBaseNamespace(),
                    RootNamespaces.ADD, accessControlModel.getBaseNamespace());
        case DELETE:
            opName = RootNamespaces.DELETE;
            break;
        case UPDATE:
            opName = RootNamespaces.UPDATE;
            break;
        case ASSIGNABLE:
            // ASSIGNABLE and ACCESS use a custom permission nested as operation namespace, then
            // base namespace, then the operation word.
            opName = new Namespace(new Namespace(
                    new Namespace(CredentialResourcePath.BASE_OPERATION_NAMESPACE),
                    accessControlModel.getBaseNamespace()), new String[] { "ASSIGNABLE" });
            break;
        case ACCESS:
            opName = new Namespace(new Namespace(
                    new Namespace(CredentialResourcePath.BASE_OPERATION_NAMESPACE),
                    accessControlModel.getBaseNamespace()), new String[] { "ACCESS" });
            break;
        case VIEW:
            opName = RootNamespaces.VIEW;
            break;
        default:
            // Any operation type not listed here is denied.
            return Boolean.FALSE;
        }
        // Named operations are checked against the object's own namespace; an operation namespace
        // that renders as an empty string is denied.
        return StringUtils.isNotEmpty(opName.toString())
                ? this.isAuthorizedObjectAccess(name, accessControlModel, opName) : Boolean.FALSE;
    }

    /**
     * makes access call for the named object
     * 
     * @param name
     * @param accessControlModel
     * @param opName
     * @return
     */
    protected Boolean isAuthorizedObjectAccess(String name, AccessControlModel accessControlModel, Namespace opName) {
        // The object's namespace is the base namespace extended by its name; for example, a name
        // "db" is checked as the child "db" of the model's base namespace.
        Namespace authDao = new Namespace(accessControlModel.getBaseNamespace(), new String[] { name });
        return accessControlModel.getAccessService().checkAccess(authDao, opName,
                accessControlModel.getBaseNamespace());
    }

    /**
     * Checks initial access
     * 
     * @param accessModel
     * @return
     * @throws InvalidInputException
     */
    private boolean checkInitialAccessMeta(AccessControlModel accessModel) throws InvalidInputException {
        return accessModel.getAccessService().checkInitialAccessMeta(accessModel);
    }

    /**
     * return database objects
     * 
     * @param <T>
     * @param <R>
     * @param daoFunction
     * @param type
     * @param value
     * @param accessModel
     * @return
     */
    protected <T, R> T getDaoObject(Function<R, T> daoFunction, OpsEnumType type, String value,
            AccessControlModel accessModel) {
        // Returns executeDbCall's result, which is null both when nothing matched and when the
        // call failed and the listener did not throw.
        T object = this.executeDbCall(daoFunction, accessModel, value, type);
        if (Objects.isNull(object)) {
            return null;
        }
        return object;
    }

    /**
     * This method executes query and does auditing as per case
     * 
     * @param function
     * @param accessControlModel
     * @param dtpName
     * @param request
     * @return
     */
    protected <T, R> T executeDbCall(Function<R, T> function, AccessControlModel accessControlModel, String dtpName,
            OpsEnumType request) {
        try {
            // The model's repository is cast to the function's input type without a check, so the
            // function must accept that repository's type.
            T object = function.apply((R) accessControlModel.getRepository());
            // Audits run inside the try block, so an exception from the auditor is handled like a
            // failed query and null is returned.
            if (accessControlModel.getIsAuditable()) {
                if (accessControlModel.getIsCredentialSchema()) {
                    accessControlModel.getCoreAuditCredentialSchema().auditSuccess(request,
                            dtpName);
                } else {
                    accessControlModel.getCoreAuditCredential().auditSuccess(request,
                            dtpName);
                }
            }
            return object;
        } catch (Exception e) {
            // Every exception, including runtime ones, is logged and reported to the listener with
            // the object name, operation and base namespace.
            LOGGER.error(e, e);
            exceptionListener.handleCredentialServiceException(dtpName, request, accessControlModel.getBaseNamespace());
        }
        return null;
    }

    private Namespace getOperationNamespace(Namespace base, String op) {
        // "VIEW" maps to the shared root VIEW permission; any other name becomes a custom
        // permission under the operation namespace and base namespace, as in checkAccess.
        return (op.equals("VIEW") ? RootNamespaces.VIEW
                : new Namespace(new Namespace(CredentialResourcePath.BASE_OPERATION_NAMESPACE, base), new String[] { op }));
    }
}
