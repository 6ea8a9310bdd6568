/*
 * Builds CyviRa custom resources from service requests and reads their status objects back into
 * response DTOs through the cluster's Kubernetes API. Each start method hands its spec to
 * createResource. That method resolves the cluster (the request as given, or the stored record of
 * its host name), validates the path segments, proves the operator alive with a short-lived health
 * check resource, and only then posts the resource. Status readers look the cluster up by host
 * name, fetch the status JSON and copy fields out with lookups that tolerate missing fields, so
 * absent values become 0, empty text or null. Discovery and cluster info poll the status until it
 * reaches a final state, and the ObjectMapper is the only state the calls share.
 */
package com.cyvira.k8sclientservice.service;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.common.util.Utilities;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.i18n.message.key.constant.K8sClientServiceMessageKeys;
import com.cyvira.k8sclientservice.dto.K8sCyviRaRequestDto;
import com.cyvira.k8sclientservice.dto.common.K8sCyviRaSpec;
import com.cyvira.k8sclientservice.model.K8sCredentialStore;
import com.cyvira.k8sclientservice.model.K8sCyviRaBackupSpec;
import com.cyvira.k8sclientservice.model.K8sCyviRaClusterInfoSpec;
import com.cyvira.k8sclientservice.model.K8sCyviRaDeleteBackupSpec;
import com.cyvira.k8sclientservice.model.K8sCyviRaDiscoverySpec;
import com.cyvira.k8sclientservice.model.K8sCyviRaHealthCheckSpec;
import com.cyvira.k8sclientservice.model.K8sCyviRaRestoreSpec;
import com.cyvira.k8sclientservice.util.K8sApiClient;
import com.cyvira.k8sclientservice.util.K8sAssetServiceHelper;
import com.cyvira.k8sclientservice.util.K8sConstants;
import com.cyvira.k8sclientserviceclient.dto.K8sBackupDeleteRequestDto;
import com.cyvira.k8sclientserviceclient.dto.K8sBackupRequestDto;
import com.cyvira.k8sclientserviceclient.dto.K8sBackupStatusResponseDto;
import com.cyvira.k8sclientserviceclient.dto.K8sClusterInfoRequestDto;
import com.cyvira.k8sclientserviceclient.dto.K8sClusterInfoStatusResponseDto;
import com.cyvira.k8sclientserviceclient.dto.K8sDeleteBackupStatusResponseDto;
import com.cyvira.k8sclientserviceclient.dto.K8sDiscoveryRequestDto;
import com.cyvira.k8sclientserviceclient.dto.K8sRestoreRequestDto;
import com.cyvira.k8sclientserviceclient.dto.K8sRestoreStatusResponseDto;
import com.cyvira.k8sclientserviceclient.dto.ResourceStatusId;
import com.cyvira.k8sclientserviceclient.exception.K8sClientServiceInternalException;
import com.cyvira.k8sclientserviceclient.exception.KubernetesOperatorServiceDownException;
import com.cyvira.k8sclientserviceclient.model.ClusterDetails;
import com.cyvira.k8sclientserviceclient.model.CustomResourceType;
import com.cyvira.k8sclientserviceclient.model.K8sCluster;
import com.cyvira.k8sclientserviceclient.model.NodeItemDetails;
import com.cyvira.k8sclientserviceclient.model.RestoreOptions;
import com.cyvira.k8sclientserviceclient.model.SnapshotDetails;
import com.cyvira.k8sclientserviceclient.service.IK8sService;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.IOException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * The Kubernetes client service: it turns backup, restore, delete backup, discovery and cluster
 * info requests into CyviRa custom resources on the cluster's API server, and reads their status
 * back. The cluster is looked up in the asset service by its host name when the request does not
 * carry its credential, and the credential contents come from the credential store.
 */
@Service("k8sService")
public class K8sService implements IK8sService {

    private static final ILogger LOGGER = LoggerFactory.getLogger(K8sService.class);

    /**
     * A resource name becomes one segment of the API path, so it may hold only the characters of a
     * Kubernetes object name.
     */
    private static final Pattern RESOURCE_NAME = Pattern.compile("[A-Za-z0-9]([-A-Za-z0-9_.]*[A-Za-z0-9])?");

    private final K8sApiClient apiClient;
    private final IK8sCredentialService credentialService;
    private final K8sAssetServiceHelper assetServiceHelper;
    /**
     * Shared by all calls and used only to convert status subtrees into typed values and to create
     * the empty status node; nothing reconfigures it after construction.
     */
    private final ObjectMapper mapper = new ObjectMapper();

