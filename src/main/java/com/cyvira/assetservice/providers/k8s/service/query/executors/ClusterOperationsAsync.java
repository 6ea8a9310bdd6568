/*
 * Runs add-or-update, delete and credential-validation requests for Kubernetes clusters and
 * records each outcome as a work item on an OperationResponse. execute picks the operation from
 * the query name and puts a fresh OperationResponseWrapper on the query context. Every later
 * method writes through that context-held wrapper, so the response execute returns is the one they
 * filled. Add and update run in this order: input checks, lookup by FQDN in K8sAssetDao, a
 * permission check, a credential check, optional remote validation, then the database change,
 * audit and notification. Each failure branch records a FAILED work item, refreshes the summary
 * and returns early.
 */
package com.cyvira.assetservice.providers.k8s.service.query.executors;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Strings;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.assetservice.api.dto.namedqueries.OperationResponse;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemStatusCode;
import com.cyvira.assetservice.providers.k8s.accesscontrol.K8sAccessChecker;
import com.cyvira.assetservice.providers.k8s.accesscontrol.registration.K8sAccessControlRegistrationObjectConfigurer;
import com.cyvira.assetservice.providers.k8s.accesscontrol.registration.K8sAccessControlRegistrationService;
import com.cyvira.assetservice.providers.k8s.accesscontrol.registration.K8sObjectRegistrationFailureHandler;
import com.cyvira.assetservice.providers.k8s.accesscontrol.registration.K8sObjectRegistrationSuccessHandler;
import com.cyvira.assetservice.providers.k8s.accesscontrol.registration.K8sObjectUnRegistrationFailureHandler;
import com.cyvira.assetservice.providers.k8s.accesscontrol.registration.K8sObjectUnRegistrationSuccessHandler;
import com.cyvira.assetservice.providers.k8s.converter.K8sAssetObjectConverter;
import com.cyvira.assetservice.providers.k8s.dto.K8sClusterDto;
import com.cyvira.assetservice.providers.k8s.exception.InvalidArgumentException;
import com.cyvira.assetservice.providers.k8s.exception.OperationFailedException;
import com.cyvira.assetservice.providers.k8s.model.K8sCluster;
import com.cyvira.assetservice.providers.k8s.repo.K8sAssetDao;
import com.cyvira.assetservice.providers.k8s.service.KubernetesClientServiceRestClient;
import com.cyvira.assetservice.providers.k8s.service.KubernetesNotificationRestClient;
import com.cyvira.assetservice.providers.k8s.service.audit.AuditService;
import com.cyvira.assetservice.providers.k8s.service.query.K8sQuery;
import com.cyvira.assetservice.providers.k8s.service.query.K8sQueryContext;
import com.cyvira.assetservice.providers.k8s.service.query.K8sQueryExecutionStrategy;
import com.cyvira.assetservice.providers.k8s.util.OperationResponseWrapper;
import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.configclient.credentials.model.CredentialResponse;
import com.cyvira.configclient.credentials.service.CredentialService;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.security.rbac.jwt.parse.NBUAuthorizationContext;
import com.cyvira.telemetry.util.NBTelemetryHelper;

import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

/**
 * A class that implements the mechanism to execute Kubernetes operations asynchronously(add,update,delete,validate operations).
 * Results are updated to the {@link OperationResponseWrapper} object, that in turn can be used by the caller to read the results 
 * of the operation.
 *
 */
@Component
public class ClusterOperationsAsync implements K8sQueryExecutionStrategy {
    
    private static final ILogger LOGGER = LoggerFactory.getLogger(ClusterOperationsAsync.class);
    
    private final K8sAccessChecker accessChecker;
    private final K8sAssetDao assetDao;
    private final K8sAssetObjectConverter converter;
    private final K8sAccessControlRegistrationService<K8sCluster> registrationService;
    private final MessageSource messageSource;
    private final AuditService auditService;
    private final CredentialService credentialService;
    private final KubernetesNotificationRestClient kubernetesNotificationRestClient;   
    /**
     * Correlation id that getCorrelationId uses when the DTO has no host name, for example when
     * validation rejects a null host name.
     */
    private static final String DEFAULT_CORRELATION_ID = "1";
    /**
     * Passed as the same third argument to every updateWorkItemResponse call in this class, on
     * success and failure alike.
     */
    private static final int ONE_HUNDRED_PERCENT = 100;
    /**
     * Temp file name that collectClusterInfoTelemetryData writes the validated cluster attributes
     * to.
     */
    private static final String NB_CLUSTER_INFO_TELEMETRY_DATA_FILENAME = "nbkops_cluster_info.json";
    /**
     * One helper instance from NBTelemetryHelper.getInstance(), held statically and shared by
     * every instance of this class.
     */
    private static final NBTelemetryHelper NB_TELEMETRY_HELPER = NBTelemetryHelper.getInstance();
    
