package com.cyvira.assetdb.assetgroup.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The asset group jobs: the list, one group and its removal, read from NBDB; a new group. */
public class AssetGroupControllerTest {

    private static Answer call(String method, String path) throws Exception {
        return RunningWebapp.call(method, path, null, RunningWebapp.token());
    }

    @Test
    public void assetGroupsAreListed() throws Exception {
        Answer list = call("GET", "/asset-groups?page[limit]=2");
        assertEquals(list.toString(), 200, list.status);
        assertTrue(list.body, list.body.contains("\"data\""));
    }

    @Test
    public void anUnknownAssetGroupIsNotFound() throws Exception {
        Answer group = call("GET", "/asset-groups/no-such-group");
        assertEquals(group.toString(), 404, group.status);
    }

    @Test
    public void removingAnUnknownAssetGroupIsNotFound() throws Exception {
        Answer removed = call("DELETE", "/asset-groups/no-such-group");
        assertEquals(removed.toString(), 404, removed.status);
    }

    @Test
    public void aNewAssetGroupWithoutItsNameIsRefused() throws Exception {
        String body = "{\"data\":{\"type\":\"assetGroup\",\"attributes\":{\"description\":\"two servers\","
                + "\"assetType\":\"vm\",\"filterConstraint\":\"vcenter1\",\"oDataQueryFilter\":\"true\"}}}";
        Answer created = RunningWebapp.call("POST", "/asset-groups", body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
        assertEquals(created.toString(), 400, created.status);
    }
}
