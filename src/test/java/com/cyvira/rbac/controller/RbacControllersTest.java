/*
 * Exercises the /rbac endpoints of the running webapp. The lists of the four resources, the object
 * types and the permission categories must answer 200 with a data member. Reading any of the four
 * resources by a non-numeric id must give 404. The identities endpoint filters the directory
 * service by an "id eq" clause. Each identity query URL-encodes its filter and asks for the
 * versioned JSON media type, while the plain resource calls send only a token.
 */
package com.cyvira.rbac.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * The jobs of /rbac: roles, permissions, object groups and access rules read by id, and the identities of the
 * directory service.
 */
public class RbacControllersTest {

    /**
     * Path segments under /rbac, shared by the list test and the read-by-id test.
     */
    private static final String[] RESOURCES = {"roles", "permissions", "object-groups", "access-rules"};

    @Test
    public void theResourcesAreListed() throws Exception {
        // One token serves every request in the loop.
        String token = RunningWebapp.token();
        for (String resource : RESOURCES) {
            Answer list = RunningWebapp.call("GET", "/rbac/" + resource, null, token);
            assertEquals(resource + ": " + list, 200, list.status);
            // Only the presence of a "data" member is checked, not its content, so an empty list
            // passes.
            assertTrue(resource + ": " + list.body, list.body.contains("\"data\""));
        }
    }

    @Test
    public void theObjectTypesAreListedWithTheirAttributes() throws Exception {
        Answer list = RunningWebapp.call("GET", "/rbac/object-types", null, RunningWebapp.token());
        assertEquals(list.toString(), 200, list.status);
        // Both named object types must appear in the same body.
        assertTrue(list.body, list.body.contains("NBVmwareAsset") && list.body.contains("NBPolicy"));
    }

    @Test
    public void thePermissionCategoriesAreListed() throws Exception {
        Answer list = RunningWebapp.call("GET", "/rbac/permission-categories", null, RunningWebapp.token());
        assertEquals(list.toString(), 200, list.status);
        assertTrue(list.body, list.body.contains("\"data\""));
    }

    @Test
    public void theComponentTestListsThePermissionsAndTheApiPermissions() throws Exception {
        String token = RunningWebapp.token();
        // The componentTest endpoints are called with the versioned JSON media type, unlike the
        // plain /rbac lists.
        Answer permissions = RunningWebapp.call("GET", "/rbac/componentTest/permissions", null, token,
                RunningWebapp.VERSIONED_JSON);
        Answer apiPermissions = RunningWebapp.call("GET", "/rbac/componentTest/api_permissions", null, token,
                RunningWebapp.VERSIONED_JSON);
        assertEquals(permissions.toString(), 200, permissions.status);
        assertTrue(permissions.body, permissions.body.contains("\"data\""));
        assertEquals(apiPermissions.toString(), 200, apiPermissions.status);
        assertTrue(apiPermissions.body, apiPermissions.body.contains("\"data\""));
    }

    @Test
    public void anIdThatIsNoNumberIsNotFound() throws Exception {
        String token = RunningWebapp.token();
        for (String resource : RESOURCES) {
            // "none" is not a number, and each resource is expected to answer 404 for it.
            Answer read = RunningWebapp.call("GET", "/rbac/" + resource + "/none", null, token);
            assertEquals(resource + ": " + read, 404, read.status);
        }
    }

    private static Answer identities(String filter) throws Exception {
        // The filter is URL-encoded in UTF-8 so its spaces and quotes survive in the query string;
        // for example id eq 'x' becomes id+eq+%27x%27.
        return RunningWebapp.call("GET", "/rbac/identities?filter=" + URLEncoder.encode(filter, StandardCharsets.UTF_8),
                null, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    @Test
    public void theTestUserIsFoundInTheDirectoryService() throws Exception {
        // The test user's id comes from RunningWebapp.USER and must appear in the answer body.
        Answer found = identities("id eq '" + RunningWebapp.USER + "'");
        assertEquals(found.toString(), 200, found.status);
        assertTrue(found.body, found.body.contains(RunningWebapp.USER));
    }

    @Test
    public void anUnknownIdentityIsAnInvalidRequest() throws Exception {
        Answer unknown = identities("id eq 'no-such-user'");
        assertEquals(unknown.toString(), 400, unknown.status);
        // An unknown id gives 400 with errorCode 8021 in the body, a different code from the
        // malformed-filter case below.
        assertTrue(unknown.body, unknown.body.contains("\"errorCode\":8021"));
    }

    @Test
    public void anIdentityFilterOnAnotherFieldIsAnInvalidRequest() throws Exception {
        Answer wrong = identities("name eq '" + RunningWebapp.USER + "'");
        assertEquals(wrong.toString(), 400, wrong.status);
        // Filtering on name instead of id gives errorCode 8961, the same code
        // IdentityOdataFilterUtils raises for rejected filters in the parsing tests.
        assertTrue(wrong.body, wrong.body.contains("\"errorCode\":8961"));
    }
}