    /**
     * The constructor for the ClusterOperationsAsync class, also used for autowiring the cluster related dependencies.
     * @param accessChecker
     * @param assetDao
     * @param converter
     * @param registrationService
     * @param messageSource
     * @param auditService
     * @param credentialService
     * @param kubernetesNotificationRestClient
     */
    @Autowired
    public ClusterOperationsAsync(K8sAccessChecker accessChecker, K8sAssetDao assetDao, K8sAssetObjectConverter converter, K8sAccessControlRegistrationService<K8sCluster> registrationService, MessageSource messageSource, AuditService auditService, CredentialService credentialService, KubernetesNotificationRestClient kubernetesNotificationRestClient) {
        // All dependencies are final and set once here. The class keeps no per-request fields;
        // request state travels in the query context instead.
        this.accessChecker = accessChecker;
        this.assetDao = assetDao;
        this.converter = converter;
        this.registrationService = registrationService;
        this.messageSource = messageSource;
        this.auditService = auditService;
        this.credentialService = credentialService;
        this.kubernetesNotificationRestClient = kubernetesNotificationRestClient;
    }
    
    @Override
    public <T> T execute(K8sQuery query, Class<T> resultType) {
        // The query name both selects the branch below and forms the response name, for example
        // "delete-cluster" yields "K8s_delete-cluster".
        String queryName = query.getK8sQueryContext().getK8sCriteriaQuery().getQueryName(); 
        // A new wrapper is created for each call and holds the fresh OperationResponse set below.
        OperationResponseWrapper operationResponseWrapper = new OperationResponseWrapper();
        // If the context already carries a response, it is returned as is and no operation runs.
        // In that case the wrapper made above is never attached to the context.
        OperationResponse operationResponse = query.getK8sQueryContext().getOperationResponse();
        if (operationResponse != null) {
             return resultType.cast(operationResponse);
         }
        operationResponse = new OperationResponse("K8s_"+queryName);
        operationResponseWrapper.setOperationResponse(operationResponse);
        // The context gets this call's wrapper instance. The methods below write through
        // k8sQueryContext.getOperationResponseWrapper(), so their writes land on one response.
        query.getK8sQueryContext().setOperationResponseWrapper(operationResponseWrapper);
        // Each known branch runs its method, then returns the wrapper's response, which is the
        // same object the method wrote to through the context.
        switch (queryName) {
            case "add-or-update-cluster":
                addOrUpdateKubernetesClusterAsync(query.getK8sQueryContext());
                return resultType.cast(operationResponseWrapper.getOperationResponse());
            case "delete-cluster":
                removeKubernetesCluster(query.getK8sQueryContext());
                return resultType.cast(operationResponseWrapper.getOperationResponse());
            case "validate-credential":
                validateKubernetesCluster(query.getK8sQueryContext());
                return resultType.cast(operationResponseWrapper.getOperationResponse());
            default:
                // Any other query name goes to NoOpExceptionThrowerExecutor. The wrapper set on
                // the context above stays there.
                return (new NoOpExceptionThrowerExecutor()).execute(query, resultType);
        }
    }
    /**
     * A method that does a asynchronous call to add or update a kubernetes cluster.If the operation is successful, 
     * then start the kubernetes cluster discovery.
     * @param k8sQueryContext
     */
    @Async("k8sQueryTaskExecutor")
    void addOrUpdateKubernetesClusterAsync(K8sQueryContext<? extends CyviRaResource> k8sQueryContext) {
        
        // The "clusterInfo" parameter is mapped onto K8sClusterDto by Jackson's convertValue, so
        // its field names must match the DTO's properties.
        K8sClusterDto k8sClusterDto = new ObjectMapper().convertValue(k8sQueryContext.getK8sCriteriaQuery().getParameters().get("clusterInfo"), K8sClusterDto.class);
       
        //Add or update the kubernetes cluster
        addUpdateKubernetesCluster(k8sQueryContext, k8sClusterDto);
        // Discovery starts only when the recorded status is exactly "SUCCESS". executeAsyncUpdate
        // writes that status itself. executeAddCluster writes no SUCCESS directly, so on the add
        // path this check depends on what the registration handlers record.
        if (k8sQueryContext.getOperationResponseWrapper().getOperationResponse().getStatus().getStatus().equals("SUCCESS")) {
            LOGGER.info("Starting discovery for cluster: " + k8sClusterDto.getHostName());
            // make call to K8s Updater for discovery of contents for the mentioned cluster in the HostNamespace details
            KubernetesClientServiceRestClient discoveryHelper = new KubernetesClientServiceRestClient((NBUAuthorizationContext)k8sQueryContext.getAuthContext());
            // Discovery is keyed by host name, the same value used as FQDN for the database
            // lookup.
            discoveryHelper.startDiscovery(k8sClusterDto.getHostName());
        }
    }

