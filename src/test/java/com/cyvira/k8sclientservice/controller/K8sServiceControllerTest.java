package com.cyvira.k8sclientservice.controller;

import static org.junit.Assert.assertEquals;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The Kubernetes client service's jobs: a backup's status on a cluster it does not know, a backup request. */
public class K8sServiceControllerTest {

    @Test
    public void theBackupStatusOnAnUnknownClusterIsNotFound() throws Exception {
        Answer status = RunningWebapp.call("GET", "/kubernetes-client-service/cluster/nosuchcluster/backup-name/b1/status",
                null, RunningWebapp.token());
        assertEquals(status.toString(), 404, status.status);
    }

    @Test
    public void aBackupWithoutItsClusterIsRefused() throws Exception {
        String body = "{\"data\":{\"type\":\"kubernetesBackupRequest\",\"attributes\":{}}}";
        Answer started = RunningWebapp.call("POST", "/kubernetes-client-service/backup", body, RunningWebapp.token(),
                RunningWebapp.VERSIONED_JSON);
        assertEquals(started.toString(), 400, started.status);
    }
}
