package com.cyvira.discovery.controller;

import static org.junit.Assert.assertEquals;

import com.cyvira.k8sclientservice.controller.K8sServiceControllerTest;
import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.UUID;

import org.junit.Test;

/**
 * The job that lists the discovery status of a workload's servers: the mistake it checks for, and the cloud and AHV
 * listings (the AHV one with a cluster asset made through the asset service). The vmware listing asks config's server
 * filter for the servers the user may see, which knows no serverType, so it is not tested.
 */
public class DiscoveryStatusControllerTest {

    @Test
    public void theCloudDiscoveryStatusIsListed() throws Exception {
        Answer status = RunningWebapp.call("GET", "/admin/discovery/workloads/cloud/status", null, RunningWebapp.token(),
                RunningWebapp.VERSIONED_JSON);
        assertEquals(status.toString(), 200, status.status);
    }

    /** The AHV listing, once an AHV cluster whose name holds a single quote is an asset the user may see. */
    @Test
    public void theAhvDiscoveryStatusIsListedWithAClusterNameHoldingAQuote() throws Exception {
        String credentialId = K8sServiceControllerTest.clusterCredential();
        Answer credential = RunningWebapp.call("GET", "/config/credentials/" + credentialId, null, RunningWebapp.token(),
                RunningWebapp.VERSIONED_JSON);
        String credentialName = new ObjectMapper().readTree(credential.body).at("/data/attributes/name").asText();
        Answer made = RunningWebapp.call("POST", "/asset-service/queries", "{\"data\":{\"type\":\"query\",\"attributes\":{"
                + "\"queryName\":\"create-or-update-assets\",\"workloads\":[\"ahv\"],\"parameters\":{\"objectList\":[{"
                + "\"correlationId\":\"c1\",\"type\":\"ahvAssetCluster\",\"assetCluster\":{\"clusterName\":\"o'brien-"
                + UUID.randomUUID() + "\",\"assetType\":\"cluster\",\"validate\":false,\"port\":9440,\"iSCSIPort\":3260,"
                + "\"commonAssetAttributes\":{\"credentials\":[{\"credentialName\":\"" + credentialName + "\"}]}}}]}}}}",
                RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
        assertEquals(made.toString(), 201, made.status);
        String done = "IN_PROGRESS";
        for (int i = 0; i < 30 && "IN_PROGRESS".equals(done); i++) {
            Thread.sleep(1000);
            Answer query = RunningWebapp.call("GET", "/asset-service/queries/" + new ObjectMapper().readTree(made.body).at("/data/id")
                    .asText(), null, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
            done = new ObjectMapper().readTree(query.body).at("/data/0/attributes/status").asText();
        }
        assertEquals("SUCCESS", done);

        Answer status = RunningWebapp.call("GET", "/admin/discovery/workloads/ahv/status", null, RunningWebapp.token(),
                RunningWebapp.VERSIONED_JSON);
        assertEquals(status.toString(), 200, status.status);
    }

    @Test
    public void theDiscoveryStatusOfAnUnknownWorkloadIsRefused() throws Exception {
        Answer status = RunningWebapp.call("GET", "/admin/discovery/workloads/nosuchworkload/status", null, RunningWebapp.token(),
                RunningWebapp.VERSIONED_JSON);
        assertEquals(status.toString(), 400, status.status);
    }
}