    /**
     * Add/update k8s cluster in the db and registration svc
     * 
     * @param k8sQueryContext
     * @param k8sClusterDto
     */
    private void addUpdateKubernetesCluster(K8sQueryContext<? extends CyviRaResource> k8sQueryContext, K8sClusterDto k8sClusterDto) {
        OperationResponseWrapper operationResponseWrapper = k8sQueryContext.getOperationResponseWrapper();
        try {
            // On success this also fills the DTO's credential name from the credential service,
            // which both the add and the update path rely on later.
            validateClusterDto(k8sClusterDto); // Provides error messages peculiar to AddUpdate conf request
        } catch (InvalidArgumentException ex) {
            List<String> localizedErrorDetails = ex.getLocalizedErrorDetails(messageSource, k8sQueryContext.getLocale());
            // Only the first localized detail is shown. Here the correlation id falls back to "1"
            // when the host name was the missing field.
            operationResponseWrapper.updateWorkItemResponse("FAILED", null, ONE_HUNDRED_PERCENT, getCorrelationId(k8sClusterDto), localizedErrorDetails.get(0));
            operationResponseWrapper.updateOperationSummary();
            return;
        }
        // The host name decides between add and update: an existing record with that FQDN is
        // updated, otherwise a new one is added.
        Optional<K8sCluster> cluster = assetDao.getK8sClusterByFqdn(k8sClusterDto.getHostName());
        if (cluster.isPresent()) {
            executeAsyncUpdate(k8sClusterDto, cluster.get(), k8sQueryContext);
        } else {
            executeAddCluster(k8sClusterDto, k8sQueryContext);
        }
    }

    /**
     * Add cluster to db, set the message status based on the operation performed
     * @param k8sClusterDto
     * @param k8sQueryContext
     */
    void executeAddCluster(K8sClusterDto k8sClusterDto, K8sQueryContext<? extends CyviRaResource> k8sQueryContext) {
        String who = ":executeAsyncAdd - ";
        OperationResponseWrapper operationResponseWrapper = k8sQueryContext.getOperationResponseWrapper();
        // The DTO is converted first because checkAccess needs an entity to test the ADD
        // permission.
        K8sCluster k8sCluster = converter.convertK8sClusterDtoToK8sCluster(k8sClusterDto);
        if (accessChecker.checkAccess(k8sCluster, RootNamespaces.ADD, k8sQueryContext.getAuthContext())) {
            // When checkCredentialAccess returns false it has already written a FAILED work item
            // and summary, so returning here leaves nothing else to record.
            if (!checkCredentialAccess(k8sClusterDto, k8sQueryContext)) {
                return;
            }
            KubernetesClientServiceRestClient helper = new KubernetesClientServiceRestClient((NBUAuthorizationContext)k8sQueryContext.getAuthContext());
            // Remote validation is optional. When the DTO's validate flag is off, the cluster is
            // saved without being contacted.
            if (k8sClusterDto.isValidate()) {
                JsonNode response = null;
                try {
                    // Passing true asks for cluster details. isClusterConfigValid then copies them
                    // into the entity's cluster info before the entity is saved.
                    response = helper.validateCluster(k8sClusterDto, true, k8sQueryContext.getLocale().getLanguage());
                } catch (JsonProcessingException e) {
                    // A JSON processing failure gives no detail text, so null is passed. An
                    // OperationFailedException passes its message instead.
                    validateClusterFailedMessage(who, "Validate cluster failed: " + k8sCluster.getFqdn(), k8sClusterDto, k8sQueryContext, null);
                    return;
                } catch (OperationFailedException e) {
                    validateClusterFailedMessage(who, "Validate cluster failed: " + k8sCluster.getFqdn(), k8sClusterDto, k8sQueryContext, e.getMessage());
                    return;
                }
                if (!isClusterConfigValid(k8sClusterDto.getHostName(), k8sCluster, true, response)) {
                    // The remote error text is read from data.attributes.errorDetails.errors.
                    // Jackson's path() never returns null, so missing nodes along the way do not
                    // throw.
                    String errorMsg = (null != response) ? response.path("data").path("attributes").path("errorDetails").path("errors").asText() : null;
                    validateClusterFailedMessage(who, "Validate cluster failed: " + k8sCluster.getFqdn(), k8sClusterDto, k8sQueryContext, errorMsg);
                    return;
                }
            }

            LOGGER.debug(who + "adding a new cluster: " + k8sCluster.getFqdn());
            // The save is reached only after the permission check, the credential check and the
            // optional validation have all passed.
            assetDao.saveCluster(k8sCluster);
            String successMessage = messageSource.getMessage("assetproviderk8s.status.cluster.created", ArrayUtils.toArray(k8sClusterDto.getHostName()), k8sQueryContext.getLocale());
            // This method writes no work item of its own on this path. The success message is
            // built once and handed to both the success handler and the failure handler.
            registrationService.register(k8sCluster, K8sAccessControlRegistrationObjectConfigurer.K8S_CLUSTER_MGR_REG_DATA, 
                    K8sObjectRegistrationSuccessHandler.registerK8sParentNamespaceOnSuccess(k8sQueryContext, getCorrelationId(k8sClusterDto), successMessage, registrationService),
                    (K8sObjectRegistrationFailureHandler<K8sCluster>) K8sObjectRegistrationFailureHandler.defaultObjectRegistrationFailureHandler(k8sQueryContext, getCorrelationId(k8sClusterDto), successMessage));
            // The outcome of register is not checked here, so the summary, the audit and the
            // CREATE notification follow in every case.
            operationResponseWrapper.updateOperationSummary();
            auditService.auditCreateClusterOperation(k8sQueryContext, k8sClusterDto.getHostName());
            kubernetesNotificationRestClient.sendClusterOperationNotification(k8sClusterDto.getHostName(), "CREATE");
        } else {
            // A denied ADD permission gives a FORBIDDEN work item and a separate unauthorized
            // audit entry. Nothing is saved or validated.
            k8sQueryContext.getOperationResponseWrapper().updateWorkItemResponse("FAILED", new WorkItemStatusCode("FORBIDDEN"), ONE_HUNDRED_PERCENT, getCorrelationId(k8sClusterDto), messageSource.getMessage("assetproviderk8s.error.unauthorized", null, k8sQueryContext.getLocale()));
            operationResponseWrapper.updateOperationSummary();
            auditService.auditCreateClusterUnauthorizedOperation(k8sQueryContext, k8sClusterDto.getHostName());
        }
    }

