/*
 * Exposes REST endpoints under /kubernetes-client-service that start Kubernetes backup, restore,
 * backup deletion, discovery and cluster-info gathering, report backup, delete-backup and restore
 * status, register or unregister a cluster with discovery, and delete custom resources. Every
 * handler first checks the feature toggle. The POST handlers that take a request body do this
 * through validateApiRequest, which also turns binding errors into InvalidInputException. Work is
 * then handed to IK8sService, or to IK8sHelperService for discovery registration. Action endpoints
 * answer 204 with no body, while the status and cluster-info endpoints return the service's DTO
 * with 200. The controller holds no state beyond its three final collaborators, which the
 * constructor sets once.
 */
package com.cyvira.k8sclientservice.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.common.exception.NBException;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.exception.service.PermissionDeniedException;
import com.cyvira.k8sclientserviceclient.dto.K8sBackupDeleteRequestDto;
import com.cyvira.k8sclientserviceclient.dto.K8sBackupRequestDto;
import com.cyvira.k8sclientserviceclient.dto.K8sBackupStatusResponseDto;
import com.cyvira.k8sclientserviceclient.dto.K8sClusterInfoRequestDto;
import com.cyvira.k8sclientserviceclient.dto.K8sClusterInfoStatusResponseDto;
import com.cyvira.k8sclientserviceclient.dto.K8sDeleteBackupStatusResponseDto;
import com.cyvira.k8sclientserviceclient.dto.K8sDiscoveryRequestDto;
import com.cyvira.k8sclientserviceclient.dto.K8sRestoreRequestDto;
import com.cyvira.k8sclientserviceclient.dto.K8sRestoreStatusResponseDto;
import com.cyvira.k8sclientserviceclient.exception.K8sClientServiceInternalException;
import com.cyvira.k8sclientserviceclient.exception.KubernetesOperatorServiceDownException;
import com.cyvira.k8sclientserviceclient.model.CustomResourceType;
import com.cyvira.k8sclientserviceclient.service.IK8sHelperService;
import com.cyvira.k8sclientserviceclient.service.IK8sService;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import java.io.IOException;

import javax.validation.Valid;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import org.apache.commons.lang.NotImplementedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * REST API Controller
 *
 */
@RestController("k8sClientServiceController")
@RequestMapping(value = "/kubernetes-client-service")
@Validated
public class K8sServiceController {
    /**
     * Shared by all handlers; each log line is prefixed with the handler's own who string so
     * entries can be traced back to the endpoint that wrote them.
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(K8sServiceController.class);

    /**
     * Handles backup, restore, delete-backup, discovery, cluster-info, status lookups and
     * custom-resource deletion.
     */
    private final IK8sService service;

    /**
     * Used only by the two discovery registration endpoints.
     */
    private final IK8sHelperService helperService;

    /**
     * Read on every request through isFeatureDisabled, so turning the toggle on or off takes
     * effect without restarting the controller.
     */
    private final FeatureToggle featureToggle;

    /**
     * The qualifiers pick the beans named k8sService and k8sHelperService, so renaming either bean
     * breaks injection of this controller.
     */
    @Autowired
    public K8sServiceController(@Qualifier(value = "k8sService") final IK8sService k8sService,
                                @Qualifier(value = "k8sHelperService") final IK8sHelperService helperService,
                                final FeatureToggle featureToggle) {
        this.service = k8sService;
        this.helperService = helperService;
        this.featureToggle = featureToggle;
    }

