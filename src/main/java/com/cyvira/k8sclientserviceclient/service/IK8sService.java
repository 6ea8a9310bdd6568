package com.cyvira.k8sclientserviceclient.service;

import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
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
import com.cyvira.k8sclientserviceclient.model.K8sCluster;

import java.io.IOException;
import java.util.List;
import java.util.Optional;

/**
 * Interface for CyviRa Kubernetes Client Service.
 */
public interface IK8sService {
    /**
     * Start a backup for a job.
     * @param k8sBackupRequestDto - DTO for backup request
     * @throws InvalidInputException | IOException | K8sClientServiceInternalException |  NotInRepositoryException | KubernetesOperatorServiceDownException
     */
    void startKubernetesBackup(K8sBackupRequestDto k8sBackupRequestDto) throws InvalidInputException, IOException, K8sClientServiceInternalException, NotInRepositoryException, KubernetesOperatorServiceDownException;

    /**
     * Start a restore for a job.
     * @param k8sRestoreRequestDto - DTO for restore request.
     * @throws InvalidInputException | IOException | K8sClientServiceInternalException | NotInRepositoryException | KubernetesOperatorServiceDownException
     */
    void startKubernetesRestore(K8sRestoreRequestDto k8sRestoreRequestDto) throws InvalidInputException, IOException, K8sClientServiceInternalException, NotInRepositoryException, KubernetesOperatorServiceDownException;

    /**
     * Start a kubernetes discovery.
     * @param k8sDiscoveryRequestDto - DTO for discovery request.
     * @param waitForCompletion - whether to wait for discovery to complete before returning response.
     * @throws InvalidInputException | IOException | K8sClientServiceInternalException | NotInRepositoryException | KubernetesOperatorServiceDownException
     */
    void startKubernetesDiscovery(K8sDiscoveryRequestDto k8sDiscoveryRequestDto, boolean waitForCompletion) throws InvalidInputException, IOException, K8sClientServiceInternalException, NotInRepositoryException, KubernetesOperatorServiceDownException;

    /**
     * Start service on request to fetch cluster details.
     * @param k8sClusterInfoRequestDto - DTO for request to get cluster details.
     * @return cluster details.
     * @throws InvalidInputException | IOException | K8sClientServiceInternalException | NotInRepositoryException | KubernetesOperatorServiceDownException
     */
    K8sClusterInfoStatusResponseDto startGatheringClusterInfo(K8sClusterInfoRequestDto k8sClusterInfoRequestDto) throws InvalidInputException, IOException, K8sClientServiceInternalException, NotInRepositoryException, KubernetesOperatorServiceDownException;

    /**
     * Get all kubernets clusters.
     * @return all kubernetetes clusters.
     */
    List<K8sCluster> getAllK8sClusters();

    /**
     * Get cluster by name.
     * @param name - of cluster
     * @return Cluster if found otherwise empty.
     */
    Optional<K8sCluster> getClusterByName(String name);

    /**
     * Get status of backup for backup resource that is in CyviRa.
     * @param backupName - backup name to get status.
     * @param backupID - backup id
     * @return Status response for backup resource
     * @throws IOException | InvalidInputException |K8sClientServiceInternalException | NotInRepositoryException | KubernetesOperatorServiceDownException
     */

    K8sBackupStatusResponseDto getCyviRaBackupStatus(String backupName, String backupID) throws IOException, InvalidInputException, K8sClientServiceInternalException, NotInRepositoryException, KubernetesOperatorServiceDownException;

    /**
     * Get status of restore for restore resource that is in CyviRa.
     * @param restoreName - name of restore
     * @param restoreID - id of restore
     * @return Status response for restore resource
     * @throws IOException | InvalidInputException | K8sClientServiceInternalException | NotInRepositoryException | KubernetesOperatorServiceDownException
     */
    K8sRestoreStatusResponseDto getRestoreResourceStatus(String restoreName, String restoreID) throws IOException, InvalidInputException, K8sClientServiceInternalException, NotInRepositoryException, KubernetesOperatorServiceDownException;

    /**
     * Start delete of backup using delete backup request.
     * @param k8sBackupDeleteRequestDto - details for backup delete.
     * @throws IOException | InvalidInputException | K8sClientServiceInternalException | NotInRepositoryException | KubernetesOperatorServiceDownException
     */
    void startKubernetesDeleteBackup(K8sBackupDeleteRequestDto k8sBackupDeleteRequestDto) throws IOException, InvalidInputException, K8sClientServiceInternalException, NotInRepositoryException, KubernetesOperatorServiceDownException;

    /**
     *  Get status of backup that is being deleted
     * @param deleteBackupName - name of backup
     * @param namespace - namespace that backup was found in
     * @return Status response for delete
     * @throws IOException | InvalidInputException | K8sClientServiceInternalException | NotInRepositoryException | KubernetesOperatorServiceDownException
     */
    K8sDeleteBackupStatusResponseDto getCyviRaDeleteBackupStatus(String deleteBackupName, String namespace) throws IOException, InvalidInputException, K8sClientServiceInternalException, NotInRepositoryException, KubernetesOperatorServiceDownException;

    /**
     *  Delete K8s custom resource.
     * @param resourceType - type of custom resource
     * @param resourceName - name of custom resource
     * @param resourceNamespace - namespace of custom resource
     * @throws IOException | InvalidInputException | K8sClientServiceInternalException | NotInRepositoryException
     */
    void deleteKubernetesCustomResource(CustomResourceType resourceType, String resourceName, String resourceNamespace) throws IOException, InvalidInputException, K8sClientServiceInternalException, NotInRepositoryException;
}
