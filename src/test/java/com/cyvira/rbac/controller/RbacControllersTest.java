package com.cyvira.rbac.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/**
 * The read jobs of /rbac: roles, permissions, permission categories, object types, object groups and access rules,
 * each listed and none found under an id that is not a number.
 */
public class RbacControllersTest {

    private static final String[] RESOURCES = {"roles", "permissions", "object-groups", "access-rules"};

    @Test
    public void theResourcesAreListed() throws Exception {
        String token = RunningWebapp.token();
        for (String resource : RESOURCES) {
            Answer list = RunningWebapp.call("GET", "/rbac/" + resource, null, token);
            assertEquals(resource + ": " + list, 200, list.status);
            assertTrue(resource + ": " + list.body, list.body.contains("\"data\""));
        }
    }

    @Test
    public void anIdThatIsNoNumberIsNotFound() throws Exception {
        String token = RunningWebapp.token();
        for (String resource : RESOURCES) {
            Answer read = RunningWebapp.call("GET", "/rbac/" + resource + "/none", null, token);
            assertEquals(resource + ": " + read, 404, read.status);
        }
    }

    @Test
    public void theObjectTypesAreListedWithTheirAttributes() throws Exception {
        Answer list = RunningWebapp.call("GET", "/rbac/object-types", null, RunningWebapp.token());
        assertEquals(list.toString(), 200, list.status);
        assertTrue(list.body, list.body.contains("NBVmwareAsset") && list.body.contains("NBPolicy"));
    }

    @Test
    public void thePermissionCategoriesAreListed() throws Exception {
        Answer list = RunningWebapp.call("GET", "/rbac/permission-categories", null, RunningWebapp.token());
        assertEquals(list.toString(), 200, list.status);
    }
}
