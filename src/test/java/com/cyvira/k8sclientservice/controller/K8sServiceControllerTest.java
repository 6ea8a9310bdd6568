package com.cyvira.k8sclientservice.controller;

import static org.junit.Assert.assertEquals;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The Kubernetes client service's status jobs for a cluster it does not know. */
public class K8sServiceControllerTest {

    @Test
    public void theBackupStatusOnAnUnknownClusterIsNotFound() throws Exception {
        Answer status = RunningWebapp.call("GET", "/kubernetes-client-service/cluster/nosuchcluster/backup-name/b1/status",
                null, RunningWebapp.token());
        assertEquals(status.toString(), 404, status.status);
    }
}
