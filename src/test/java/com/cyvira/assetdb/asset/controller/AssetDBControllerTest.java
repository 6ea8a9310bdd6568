/*
 * Stores two assets once for the class through TestAssets and keeps their provider ids and store
 * ids in static fields, so the read tests can look them up in any order. The cleanup test makes
 * its own two assets and leaves the shared pair in place. The other tests send unknown ids,
 * unknown filter fields or bad bodies and expect an error status.
 */
package com.cyvira.assetdb.asset.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The asset database's jobs: the asset list and one asset, read from NBDB, of two assets stored for the class;
 * clean-up; the mistakes new assets and an asset's groups check for.
 */
public class AssetDBControllerTest {

    private static String first;
    private static String second;
    /**
     * Store ids in the order the provider ids were passed, which the tests rely on when pairing
     * ids.get(1) with second.
     */
    private static List<String> ids;

    @BeforeClass
    public static void storeTwoAssets() throws Exception {
        first = TestAssets.providerId("vm-a");
        second = TestAssets.providerId("vm-b");
        ids = TestAssets.create(first, second);
    }

    private static Answer get(String path) throws Exception {
        return RunningWebapp.call("GET", path, null, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    @Test
    public void theStoredAssetsAreListedByFilter() throws Exception {
        // An "or" filter on both provider ids, encoded by TestAssets.encode; the count of 2 shows
        // that no other asset matched.
        Answer list = get("/assets?page%5Blimit%5D=5&filter="
                + TestAssets.encode("providerGeneratedId eq '" + first + "' or providerGeneratedId eq '" + second + "'"));
        assertEquals(list.toString(), 200, list.status);
        assertTrue(list.body, list.body.contains(ids.get(0)) && list.body.contains(ids.get(1)));
        assertTrue(list.body, list.body.contains("\"count\":2"));
    }

    @Test
    public void assetsWithAnUnknownFilterFieldAreRefused() throws Exception {
        // A field the filter does not know gives 400, not an empty list.
        Answer list = get("/assets?filter=" + TestAssets.encode("noSuchField eq 'x'"));
        assertEquals(list.toString(), 400, list.status);
    }

    @Test
    public void aStoredAssetIsRead() throws Exception {
        Answer asset = get("/assets/" + ids.get(1));
        assertEquals(asset.toString(), 200, asset.status);
        assertTrue(asset.body, asset.body.contains("\"providerGeneratedId\":\"" + second + "\""));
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
        // Template with slots for id and providerGeneratedId and no workloadType field.
        String asset = "{\"type\":\"asset\",\"id\":\"%s\",\"attributes\":{\"providerGeneratedId\":\"%s\","
                + "\"assetType\":\"vm\",\"lastDiscoveredTime\":\"2024-01-01T00:00:00.000Z\",\"masters\":[]}}";
        // Two such assets go in one request, and the refusal names the missing field.
        String body = "{\"data\":[" + String.format(asset, "a1", "p1") + "," + String.format(asset, "a2", "p2") + "]}";
        Answer created = RunningWebapp.call("POST", "/assets", body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
        assertEquals(created.toString(), 400, created.status);
        assertTrue(created.body, created.body.contains("workloadType"));
    }

    @Test
    public void aNullAmongNewAssetsIsRefused() throws Exception {
        String asset = "{\"type\":\"asset\",\"id\":\"a1\",\"attributes\":{\"providerGeneratedId\":\""
                + TestAssets.providerId("null-a") + "\",\"workloadType\":\"VMware\",\"assetType\":\"vm\","
                + "\"lastDiscoveredTime\":\"2024-01-01T00:00:00.000Z\",\"masters\":[]}}";
        // The data array holds one complete asset followed by a JSON null.
        Answer created = RunningWebapp.call("POST", "/assets", "{\"data\":[" + asset + ",null]}", RunningWebapp.token(),
                RunningWebapp.VERSIONED_JSON);
        assertEquals(created.toString(), 400, created.status);
    }

    @Test
    public void assetsDiscoveredBeforeTheCleanupTimeAreRemoved() throws Exception {
        // Fresh assets, so removing them leaves the class's shared pair for the other tests.
        List<String> old = TestAssets.create(TestAssets.providerId("old-a"), TestAssets.providerId("old-b"));
        String body = "{\"data\":{\"type\":\"assetCleanup\",\"attributes\":{\"cleanupTime\":\"2025-01-01T00:00:00.000Z\","
                + "\"assetIds\":[\"" + old.get(0) + "\",\"" + old.get(1) + "\"]}}}";
        Answer cleanup = RunningWebapp.call("POST", "/assets/asset-cleanup", body, RunningWebapp.token(),
                RunningWebapp.VERSIONED_JSON);
        // 204 with no body, after which neither asset can be read.
        assertEquals(cleanup.toString(), 204, cleanup.status);
        assertEquals(404, get("/assets/" + old.get(0)).status);
        assertEquals(404, get("/assets/" + old.get(1)).status);
    }

    @Test
    public void aCleanupWithoutAssetsIsRefused() throws Exception {
        // An empty assetIds list is refused even though a cleanup time is given.
        String body = "{\"data\":{\"type\":\"assetCleanup\",\"attributes\":{\"cleanupTime\":\"2024-01-01T00:00:00.000Z\","
                + "\"assetIds\":[]}}}";
        Answer cleanup = RunningWebapp.call("POST", "/assets/asset-cleanup", body, RunningWebapp.token(),
                RunningWebapp.VERSIONED_JSON);
        assertEquals(cleanup.toString(), 400, cleanup.status);
    }
}