    /**
     * Starts the Kubernetes backup operation.
     *
     * @param k8sBackupRequest Backup request.
     * @param validationResult Validation result.
     * @throws InvalidInputException Thrown when the request body has validation errors.
     */
    @AuthorizationNamespace(objectNamespace = {"ASSETS", "KUBERNETES"})
    @RequiresOperation(operation = {"OPERATIONS", "ASSETS", "KUBERNETES", "BACKUP_HOST"})
    @PostMapping(value = "/backup", consumes = "application/vnd.cyvira+json")
    @VersionedResource(from = "6.0")
    public ResponseEntity<Void> startKubernetesBackup(@Valid @RequestBody
                                                      final K8sBackupRequestDto k8sBackupRequest,
                                                      final BindingResult validationResult)
            throws InvalidInputException, IOException, NotInRepositoryException, K8sClientServiceInternalException,
            KubernetesOperatorServiceDownException {
        // Prefix passed into validateApiRequest so its log lines name this endpoint.
        final String who = ":startKubernetesBackup - ";
        // Must run before the service call: because a BindingResult follows the @Valid body,
        // Spring stores validation errors there instead of rejecting the request. Without this
        // check, an invalid body would reach the service.
        validateApiRequest(validationResult, who);

        // Any checked exception from the service propagates unchanged; the 204 below is returned
        // only when the call completes normally.
        service.startKubernetesBackup(k8sBackupRequest);
        // 204 signals that the backup was handed off; no status is returned here, and callers poll
        // the backup status endpoint for progress.
        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    /**
     * Starts the Kubernetes restore operation.
     *
     * @param k8sRestoreRequest Restore request.
     * @param validationResult  Validation result.
     * @throws InvalidInputException Thrown when the request body has validation errors.
     */
    @AuthorizationNamespace(objectNamespace = {"ASSETS", "KUBERNETES"})
    @RequiresOperation(operation = {"OPERATIONS", "ASSETS", "KUBERNETES", "BACKUP_HOST"})
    @PostMapping(value = "/restore", consumes = "application/vnd.cyvira+json")
    @VersionedResource(from = "6.0")
    public ResponseEntity<Void> startKubernetesRestore(@Valid @RequestBody
                                                       final K8sRestoreRequestDto k8sRestoreRequest,
                                                       final BindingResult validationResult)
            throws InvalidInputException, IOException, NotInRepositoryException, K8sClientServiceInternalException,
            KubernetesOperatorServiceDownException {
        final String who = ":startKubernetesRestore - ";
        // Same gate as the backup endpoint: toggle first, then body validation, before the service
        // sees the request.
        validateApiRequest(validationResult, who);

        service.startKubernetesRestore(k8sRestoreRequest);
        // Progress is read later through the restore-name status endpoint.
        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    /**
     * Starts the Kubernetes delete backup operation.
     *
     * @param k8sDeleteRequest Delete backup request.
     * @param validationResult Validation result.
     * @throws InvalidInputException Thrown when the request body has validation errors.
     */
    @AuthorizationNamespace(objectNamespace = {"ASSETS", "KUBERNETES"})
    @RequiresOperation(operation = {"OPERATIONS", "ASSETS", "KUBERNETES", "BACKUP_HOST"})
    @PostMapping(value = "/deleteBackup", consumes = "application/vnd.cyvira+json")
    @VersionedResource(from = "6.0")
    public ResponseEntity<Void> deleteKubernetesBackup(@Valid @RequestBody
                                                       final K8sBackupDeleteRequestDto k8sDeleteRequest,
                                                       final BindingResult validationResult)
            throws InvalidInputException, IOException, NotInRepositoryException, K8sClientServiceInternalException,
            KubernetesOperatorServiceDownException {
        // The who prefix does not match the method name, so logs for this endpoint appear under
        // startKubernetesDeleteBackup.
        final String who = ":startKubernetesDeleteBackup - ";
        validateApiRequest(validationResult, who);
        // Progress of the deletion is read later through the delete-status endpoint.
        service.startKubernetesDeleteBackup(k8sDeleteRequest);
        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }


    /**
     * Starts the Kubernetes discovery request
     *
     * @param k8sDiscoveryRequest discovery request
     * @param validationResult    Validation result
     * @throws InvalidInputException Thrown when the request body has validation errors.
     */
    @PostMapping(value = "/discover", consumes = "application/vnd.cyvira+json")
    @VersionedResource(from = "6.0")
    public ResponseEntity<Void> startKubernetesDiscovery(@Valid @RequestBody
                                                         final K8sDiscoveryRequestDto k8sDiscoveryRequest,
                                                         final BindingResult validationResult)
            throws InvalidInputException, IOException, NotInRepositoryException, K8sClientServiceInternalException,
            KubernetesOperatorServiceDownException {
        // Declares no authorization annotations, unlike backup, restore and delete-backup, so only
        // the toggle and body validation gate it.
        final String who = ":startKubernetesDiscovery - ";
        validateApiRequest(validationResult, who);

        // The second argument is a fixed false for every call made through this endpoint.
        service.startKubernetesDiscovery(k8sDiscoveryRequest, false);
        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    /**
     * Registers the named cluster with the discovery service. The cluster comes only from the path
     * and no body is read, so there is no BindingResult to check and the toggle is tested inline.
     */
    @PostMapping(value = "/discovery/{clusterName}/start", consumes = "application/vnd.cyvira+json")
    @VersionedResource(from = "6.0")
    public ResponseEntity<Void> registerWithDiscoveryService(@PathVariable final String  clusterName)
            throws InvalidInputException, PermissionDeniedException, NBException {
        final String who = ":registerWithDiscoveryService - ";
        // Logged before the toggle check, so the request is recorded even when it is then refused.
        LOGGER.info(who + "Received request for the cluster:" + clusterName);
        // NotImplementedException is unchecked, which is why it is absent from the throws clause;
        // how it maps to an HTTP status is decided outside this class.
        if (isFeatureDisabled()) {
            LOGGER.error(who + "Kubernetes workload support is not enabled.");
            throw new NotImplementedException();
        }
        // InvalidInputException, PermissionDeniedException and NBException from the helper
        // propagate to the caller unchanged.
        helperService.registerWithDiscoveryService(clusterName);
        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    /**
     * Mirror of registerWithDiscoveryService: same toggle check and logging, but it calls the
     * helper's unregister method.
     */
    @PostMapping(value = "/discovery/{clusterName}/unregister", consumes = "application/vnd.cyvira+json")
    @VersionedResource(from = "6.0")
    public ResponseEntity<Void> unregisterWithDiscoveryService(@PathVariable final String  clusterName)
            throws InvalidInputException, PermissionDeniedException, NBException {
        final String who = ":unregisterWithDiscoveryService - ";
        LOGGER.info(who + "Received request for the cluster:" + clusterName);
        if (isFeatureDisabled()) {
            LOGGER.error(who + "Kubernetes workload support is not enabled.");
            throw new NotImplementedException();
        }
        // A clusterName that was never registered is left to the helper to handle.
        helperService.unregisterWithDiscoveryService(clusterName);
        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    /**
     * Gathers the cluster information.
     *
     * @param request          Request object to get the cluster information.
     * @param validationResult Validations result.
     * @return K8sClusterInfoStatusResponseDto Response object.
     * @throws InvalidInputException Thrown when the request body has validation errors.
     */
    @PostMapping(value = "/cluster-info", consumes = "application/vnd.cyvira+json")
    @VersionedResource(from = "6.0")
    public ResponseEntity<K8sClusterInfoStatusResponseDto> startGatheringClusterInfo(@Valid @RequestBody
                                                                                     final K8sClusterInfoRequestDto request,
                                                                                     final BindingResult validationResult)
            throws InvalidInputException, IOException, NotInRepositoryException, K8sClientServiceInternalException,
            KubernetesOperatorServiceDownException {
        // Unlike the other body endpoints, this one returns data, so the result of the service
        // call becomes the response body.
        final String who = ":startGatheringClusterInfo - ";
        validateApiRequest(validationResult, who);
        // The service returns the status DTO directly and this controller passes it through
        // unchanged.
        final K8sClusterInfoStatusResponseDto statusResponse = service.startGatheringClusterInfo(request);
        final HttpHeaders httpHeaders = new HttpHeaders();
        // The header set is empty, so the response carries only the body and status 200.
        return new ResponseEntity<>(statusResponse, httpHeaders, HttpStatus.OK);
    }

    /**
     * API endpoint to get the cyvira backup custom-resource status.
     *
     * @param pathClusterName                 Path parameter which holds the cluster name.
     * @param resourceUuidOrCyviRaBackupId Path parameter which holds the resource name.
     * @return K8sBackupStatusResponseDto Backup status response.
     */
    @AuthorizationNamespace(objectNamespace = {"ASSETS", "KUBERNETES"})
    @RequiresOperation(operation = {"OPERATIONS", "ASSETS", "KUBERNETES", "BACKUP_HOST"})
    @GetMapping(value = "/cluster/{clusterName}/backup-name/{resourceName}/status",
            produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "6.0")
    public ResponseEntity<K8sBackupStatusResponseDto> getBackupResourceStatus(@PathVariable(value = "clusterName") final String pathClusterName,
                                                                              @PathVariable(value = "resourceName") final String resourceUuidOrCyviRaBackupId)
            throws InvalidInputException, IOException, NotInRepositoryException, K8sClientServiceInternalException,
            KubernetesOperatorServiceDownException {
        // GET endpoint with no body, so the toggle is tested inline rather than through
        // validateApiRequest.
        final String who = ":getBackupResourceStatus - ";

        if (isFeatureDisabled()) {
            LOGGER.error(who + "Kubernetes workload support is not enabled.");
            throw new NotImplementedException();
        }
        // The resource name may be either a resource UUID or a CyviRa backup id; it is passed
        // through unchanged and the service decides which form it is.
        LOGGER.debug(who + "Getting backup status for resource: " + resourceUuidOrCyviRaBackupId +
                " , under cluster: " + pathClusterName);
        // Both path values are passed straight through, with the cluster name first and the
        // resource identifier second.
        final K8sBackupStatusResponseDto statusResponse =
                service.getCyviRaBackupStatus(pathClusterName, resourceUuidOrCyviRaBackupId);
        final HttpHeaders httpHeaders = new HttpHeaders();
        // Returns 200 with the service's DTO as it came back.
        return new ResponseEntity<>(statusResponse, httpHeaders, HttpStatus.OK);
    }

    /**
     * API endpoint to get the cyvira delete backup custom-resource status.
     *
     * @param pathClusterName                 Path parameter which holds the cluster name.
     * @param resourceUuidOrCyviRaBackupId Path parameter which holds the resource name.
     * @return K8sDeleteBackupStatusResponseDto Delete backup status response.
     */
    @AuthorizationNamespace(objectNamespace = {"ASSETS", "KUBERNETES"})
    @RequiresOperation(operation = {"OPERATIONS", "ASSETS", "KUBERNETES", "BACKUP_HOST"})
    @GetMapping(value = "/cluster/{clusterName}/backup-name/{resourceName}/delete-status",
            produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "6.0")
    public ResponseEntity<K8sDeleteBackupStatusResponseDto> getDeleteBackupResourceStatus(@PathVariable(value = "clusterName") final String pathClusterName,
                                                                                          @PathVariable(value = "resourceName") final String resourceUuidOrCyviRaBackupId)
            throws InvalidInputException, IOException, NotInRepositoryException, K8sClientServiceInternalException,
            KubernetesOperatorServiceDownException {
        // Same shape as getBackupResourceStatus, but the delete-status path maps to the service's
        // delete-backup status lookup.
        final String who = ":getDeleteBackupResourceStatus - ";

        if (isFeatureDisabled()) {
            LOGGER.error(who + "Kubernetes workload support is not enabled.");
            throw new NotImplementedException();
        }
        // The log text says backup status, although the lookup below is for the delete operation's
        // status.
        LOGGER.debug(who + "Getting backup status for resource: " + resourceUuidOrCyviRaBackupId +
                ", under cluster: " + pathClusterName);
        // Arguments follow the same order as in the backup status call: cluster, then resource
        // identifier.
        final K8sDeleteBackupStatusResponseDto statusResponse =
                service.getCyviRaDeleteBackupStatus(pathClusterName, resourceUuidOrCyviRaBackupId);
        final HttpHeaders httpHeaders = new HttpHeaders();
        return new ResponseEntity<>(statusResponse, httpHeaders, HttpStatus.OK);
    }

    /**
     * REST API to get the restore status.
     *
     * @param clusterName Cluster name
     * @param resourceUuidOrCyviRaRestoreId Resource name.
     * @return Restore status api response.
     */
    @AuthorizationNamespace(objectNamespace = {"ASSETS", "KUBERNETES"})
    @RequiresOperation(operation = {"OPERATIONS", "ASSETS", "KUBERNETES", "BACKUP_HOST"})
    @GetMapping(value = "/cluster/{clusterName}/restore-name/{resourceName}/status",
            produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "6.0")
    public ResponseEntity<K8sRestoreStatusResponseDto> getRestoreResourceStatus(@PathVariable final String clusterName,
                                                                                @PathVariable(value = "resourceName") final String resourceUuidOrCyviRaRestoreId)
            throws InvalidInputException, IOException, NotInRepositoryException, K8sClientServiceInternalException,
            KubernetesOperatorServiceDownException {
        // The clusterName parameter binds by its own name because @PathVariable gives no value, so
        // renaming the parameter would break the mapping to {clusterName}.
        final String who = ":getRestoreResourceStatus - ";
        if (isFeatureDisabled()) {
            LOGGER.error(who + "Kubernetes workload support is not enabled.");
            throw new NotImplementedException();
        }
        LOGGER.debug(who + "Getting restore status for resource: " + resourceUuidOrCyviRaRestoreId +
                ", under cluster: " + clusterName);
        final K8sRestoreStatusResponseDto statusResponse;
        // The final local is assigned exactly once, here.
        statusResponse = service.getRestoreResourceStatus(clusterName, resourceUuidOrCyviRaRestoreId);
        // A fresh, empty HttpHeaders is built inline; the result is the same as in the other
        // status endpoints.
        return new ResponseEntity<>(statusResponse, new HttpHeaders(), HttpStatus.OK);
    }


    /**
     * API endpoint to delete a custom resource based on the custom resource type and custom resource name.
     *
     * @param clusterName        cluster name.
     * @param customResourceType custom resource type.
     * @param customResourceName custom resource name.
     * @return ResponseEntity<Void> delete custom resource operation result.
     */
    @AuthorizationNamespace(objectNamespace = {"ASSETS", "KUBERNETES"})
    @RequiresOperation(operation = {"OPERATIONS", "ASSETS", "KUBERNETES", "BACKUP_HOST"})
    @DeleteMapping(value = "/cluster/{clusterName}" +
            "/custom-resource-type/{customResourceType}" +
            "/custom-resource-name/{customResourceName}")
    @VersionedResource(from = "6.0")
    public ResponseEntity<Void> deleteCustomResource(@PathVariable @NotBlank final String clusterName,
                                                     @PathVariable @NotNull final CustomResourceType customResourceType,
                                                     @PathVariable @NotBlank final String customResourceName)
            throws InvalidInputException, IOException, K8sClientServiceInternalException, NotInRepositoryException {
        // The class-level @Validated enables the @NotBlank and @NotNull checks on these path
        // variables. A blank cluster or resource name is rejected before this body runs. So is a
        // type segment that cannot be converted to CustomResourceType.
        final String who = ":deleteCustomResource - ";
        // The toggle is checked after parameter validation, so a disabled feature is reported only
        // for requests whose path variables pass their constraints.
        if (isFeatureDisabled()) {
            LOGGER.error(who + "Kubernetes workload support is not enabled.");
            throw new NotImplementedException();
        }
        LOGGER.debug(who + "Delete custom resource: " + customResourceName +
                ", for type: " + customResourceType +
                ", under cluster: " + clusterName);
        // Argument order differs from the URL: the service takes type, then name, then cluster.
        service.deleteKubernetesCustomResource(customResourceType, customResourceName, clusterName);
        // 204 is returned once the service call completes without throwing.
        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    /**
     * Helper function to perform common validation checks.
     *
     * @param validationResult Validation result.
     * @param who              Used for logging.
     * @throws InvalidInputException Thrown when the request body has validation errors.
     */
    private void validateApiRequest(final BindingResult validationResult, final String who)
            throws InvalidInputException {
        // The toggle is checked before binding errors, so with the feature off an invalid body
        // still yields NotImplementedException and never InvalidInputException.
        if (isFeatureDisabled()) {
            LOGGER.error(who + "Kubernetes workload support is not enabled.");
            throw new NotImplementedException();
        }
        // Only field errors are listed below; object-level errors still make hasErrors true and
        // still lead to the exception, but they add no names to the log.
        if (validationResult.hasErrors()) {
            LOGGER.error(who + "Error in the API request body.");
            final StringBuilder builder = new StringBuilder();
            // Builds a space-separated list of the failing field names. For example, errors on
            // fields name and id produce the string "name id " before trimming.
            for (final FieldError error : validationResult.getFieldErrors()) {
                // The same field name is appended once for each of its errors, so a field with two
                // violations appears twice.
                builder.append(error.getField()).append(" ");
            }
            // trim drops the trailing space left by the loop; with no field errors the list is
            // empty.
            LOGGER.error(who + "Following fields have the errors: " + builder.toString().trim());
            // Thrown without a message, so the failing field names reach only the log, not the
            // caller.
            throw new InvalidInputException();
        }
    }

    /**
     * @return true if the Kubernetes workload support feature toggle is disabled, false if enabled.
     */
    private boolean isFeatureDisabled() {
        // Feature id 1 is the single toggle consulted by every endpoint; the result is inverted so
        // callers can write the refusal branch first.
        return !featureToggle.isFeatureEnabled(1);
    }
}
