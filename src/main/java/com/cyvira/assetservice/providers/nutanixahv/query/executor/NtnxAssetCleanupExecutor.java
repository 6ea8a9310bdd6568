/*
 * Checks the caller's permission for asset cleanup. If permission is granted, it starts
 * NtnxAssetCleanupService on a new thread and returns at once with an IN_PROGRESS response. If
 * permission is denied, it builds a FAILED response with a localized message and publishes an
 * unauthorized-cleanup audit event. The response wrapper is stored on the query context, and a
 * context that already has one is answered from it. The bean is prototype-scoped, so each lookup
 * gets its own instance.
 */
package com.cyvira.assetservice.providers.nutanixahv.query.executor;

import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.assetservice.api.dto.namedqueries.OperationResponse;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemStatus;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.providers.nutanixahv.accesscontrol.NtnxAccessChecker;
import com.cyvira.assetservice.providers.nutanixahv.audit.NtnxAssetCleanupAuditEvent;
import com.cyvira.assetservice.providers.nutanixahv.audit.NtnxAuditEventTypeEnum;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxQueryContext;
import com.cyvira.assetservice.providers.nutanixahv.query.service.NtnxAssetCleanupService;
import com.cyvira.assetservice.providers.nutanixahv.util.AccessControlConstants;
import com.cyvira.assetservice.providers.nutanixahv.util.NutanixAhvLocalizableMessageKeys;
import com.cyvira.assetservice.providers.nutanixahv.util.OperationResponseWrapper;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Locale;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * <p>
 * Class to implement asset cleanup
 */
@Component
@Scope(value = "prototype")
public class NtnxAssetCleanupExecutor implements NtnxQueryExecutor {
    @Autowired
    private ApplicationContext appContext;
    @Autowired
    private NtnxAccessChecker<Authorizable> ntnxAccessChecker;
    @Autowired
    private MessageSource messageSource;
    @Autowired
    private ApplicationEventPublisher eventPublisher;
    /**
     * Executor method for GetAssetsCleanup query.
     *
     * @param ntnxQueryContext {@link NtnxQueryContext}
     * @param resultType       the result type
     * @return operation response object indicating asset cleanup status
     * @throws AssetServiceException the asset service exception
     * @see NtnxQueryExecutor#execute(NtnxQueryContext, Class)
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T execute(NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext, Class<T> resultType)
            throws AssetServiceException {
        OperationResponseWrapper opRespWrapper = ntnxQueryContext.getOperationResponseWrapper();
        if (opRespWrapper == null) {
            opRespWrapper = new OperationResponseWrapper();
            OperationResponse opResp = new OperationResponse(
                    "AHV_" + ntnxQueryContext.getNtnxCriteriaQuery().getQueryName());
            // Checks the cleanup operation namespace under the Nutanix assets base namespace
            // against the context's auth context; the result decides which branch builds the
            // response.
            if (ntnxAccessChecker.checkAccess(AccessControlConstants.NTNX_ASSETS_BASE_NAMESPACE,
                    ntnxQueryContext.getAuthContext(), AccessControlConstants.NUTANIX_CLEANUP_OPERATION_NAMESPACE)) {
                opResp.setStatus(new WorkItemStatus("IN_PROGRESS"));
                opRespWrapper.setOperationResponse(opResp);
                // The single work item uses the fixed id assetCleanupID in both branches.
                opRespWrapper.addWorkItem(new WorkItemStatus("IN_PROGRESS"), null, 0, "assetCleanupID", null);
                // The wrapper is set on the context before the thread starts. The cleanup service
                // is created from that same context through getBean, so both share it.
                ntnxQueryContext.setOperationResponseWrapper(opRespWrapper);
                // Run the cleanup in a separate thread
                NtnxAssetCleanupService ntnxAssetCleanupManager = appContext.getBean(NtnxAssetCleanupService.class,
                        ntnxQueryContext);
                // Runs on a plain thread outside any executor. execute does not join it and
                // returns while the cleanup may still be running.
                Thread cleanupThread = new Thread(ntnxAssetCleanupManager);
                cleanupThread.start();
            } else {
                opResp.setStatus(new WorkItemStatus("FAILED"));
                opRespWrapper.setOperationResponse(opResp);
                ntnxQueryContext.setOperationResponseWrapper(opRespWrapper);
                ntnxQueryContext.getOperationResponseWrapper().addWorkItem(new WorkItemStatus("FAILED"), null, 100,
                        "assetCleanupID",
                        NutanixAhvLocalizableMessageKeys.NO_CLEANUP_PERMISSION.localize(messageSource,
                                ntnxQueryContext.getLocale(), AccessControlConstants.NUTANIX_CLEANUP_OPERATION_NAMESPACE.toString()));
                // Denied attempts are audited with the permission namespace, the context's
                // principal and the locale.
                auditUnAuthCleanupAsset(NtnxAuditEventTypeEnum.NUTANIX_AHV_ASSET_CLEANUP_UNAUTHORIZED_EVENT, AccessControlConstants.NUTANIX_CLEANUP_OPERATION_NAMESPACE.toString(),
                        ntnxQueryContext.getPrincipal(), ntnxQueryContext.getLocale());
            }
        }
        // Runs on every call, including when the context already held a wrapper; in that case
        // opRespWrapper is the stored one.
        opRespWrapper.updateOperationSummary();
        // Class.cast throws ClassCastException if resultType does not accept an OperationResponse.
        return resultType.cast(ntnxQueryContext.getOperationResponseWrapper().getOperationResponse());
    }
    
    /**
     * Publishes through Spring's ApplicationEventPublisher, so any listener for
     * NtnxAssetCleanupAuditEvent receives it.
     */
    private void auditUnAuthCleanupAsset(NtnxAuditEventTypeEnum event, String permission, String userPrincipal,
            Locale locale) {
        eventPublisher.publishEvent(new NtnxAssetCleanupAuditEvent(0, event, permission,
                userPrincipal, locale));
    }
}
