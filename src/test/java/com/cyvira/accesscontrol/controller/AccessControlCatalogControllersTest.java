package com.cyvira.accesscontrol.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/**
 * The read jobs of what access control registers at start: /access-control/operations, /access-control/object-types,
 * /access-control/service-namespaces and /access-control/rules.
 */
public class AccessControlCatalogControllersTest {

    @Test
    public void theRegisteredOperationsAreListed() throws Exception {
        Answer list = RunningWebapp.call("GET", "/access-control/operations", null, RunningWebapp.token());
        assertEquals(list.toString(), 200, list.status);
        assertTrue(list.body, list.body.contains("|OPERATIONS|VIEW|") && list.body.contains("|OPERATIONS|ADD|"));
    }

    @Test
    public void anUnknownOperationIsNotFound() throws Exception {
        Answer read = RunningWebapp.call("GET", "/access-control/operations/987654", null, RunningWebapp.token());
        assertEquals(read.toString(), 404, read.status);
    }

    @Test
    public void theRegisteredObjectTypesAreListed() throws Exception {
        Answer list = RunningWebapp.call("GET", "/access-control/object-types", null, RunningWebapp.token());
        assertEquals(list.toString(), 200, list.status);
        assertTrue(list.body, list.body.contains("accessControlObjectType"));
    }

    @Test
    public void theServiceNamespacesAreListed() throws Exception {
        Answer list = RunningWebapp.call("GET", "/access-control/service-namespaces", null, RunningWebapp.token());
        assertEquals(list.toString(), 200, list.status);
        assertTrue(list.body, list.body.contains("|SECURITY|") && list.body.contains("|MANAGE|"));
    }

    @Test
    public void rulesAreListedAndAnUnknownRuleIsNotFound() throws Exception {
        String token = RunningWebapp.token();
        Answer list = RunningWebapp.call("GET", "/access-control/rules", null, token);
        assertEquals(list.toString(), 200, list.status);
        Answer read = RunningWebapp.call("GET", "/access-control/rules/987654", null, token);
        assertEquals(read.toString(), 404, read.status);
    }

    @Test
    public void anUnknownManagedObjectIsNotFound() throws Exception {
        Answer read = RunningWebapp.call("GET", "/access-control/managed-objects/987654", null, RunningWebapp.token());
        assertEquals(read.toString(), 404, read.status);
    }
}
