package com.cyvira.sloengine.rbac;

import com.cyvira.accesscontrolclient.checkaccess.AccessControlClient;
import com.cyvira.accesscontrolclient.checkaccess.AccessControlClientFactory;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.FilterEvaluator;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.sloengine.constants.SloConstants;
import com.cyvira.sloengine.dto.SloDto;
import com.cyvira.sloengine.exception.SloInternalServerErrorException;
import com.cyvira.sloengine.maintenance.SloEngineLock;
import com.cyvira.sloengine.model.ServiceContext;

import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SloRbacEvaluator {
    @Autowired
    SloQueryBuilder sloQueryBuilder;
    @Autowired
    private FilterEvaluator filterEvaluator;
    /**
     * Built lazily and shared by all calls; creation is guarded by the SLO lock below.
     */
    private AccessControlClient acClient = null;
    @Autowired
    private AuthorizationSubjectManager authSubMgr;

    @Autowired
    private AccessControlClientFactory clientFactory;

    @Autowired
    private SloEngineLock sloEngineLock;

    private static final ILogger LOGGER = LoggerFactory.getLogger(SloRbacEvaluator.class);
    /*
     * This class uses following Rbac clients
     * #1- filterEvaluator to evaluate the Odata filters received from RBAC service
     *     for SLO for request contexts
     * #2- acClient to evaluate the "Gets" APIs.
     * #3- authSubMgr of Authorization Subject Manager.
     */

    public void verifyAccessOnInputSlo(SloDto sloDto, ServiceContext serviceCtx) {
        // Checks the SLO against the MANAGE_SLOS criteria, or against a stricter override set in
        // the context.
        if (!evaluate(sloDto, serviceCtx)) {
            throw new UnauthorizedException("User does not have permission " + "MANAGE_SLOS"
                    + " on protection plan: " + sloDto.getName());
        }
    }

    public boolean evaluate(SloDto sloDto, ServiceContext serviceCtx) {
        try {
            // Retrieve the Odata formatted RBAC filter criteria for
            // MANAGE_SLOS permission from the rbac service
            String rbacFilterCriteria = sloQueryBuilder.getCriteriaOdata(
                    serviceCtx, "MANAGE_SLOS", SloQueryBuilder.FilterType.SLO);
            // Evaluate the RBAC filter passing in the SloDto of the SLO that needs to be access checked
            return filterEvaluator.matchesFilter(rbacFilterCriteria, new SloMemberValueResolver(), sloDto);
        } catch (Exception e) {
            LOGGER.error("Failed to parse Odata filter: " + e.getLocalizedMessage());
            // Any failure, including unknown member names, is rethrown as an internal server error
            // rather than treated as denial.
            throw new SloInternalServerErrorException("Failed to parse rbac Odata filter", e);
        }
    }

    /**
     * Used to check Access control on the calling entity and on Object.
     * Use this Method for the "Get" API.
     */
    public boolean checkAccessReturnBoolean(Namespace operation, String sloUuid) {
        return checkSingularAccess(operation, sloUuid);
    }

    /**
     * Overloaded method used to check Access control on the calling entity and on Object.
     */
    public void checkAccess(Namespace operation, String sloUuid) {
        if (!checkSingularAccess(operation, sloUuid))
            throw new UnauthorizedException("User does not have " + operation.toString() + " access");
    }

    /**
     * Overloaded method used to check Access control on the calling entity and on Object.
     */
    public void checkAccess(List<Namespace> operations, String sloUuid) {
        boolean bAllowed = true;
        // Every operation is checked, even after one fails, and access is granted only if all
        // pass. An empty list grants access.
        for (Namespace operation : operations) {
            bAllowed &= checkSingularAccess(operation, sloUuid);
        }
        if (!bAllowed)
            throw new UnauthorizedException("User does not have all of these accesses " + operations.toString());

    }

    /**
     * Used to check Access control on the calling entity and on Object.
     */
    private boolean checkSingularAccess(Namespace operation, String sloUuid) {
        ReentrantReadWriteLock sloLock =
                sloEngineLock.acquireSloLock("AccessControlClient");

        // Makes sure only one thread builds the shared client.
        sloLock.writeLock().lock();
        try {
            if (acClient == null) {
                acClient = clientFactory.build(SloConstants.PP_NAMESPACE);
            }
        } catch (IllegalArgumentException e) {
            LOGGER.error(e.getMessage());
            // A failed client build counts as no access rather than an error.
            return false;
        } finally {
            sloLock.writeLock().unlock();
        }

        boolean bAllowed;
        SLObject slObj = new SLObject(sloUuid);
        // The check runs outside the lock, using the client built above.
        bAllowed = acClient.checkAccess(operation, slObj,
                authSubMgr.getAuthorizationContext());
        return bAllowed;
    }

    /**
     * Checks access for an operation on an object namespace under the given base namespace.
     */
    public Boolean checkAccess(Namespace operation, Namespace objectNamespace, Namespace baseNamespace) {
        try {
            // A new client is built for each call, unlike checkSingularAccess, and an invalid
            // namespace yields FALSE.
            AccessControlClient client = clientFactory.build(baseNamespace);
            return client.checkAccess(operation, objectNamespace);
        } catch (IllegalArgumentException e) {
            LOGGER.error(e.getMessage());
            return Boolean.FALSE;
        }
    }
}