    /**
     * Update the cluster in db, set the message status based on the operation performed.
     * @param newCluster
     * @param existingCluster
     * @param k8sQueryContext
     */
    @Async("k8sQueryTaskExecutor")
    void executeAsyncUpdate(K8sClusterDto newCluster, K8sCluster existingCluster, K8sQueryContext<? extends CyviRaResource> k8sQueryContext) {
        String who = ":executeAsyncUpdate - ";
        OperationResponseWrapper operationResponseWrapper = k8sQueryContext.getOperationResponseWrapper();
        // Permission is checked on the stored entity with UPDATE, not on the incoming DTO.
        if (accessChecker.checkAccess(existingCluster, RootNamespaces.UPDATE, k8sQueryContext.getAuthContext())) {
            if (!checkCredentialAccess(newCluster, k8sQueryContext)) {
                return;
            }
            LOGGER.debug(who + "updating the cluster in the database.");
            // Only credential id, port, namespace and credential name are copied; the host name is
            // the lookup key and stays as stored. These changes live only on the in-memory entity
            // until updateCluster, so a failed validation below returns before anything is
            // written.
            existingCluster.setCredentialId(newCluster.getCredentialId());
            existingCluster.setPort(newCluster.getPort());
            existingCluster.setNamespace(newCluster.getResourceNamespace());
            existingCluster.setCredentialName(newCluster.getCredentialName());

            if (newCluster.isValidate()) {
                KubernetesClientServiceRestClient helper = new KubernetesClientServiceRestClient((NBUAuthorizationContext) k8sQueryContext.getAuthContext());
                JsonNode response = null;
                try {
                    // Validation runs against the incoming DTO, so the new credential and port are
                    // the values tested.
                    response = helper.validateCluster(newCluster, true, k8sQueryContext.getLocale().getLanguage());
                } catch (JsonProcessingException e) {
                    validateClusterFailedMessage(who, "Validate cluster failed: " + existingCluster.getFqdn(), newCluster, k8sQueryContext, null);
                    return;
                } catch (OperationFailedException e) {
                    validateClusterFailedMessage(who, "Validate cluster failed: " + existingCluster.getFqdn(), newCluster, k8sQueryContext, e.getMessage());
                    return;
                }

                // When validation succeeds with details requested, the fetched cluster info is set
                // on existingCluster before updateCluster saves it.
                if (!isClusterConfigValid(newCluster.getHostName(), existingCluster, true, response)) {
                    String errorMsg = (null != response) ? response.path("data").path("attributes").path("errorDetails").path("errors").asText() : null;
                    validateClusterFailedMessage(who, "Validate cluster failed: " + existingCluster.getFqdn(), newCluster, k8sQueryContext, errorMsg);
                    return;
                }
            }

            assetDao.updateCluster(existingCluster);
            LOGGER.debug(who + "Successfully updated the cluster.");
            String successMessage = messageSource.getMessage("assetproviderk8s.status.cluster.updated", ArrayUtils.toArray(newCluster.getHostName()), k8sQueryContext.getLocale());
            // Unlike the add path, the update path records SUCCESS itself, which is the status
            // addOrUpdateKubernetesClusterAsync checks before it starts discovery.
            operationResponseWrapper.updateWorkItemResponse("SUCCESS", null, ONE_HUNDRED_PERCENT, getCorrelationId(newCluster), successMessage);
            operationResponseWrapper.updateOperationSummary();
             auditService.auditUpdateClusterOperation(k8sQueryContext, newCluster.getHostName());
             kubernetesNotificationRestClient.sendClusterOperationNotification(newCluster.getHostName(), "UPDATE");
        } else {
            // A denied UPDATE permission leaves the stored cluster untouched and records FORBIDDEN
            // with an unauthorized audit entry.
            k8sQueryContext.getOperationResponseWrapper().updateWorkItemResponse("FAILED", new WorkItemStatusCode("FORBIDDEN"), ONE_HUNDRED_PERCENT, getCorrelationId(newCluster), messageSource.getMessage("assetproviderk8s.error.unauthorized", null, k8sQueryContext.getLocale()));
            operationResponseWrapper.updateOperationSummary();
             auditService.auditUpdateClusterUnauthorizedOperation(k8sQueryContext, newCluster.getHostName());
        }
    }
    
