/*
 * Integration tests of the hosted-application configure and unconfigure endpoints against a
 * running webapp. The second test creates a cloud application asset through the asset service's
 * query helper and takes the asset's ID from the returned self link. It then attempts an
 * unconfigure and reads the asset back to check what was stored.
 */
package com.cyvira.config.snapshotprovider.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvira.assetservice.controller.AssetServiceControllerTest;
import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.UUID;

import org.junit.Test;

/** The jobs that configure and unconfigure an application on a virtual machine a snapshot management server discovered: a machine that is no asset, an application that names no host. */
public class ConfigureHostedAppsControllerTest {

    @Test
    public void anApplicationOnAMachineThatIsNoAssetIsNotFound() throws Exception {
        // no-such-asset names no asset, so the configure request must return 404 even though it
        // carries a credential.
        Answer configured = RunningWebapp.call("POST", "/config/snapshotproviders/virtualmachines/no-such-asset/configureapps/oracle",
                "{\"data\":{\"type\":\"appconfigure\",\"attributes\":{\"appConfigurationAttributeList\":"
                        + "[{\"name\":\"credentialName\",\"singleValue\":\"creds-1\"}]}}}",
                RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
        assertEquals(configured.toString(), 404, configured.status);
    }

    /** A configured application whose asset names no host is not unconfigured, and its status stays configured. */
    @Test
    public void anApplicationWithoutItsHostKeepsItsStatusWhenUnconfigured() throws Exception {
        String name = "app-" + UUID.randomUUID();
        // A random name makes the asset new on each run. Its extended attributes set agentStatus
        // to configured, the value checked at the end.
        JsonNode done = AssetServiceControllerTest.query("cloud", "create-or-update-assets", "{\"objectList\":[{"
                + "\"correlationId\":\"" + name + "\",\"asset\":{\"assetType\":\"application\",\"commonAssetAttributes\":{"
                + "\"providerGeneratedId\":\"" + name + "\",\"displayName\":\"" + name + "\",\"detection\":{\"detectionMethod\":\"DISCOVERY\","
                + "\"firstDiscoveredTime\":\"2024-01-01T00:00:00.000Z\",\"lastDiscoveredTime\":\"2024-01-01T00:00:00.000Z\"}},\"location\":\"loc-1\","
                + "\"serviceDomain\":\"domain-1\",\"cpHost\":\"cp-1\",\"vendor\":\"oracle\",\"region\":\"region-1\","
                + "\"configId\":[\"config-1\"],\"extendedAttributes\":{\"agentId\":\"agent-1\",\"agentStatus\":\"configured\"}}}]}");
        // A missing link reads as empty text, so an empty value here means the create gave no self
        // link, and assertFalse stops the test.
        String asset = done.at("/workItemResponses/0/links/self/href").asText();
        assertFalse(String.valueOf(done), asset.isEmpty());
        // The asset ID is the last path segment of the link, e.g. .../assets/abc gives abc.
        asset = asset.substring(asset.lastIndexOf('/') + 1);

        Answer unconfigured = RunningWebapp.call("DELETE", "/config/snapshotproviders/configured-applications/" + asset, null,
                RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
        // Any client or server error status is accepted. What matters is that the unconfigure is
        // refused.
        assertTrue(unconfigured.toString(), unconfigured.status >= 400);
        Answer read = RunningWebapp.call("GET", "/asset-service/workloads/cloud/assets/" + asset, null, RunningWebapp.token(),
                RunningWebapp.VERSIONED_JSON);
        assertEquals(read.toString(), 200, read.status);
        // The stored status still reads configured, so the refused unconfigure left the asset
        // unchanged.
        assertTrue(read.body, read.body.contains("\"agentStatus\":\"configured\""));
    }
}