    /**
     * Spring supplies the three collaborators through this constructor; all fields are final, so
     * the service holds no other mutable state.
     */
    public K8sService(final K8sApiClient apiClient, final IK8sCredentialService credentialService,
                      final K8sAssetServiceHelper assetServiceHelper) {
        this.apiClient = apiClient;
        this.credentialService = credentialService;
        this.assetServiceHelper = assetServiceHelper;
    }

    @Override
    public void startKubernetesBackup(final K8sBackupRequestDto request) throws InvalidInputException, IOException,
            K8sClientServiceInternalException, NotInRepositoryException, KubernetesOperatorServiceDownException {
        // The backup name from the options becomes the resource name in the API path, so it must
        // pass validateName; the local server's FQDN goes into the spec as the backup server.
        final String name = request.getBackupOptions().getBackupName();
        createResource(request.getClusterDetails(), K8sConstants.BACKUPS, K8sConstants.KUBERNETES_RESOURCE_KIND_BACKUP,
                name, new K8sCyviRaBackupSpec(Utilities.getLocalServerFqdn(), request.getBackupOptions()));
    }

    @Override
    public void startKubernetesRestore(final K8sRestoreRequestDto request) throws InvalidInputException, IOException,
            K8sClientServiceInternalException, NotInRepositoryException, KubernetesOperatorServiceDownException {
        final RestoreOptions options = request.getRestoreOptions();
        // The mapping is checked before createResource runs, so a bad mapping fails with
        // InvalidInputException before any cluster lookup, credential fetch or health check.
        validateNamespaceMapping(options);
        createResource(request.getClusterDetails(), K8sConstants.RESTORES, K8sConstants.KUBERNETES_RESOURCE_KIND_RESTORE,
                options.getRestoreName(), new K8sCyviRaRestoreSpec(Utilities.getLocalServerFqdn(), options));
    }

    @Override
    public void startKubernetesDeleteBackup(final K8sBackupDeleteRequestDto request) throws IOException,
            InvalidInputException, K8sClientServiceInternalException, NotInRepositoryException,
            KubernetesOperatorServiceDownException {
        // The custom resource name names the delete request object on the cluster and is the name
        // later status reads use, while the backup name inside the spec names the backup to
        // delete; the two are separate values.
        createResource(request.getClusterDetails(), K8sConstants.DELETE_BACKUP,
                K8sConstants.KUBERNETES_RESOURCE_KIND_BACKUP_DELETE, request.getCustomResourceName(),
                new K8sCyviRaDeleteBackupSpec(Utilities.getLocalServerFqdn(), request.getBackupDetails().getBackupName()));
    }

    @Override
    public void startKubernetesDiscovery(final K8sDiscoveryRequestDto request, final boolean waitForCompletion)
            throws InvalidInputException, IOException, K8sClientServiceInternalException, NotInRepositoryException,
            KubernetesOperatorServiceDownException {
        final String who = ":startKubernetesDiscovery - ";
        // Resolved here as well because the spec needs the cluster's host name; createResource
        // resolves it again, and a cluster that carries a credential id comes back from that
        // second call unchanged.
        final ClusterDetails cluster = resolveCluster(request.getClusterDetails());
        final K8sCyviRaDiscoverySpec spec = new K8sCyviRaDiscoverySpec();
        spec.setClusterFqdn(cluster.getHostName());
        // Instant.toString gives an ISO-8601 UTC timestamp.
        spec.setTimeOfLastDiscovery(Instant.now().toString());
        spec.setBackupServer(request.getDiscoveryObject().getPrimaryServer());
        spec.setDiscoveryServer(request.getDiscoveryObject().getDiscoveryHost());
        final String name = request.getDiscoveryObject().getName();
        createResource(cluster, K8sConstants.DISCOVER, K8sConstants.KUBERNETES_RESOURCE_KIND_DISCOVERY, name, spec);
        // Without waiting, the method returns as soon as the resource is created, and the caller
        // must read the status itself.
        if (!waitForCompletion) {
            return;
        }
        // Each wait is longer than the one before, as TIMEOUT gives, up to its last entry.
        for (int attempt = 0; attempt < K8sConstants.MAX_STATUS_FETCH_ATTEMPT_COUNT; attempt++) {
            // TIMEOUT entries are seconds, multiplied by a long so the product is in milliseconds
            // without int overflow; TIMEOUT needs at least MAX_STATUS_FETCH_ATTEMPT_COUNT entries,
            // or the index throws ArrayIndexOutOfBoundsException. The wait comes before each read,
            // so the first read is never immediate.
            sleep(K8sConstants.TIMEOUT[attempt] * 1000L);
            // A missing status object or status field reads as the empty string, which matches
            // neither final state and so keeps the loop going.
            final String status = getStatus(cluster, K8sConstants.DISCOVER, name).path(K8sConstants.STATUS_KEY_STATUS).asText();
            if (K8sConstants.OPERATION_STATUS_SUCCESS.equalsIgnoreCase(status)) {
                LOGGER.debug(who + "Discovery " + name + " completed.");
                return;
            }
            // Failed ends polling at once with DISCOVERY_FAILED naming the host; any other text
            // that is not Success, such as an in-progress state, is simply read again on the next
            // attempt.
            if (K8sConstants.OPERATION_STATUS_FAILED.equalsIgnoreCase(status)) {
                LOGGER.error(who + "Discovery " + name + " failed on the cluster " + cluster.getHostName());
                throw new K8sClientServiceInternalException(new LocalizableMessage(K8sClientServiceMessageKeys.DISCOVERY_FAILED,
                        cluster.getHostName()));
            }
        }
        // Reached only when every attempt saw neither Success nor Failed.
        throw new K8sClientServiceInternalException(new LocalizableMessage(K8sClientServiceMessageKeys.REQUEST_TIMED_OUT));
    }

