/*
 * Checks the read endpoints of the access-control catalog on the running webapp. Each test makes
 * one GET with the token from RunningWebapp.token() and asserts the status code. For successful
 * reads it also asserts fragments of the JSON body. Each assertion uses the answer's toString as
 * its failure message, so a wrong status shows what came back.
 */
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
        // Operation ids are pipe-delimited paths. Matching the trailing pipe as well keeps VIEW
        // from being matched by a longer operation name that starts with it.
        assertTrue(list.body, list.body.contains("|OPERATIONS|VIEW|") && list.body.contains("|OPERATIONS|ADD|"));
    }

    @Test
    public void theHorizonServerOperationsAreListedUnderTheirOwnNames() throws Exception {
        Answer list = RunningWebapp.call("GET", "/access-control/operations", null, RunningWebapp.token());
        assertEquals(list.toString(), 200, list.status);
        for (String operation : new String[] {"create", "delete", "update"}) {
            // The closing quote ties the match to the end of a JSON string. For "create", the name
            // must occur both alone and as the separate "....operation.create.description" string,
            // and neither match can come from the other.
            String name = "config.servers.openstack.horizon-servers.operation." + operation;
            assertTrue(name, list.body.contains(name + "\"") && list.body.contains(name + ".description\""));
        }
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
    public void theRulesAreListed() throws Exception {
        Answer list = RunningWebapp.call("GET", "/access-control/rules", null, RunningWebapp.token());
        assertEquals(list.toString(), 200, list.status);
        // Only the presence of a data member is required, so an empty rule list passes.
        assertTrue(list.body, list.body.contains("\"data\""));
    }

    @Test
    public void theRootOfTheManagementNamespaceIsAManagedObject() throws Exception {
        // %7C is the URL-encoded pipe, so the id asked for is |MANAGE|.
        Answer read = RunningWebapp.call("GET", "/access-control/managed-objects/%7CMANAGE%7C", null,
                RunningWebapp.token());
        assertEquals(read.toString(), 200, read.status);
        assertTrue(read.body, read.body.contains("|MANAGE|"));
    }

    @Test
    public void anUnknownOperationIsNotFound() throws Exception {
        // The test counts on 987654 being no operation's id.
        Answer read = RunningWebapp.call("GET", "/access-control/operations/987654", null, RunningWebapp.token());
        assertEquals(read.toString(), 404, read.status);
    }

    @Test
    public void anUnknownRuleIsNotFound() throws Exception {
        Answer read = RunningWebapp.call("GET", "/access-control/rules/987654", null, RunningWebapp.token());
        assertEquals(read.toString(), 404, read.status);
    }

    @Test
    public void aManagedObjectIdThatIsNoNamespaceIsAnInvalidRequest() throws Exception {
        // A bare number is not a pipe-delimited namespace path. It is refused as malformed (400),
        // whereas an unknown operation or rule id gives 404.
        Answer read = RunningWebapp.call("GET", "/access-control/managed-objects/987654", null, RunningWebapp.token());
        assertEquals(read.toString(), 400, read.status);
        assertTrue(read.body, read.body.contains("accesscontrol.error.managedobject.namespace.Malformed"));
    }

}
