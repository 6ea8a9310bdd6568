/*
 * Creates or updates K8s asset records for a batch request and reports per-asset progress on an
 * OperationResponse. execute builds the response on the first call for a query context, seeds one
 * IN_PROGRESS work item per asset keyed by correlation id, and hands the list to AsyncExecutor;
 * executeAsync handles one asset. Each asset is looked up by provider generated id within its
 * cluster, then created, fully replaced or patched, depending on the query name and whether a
 * record exists. Outcomes are written to the OperationResponseWrapper shared through the context.
 * Non-namespace creates, updates and unauthorized attempts are also audited here.
 */
package com.cyvira.assetservice.providers.k8s.service.query.executors;

import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.assetservice.api.dto.asset.CommonAssetAttributes;
import com.cyvira.assetservice.api.dto.asset.enums.DetectionMethod;
import com.cyvira.assetservice.api.dto.namedqueries.OperationResponse;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemStatus;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemStatusCode;
import com.cyvira.assetservice.api.exception.NoDataException;
import com.cyvira.assetservice.providers.k8s.accesscontrol.K8sAccessChecker;
import com.cyvira.assetservice.providers.k8s.accesscontrol.registration.K8sAccessControlRegistrationObjectConfigurer;
import com.cyvira.assetservice.providers.k8s.accesscontrol.registration.K8sAccessControlRegistrationService;
import com.cyvira.assetservice.providers.k8s.accesscontrol.registration.K8sObjectRegistrationFailureHandler;
import com.cyvira.assetservice.providers.k8s.accesscontrol.registration.K8sObjectRegistrationSuccessHandler;
import com.cyvira.assetservice.providers.k8s.converter.K8sAssetObjectConverter;
import com.cyvira.assetservice.providers.k8s.dto.K8sAssetWriteContextDto;
import com.cyvira.assetservice.providers.k8s.model.K8sResource;
import com.cyvira.assetservice.providers.k8s.repo.K8sAssetDao;
import com.cyvira.assetservice.providers.k8s.service.audit.AuditService;
import com.cyvira.assetservice.providers.k8s.service.query.K8sQuery;
import com.cyvira.assetservice.providers.k8s.service.query.K8sQueryContext;
import com.cyvira.assetservice.providers.k8s.service.query.K8sQueryExecutionStrategy;
import com.cyvira.assetservice.providers.k8s.util.OperationResponseWrapper;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import javax.transaction.Transactional;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Component;

/**
 *  Executor for Create Or Update Assets operation
 */