    @Override
    public K8sClusterInfoStatusResponseDto startGatheringClusterInfo(final K8sClusterInfoRequestDto request)
            throws InvalidInputException, IOException, K8sClientServiceInternalException, NotInRepositoryException,
            KubernetesOperatorServiceDownException {
        // Resolved once and reused for both creation and polling, so both talk to the same host,
        // port and credential.
        final ClusterDetails cluster = resolveCluster(request.getClusterDetails());
        final String name = request.getClusterInfoRequest().getName();
        createResource(cluster, K8sConstants.CLUSTER_INFO, K8sConstants.KUBERNETES_RESOURCE_KIND_CLUSTER_INFO, name,
                new K8sCyviRaClusterInfoSpec(Utilities.getLocalServerFqdn(),
                        request.getClusterInfoRequest().isFetchClusterDetails()));
        // waitForStatus returns on Failed as well as on Success, so the response built below may
        // describe a failed request rather than throw; only a timeout throws.
        final JsonNode status = waitForStatus(cluster, K8sConstants.CLUSTER_INFO, name, K8sConstants.SLEEP_INTERVAL_MILLIS);
        final K8sClusterInfoStatusResponseDto response = new K8sClusterInfoStatusResponseDto();
        response.setId(new ResourceStatusId(name));
        response.setStatus(status.path(K8sConstants.STATUS_KEY_STATUS).asText());
        // The error code is 0 when absent; the errors node is stored as its text form only when
        // present.
        setErrors(status, response::setErrorCode, errors -> response.setErrors(errors.asText()));
        final JsonNode attributes = status.path(K8sConstants.STATUS_KEY_ATTRIBUTES);
        response.setVeleroVersion(textOrNull(attributes.path("veleroVersion")));
        response.setTimeLastClusterInfoRequested(textOrNull(attributes.path("timeLastClusterInfoRequested")));
        final List<NodeItemDetails> nodes = new ArrayList<>();
        // Iterating a missing node yields no elements, so a status without node items gives an
        // empty list, not null.
        for (final JsonNode node : attributes.path(K8sConstants.CLUSTER_INFO_STATUS_KEY_NODE_ITEMS)) {
            final NodeItemDetails details = new NodeItemDetails();
            // Each map is null when its field is absent or is not a JSON object.
            details.setAllocatable(toStringMap(node.path(K8sConstants.CLUSTER_INFO_STATUS_KEY_ALLOCATABLE)));
            details.setAnnotations(toStringMap(node.path(K8sConstants.CLUSTER_INFO_STATUS_KEY_ANNOTATIONS)));
            details.setCapacity(toStringMap(node.path(K8sConstants.CLUSTER_INFO_STATUS_KEY_CAPACITY)));
            details.setLabels(toStringMap(node.path(K8sConstants.CLUSTER_INFO_STATUS_KEY_LABELS)));
            details.setNodeInfo(toStringMap(node.path(K8sConstants.CLUSTER_INFO_STATUS_KEY_NODE_INFO)));
            nodes.add(details);
        }
        response.setNodeItemsList(nodes);
        return response;
    }

