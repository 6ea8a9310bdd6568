/*
 * Exercises the /wui policy endpoints: alternate clients, file lists with and without a filter,
 * two policy checks with and without a body, and the attribute rules. Refusals are checked by
 * status and by the errorCode text. The last test creates a real policy through the
 * config-policies test helper, checks it, deletes it, and sees the same check answer 404.
 */
package com.cyvira.webui.policies.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The jobs of the policy pages under /wui. */
public class PolicyUIControllersTest {

    private static Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    private static void assertRefused(Answer answer, int status, String code) {
        assertEquals(answer.toString(), status, answer.status);
        assertTrue(answer.body, answer.body.contains("\"errorCode\":" + code));
    }

    @Test
    public void alternateClientsAreListed() throws Exception {
        Answer clients = call("GET", "/wui/policy-alternate-clients", null);
        assertEquals(clients.toString(), 200, clients.status);
        assertTrue(clients.body, clients.body.contains("\"type\":\"alternateClients\""));
    }

    @Test
    public void fileListsWithoutAFilterAreRefused() throws Exception {
        // Without a filter, the file list is refused.
        assertRefused(call("GET", "/wui/host-backup-selections/localhost/file-lists", null), 400, "8961");
    }

    @Test
    public void aFileListFilterWithAPathAloneIsListed() throws Exception {
        // A filter of path eq '/' alone, with its spaces sent as %20, is enough for a 200.
        Answer files = call("GET", "/wui/host-backup-selections/localhost/file-lists?filter=path%20eq%20'/'", null);
        assertEquals(files.toString(), 200, files.status);
    }

    @Test
    public void aFastBackupCheckWithoutDataIsRefused() throws Exception {
        // A null body, so the request has no data at all.
        assertRefused(call("POST", "/wui/policies/p1/validate-fast-backup", null), 400, "9926");
    }

    @Test
    public void anSlpConsistencyCheckWithoutDataIsRefused() throws Exception {
        assertRefused(call("POST", "/wui/policies/p1/validate-slp-consistency", null), 400, "9926");
    }

    @Test
    public void theAttributeRulesAreThoseTheServiceLayerHolds() throws Exception {
        Answer rules = call("GET", "/wui/policies/attributesDefinitions", null);
        assertEquals(rules.toString(), 200, rules.status);
        assertTrue(rules.body, rules.body.contains("globalRules"));
    }

    @Test
    public void thePolicyChecksAndAlternateClientsSeeThePoliciesOfConfigPolicies() throws Exception {
        // Relies on the config-policies test helper to make a policy named pol-ui.
        com.cyvira.config.policies.controller.PolicyControllerTest.create("pol-ui");
        Answer fastBackup = call("POST", "/wui/policies/pol-ui/validate-fast-backup", "{\"data\":{\"type\":\"fastBackup\","
                + "\"id\":\"pol-ui\",\"attributes\":{\"policyType\":\"STANDARD\",\"storageUnitName\":\"stu-a\"}}}");
        assertEquals(fastBackup.toString(), 200, fastBackup.status);
        // A successful fast-backup check puts SUCCESS in the body.
        assertTrue(fastBackup.body, fastBackup.body.contains("SUCCESS"));
        Answer consistency = call("POST", "/wui/policies/pol-ui/validate-slp-consistency", "{\"data\":{\"type\":\"policy\","
                + "\"id\":\"pol-ui\",\"attributes\":{\"policy\":{\"policyName\":\"pol-ui\",\"policyType\":\"Standard\",\"policyAttributes\":{}}}}}");
        assertEquals(consistency.toString(), 200, consistency.status);
        Answer clients = call("GET", "/wui/policy-alternate-clients", null);
        // client1 is expected among the alternate clients while pol-ui exists.
        assertTrue(clients.body, clients.body.contains("client1"));
        // Deleted through the config-policies endpoint, which must answer 204 before the last
        // check.
        assertEquals(204, call("DELETE", "/config/policies/pol-ui", null).status);
        Answer unknown = call("POST", "/wui/policies/pol-ui/validate-fast-backup", "{\"data\":{\"type\":\"fastBackup\","
                + "\"id\":\"pol-ui\",\"attributes\":{\"policyType\":\"STANDARD\"}}}");
        // Once pol-ui is deleted, the same check answers 404.
        assertEquals(unknown.toString(), 404, unknown.status);
    }
}