    /**
     * Validate the kubernetes cluster credential, set the message status based on the operation performed.
     * @param k8sQueryContext
     */
    @Async("k8sQueryTaskExecutor")
    void validateKubernetesCluster(K8sQueryContext<? extends CyviRaResource> k8sQueryContext) {
        String who = ":validateKubernetesCluster - ";
        OperationResponseWrapper operationResponseWrapper = k8sQueryContext.getOperationResponseWrapper();
        // clusterName is cast straight from the parameters map, so a value that is not a String
        // fails here with a ClassCastException.
        String clusterName = (String) k8sQueryContext.getK8sCriteriaQuery().getParameters().get("clusterName");
        try {
            // A null or empty name fails here, and its localized message becomes the only work
            // item.
            validateClusterHostname(clusterName);
        } catch (InvalidArgumentException ex) {
            List<String> localizedErrorDetails = ex.getLocalizedErrorDetails(messageSource, k8sQueryContext.getLocale());
            operationResponseWrapper.updateWorkItemResponse("FAILED", null, ONE_HUNDRED_PERCENT, clusterName, localizedErrorDetails.get(0));
            operationResponseWrapper.updateOperationSummary();
            return;
        }

        Optional<K8sCluster> existingCluster = assetDao.getK8sClusterByFqdn(clusterName);
        LOGGER.info(who + "Check if cluster is present: " + clusterName);
        if (existingCluster.isPresent()) {
            // Validating an existing cluster requires the UPDATE permission on it.
            if (accessChecker.checkAccess(existingCluster.get(), RootNamespaces.UPDATE, k8sQueryContext.getAuthContext())) {
                K8sCluster k8sCluster = existingCluster.get();
                // The stored entity is converted back to a DTO so that the same validateCluster
                // call used for add and update can test the saved settings.
                K8sClusterDto k8sClusterDto = converter.convertK8sClusterToK8sClusterDto(k8sCluster);
                LOGGER.info(who + "Start validate cluster info for cluster: " + clusterName);
                KubernetesClientServiceRestClient helper = new KubernetesClientServiceRestClient((NBUAuthorizationContext) k8sQueryContext.getAuthContext());
                JsonNode response = null;
                try {
                    // false means no cluster details are fetched. isClusterConfigValid is also
                    // called with false, so the stored cluster info is neither changed nor saved.
                    response = helper.validateCluster(k8sClusterDto, false, k8sQueryContext.getLocale().getLanguage());
                } catch (JsonProcessingException e) {
                    validateClusterFailedMessage(who, "Failed to validate cluster: " + clusterName, k8sClusterDto, k8sQueryContext, null);
                    return;
                } catch (OperationFailedException e) {
                    validateClusterFailedMessage(who, "Failed to validate cluster: " + clusterName, k8sClusterDto, k8sQueryContext, e.getMessage());
                    return;
                }

                if (!isClusterConfigValid(k8sClusterDto.getHostName(), k8sCluster, false, response)) {
                    String errorMsg = (null != response) ? response.path("data").path("attributes").path("errorDetails").path("errors").asText() : null;
                    validateClusterFailedMessage(who, "Failed to validate cluster: " + clusterName, k8sClusterDto, k8sQueryContext, errorMsg);
                    return;
                }

                LOGGER.debug(who + "Successfully validated the cluster-info for the cluster: " + clusterName);
                String successMessage = messageSource.getMessage("assetproviderk8s.status.cluster.validated", ArrayUtils.toArray(clusterName), k8sQueryContext.getLocale());
                // Here the cluster name itself is the correlation id, without going through
                // getCorrelationId.
                operationResponseWrapper.updateWorkItemResponse("SUCCESS", null, ONE_HUNDRED_PERCENT, clusterName, successMessage);
                operationResponseWrapper.updateOperationSummary();
            } else {
                LOGGER.debug(who + "assetproviderk8s.error.unauthorized for cluster: " + clusterName);
                k8sQueryContext.getOperationResponseWrapper().updateWorkItemResponse("FAILED", new WorkItemStatusCode("FORBIDDEN"), ONE_HUNDRED_PERCENT, clusterName, messageSource.getMessage("assetproviderk8s.error.unauthorized", null, k8sQueryContext.getLocale()));
                k8sQueryContext.getOperationResponseWrapper().updateOperationSummary();
                auditService.auditDeleteClusterUnauthorizedOperation(k8sQueryContext, clusterName);
            }
        } else {
            // An unknown name is reported as not found with a FAILED work item. No validation is
            // attempted.
            String notFoundMessage = messageSource.getMessage("assetproviderk8s.status.cluster.notfound", ArrayUtils.toArray(clusterName), k8sQueryContext.getLocale());
            k8sQueryContext.getOperationResponseWrapper().updateWorkItemResponse("FAILED", null, ONE_HUNDRED_PERCENT, clusterName, notFoundMessage);
            operationResponseWrapper.updateOperationSummary();
        }    
    }
    
