package com.cyvira.assetdb.assetgroup.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.assetdb.asset.controller.TestAssets;
import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;
import java.util.UUID;

import org.junit.BeforeClass;
import org.junit.Test;

/** The asset group jobs: new groups of the virtual machines of one vCenter, the list, one group, its change and removal, the preview. */
public class AssetGroupControllerTest {

    private static final String RUN = UUID.randomUUID().toString().substring(0, 8);
    private static final String GROUP = "{\"data\":{\"type\":\"assetGroup\",\"attributes\":{%s\"description\":\"two servers\","
            + "\"assetType\":\"VIRTUAL_MACHINE\",\"workloadType\":\"VMware\",\"filterConstraint\":\"" + TestAssets.VCENTER
            + "\",\"oDataQueryFilter\":\"true\"}}}";

    private static List<String> assets;
    private static String first;
    private static String second;

    @BeforeClass
    public static void storeTwoAssetsAndTwoGroups() throws Exception {
        assets = TestAssets.create(TestAssets.providerId("grouped-a"), TestAssets.providerId("grouped-b"));
        first = create("group-a-" + RUN);
        second = create("group-b-" + RUN);
    }

    private static String create(String name) throws Exception {
        Answer created = call("POST", "/asset-groups", String.format(GROUP, "\"displayName\":\"" + name + "\","));
        assertEquals(created.toString(), 201, created.status);
        assertTrue(created.body, created.body.contains("\"displayName\":\"" + name + "\""));
        return new ObjectMapper().readTree(created.body).path("data").path("id").asText();
    }

    private static Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    @Test
    public void assetGroupsAreListed() throws Exception {
        Answer list = call("GET", "/asset-groups?page%5Blimit%5D=100&filter="
                + TestAssets.encode("displayName eq 'group-a-" + RUN + "' or displayName eq 'group-b-" + RUN + "'"), null);
        assertEquals(list.toString(), 200, list.status);
        assertTrue(list.body, list.body.contains(first) && list.body.contains(second));
    }

    @Test
    public void anAssetGroupIsRead() throws Exception {
        Answer group = call("GET", "/asset-groups/" + first, null);
        assertEquals(group.toString(), 200, group.status);
        assertTrue(group.body, group.body.contains("\"filterConstraint\":\"" + TestAssets.VCENTER + "\""));
    }

    @Test
    public void anUnknownAssetGroupIsNotFound() throws Exception {
        Answer group = call("GET", "/asset-groups/no-such-group", null);
        assertEquals(group.toString(), 404, group.status);
    }

    @Test
    public void aNewAssetGroupWithoutItsNameIsRefused() throws Exception {
        Answer created = call("POST", "/asset-groups", String.format(GROUP, ""));
        assertEquals(created.toString(), 400, created.status);
    }

    @Test
    public void anAssetGroupIsChanged() throws Exception {
        Answer changed = call("PATCH", "/asset-groups/" + second,
                "{\"data\":{\"type\":\"assetGroup\",\"attributes\":{\"description\":\"changed " + RUN + "\"}}}");
        assertEquals(changed.toString(), 200, changed.status);
        assertTrue(changed.body, changed.body.contains("changed " + RUN));
    }

    @Test
    public void changingAnUnknownAssetGroupIsNotFound() throws Exception {
        Answer changed = call("PATCH", "/asset-groups/no-such-group",
                "{\"data\":{\"type\":\"assetGroup\",\"attributes\":{\"description\":\"changed\"}}}");
        assertEquals(changed.toString(), 404, changed.status);
    }

    @Test
    public void anAssetGroupIsRemoved() throws Exception {
        String removable = create("group-c-" + RUN);
        Answer removed = call("DELETE", "/asset-groups/" + removable, null);
        assertEquals(removed.toString(), 204, removed.status);
        assertEquals(404, call("GET", "/asset-groups/" + removable, null).status);
    }

    @Test
    public void removingAnUnknownAssetGroupIsNotFound() throws Exception {
        Answer removed = call("DELETE", "/asset-groups/no-such-group", null);
        assertEquals(removed.toString(), 404, removed.status);
    }

    @Test
    public void thePreviewListsTheVirtualMachinesOfTheVCenter() throws Exception {
        Answer preview = call("POST", "/preview-asset-group", "{\"data\":{\"type\":\"assetGroupPreview\",\"attributes\":{"
                + "\"assetType\":\"VIRTUAL_MACHINE\",\"workloadType\":\"VMware\",\"filterConstraint\":\""
                + TestAssets.VCENTER + "\",\"oDataQueryFilter\":\"true\",\"pageLimit\":100}}}");
        assertEquals(preview.toString(), 200, preview.status);
        assertTrue(preview.body, preview.body.contains(assets.get(0)) && preview.body.contains(assets.get(1)));
    }

    @Test
    public void aPreviewWithoutItsVCenterIsRefused() throws Exception {
        Answer preview = call("POST", "/preview-asset-group", "{\"data\":{\"type\":\"assetGroupPreview\",\"attributes\":{"
                + "\"assetType\":\"VIRTUAL_MACHINE\",\"workloadType\":\"VMware\",\"oDataQueryFilter\":\"true\"}}}");
        assertEquals(preview.toString(), 400, preview.status);
    }
}