    @Override
    public List<K8sCluster> getAllK8sClusters() {
        return assetServiceHelper.getClustersWithFilter(null);
    }

    @Override
    public Optional<K8sCluster> getClusterByName(final String name) {
        // Matched here rather than in the asset service filter, so the name is never part of a
        // query string.
        return getAllK8sClusters().stream().filter(cluster -> StringUtils.equalsIgnoreCase(cluster.getHostName(), name))
                .findFirst();
    }

    @Override
    public K8sBackupStatusResponseDto getCyviRaBackupStatus(final String clusterName, final String resourceName)
            throws IOException, InvalidInputException, K8sClientServiceInternalException, NotInRepositoryException,
            KubernetesOperatorServiceDownException {
        // The cluster comes from the stored record of this name; unlike the start methods, no
        // health check runs before the read.
        final JsonNode status = getStatus(clusterByName(clusterName), K8sConstants.BACKUPS, resourceName);
        final K8sBackupStatusResponseDto response = new K8sBackupStatusResponseDto();
        response.setId(new ResourceStatusId(resourceName));
        response.setStatus(status.path(K8sConstants.STATUS_KEY_STATUS).asText());
        final JsonNode attributes = status.path(K8sConstants.STATUS_KEY_ATTRIBUTES);
        response.setStartTimestamp(textOrNull(attributes.path(K8sConstants.BACKUP_STATUS_KEY_START_TIMESTAMP)));
        response.setCompletionTimestamp(textOrNull(attributes.path(K8sConstants.BACKUP_STATUS_KEY_COMPLETION_TIMESTAMP)));
        response.setBackupExpiration(textOrNull(attributes.path(K8sConstants.BACKUP_STATUS_KEY_EXPIRATION_TIMESTAMP)));
        // asLong yields 0 for a missing field, so a count of 0 can also mean the field was not
        // reported.
        response.setTotalItems(attributes.path(K8sConstants.BACKUP_STATUS_KEY_TOTAL_ITEMS).asLong());
        response.setItemsBackedUp(attributes.path(K8sConstants.BACKUP_STATUS_KEY_ITEMS_BACKED_UP).asLong());
        response.setPvSnapshotsAttempted(attributes.path(K8sConstants.BACKUP_STATUS_KEY_SNAPSHOTS_ATTEMPTED).asLong());
        response.setPvSnapshotsCompleted(attributes.path(K8sConstants.BACKUP_STATUS_KEY_SNAPSHOTS_COMPLETED).asLong());
        response.setWarningCount(attributes.path(K8sConstants.BACKUP_STATUS_KEY_WARNING_COUNT).asLong());
        response.setErrorCount(attributes.path(K8sConstants.BACKUP_STATUS_KEY_ERROR_COUNT).asLong());
        response.setBackupLibVersion(textOrNull(attributes.path(K8sConstants.BACKUP_STATUS_KEY_BACKUP_LIB_VER)));
        response.setBackupLog(textOrNull(attributes.path(K8sConstants.BACKUP_STATUS_KEY_LOG)));
        // Lists are set only when present and non-null, leaving the response's own defaults
        // otherwise; convertValue throws IllegalArgumentException if the JSON shape does not fit
        // the target type.
        if (attributes.hasNonNull(K8sConstants.BACKUP_STATUS_KEY_RESOURCE_LIST)) {
            response.setResourceList(mapper.convertValue(attributes.get(K8sConstants.BACKUP_STATUS_KEY_RESOURCE_LIST),
                    new TypeReference<Map<String, List<String>>>() { }));
        }
        if (attributes.hasNonNull(K8sConstants.BACKUP_STATUS_KEY_SNAPSHOT_LIST)) {
            response.setPvSnapshotList(mapper.convertValue(attributes.get(K8sConstants.BACKUP_STATUS_KEY_SNAPSHOT_LIST),
                    new TypeReference<List<SnapshotDetails>>() { }));
        }
        setErrors(status, response::setErrorCode, errors -> response.setErrors(errors.asText()));
        final JsonNode errorDetails = status.path(K8sConstants.STATUS_KEY_ERROR_DETAILS);
        // Validation errors and additional messages sit under errorDetails, next to the error code
        // and errors that setErrors reads.
        if (errorDetails.hasNonNull(K8sConstants.BACKUP_STATUS_KEY_VALIDATION_ERRORS)) {
            response.setValidationErrors(mapper.convertValue(errorDetails.get(K8sConstants.BACKUP_STATUS_KEY_VALIDATION_ERRORS),
                    new TypeReference<List<String>>() { }));
        }
        if (errorDetails.hasNonNull(K8sConstants.BACKUP_STATUS_KEY_ADDITIONAL_ERROR_MESSAGES)) {
            response.setAdditionalDetails(mapper.convertValue(errorDetails.get(K8sConstants.BACKUP_STATUS_KEY_ADDITIONAL_ERROR_MESSAGES),
                    new TypeReference<Map<String, List<String>>>() { }));
        }
        return response;
    }