    /**
     * Checks the cluster validity
     * @param hostName
     * @param k8sCluster
     * @param fetchClusterDetails
     * @param response
     * @return
     */
    private boolean isClusterConfigValid(String hostName, K8sCluster k8sCluster, boolean fetchClusterDetails, JsonNode response) {
        String who = ":isClusterConfigValid - ";
        // A null response from validateCluster counts as invalid.
        if (null == response) {
            return false;
        }
        JsonNode data = response.path("data");
        JsonNode attributes = data.path("attributes");
        // A missing status node does not equal "Success" and so fails the check below. The
        // comparison ignores case, so "SUCCESS" also passes.
        String status = attributes.path("status").asText();
        if (!"Success".equalsIgnoreCase(status)) {
            return false;
        }
        LOGGER.debug(who + "Successfully validated the cluster: " + hostName);
        // With details requested, the whole attributes object is pretty-printed twice: once into
        // the telemetry temp file and once into the entity's cluster info, which the caller saves
        // afterwards.
        if (fetchClusterDetails) {
            collectClusterInfoTelemetryData(attributes.toPrettyString());
            k8sCluster.setClusterInfo(attributes.toPrettyString());
        }
        return true;
    }
    
    /**
     * Set the message status based on the operation performed and log the message.
     * @param who
     * @param errorMsg
     * @param k8sClusterDto
     * @param k8sQueryContext
     * @param response
     */
    private void validateClusterFailedMessage(String who, String errorMsg, K8sClusterDto k8sClusterDto, K8sQueryContext<? extends CyviRaResource> k8sQueryContext, String response) {
        OperationResponseWrapper operationResponseWrapper = k8sQueryContext.getOperationResponseWrapper();
        // The log line appends the host name directly after errorMsg, which already names the
        // cluster.
        LOGGER.debug(who + errorMsg + k8sClusterDto.getHostName());
        // The response text fills the second message argument after the host name. It is null when
        // no detail was available.
        String message = messageSource.getMessage("assetproviderk8s.error.validate.cluster", ArrayUtils.toArray(k8sClusterDto.getHostName(), response), k8sQueryContext.getLocale());
        // The host name is used directly as the correlation id here, without the "1" fallback of
        // getCorrelationId.
        operationResponseWrapper.updateWorkItemResponse("FAILED", null, ONE_HUNDRED_PERCENT, k8sClusterDto.getHostName(), message);
        operationResponseWrapper.updateOperationSummary();
    }

