package com.cyvira.sloengine.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The jobs of /servicecatalog/slos (protection plans): the list, and the mistakes the code checks. */
public class SloControllerTest {

    private static Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    @Test
    public void planListIsPaged() throws Exception {
        Answer list = call("GET", "/servicecatalog/slos", null);
        assertEquals(list.toString(), 200, list.status);
        assertTrue(list.body, list.body.contains("\"pagination\""));
    }

    @Test
    public void planWithoutSchedulesIsRefused() throws Exception {
        Answer created = call("POST", "/servicecatalog/slos",
                "{\"data\":{\"type\":\"slov3\",\"attributes\":{\"name\":\"plan-without-schedules\"}}}");
        assertEquals(created.toString(), 400, created.status);
        assertTrue(created.body, created.body.contains("schedules"));
    }

    @Test
    public void unknownPlanIsNotFound() throws Exception {
        Answer one = call("GET", "/servicecatalog/slos/no-such-plan", null);
        assertEquals(one.toString(), 404, one.status);
        Answer deleted = call("DELETE", "/servicecatalog/slos/no-such-plan", null);
        assertEquals(deleted.toString(), 404, deleted.status);
    }

    @Test
    public void aPlanFromAPolicyTheDaemonLacksIsRefused() throws Exception {
        Answer plan = call("POST", "/servicecatalog/slo-from-policy", "{\"data\":{\"type\":\"sloFromPolicy\",\"id\":\"no-such-policy\"}}");
        assertEquals(plan.toString(), 400, plan.status);
        assertTrue(plan.body, plan.body.contains("\"errorCode\":230"));
    }
}
