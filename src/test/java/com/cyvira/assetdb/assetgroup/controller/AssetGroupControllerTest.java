/*
 * Exercises the asset group endpoints of the running web application over HTTP. A class-level
 * setup stores two virtual machines under the run's vCenter. The preview test expects both of
 * their ids, which ties GROUP's filterConstraint to TestAssets.VCENTER. The make, read, change and
 * remove test creates its own two groups with System.nanoTime in their names. It deletes them at
 * the end and checks that each then reads as 404.
 */
package com.cyvira.assetdb.assetgroup.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.assetdb.asset.controller.TestAssets;
import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The asset group jobs: VMware groups of one vCenter's virtual machines (two stored for the class) made, read, changed
 * and removed, the list, the preview of the virtual machines, and the mistakes the jobs check for.
 */
public class AssetGroupControllerTest {

    /**
     * The %s slot sits before description and takes a displayName pair with its trailing comma, or
     * an empty string for a group without a name.
     */
    private static final String GROUP = "{\"data\":{\"type\":\"assetGroup\",\"attributes\":{%s\"description\":\"two servers\","
            + "\"assetType\":\"VIRTUAL_MACHINE\",\"workloadType\":\"VMware\",\"filterConstraint\":\"" + TestAssets.VCENTER
            + "\",\"oDataQueryFilter\":\"true\"}}}";

    /**
     * Asset ids in the order of their provider ids, filled once before any test runs.
     */
    private static List<String> assets;

    @BeforeClass
    public static void storeTwoAssets() throws Exception {
        // providerId adds a random suffix to each name, so the ids belong to this run only.
        assets = TestAssets.create(TestAssets.providerId("grouped-a"), TestAssets.providerId("grouped-b"));
    }

    private static Answer call(String method, String path, String body) throws Exception {
        // Every call sends RunningWebapp's token and the versioned JSON media type.
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    @Test
    public void anUnknownAssetGroupIsNotFound() throws Exception {
        Answer group = call("GET", "/asset-groups/no-such-group", null);
        assertEquals(group.toString(), 404, group.status);
    }

    @Test
    public void aNewAssetGroupWithoutItsNameIsRefused() throws Exception {
        // An empty %s leaves out displayName, so the body holds only description and the type and
        // filter fields.
        Answer created = call("POST", "/asset-groups", String.format(GROUP, ""));
        assertEquals(created.toString(), 400, created.status);
    }

    @Test
    public void changingAnUnknownAssetGroupIsNotFound() throws Exception {
        Answer changed = call("PATCH", "/asset-groups/no-such-group",
                "{\"data\":{\"type\":\"assetGroup\",\"attributes\":{\"description\":\"changed\"}}}");
        assertEquals(changed.toString(), 404, changed.status);
    }

    @Test
    public void removingAnUnknownAssetGroupIsNotFound() throws Exception {
        Answer removed = call("DELETE", "/asset-groups/no-such-group", null);
        assertEquals(removed.toString(), 404, removed.status);
    }

    @Test
    public void thePreviewListsTheVirtualMachinesOfTheVCenter() throws Exception {
        // A pageLimit of 100 is above the two machines stored for this run's vCenter.
        Answer preview = call("POST", "/preview-asset-group", "{\"data\":{\"type\":\"assetGroupPreview\",\"attributes\":{"
                + "\"assetType\":\"VIRTUAL_MACHINE\",\"workloadType\":\"VMware\",\"filterConstraint\":\""
                + TestAssets.VCENTER + "\",\"oDataQueryFilter\":\"true\",\"pageLimit\":100}}}");
        assertEquals(preview.toString(), 200, preview.status);
        assertTrue(preview.body, preview.body.contains(assets.get(0)) && preview.body.contains(assets.get(1)));
    }

    @Test
    public void aPreviewWithoutItsVCenterIsRefused() throws Exception {
        // Same body as the preview above, minus filterConstraint and pageLimit.
        Answer preview = call("POST", "/preview-asset-group", "{\"data\":{\"type\":\"assetGroupPreview\",\"attributes\":{"
                + "\"assetType\":\"VIRTUAL_MACHINE\",\"workloadType\":\"VMware\",\"oDataQueryFilter\":\"true\"}}}");
        assertEquals(preview.toString(), 400, preview.status);
    }

    @Test
    public void twoVMwareGroupsAreMadeReadChangedAndRemoved() throws Exception {
        String first = made("group-a-" + System.nanoTime());
        String second = made("group-b-" + System.nanoTime());
        // Only the status of the list is checked, not its content.
        Answer list = call("GET", "/asset-groups?page%5Blimit%5D=100", null);
        assertEquals(list.toString(), 200, list.status);
        Answer changed = call("PATCH", "/asset-groups/" + first,
                "{\"data\":{\"type\":\"assetGroup\",\"attributes\":{\"description\":\"changed\"}}}");
        assertEquals(changed.toString(), 200, changed.status);
        Answer read = call("GET", "/asset-groups/" + second, null);
        assertEquals(read.toString(), 200, read.status);
        // The second group reads back by its id, and the first now carries the changed
        // description.
        assertTrue(read.body, read.body.contains(second) && call("GET", "/asset-groups/" + first, null).body.contains("changed"));
        for (String id : new String[] {first, second}) {
            Answer removed = call("DELETE", "/asset-groups/" + id, null);
            assertEquals(removed.toString(), 204, removed.status);
            // After a 204 removal the same id reads as 404.
            assertEquals(404, call("GET", "/asset-groups/" + id, null).status);
        }
    }

    private static String made(String name) throws Exception {
        Answer created = call("POST", "/asset-groups", String.format(GROUP, "\"displayName\":\"" + name + "\","));
        assertEquals(created.toString(), 201, created.status);
        // The group id is the last path segment of the Location header, and without that header
        // the empty string is returned.
        return created.headers.firstValue("Location").orElse("").replaceAll(".*/", "");
    }
}
