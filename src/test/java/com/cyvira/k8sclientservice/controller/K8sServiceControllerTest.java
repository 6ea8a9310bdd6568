package com.cyvira.k8sclientservice.controller;

import static org.junit.Assert.assertEquals;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/**
 * The Kubernetes client service's jobs. Each good request reaches a cluster's operator, which has no stand-in, so
 * only the mistakes checked before that are tested: bodies without their fields, clusters not registered.
 */
public class K8sServiceControllerTest {

    private static Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    private static Answer postEmpty(String path, String type) throws Exception {
        return call("POST", path, "{\"data\":{\"type\":\"" + type + "\",\"attributes\":{}}}");
    }

    @Test
    public void aBackupWithoutItsClusterIsRefused() throws Exception {
        Answer started = postEmpty("/kubernetes-client-service/backup", "kubernetesBackupRequest");
        assertEquals(started.toString(), 400, started.status);
    }

    @Test
    public void aRestoreWithoutItsClusterIsRefused() throws Exception {
        Answer started = postEmpty("/kubernetes-client-service/restore", "kubernetesRestoreRequest");
        assertEquals(started.toString(), 400, started.status);
    }

    @Test
    public void aBackupRemovalWithoutItsClusterIsRefused() throws Exception {
        Answer started = postEmpty("/kubernetes-client-service/deleteBackup", "kubernetesDeleteBackupRequest");
        assertEquals(started.toString(), 400, started.status);
    }

    @Test
    public void aDiscoveryWithoutItsClusterIsRefused() throws Exception {
        Answer started = postEmpty("/kubernetes-client-service/discover", "kubernetesDiscoveryRequest");
        assertEquals(started.toString(), 400, started.status);
    }

    @Test
    public void clusterInformationWithoutItsClusterIsRefused() throws Exception {
        Answer info = postEmpty("/kubernetes-client-service/cluster-info", "kubernetesClusterInfoRequest");
        assertEquals(info.toString(), 400, info.status);
    }

    @Test
    public void theBackupStatusOnAnUnknownClusterIsNotFound() throws Exception {
        Answer status = call("GET", "/kubernetes-client-service/cluster/nosuchcluster/backup-name/b1/status", null);
        assertEquals(status.toString(), 404, status.status);
    }

    @Test
    public void theBackupRemovalStatusOnAnUnknownClusterIsNotFound() throws Exception {
        Answer status = call("GET", "/kubernetes-client-service/cluster/nosuchcluster/backup-name/b1/delete-status", null);
        assertEquals(status.toString(), 404, status.status);
    }

    @Test
    public void theRestoreStatusOnAnUnknownClusterIsNotFound() throws Exception {
        Answer status = call("GET", "/kubernetes-client-service/cluster/nosuchcluster/restore-name/r1/status", null);
        assertEquals(status.toString(), 404, status.status);
    }

    @Test
    public void removingACustomResourceOnAnUnknownClusterIsNotFound() throws Exception {
        Answer removed = call("DELETE",
                "/kubernetes-client-service/cluster/nosuchcluster/custom-resource-type/backup/custom-resource-name/b1", null);
        assertEquals(removed.toString(), 404, removed.status);
    }
}
