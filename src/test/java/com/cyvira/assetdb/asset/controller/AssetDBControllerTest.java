package com.cyvira.assetdb.asset.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The asset database's jobs: the asset list, one asset and its asset groups, read from NBDB; new assets, clean-up. */
public class AssetDBControllerTest {

    private static Answer get(String path) throws Exception {
        return RunningWebapp.call("GET", path, null, RunningWebapp.token());
    }

    @Test
    public void assetsAreListed() throws Exception {
        Answer list = get("/assets?page[limit]=2");
        assertEquals(list.toString(), 200, list.status);
        assertTrue(list.body, list.body.contains("\"data\""));
    }

    @Test
    public void assetsWithAnUnknownFilterFieldAreRefused() throws Exception {
        Answer list = get("/assets?filter=noSuchField%20eq%20'x'");
        assertEquals(list.toString(), 400, list.status);
    }

    @Test
    public void anUnknownAssetIsNotFound() throws Exception {
        Answer asset = get("/assets/no-such-asset");
        assertEquals(asset.toString(), 404, asset.status);
    }

    @Test
    public void theGroupsOfAnUnknownAssetAreNotFound() throws Exception {
        Answer groups = get("/assets/no-such-asset/asset-groups");
        assertEquals(groups.toString(), 404, groups.status);
    }

    @Test
    public void newAssetsWithoutTheirWorkloadTypeAreRefused() throws Exception {
        String asset = "{\"type\":\"asset\",\"id\":\"%s\",\"attributes\":{\"providerGeneratedId\":\"%s\","
                + "\"assetType\":\"vm\",\"lastDiscoveredTime\":\"2024-01-01T00:00:00.000Z\",\"masters\":[]}}";
        String body = "{\"data\":[" + String.format(asset, "a1", "p1") + "," + String.format(asset, "a2", "p2") + "]}";
        Answer created = RunningWebapp.call("POST", "/assets", body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
        assertEquals(created.toString(), 400, created.status);
    }

    @Test
    public void aCleanupWithoutAssetsIsRefused() throws Exception {
        String body = "{\"data\":{\"type\":\"assetCleanup\",\"attributes\":{\"cleanupTime\":\"2024-01-01T00:00:00.000Z\","
                + "\"assetIds\":[]}}}";
        Answer cleanup = RunningWebapp.call("POST", "/assets/asset-cleanup", body, RunningWebapp.token(),
                RunningWebapp.VERSIONED_JSON);
        assertEquals(cleanup.toString(), 400, cleanup.status);
    }
}