@Component
public class AssetAsyncCreatorOrUpdater implements K8sQueryExecutionStrategy,
        K8sAsyncQueryExecutionStrategy<K8sAssetWriteContextDto> {

    private static final ILogger LOGGER = LoggerFactory.getLogger(AssetAsyncCreatorOrUpdater.class);

    private final K8sAssetDao assetDao;
    private final K8sAssetObjectConverter converter;
    private final K8sAccessChecker k8sAccessChecker;
    private final AsyncExecutor asyncExecutor;
    private final MessageSource messageSource;
    private final AuditService auditService;

    /**
     * Used only for assets whose kind is Namespace; their persistence is left to the registration
     * handlers.
     */
    private final K8sAccessControlRegistrationService<K8sResource> registrationService;

    @Autowired
    public AssetAsyncCreatorOrUpdater(K8sAssetDao assetDao,
                                      K8sAssetObjectConverter converter,
                                      AsyncExecutor asyncExecutor,
                                      K8sAccessChecker k8sAccessChecker,
                                      K8sAccessControlRegistrationService<K8sResource> registrationService,
                                      MessageSource messageSource,
                                      AuditService auditService) {
        this.assetDao = assetDao;
        this.converter = converter;
        this.asyncExecutor = asyncExecutor;
        this.k8sAccessChecker = k8sAccessChecker;
        this.messageSource = messageSource;
        this.registrationService = registrationService;
        this.auditService = auditService;
    }

    /**
     * The wrapper on the context acts as a run-once guard. Only when none is set is a response
     * created, stored and the batch started; a later call with the same context returns the
     * existing response and does no work. For "update-assets" the operation is named
     * "K8s_update-assets". type must be OperationResponse or a supertype of it, or the cast throws
     * ClassCastException.
     */
    @Override
    public <T> T execute(K8sQuery query, Class<T> type) {
        String queryName = query.getK8sQueryContext().getK8sCriteriaQuery().getQueryName();
        // Held per request; status updates go through the wrapper stored on the query context.
        OperationResponseWrapper operationResponseWrapper = query.getK8sQueryContext().getOperationResponseWrapper();
        if (operationResponseWrapper == null) {
            operationResponseWrapper = new OperationResponseWrapper();
            OperationResponse operationResponse = new OperationResponse("K8s_" + queryName);
            operationResponseWrapper.setOperationResponse(operationResponse);
            // Stored on the context before any work starts because every later status update reads
            // the wrapper back from the context.
            query.getK8sQueryContext().setOperationResponseWrapper(operationResponseWrapper);
            createOrUpdateAssets(query.getK8sQueryContext());
            return type.cast(operationResponseWrapper.getOperationResponse());
        }
        return type.cast(operationResponseWrapper.getOperationResponse());
    }

    /**
     * Reads the batch from the "objectList" parameter by an unchecked cast; if the parameter is
     * absent, the list is null and forEach throws NullPointerException. Each asset gets an
     * IN_PROGRESS item at progress 0 under its correlation id, so the response lists the whole
     * batch before any asset is handled. The summary is refreshed both before and after the
     * hand-off.
     */
    private void createOrUpdateAssets(K8sQueryContext<? extends CyviRaResource> k8sQueryContext) {
        List<K8sAssetWriteContextDto> assetList = (List<K8sAssetWriteContextDto>) k8sQueryContext.getK8sCriteriaQuery().getParameters().get("objectList");
        OperationResponseWrapper operationResponseWrapper = k8sQueryContext.getOperationResponseWrapper();
        assetList.forEach(asset -> operationResponseWrapper.addWorkItem(new WorkItemStatus("IN_PROGRESS"), null, 0, asset.getCorrelationId(),null));
        operationResponseWrapper.updateOperationSummary();
        // Passes this class and the shared context along with the list; executeAsync is the
        // K8sAsyncQueryExecutionStrategy method that takes one K8sAssetWriteContextDto and that
        // same context.
        this.asyncExecutor.executeAsync(this.getClass(), k8sQueryContext, assetList);
        operationResponseWrapper.updateOperationSummary();
    }

    @Override
    public void executeAsync(K8sAssetWriteContextDto asset, K8sQueryContext<? extends CyviRaResource> k8sQueryContext) {
        createOrUpdateAsset(asset, k8sQueryContext);
    }

    /**
     * Chooses the action from two facts: the query name, and whether a record already exists for
     * this provider generated id in this cluster. The same id in two clusters is looked up
     * independently.
     */
    @Transactional
    void createOrUpdateAsset(K8sAssetWriteContextDto asset, K8sQueryContext<? extends CyviRaResource> k8sQueryContext) {
        String who = ":createOrUpdateAsset - ";
        String pgId = asset.getAsset().getCommonAssetAttributes().getProviderGeneratedId();
        String clusterFqdn = asset.getAsset().getClusterFqdn();
        // A blank or null clusterFqdn ends the asset as FAILED before any lookup, because the
        // lookup is scoped by cluster.
        if (StringUtils.isBlank(clusterFqdn)) {
            k8sQueryContext.getOperationResponseWrapper().
                    updateWorkItemResponse("FAILED", null, 100,
                            asset.getCorrelationId(), this.messageSource.getMessage(
                            "assetproviderk8s.error.missing.parameter", new String[]{"clusterFqdn"}, k8sQueryContext.getLocale()));
            k8sQueryContext.getOperationResponseWrapper().updateOperationSummary();
            LOGGER.error(who + "K8s asset has invalid clusterFqdn: " + asset.getCorrelationId());
            return;
        }

        Optional<K8sResource> existingAsset = this.assetDao.getAssetByPgIdForCluster(pgId, clusterFqdn);

        // On an exact match for "create-or-update-assets", an absent record is created and a
        // present one is fully replaced (partialUpdate false). Every other name, which from
        // K8sQueryExecutors means "update-assets", only patches existing records.
        if(k8sQueryContext.getK8sCriteriaQuery().getQueryName().equals("create-or-update-assets")){
            if (!existingAsset.isPresent()) {
                LOGGER.debug(who + "Asset not present. Creating a new one with provider generated id: " + pgId);
                registerAndCreateAsset(asset, k8sQueryContext);
            } else {
                LOGGER.debug(who + "Doing a PUT update of the existing asset with provider generated id: " + pgId);
                updateAsset(asset, existingAsset.get(), k8sQueryContext, false);
            }
        } else { // operation: update-assets
            if(!existingAsset.isPresent()) {
                // This path reports through an exception localized with the criteria query's
                // locale rather than through the work item; the exception leaves through
                // executeAsync.
                throw new NoDataException(Arrays.asList(
                        new LocalizableMessage("assetproviderk8s.error.EntityIDNotFound",
                                ArrayUtils.toArray(pgId)
                        ).getLocalizedMessage(this.messageSource, k8sQueryContext.getK8sCriteriaQuery().getContext().getLocale())
                ));
            } else {
                LOGGER.debug(who + "Doing a PATCH update of the existing asset with provider generated id: " + pgId);
                updateAsset(asset, existingAsset.get(), k8sQueryContext, true);
            }
        }
    }

    /**
     * The steps run in a fixed order: deleted-flag check, conversion, ADD access check, then
     * persistence. Each early exit writes the item's final status at progress 100.
     */
    private void registerAndCreateAsset(K8sAssetWriteContextDto k8sAssetWriteContextDto, K8sQueryContext<? extends CyviRaResource> k8sQueryContext) {
        K8sResource k8sResource;

        // An asset already flagged deleted is not created. Its item becomes PARTIAL_SUCCESS rather
        // than FAILED, and no summary refresh follows on this path.
        if (checkIfResourceIsDeleted(k8sAssetWriteContextDto.getAsset().getCommonAssetAttributes())) {
            k8sQueryContext.getOperationResponseWrapper().updateWorkItemResponse("PARTIAL_SUCCESS", null,  100, k8sAssetWriteContextDto.getCorrelationId(),
                    this.messageSource.getMessage("assetproviderk8s.warning.skip.create.asset.deleted", ArrayUtils.toArray(k8sAssetWriteContextDto.getAsset().getCommonAssetAttributes().getProviderGeneratedId()), k8sQueryContext.getLocale()));
            LOGGER.info("Skipped Kubernetes asset create for correlationId " + k8sAssetWriteContextDto.getCorrelationId() + ". The asset is already deleted.");
            return;
        }

        try {
            // A null existing asset and partialUpdate false mean a create builds the resource from
            // the incoming DTO alone.
            k8sResource = converter.convertAssetWriteDtoToK8sAsset(k8sAssetWriteContextDto.getAsset(), null, false);
        } catch (CloneNotSupportedException e) {
            k8sQueryContext.getOperationResponseWrapper().updateWorkItemResponse("FAILED", null, 100, k8sAssetWriteContextDto.getCorrelationId(),
                    this.messageSource.getMessage("assetproviderk8s.error.asset.create", ArrayUtils.toArray(k8sAssetWriteContextDto.getAsset().getCommonAssetAttributes().getProviderGeneratedId()), k8sQueryContext.getLocale()));
            LOGGER.error("Kubernetes asset create failed for correlationId " + k8sAssetWriteContextDto.getCorrelationId() + ". Unable to clone to Kubernetes asset.");
            k8sQueryContext.getOperationResponseWrapper().updateOperationSummary();
            return;
        }

        // check access to add the asset
        boolean isAuthorized = this.k8sAccessChecker.checkAccess(k8sResource,
                RootNamespaces.ADD,k8sQueryContext.getAuthContext());

        // Access is checked on the converted resource, so the decision sees the fields as they
        // would be stored. On a refusal, nothing is saved, the item is recorded as FORBIDDEN, and
        // the attempt is audited.
        if (!isAuthorized) {
            LOGGER.error("Create k8s asset unauthorized: " + k8sAssetWriteContextDto.getAsset().getName());
            k8sQueryContext.getOperationResponseWrapper().updateWorkItemResponse("FAILED", new WorkItemStatusCode("FORBIDDEN"),
                    100, k8sAssetWriteContextDto.getCorrelationId(), this.messageSource.getMessage("assetproviderk8s.error.unauthorized", null, k8sQueryContext.getLocale()));
            k8sQueryContext.getOperationResponseWrapper().updateOperationSummary();
            auditService.auditCreateAssetUnauthorizedOperation(k8sQueryContext, k8sResource);
            return;
        }

        // The asset id in the message comes from the converted resource before any save, so it is
        // whatever id the converter assigned.
        String successMessage = this.messageSource.getMessage("assetproviderk8s.status.asset.created", ArrayUtils.toArray(k8sResource.getAsset().getId()), k8sQueryContext.getLocale());

        // The kind match is exact and case-sensitive, and a null kind throws NullPointerException
        // here. For Namespace assets this method neither saves nor updates the work item; it
        // passes the DAO, correlation id, success message and audit service to the registration
        // success and failure handlers.
        if (k8sAssetWriteContextDto.getAsset().getKind().equals("Namespace")) {
            // register and persist
            registrationService.register(k8sResource,
                    K8sAccessControlRegistrationObjectConfigurer.K8S_CLUSTER_NAMESPACE_REG_DATA,
                    K8sObjectRegistrationSuccessHandler.persistK8sNamespaceAssetOnSuccess(k8sQueryContext,this.assetDao,
                            k8sAssetWriteContextDto.getCorrelationId(), successMessage, auditService),
                    K8sObjectRegistrationFailureHandler.checkK8sNamespaceRegistrationFailure(registrationService,
                            k8sAssetWriteContextDto.getCorrelationId(),this.assetDao, k8sQueryContext, successMessage, auditService));

        } else {
            // persist only
            K8sResource savedResource = assetDao.saveAsset(k8sResource);
            // The link is built from the context's link prefix and the new asset id.
            k8sQueryContext.getOperationResponseWrapper().updateWorkItemResponseWithLink("SUCCESS",
                    null, 100, k8sAssetWriteContextDto.getCorrelationId(),
                    successMessage, k8sQueryContext.getLinkPrefix() , k8sResource.getAsset().getId());

            k8sQueryContext.getOperationResponseWrapper().updateOperationSummary();
            LOGGER.debug("Saved non kubernetes namespace resource: " + savedResource);
            auditService.auditCreateAssetOperation(k8sQueryContext, k8sResource);
        }

    }

    /**
     * Access is checked with UPDATE against the stored asset, not the incoming one. An authorized
     * update runs inside a try whose catches turn any failure into a FAILED work item. Clone
     * failures from conversion are absorbed there. Any other exception, including one from the DAO
     * or a null field in the discovery check, is recorded and then rethrown.
     */
    private void updateAsset(K8sAssetWriteContextDto asset,
                             K8sResource existingAsset,
                             K8sQueryContext<? extends CyviRaResource> k8sQueryContext,
                             boolean partialUpdate) {
        String who = ":updateAsset -";
        // An imported update of an asset created by discovery is skipped
        if (this.k8sAccessChecker.checkAccess(existingAsset, RootNamespaces.UPDATE, k8sQueryContext.getAuthContext())) {
            try {
                // A null incoming detection is not treated as IMPORT and proceeds to the update.
                // The skip yields PARTIAL_SUCCESS with no write and no audit record.
                if (existingAsset.getAsset().getCreatedBy().equals(DetectionMethod.DISCOVERY) &&
                        asset.getAsset().getCommonAssetAttributes().getDetection() != null &&
                        asset.getAsset().getCommonAssetAttributes().getDetection().getDetectionMethod().equals(DetectionMethod.IMPORT)) {
                    k8sQueryContext.getOperationResponseWrapper().
                            updateWorkItemResponse("PARTIAL_SUCCESS", null, 100, asset.getCorrelationId(),
                                    this.messageSource.getMessage("assetproviderk8s.warning.skip.update.asset.import",
                                            ArrayUtils.toArray(asset.getAsset().getCommonAssetAttributes().getProviderGeneratedId()), k8sQueryContext.getLocale()));
                    k8sQueryContext.getOperationResponseWrapper().updateOperationSummary();
                    LOGGER.debug("Kubernetes asset update skipped for imported asset that has correlationId "
                            + asset.getCorrelationId() + " since asset created using discovery.");

                } else {
                    // The converter receives the stored asset and the partial flag, and the DAO
                    // applies the result onto existingAsset with the same flag. The flag is true
                    // for update-assets (patch) and false for create-or-update-assets (full
                    // replace).
                    K8sResource k8sResource = converter.convertAssetWriteDtoToK8sAsset(asset.getAsset(), existingAsset.getAsset(), partialUpdate);
                    assetDao.updateAsset(existingAsset, k8sResource, partialUpdate);
                    LOGGER.info(who + "Asset Updated...");
                    String successMessage = this.messageSource.getMessage("assetproviderk8s.status.asset.updated", ArrayUtils.toArray(k8sResource.getAsset().getId()), k8sQueryContext.getLocale());

                    // The link uses the stored asset's id, which remains the record's identity
                    // after the update.
                    k8sQueryContext.getOperationResponseWrapper().
                            updateWorkItemResponseWithLink("SUCCESS", null, 100, asset.getCorrelationId(),
                                    successMessage, k8sQueryContext.getLinkPrefix(), existingAsset.getAsset().getId());
                    k8sQueryContext.getOperationResponseWrapper().updateOperationSummary();
                    auditService.auditUpdateAssetOperation(k8sQueryContext, k8sResource);
                }
            } catch (CloneNotSupportedException e) {
                k8sQueryContext.getOperationResponseWrapper().updateWorkItemResponse("FAILED", null, 100,
                        asset.getCorrelationId(), this.messageSource.getMessage("assetproviderk8s.error.asset.update",
                                ArrayUtils.toArray(asset.getAsset().getCommonAssetAttributes().getProviderGeneratedId()), k8sQueryContext.getLocale()));
                LOGGER.error("Kubernetes asset update failed for correlationId " + asset.getCorrelationId() + ". Unable to clone to Kubernetes asset.");
                k8sQueryContext.getOperationResponseWrapper().updateOperationSummary();
            }catch(Exception ex){
                k8sQueryContext.getOperationResponseWrapper().
                        updateWorkItemResponse("FAILED", null, 100, asset.getCorrelationId(),
                                ex.getLocalizedMessage());
                k8sQueryContext.getOperationResponseWrapper().updateOperationSummary();
                LOGGER.error(who + "K8s asset update failed with correlationId " + asset.getCorrelationId() + " - " + ex.getLocalizedMessage(), ex);
                // Rethrown only after the work item and summary are written, so the failure is
                // both reported in the response and propagated to the caller.
                throw ex;
            }
        } else {
            // A refused update is audited against the stored asset, since no converted resource
            // exists on this path.
            LOGGER.error("Update k8s asset unauthorized: " + asset.getAsset().getName());
            k8sQueryContext.getOperationResponseWrapper().updateWorkItemResponse("FAILED",
                    new WorkItemStatusCode("FORBIDDEN"), 100, asset.getCorrelationId(),
                    this.messageSource.getMessage("assetproviderk8s.error.unauthorized", null, k8sQueryContext.getLocale()));
            k8sQueryContext.getOperationResponseWrapper().updateOperationSummary();
            auditService.auditUpdateAssetUnauthorizedOperation(k8sQueryContext, existingAsset);
        }
    }

    /**
     * Null attributes and a null deleted flag both count as not deleted; only an explicit true
     * skips creation.
     */
    private boolean checkIfResourceIsDeleted(CommonAssetAttributes commonAssetAttributesWriteDto) {
        if (commonAssetAttributesWriteDto != null) {
            if (commonAssetAttributesWriteDto.isDeleted() != null) {
                return commonAssetAttributesWriteDto.isDeleted();
            }
        }
        return false;
    }
}