    /**
     * Remove the cluster from the cluster manager and delete from the k8s asset database
     * @param k8sQueryContext
     */
    @Async("k8sQueryTaskExecutor")
    void removeKubernetesCluster(K8sQueryContext<? extends CyviRaResource> k8sQueryContext) {
        OperationResponseWrapper operationResponseWrapper = k8sQueryContext.getOperationResponseWrapper();
        String clusterName = (String) k8sQueryContext.getK8sCriteriaQuery().getParameters().get("clusterName");
        // The lookup is by FQDN, taken from the "clusterName" parameter.
        Optional<K8sCluster> k8sClusterOpt = assetDao.getK8sClusterByFqdn(clusterName);

        if (k8sClusterOpt.isPresent()) {
            // Deleting requires the DELETE permission on the stored cluster.
            if (accessChecker.checkAccess(k8sClusterOpt.get(), RootNamespaces.DELETE, k8sQueryContext.getAuthContext())) {
                // make call to K8s Updater to unregister cluster into the auto-discovery service
                LOGGER.info("Unregistering cluster " + clusterName + " from the auto-discovery service.");
                KubernetesClientServiceRestClient discoveryHelper = new KubernetesClientServiceRestClient((NBUAuthorizationContext) k8sQueryContext.getAuthContext());
                // Discovery is stopped before the record is deleted, so it is stopped even if the
                // delete below finds nothing.
                discoveryHelper.stopDiscovery(clusterName);

                // deleteClusterByFqdn returns the removed entity. An empty result, for example
                // when the record vanished after the lookup above, is reported as not found.
                Optional<K8sCluster> k8sCluster = assetDao.deleteClusterByFqdn(clusterName);
                if(k8sCluster.isPresent()) {
                    String successMessage = messageSource.getMessage("assetproviderk8s.status.cluster.deleted", ArrayUtils.toArray(clusterName), k8sQueryContext.getLocale());
                    // The deleted entity's FQDN is given to both handlers as the correlation id,
                    // together with the success message.
                    registrationService.unregister(k8sCluster.get(), K8sAccessControlRegistrationObjectConfigurer.K8S_CLUSTER_MGR_REG_DATA, 
                            (K8sObjectUnRegistrationSuccessHandler<K8sCluster>) K8sObjectUnRegistrationSuccessHandler.defaultObjectUnRegistrationSuccessHandler(k8sQueryContext, k8sCluster.get().getFqdn(), successMessage),
                            (K8sObjectUnRegistrationFailureHandler<K8sCluster>) K8sObjectUnRegistrationFailureHandler.defaultObjectUnRegistrationFailureHandler(k8sQueryContext, k8sCluster.get().getFqdn(), successMessage));
                    // As with add, the summary, the audit and the DELETE notification are not
                    // conditioned on the outcome of unregister.
                    operationResponseWrapper.updateOperationSummary();
                    auditService.auditDeleteClusterOperation(k8sQueryContext, clusterName);
                    kubernetesNotificationRestClient.sendClusterOperationNotification(clusterName, "DELETE");
                } else {
                    String notFoundMessage = messageSource.getMessage("assetproviderk8s.status.cluster.notfound", ArrayUtils.toArray(clusterName), k8sQueryContext.getLocale());
                    k8sQueryContext.getOperationResponseWrapper().updateWorkItemResponse("FAILED", null, ONE_HUNDRED_PERCENT, clusterName, notFoundMessage);
                    operationResponseWrapper.updateOperationSummary();
                }
            } else {
                // A denied DELETE permission keeps discovery running and the record in place, and
                // records FORBIDDEN with an unauthorized audit entry.
                k8sQueryContext.getOperationResponseWrapper().updateWorkItemResponse("FAILED",
                        new WorkItemStatusCode("FORBIDDEN"),
                        ONE_HUNDRED_PERCENT,
                        clusterName,
                        messageSource.getMessage("assetproviderk8s.error.unauthorized",
                                null,
                                k8sQueryContext.getLocale()));
                k8sQueryContext.getOperationResponseWrapper().updateOperationSummary();
                auditService.auditDeleteClusterUnauthorizedOperation(k8sQueryContext, clusterName);
            }
        } else {
            // No stored cluster with this FQDN means nothing is stopped, deleted or unregistered.
            String notFoundMessage = messageSource.getMessage("assetproviderk8s.status.cluster.notfound", ArrayUtils.toArray(clusterName), k8sQueryContext.getLocale());
            k8sQueryContext.getOperationResponseWrapper().updateWorkItemResponse("FAILED", null, ONE_HUNDRED_PERCENT, clusterName, notFoundMessage);
            operationResponseWrapper.updateOperationSummary();
        }
    }

