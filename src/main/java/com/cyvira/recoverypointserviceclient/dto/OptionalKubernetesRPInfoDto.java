/*
 * Carries the Kubernetes details of a recovery point as a JSON:API resource under the optional
 * Kubernetes recovery point type constant: the cluster name, the namespace name, the backup name
 * and the list of KubernetesResources groups. It extends CyviRaResource and has only getters and
 * setters, with no validation or derived values.
 */
package com.cyvira.recoverypointserviceclient.dto;

import com.cyvira.nbserialize.resource.CyviRaResource;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import java.util.List;

/**
 * Kubernetes details of a recovery point: cluster, namespace, backup name and the resources
 * it holds.
 */
@Type(RecoveryPointServiceResourceType.OPTIONAL_KUBERNETES_RECOVERY_POINT_INFO)
public class OptionalKubernetesRPInfoDto extends CyviRaResource {
    /**
     * Resource id; nothing in this class ties it to the cluster, namespace or backup name.
     */
    @Id
    private String id;
    private String clusterName;
    private String namespaceName;
    private String backupName;
    /**
     * Each entry groups instance names under one kind. The list is stored by reference, so later
     * changes to it show here.
     */
    private List<KubernetesResources> resources;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClusterName() {
        return clusterName;
    }

    public void setClusterName(String clusterName) {
        this.clusterName = clusterName;
    }

    public String getNamespaceName() {
        return namespaceName;
    }

    public void setNamespaceName(String namespaceName) {
        this.namespaceName = namespaceName;
    }

    public String getBackupName() {
        return backupName;
    }

    public void setBackupName(String backupName) {
        this.backupName = backupName;
    }

    public List<KubernetesResources> getResources() {
        return resources;
    }

    public void setResources(List<KubernetesResources> resources) {
        this.resources = resources;
    }
}
