package com.cyvira.sloengine.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The jobs of /servicecatalog/slos/{sloId}/subscriptions and backup-now: the mistakes the code checks. */
public class SubscriptionControllerTest {

    private static Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    @Test
    public void subscriptionWithoutSelectionIsRefused() throws Exception {
        Answer created = call("POST", "/servicecatalog/slos/no-such-plan/subscriptions",
                "{\"data\":{\"type\":\"subscription\",\"attributes\":{}}}");
        assertEquals(created.toString(), 400, created.status);
        assertTrue(created.body, created.body.contains("selectionId") && created.body.contains("selectionType"));
    }

    @Test
    public void backupNowWithoutSelectionIsRefused() throws Exception {
        Answer backup = call("POST", "/servicecatalog/slos/no-such-plan/backup-now",
                "{\"data\":{\"type\":\"backupNowRequest\",\"attributes\":{}}}");
        assertEquals(backup.toString(), 400, backup.status);
        assertTrue(backup.body, backup.body.contains("selectionId"));
    }

    /** A KUBERNETES plan is subscribed to by its assets: no discovery runs here, so an asset named is not found. */
    @Test
    public void subscriptionOfAKubernetesPlanToAnUnknownAssetIsNotFound() throws Exception {
        for (String name : new String[] {"k8s-plan-sub-a", "k8s-plan-sub-b"}) {
            String id = SloControllerTest.create(name);
            Answer created = call("POST", "/servicecatalog/slos/" + id + "/subscriptions", "{\"data\":{\"type\":"
                    + "\"subscription\",\"attributes\":{\"selectionType\":\"ASSET\",\"selectionId\":\"no-such-asset\"}}}");
            assertEquals(created.toString(), 404, created.status);
            assertTrue(created.body, created.body.contains("\"errorCode\":9715"));
            assertEquals(204, call("DELETE", "/servicecatalog/slos/" + id, null).status);
        }
    }

    @Test
    public void subscriptionOfUnknownPlanIsNotFound() throws Exception {
        Answer one = call("GET", "/servicecatalog/slos/no-such-plan/subscriptions/no-such-subscription", null);
        assertEquals(one.toString(), 404, one.status);
    }
}