    @Override
    public K8sRestoreStatusResponseDto getRestoreResourceStatus(final String clusterName, final String resourceName)
            throws IOException, InvalidInputException, K8sClientServiceInternalException, NotInRepositoryException,
            KubernetesOperatorServiceDownException {
        final JsonNode status = getStatus(clusterByName(clusterName), K8sConstants.RESTORES, resourceName);
        final K8sRestoreStatusResponseDto response = new K8sRestoreStatusResponseDto();
        response.setId(new ResourceStatusId(resourceName));
        response.setStatus(status.path(K8sConstants.STATUS_KEY_STATUS).asText());
        final JsonNode attributes = status.path(K8sConstants.STATUS_KEY_ATTRIBUTES);
        // Here errors and warnings are counts taken from attributes; the error text from
        // errorDetails goes to setErrorMessage instead.
        response.setErrors(attributes.path(K8sConstants.RESTORE_STATUS_KEY_ERRORS).asLong());
        response.setWarnings(attributes.path(K8sConstants.RESTORE_STATUS_KEY_WARNINGS).asLong());
        response.setRestoreLog(textOrNull(attributes.path(K8sConstants.RESTORE_STATUS_KEY_LOG)));
        // Chained path calls on a missing failure info object give a missing node, so
        // failureReason becomes null instead of throwing.
        response.setFailureReason(textOrNull(attributes.path(K8sConstants.RESTORE_STATUS_KEY_FAILURE_INFO)
                .path(K8sConstants.RESTORE_STATUS_KEY_FAILURE_REASON)));
        setErrors(status, response::setErrorCode, errors -> response.setErrorMessage(errors.asText()));
        return response;
    }

    @Override
    public K8sDeleteBackupStatusResponseDto getCyviRaDeleteBackupStatus(final String clusterName, final String resourceName)
            throws IOException, InvalidInputException, K8sClientServiceInternalException, NotInRepositoryException,
            KubernetesOperatorServiceDownException {
        final JsonNode status = getStatus(clusterByName(clusterName), K8sConstants.DELETE_BACKUP, resourceName);
        final K8sDeleteBackupStatusResponseDto response = new K8sDeleteBackupStatusResponseDto();
        response.setId(new ResourceStatusId(resourceName));
        response.setStatus(status.path(K8sConstants.STATUS_KEY_STATUS).asText());
        // The errors node is handed over as JSON, not converted to text as the other status
        // readers do.
        setErrors(status, response::setErrorCode, response::setErrors);
        return response;
    }

    @Override
    public void deleteKubernetesCustomResource(final CustomResourceType resourceType, final String resourceName,
                                               final String clusterName)
            throws IOException, InvalidInputException, K8sClientServiceInternalException, NotInRepositoryException {
        // Nothing is created and no health check runs; the resource is removed directly, so
        // KubernetesOperatorServiceDownException cannot arise here.
        final ClusterDetails cluster = clusterByName(clusterName);
        // resourcePath appends the plural straight after the namespace, so the plural needs its
        // own leading slash, added here to the API name; resourceName is validated inside
        // resourcePath.
        apiClient.invokeDeleteApi(baseUrl(cluster), resourcePath(cluster, "/" + resourceType.getCustomResourceApiName(), resourceName),
                credentials(cluster));
    }