    /**
     * Check if the provided credential is present and accessible
     * @param cluster
     * @param k8sQueryContext
     * @return
     */
    private boolean checkCredentialAccess(K8sClusterDto cluster, K8sQueryContext<? extends CyviRaResource> k8sQueryContext) {
        OperationResponseWrapper operationResponseWrapper = k8sQueryContext.getOperationResponseWrapper();
        try {
            // Returns true only when the access checker grants the credential. Both other outcomes
            // write a FORBIDDEN work item and fall through to false.
            if (accessChecker.checkCredentialAccess(cluster.getCredentialId(), k8sQueryContext.getAuthContext())) {
                return true;
            }
            // A denied credential is audited with its id. A missing credential in the catch below
            // is not audited.
            auditService.auditClusterUnauthorizedCredential(k8sQueryContext, cluster.getHostName(), cluster.getCredentialId());
            k8sQueryContext.getOperationResponseWrapper().updateWorkItemResponse("FAILED", new WorkItemStatusCode("FORBIDDEN"), ONE_HUNDRED_PERCENT, getCorrelationId(cluster), messageSource.getMessage("assetproviderk8s.error.unauthorized.credential", null, k8sQueryContext.getLocale()));
            operationResponseWrapper.updateOperationSummary();
        } catch (EntityNotFoundException e) {
            // An EntityNotFoundException from the checker is reported with the no.credential.db
            // message naming the id, still under FORBIDDEN.
            k8sQueryContext.getOperationResponseWrapper().updateWorkItemResponse("FAILED", new WorkItemStatusCode("FORBIDDEN"), ONE_HUNDRED_PERCENT, getCorrelationId(cluster), messageSource.getMessage("assetproviderk8s.error.no.credential.db", ArrayUtils.toArray(cluster.getCredentialId()), k8sQueryContext.getLocale()));
            operationResponseWrapper.updateOperationSummary();
        }
        return false;
    }
    
    /**
     * Validate the entries of the K8sClusterDto object.
     * @param cluster
     * @throws InvalidArgumentException
     */
    private void validateClusterDto(K8sClusterDto cluster) throws InvalidArgumentException {
        // Checks run in order and the first failure throws. For example, a DTO missing both host
        // name and port reports only the host name.
        if (Strings.isNullOrEmpty(cluster.getHostName())) {
            throw new InvalidArgumentException(new LocalizableMessage("assetproviderk8s.error.no.hostname"));
        }
        if (Strings.isNullOrEmpty(cluster.getCredentialId())) {
            throw new InvalidArgumentException(new LocalizableMessage("assetproviderk8s.error.no.credential"));
        }
        // Port 0 is the only rejected value; any other number passes here.
        if (cluster.getPort() == 0) {
            throw new InvalidArgumentException(new LocalizableMessage("assetproviderk8s.error.no.port"));
        }
        if (Strings.isNullOrEmpty(cluster.getResourceNamespace())) {
            throw new InvalidArgumentException(new LocalizableMessage("assetproviderk8s.error.no.namespace"));
        }
        // The credential service is called only after all fields pass. Its name overwrites
        // whatever credential name the DTO carried.
        cluster.setCredentialName(getCredentialName(cluster.getCredentialId()));
    }

    /**
     * Return the credential name for the credential ID.
     * @param credentialId
     * @throws InvalidArgumentException
     */
    private String getCredentialName(String credentialId) throws InvalidArgumentException {
        try {
            CredentialResponse response = credentialService.getCredential(credentialId, Optional.empty());
            return response.getName();
        } catch (NotInRepositoryException e) {
            // A credential missing from the repository becomes an InvalidArgumentException with
            // the id as its message argument, so it reaches the same FAILED branch as the field
            // checks.
            throw new InvalidArgumentException(new LocalizableMessage("assetproviderk8s.error.no.credential.db", new String[] { credentialId }));
        }
    }

    /**
     * Validate the entries of the cluster hostname.
     * @param clusterName
     * @throws InvalidArgumentException
     */
    private void validateClusterHostname(String clusterName) throws InvalidArgumentException {
        // Only null or empty is rejected; the name is not otherwise checked.
        if (Strings.isNullOrEmpty(clusterName)) {
            throw new InvalidArgumentException(new LocalizableMessage("assetproviderk8s.error.no.hostname"));
        }
    }

    /**
     * A thin wrapper over getting corrId for responses
     *
     * @param cluster
     * @return
     */
    private String getCorrelationId(K8sClusterDto cluster) {
        // For example, a null host name gives "1", while a host name "c1" gives "c1".
        return cluster.getHostName() != null ? cluster.getHostName() : DEFAULT_CORRELATION_ID;
    }
    
    /**
     * Collect cluster info as telemetry data.
     * @param jsonStr 
     */
    private void collectClusterInfoTelemetryData(String jsonStr) {
        // Called only from isClusterConfigValid when details were requested, which happens on add
        // and update but never on validate-credential.
        NB_TELEMETRY_HELPER.writeTelemetryJsonToTemp(NB_CLUSTER_INFO_TELEMETRY_DATA_FILENAME, jsonStr);
    }

}
