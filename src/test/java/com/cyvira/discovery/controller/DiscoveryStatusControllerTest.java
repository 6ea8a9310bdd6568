package com.cyvira.discovery.controller;

import static org.junit.Assert.assertEquals;

import com.cyvira.assetservice.controller.AssetServiceControllerTest;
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
        AssetServiceControllerTest.query("ahv", "create-or-update-assets", "{\"objectList\":[{\"correlationId\":\"c1\","
                + "\"type\":\"ahvAssetCluster\",\"assetCluster\":{\"clusterName\":\"o'brien-" + UUID.randomUUID()
                + "\",\"assetType\":\"cluster\",\"validate\":false,\"port\":9440,\"iSCSIPort\":3260,"
                + "\"commonAssetAttributes\":{\"credentials\":[{\"credentialName\":\"" + credentialName + "\"}]}}}]}");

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