    /**
     * Checks that the operator on the cluster answers, then creates the resource of the given
     * kind and name with the spec as its body.
     */
    private void createResource(final ClusterDetails requested, final String plural, final String kind,
                                final String name, final K8sCyviRaSpec spec)
            throws InvalidInputException, IOException, K8sClientServiceInternalException, NotInRepositoryException,
            KubernetesOperatorServiceDownException {
        // Fails with NotInRepositoryException before any validation when the request has no
        // credential id and its host name is not stored.
        final ClusterDetails cluster = resolveCluster(requested);
        // Built first without a name so the namespace is validated; the resource name is checked
        // separately because the create path ends at the plural.
        final String path = resourcePath(cluster, plural, null);
        // The name is checked before the health check, so an invalid name never causes a health
        // check resource to be created on the cluster.
        validateName(name);
        // Any exception here stops creation, so no resource is posted to a cluster whose operator
        // did not answer.
        checkOperatorHealth(cluster);
        LOGGER.debug(":createResource - Creating " + kind + " " + name + " on the cluster " + cluster.getHostName());
        apiClient.createKubernetesResource(baseUrl(cluster), path, credentials(cluster),
                new K8sCyviRaRequestDto(kind, name, namespace(cluster), spec));
    }

    /**
     * A health check resource is created and must get a status within the allowed attempts;
     * otherwise the operator is taken to be down. The health check resource is removed again.
     */
    private void checkOperatorHealth(final ClusterDetails cluster)
            throws IOException, InvalidInputException, K8sClientServiceInternalException, NotInRepositoryException,
            KubernetesOperatorServiceDownException {
        // The epoch-millisecond suffix makes names differ between checks from this server made in
        // different milliseconds; the name must still pass validateName when the status path is
        // built, so the FQDN's characters count.
        final String name = Utilities.getLocalServerFqdn() + "-" + Instant.now().toEpochMilli();
        // Fetched once and reused for the create and the delete; the polling in waitForStatus
        // fetches its own credentials for each read.
        final K8sCredentialStore credentials = credentials(cluster);
        apiClient.createKubernetesResource(baseUrl(cluster), resourcePath(cluster, K8sConstants.HEALTH_CHECKS, null),
                credentials, new K8sCyviRaRequestDto(K8sConstants.KUBERNETES_RESOURCE_KIND_HEALTH_CHECK, name,
                        namespace(cluster), new K8sCyviRaHealthCheckSpec(Utilities.getLocalServerFqdn())));
        try {
            // A Failed status still counts as an answer. Only a timeout or another
            // K8sClientServiceInternalException, including the one an interrupted sleep raises,
            // marks the operator as down.
            waitForStatus(cluster, K8sConstants.HEALTH_CHECKS, name, K8sConstants.INTERVAL_MILLIS);
        } catch (final K8sClientServiceInternalException e) {
            LOGGER.error(":checkOperatorHealth - The operator did not answer on the cluster " + cluster.getHostName());
            // The caught exception is not attached; only the host name travels in the message.
            throw new KubernetesOperatorServiceDownException(new LocalizableMessage(
                    K8sClientServiceMessageKeys.CUSTOM_CONTROLLER_DOWN, cluster.getHostName()));
        } finally {
            // Runs on success and on failure alike, so the health check object is removed in both
            // cases; only K8sClientServiceInternalException from the delete is swallowed, and
            // other exceptions from it propagate.
            try {
                apiClient.invokeDeleteApi(baseUrl(cluster), resourcePath(cluster, K8sConstants.HEALTH_CHECKS, name), credentials);
            } catch (final K8sClientServiceInternalException e) {
                LOGGER.warn(":checkOperatorHealth - Could not remove the health check " + name);
            }
        }
    }

    /**
     * Polls the resource's status until it reaches Success or Failed; a status that stays empty or
     * unfinished past the allowed attempts times the request out.
     */
    private JsonNode waitForStatus(final ClusterDetails cluster, final String plural, final String name,
                                   final long intervalMillis)
            throws IOException, InvalidInputException, K8sClientServiceInternalException, NotInRepositoryException {
        // Each attempt sleeps first and then reads, so a resource that never finishes waits at
        // least MAX_STATUS_FETCH_ATTEMPT_COUNT times intervalMillis before the timeout is thrown.
        for (int attempt = 0; attempt < K8sConstants.MAX_STATUS_FETCH_ATTEMPT_COUNT; attempt++) {
            sleep(intervalMillis);
            final JsonNode status = getStatus(cluster, plural, name);
            final String state = status.path(K8sConstants.STATUS_KEY_STATUS).asText();
            // The comparison ignores case, so SUCCESS and success both end the wait.
            if (K8sConstants.OPERATION_STATUS_SUCCESS.equalsIgnoreCase(state)
                    || K8sConstants.OPERATION_STATUS_FAILED.equalsIgnoreCase(state)) {
                return status;
            }
        }
        throw new K8sClientServiceInternalException(new LocalizableMessage(K8sClientServiceMessageKeys.REQUEST_TIMED_OUT));
    }

