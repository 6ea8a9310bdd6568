/*
 * Checks the unique-policy-clients listing against the running webapp over HTTP, with a fresh
 * token and the versioned JSON type on each call. Each test first makes the data it needs (an SLP
 * window, or policies made through PolicyControllerTest.create). It then reads the listing and
 * finally deletes the policies it created, expecting 204 for each. A client counts as listed once
 * when its quoted name occurs at most once in the body and its id entry is present.
 */
package com.cyvira.config.policies.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.assetdb.asset.controller.TestAssets;
import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/**
 * The job of /config/unique-policy-clients: the clients of the policies the database daemon holds, among them the SLP
 * windows' SLP_Internal_Policy (no clients).
 */
public class PolicyUniqueClientsControllerTest {

    @Test
    public void theClientsOfThePoliciesAreListedOnce() throws Exception {
        Answer window = RunningWebapp.call("POST", "/config/slp-windows", "{\"data\":{\"type\":\"slpWindow\",\"id\":"
                + "\"win-unique\",\"attributes\":{\"scheduleName\":\"win-unique\"}}}", RunningWebapp.token(),
                RunningWebapp.VERSIONED_JSON);
        assertEquals(window.toString(), 200, window.status);
        PolicyControllerTest.create("pol-unique-1");
        PolicyControllerTest.create("pol-unique-2");
        Answer clients = RunningWebapp.call("GET", "/config/unique-policy-clients", null, RunningWebapp.token(),
                RunningWebapp.VERSIONED_JSON);
        assertEquals(clients.toString(), 200, clients.status);
        // indexOf equals lastIndexOf only when the quoted name occurs once or not at all (both
        // -1); the next check rules out the not-at-all case.
        assertEquals(clients.body, clients.body.indexOf("\"client1\""), clients.body.lastIndexOf("\"client1\""));
        assertTrue(clients.body, clients.body.contains("\"id\":\"client1\""));
        for (String name : new String[] {"pol-unique-1", "pol-unique-2"}) {
            assertEquals(204, RunningWebapp.call("DELETE", "/config/policies/" + name, null, RunningWebapp.token(),
                    RunningWebapp.VERSIONED_JSON).status);
        }
    }

    @Test
    public void aClientOfTwoStandardPoliciesIsListedOnceUnderTheirTypeAndNotUnderAnother() throws Exception {
        PolicyControllerTest.create("pol-type-1");
        PolicyControllerTest.create("pol-type-2");
        // page%5Blimit%5D is the encoded form of page[limit], so up to 100 entries are asked for,
        // and the filter text is appended after TestAssets.encode.
        String path = "/config/unique-policy-clients?page%5Blimit%5D=100&filter=";
        // Only this first query sends X-CyviRa-Force-Cache-Refresh with the value true; the VMWARE
        // query after it goes without the header.
        Answer standard = RunningWebapp.call("GET", path + TestAssets.encode("policyTypes/any(t:t eq 'STANDARD')"), null,
                RunningWebapp.token(), RunningWebapp.VERSIONED_JSON, "X-CyviRa-Force-Cache-Refresh", "true");
        Answer vmware = RunningWebapp.call("GET", path + TestAssets.encode("policyTypes/any(t:t eq 'VMWARE')"), null,
                RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
        assertTrue(standard.body, standard.body.contains("\"id\":\"client1\""));
        assertEquals(standard.body, standard.body.indexOf("\"client1\""), standard.body.lastIndexOf("\"client1\""));
        // Status and absence are folded into one assertion, so a failing VMWARE answer of any
        // status shows its body.
        assertTrue(vmware.body, vmware.status == 200 && !vmware.body.contains("\"client1\""));
        for (String name : new String[] {"pol-type-1", "pol-type-2"}) {
            assertEquals(204, RunningWebapp.call("DELETE", "/config/policies/" + name, null, RunningWebapp.token(),
                    RunningWebapp.VERSIONED_JSON).status);
        }
    }
}