    private JsonNode getStatus(final ClusterDetails cluster, final String plural, final String name)
            throws IOException, InvalidInputException, K8sClientServiceInternalException, NotInRepositoryException {
        // Credentials are looked up again on every call, so each poll makes one call to the
        // credential service.
        final JsonNode status = apiClient.getCyviRaResourceStatus(baseUrl(cluster), resourcePath(cluster, plural, name),
                credentials(cluster));
        // A null reply becomes an empty object, so the callers' path lookups see a missing status
        // and produce empty text, zeros and nulls instead of a NullPointerException.
        return status == null ? mapper.createObjectNode() : status;
    }

    /**
     * The cluster of a request: as given when it names its credential, else the stored cluster of
     * that host name, whose port, namespace and credential fill what the request left out.
     */
    private ClusterDetails resolveCluster(final ClusterDetails requested) throws NotInRepositoryException {
        // A request with a credential id is taken whole, with no lookup; its port and namespace
        // are used exactly as given.
        if (StringUtils.isNotBlank(requested.getCredentialId())) {
            return requested;
        }
        // clusterByName builds a new ClusterDetails on each call, so the overrides below change
        // only this request's copy and not what getAllK8sClusters returns.
        final ClusterDetails stored = clusterByName(requested.getHostName());
        // Port 0 means the request gave none, so the stored port stays.
        if (requested.getPort() != 0) {
            stored.setPort(requested.getPort());
        }
        // On this path the host name and credential id always come from the stored record; a blank
        // requested namespace keeps the stored one.
        if (StringUtils.isNotBlank(requested.getNamespace())) {
            stored.setNamespace(requested.getNamespace());
        }
        return stored;
    }

    private ClusterDetails clusterByName(final String clusterName) throws NotInRepositoryException {
        // The lookup ignores case and takes the first match, so two stored clusters whose names
        // differ only in case resolve to whichever comes first in the list.
        final K8sCluster cluster = getClusterByName(clusterName).orElseThrow(() -> new NotInRepositoryException(
                new LocalizableMessage(K8sClientServiceMessageKeys.NO_CLUSTER_FOUND_WITH_NAME, clusterName)));
        final ClusterDetails details = new ClusterDetails();
        details.setHostName(cluster.getHostName());
        details.setPort(cluster.getPort());
        details.setCredentialId(cluster.getCredentialId());
        details.setNamespace(cluster.getNamespace());
        return details;
    }

    private K8sCredentialStore credentials(final ClusterDetails cluster)
            throws IOException, InvalidInputException, K8sClientServiceInternalException, NotInRepositoryException {
        // Each call goes to the credential service; nothing is cached here.
        return credentialService.getKubernetesClusterCredentials(cluster.getCredentialId());
    }

    private static String baseUrl(final ClusterDetails cluster) {
        // The scheme is always HTTPS, with host and port taken straight from the resolved cluster.
        return "https://" + cluster.getHostName() + ":" + cluster.getPort();
    }

    private static String namespace(final ClusterDetails cluster) {
        // A namespace left blank by both the request and the store falls back to the default
        // namespace.
        return StringUtils.isBlank(cluster.getNamespace()) ? K8sConstants.KUBERNETES_DEFAULT_NAMESPACE : cluster.getNamespace();
    }

    /**
     * /apis/GROUP/VERSION/namespaces/NAMESPACE/PLURAL, followed by /NAME when a name is given.
     */
    private static String resourcePath(final ClusterDetails cluster, final String plural, final String name)
            throws InvalidInputException {
        final String namespace = namespace(cluster);
        // The namespace becomes a path segment too, so it passes the same check as resource names;
        // a namespace containing a slash fails here.
        validateName(namespace);
        final StringBuilder path = new StringBuilder(K8sConstants.BASE_K8S_API_PATH)
                .append(K8sConstants.KUBERNETES_CYVIRA_API_GROUP).append('/').append(K8sConstants.KUBERNETES_CYVIRA_API_VERSION)
                .append(K8sConstants.NAMESPACES_PATH).append('/').append(namespace).append(plural);
        // A null name gives the collection path used for creation; a non-null name must pass
        // validateName, so an empty string is rejected and never yields a trailing slash.
        if (name != null) {
            validateName(name);
            path.append('/').append(name);
        }
        return path.toString();
    }

    /**
     * A name that is part of the API path must be given and be a plain object name.
     */
    private static void validateName(final String name) throws InvalidInputException {
        // Blank input, including null and whitespace only, fails with NULL_API_PATH before the
        // pattern check.
        if (StringUtils.isBlank(name)) {
            throw new InvalidInputException(new LocalizableMessage(K8sClientServiceMessageKeys.NULL_API_PATH));
        }
        // The whole string must match: a single alphanumeric, or alphanumerics at both ends with
        // letters, digits, '-', '_' or '.' between them. For example 'x' and 'backup-1.a' pass,
        // while '-x', 'x.' and 'a/b' fail.
        if (!RESOURCE_NAME.matcher(name).matches()) {
            throw new InvalidInputException(new LocalizableMessage(K8sClientServiceMessageKeys.INVALID_API_PATH, name));
        }
    }

    /**
     * A restore may move one namespace: the mapping, when given, has one entry, from the backup's
     * original namespace to a namespace of a valid name.
     */
    private static void validateNamespaceMapping(final RestoreOptions options) throws InvalidInputException {
        final Map<String, String> mapping = options.getNamespaceMapping();
        // No mapping means the restore keeps the original namespace, so there is nothing to check.
        if (mapping == null) {
            return;
        }
        // An empty map fails here too, as does any map with two or more entries.
        if (mapping.size() != 1) {
            throw new InvalidInputException(new LocalizableMessage(K8sClientServiceMessageKeys.NAMESPACE_MAPPING_INVALID_COUNT));
        }
        final Map.Entry<String, String> entry = mapping.entrySet().iterator().next();
        // The match is exact and case-sensitive; String.valueOf keeps a null key printable in the
        // message.
        if (!StringUtils.equals(entry.getKey(), options.getOriginalNamespace())) {
            throw new InvalidInputException(new LocalizableMessage(K8sClientServiceMessageKeys.NAMESPACE_MAPPING_INVALID_KEY,
                    String.valueOf(entry.getKey())));
        }
        // For example, with original namespace 'prod', the mapping prod to 'prod-copy' passes,
        // while prod to 'Prod Copy' fails on the space.
        if (StringUtils.isBlank(entry.getValue()) || !RESOURCE_NAME.matcher(entry.getValue()).matches()) {
            throw new InvalidInputException(new LocalizableMessage(K8sClientServiceMessageKeys.NAMESPACE_MAPPING_INVALID_VALUE,
                    String.valueOf(entry.getValue())));
        }
    }

    private static void setErrors(final JsonNode status, final java.util.function.IntConsumer errorCode,
                                  final java.util.function.Consumer<JsonNode> errors) {
        final JsonNode errorDetails = status.path(K8sConstants.STATUS_KEY_ERROR_DETAILS);
        // asInt gives 0 when the code is missing, so every response gets a code, with 0 meaning
        // none was reported.
        errorCode.accept(errorDetails.path(K8sConstants.STATUS_KEY_ERROR_DETAILS_ERROR_CODE).asInt());
        // The errors consumer runs only for a present, non-null node, so an absent entry leaves
        // the response's errors untouched.
        if (errorDetails.hasNonNull(K8sConstants.STATUS_KEY_ERROR_DETAILS_ERRORS)) {
            errors.accept(errorDetails.get(K8sConstants.STATUS_KEY_ERROR_DETAILS_ERRORS));
        }
    }

    private Map<String, String> toStringMap(final JsonNode node) {
        // Any node that is not an object, including missing and JSON null, gives null instead of
        // an empty map; convertValue throws IllegalArgumentException when a value is a nested
        // object or array that cannot become a string.
        return node.isObject() ? mapper.convertValue(node, new TypeReference<Map<String, String>>() { }) : null;
    }

    private static String textOrNull(final JsonNode node) {
        // Missing and JSON null both become null; any other node gives asText, so a number becomes
        // its decimal text and an object or array becomes the empty string.
        return node.isMissingNode() || node.isNull() ? null : node.asText();
    }

    private static void sleep(final long millis) throws K8sClientServiceInternalException {
        try {
            Thread.sleep(millis);
        } catch (final InterruptedException e) {
            // The interrupt flag is set again before throwing so callers further up still see the
            // interrupt, and the interruption is reported as a timeout.
            Thread.currentThread().interrupt();
            throw new K8sClientServiceInternalException(new LocalizableMessage(K8sClientServiceMessageKeys.REQUEST_TIMED_OUT));
        }
    }
}
