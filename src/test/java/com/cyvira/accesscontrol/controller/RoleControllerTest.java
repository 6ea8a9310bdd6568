/*
 * Drives role create, list, read, update and delete, principal membership and access definitions
 * over HTTP against the running webapp. The helpers role, principals and accessDefinition build
 * JSON:API bodies by string concatenation. create posts a role and returns its id from the
 * Location header, and later calls put that id into their paths. Role and user names carry random
 * UUIDs so that tests sharing one database never see each other's roles. One test writes rows
 * straight into the database to get a user with an integer id, then reads it back through the API.
 */
package com.cyvira.accesscontrol.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.UUID;

import org.junit.Test;

/** The jobs of /access-control/roles: create, list, read, update and delete a role. */
public class RoleControllerTest {

    /**
     * The name goes into the JSON unescaped, so it must not contain quotes or backslashes.
     */
    private static String role(String name) {
        return "{\"data\":{\"type\":\"accessControlRole\",\"attributes\":{\"name\":\"" + name
                + "\",\"description\":\"made by a test\"}}}";
    }

    private static String create(String name, String token) throws Exception {
        Answer created = RunningWebapp.call("POST", "/access-control/roles", role(name), token);
        assertEquals(created.toString(), 201, created.status);
        assertTrue(created.body, created.body.contains(name));
        return created.headers.firstValue("Location").get().replaceAll(".*/", "");
    }

    @Test
    public void createdRolesAreListedAndReadById() throws Exception {
        String token = RunningWebapp.token();
        // Random suffixes let the list check find exactly these two roles among any others in the
        // database.
        String first = "role-" + UUID.randomUUID();
        String second = "role-" + UUID.randomUUID();
        String firstId = create(first, token);
        // The second role's id is not needed; the role only has to show up in the list.
        create(second, token);

        Answer list = RunningWebapp.call("GET", "/access-control/roles", null, token);
        assertEquals(list.toString(), 200, list.status);
        assertTrue(list.body, list.body.contains(first) && list.body.contains(second));

        Answer one = RunningWebapp.call("GET", "/access-control/roles/" + firstId, null, token);
        assertEquals(one.toString(), 200, one.status);
        assertTrue(one.body, one.body.contains(first));
    }

    @Test
    public void aRoleWithoutNameIsRefused() throws Exception {
        // An empty name must be refused with 400.
        Answer created = RunningWebapp.call("POST", "/access-control/roles", role(""), RunningWebapp.token());
        assertEquals(created.toString(), 400, created.status);
    }

    @Test
    public void aRoleNameWithADotIsRefused() throws Exception {
        // A dot anywhere in the name is enough for the role to be refused.
        Answer created = RunningWebapp.call("POST", "/access-control/roles", role("role." + UUID.randomUUID()),
                RunningWebapp.token());
        assertEquals(created.toString(), 400, created.status);
    }

    @Test
    public void anUpdatedRoleIsReadWithItsNewName() throws Exception {
        String token = RunningWebapp.token();
        String id = create("role-" + UUID.randomUUID(), token);
        String renamed = "role-" + UUID.randomUUID();
        Answer updated = RunningWebapp.call("PUT", "/access-control/roles/" + id, role(renamed), token);
        assertEquals(updated.toString(), 204, updated.status);
        Answer read = RunningWebapp.call("GET", "/access-control/roles/" + id, null, token);
        assertTrue(read.body, read.body.contains(renamed));
    }

    @Test
    public void aDeletedRoleIsGone() throws Exception {
        String token = RunningWebapp.token();
        String id = create("role-" + UUID.randomUUID(), token);
        Answer deleted = RunningWebapp.call("DELETE", "/access-control/roles/" + id, null, token);
        // Either 200 or 204 counts as a successful delete.
        assertTrue(deleted.toString(), deleted.status == 200 || deleted.status == 204);
        Answer read = RunningWebapp.call("GET", "/access-control/roles/" + id, null, token);
        assertEquals(read.toString(), 404, read.status);
    }

    @Test
    public void anUnknownRoleIsNotFound() throws Exception {
        Answer read = RunningWebapp.call("GET", "/access-control/roles/987654", null, RunningWebapp.token());
        assertEquals(read.toString(), 404, read.status);
    }

    /**
     * Subject identifiers are colon-separated with an empty first field: name, domain type
     * "unixpwd", then id. Here the name and the id are both USER. SECOND_USER puts "other" in
     * front of both.
     */
    private static final String FIRST_USER = ":" + RunningWebapp.USER + ":unixpwd:" + RunningWebapp.USER;
    private static final String SECOND_USER = ":other" + RunningWebapp.USER + ":unixpwd:other" + RunningWebapp.USER;

    /**
     * A comma is put before every id except the first. For two ids this gives
     * "{"data":[{...},{...}]}", and for no ids "{"data":[]}".
     */
    private static String principals(String type, String... ids) {
        StringBuilder data = new StringBuilder();
        for (String id : ids) {
            data.append(data.length() == 0 ? "" : ",").append("{\"type\":\"").append(type).append("\",\"id\":\"")
                    .append(id).append("\"}");
        }
        return "{\"data\":[" + data + "]}";
    }

    @Test
    public void aUserTwiceInTheListIsRefused() throws Exception {
        String token = RunningWebapp.token();
        String id = create("role-" + UUID.randomUUID(), token);
        // The role exists, so the 400 and its DuplicateEntries code come from the same user being
        // listed twice.
        Answer added = RunningWebapp.call("POST", "/access-control/roles/" + id + "/relationships/user-principals",
                principals("userPrincipal", FIRST_USER, FIRST_USER), token);
        assertEquals(added.toString(), 400, added.status);
        assertTrue(added.body, added.body.contains("accesscontrol.error.role.principal.DuplicateEntries"));
    }

    @Test
    public void groupsCannotBeAddedToAnUnknownRole() throws Exception {
        // The group body is well formed, so the 404 can only come from the unknown role id.
        Answer added = RunningWebapp.call("POST", "/access-control/roles/987654/relationships/group-principals",
                principals("groupPrincipal", ":Operators:unixpwd:operators"), RunningWebapp.token());
        assertEquals(added.toString(), 404, added.status);
    }

    @Test
    public void aPrincipalThatIsNoSubjectIdentifierIsAnInvalidRequest() throws Exception {
        // "nobody" lacks the colon-separated identifier form, so the answer is 400 and not an
        // empty role list.
        Answer roles = RunningWebapp.call("GET", "/access-control/user-principals/nobody/roles", null,
                RunningWebapp.token());
        assertEquals(roles.toString(), 400, roles.status);
    }

    @Test
    public void aNewRoleHasNoAccessDefinitionsAndAnUnknownRoleNone() throws Exception {
        String token = RunningWebapp.token();
        String id = create("role-" + UUID.randomUUID(), token);
        Answer definitions = RunningWebapp.call("GET", "/access-control/roles/" + id + "/access-definitions", null, token);
        assertEquals(definitions.toString(), 200, definitions.status);
        // A known role with no definitions yields an empty data array. An unknown role yields 404
        // instead, so "none" and "no such role" stay distinguishable.
        assertTrue(definitions.body, definitions.body.contains("\"data\":[]"));
        Answer unknown = RunningWebapp.call("GET", "/access-control/roles/987654/access-definitions", null, token);
        assertEquals(unknown.toString(), 404, unknown.status);
    }

    /**
     * Links the role, one |OPERATIONS|<op>| identifier per operation (joined with commas as in
     * principals) and the managed object |MANAGE|, with propagation OBJECT_AND_CHILDREN. For ("7",
     * "VIEW") the operations array holds one identifier, |OPERATIONS|VIEW|.
     */
    private static String accessDefinition(String roleId, String... operations) {
        StringBuilder data = new StringBuilder();
        for (String operation : operations) {
            data.append(data.length() == 0 ? "" : ",")
                    .append("{\"type\":\"accessControlOperation\",\"id\":\"|OPERATIONS|" + operation + "|\"}");
        }
        return "{\"data\":{\"type\":\"accessDefinition\",\"attributes\":{\"propagation\":\"OBJECT_AND_CHILDREN\"},"
                + "\"relationships\":{\"role\":{\"data\":{\"type\":\"accessControlRole\",\"id\":\"" + roleId
                + "\"}},\"operations\":{\"data\":[" + data + "]},"
                + "\"managedObject\":{\"data\":{\"type\":\"managedObject\",\"id\":\"|MANAGE|\"}}}}}";
    }

    @Test
    public void anAccessDefinitionIsReadWithTheOperationsItWasUpdatedWith() throws Exception {
        String token = RunningWebapp.token();
        String role = create("role-" + UUID.randomUUID(), token);
        String definitions = "/access-control/managed-objects/%7CMANAGE%7C/access-definitions";
        // The five-argument call sends this media type. Every access-definition call in this class
        // passes it.
        String v4 = "application/vnd.cyvira+json;version=4.0";
        Answer created = RunningWebapp.call("POST", definitions, accessDefinition(role, "VIEW", "UPDATE"), token, v4);
        assertEquals(created.toString(), 201, created.status);
        String id = created.headers.firstValue("Location").get().replaceAll(".*/", "");

        // VIEW is kept and UPDATE is swapped for DELETE. The read must show DELETE and no UPDATE,
        // so the PUT replaces the operation set instead of adding to it.
        Answer updated = RunningWebapp.call("PUT", definitions + "/" + id, accessDefinition(role, "VIEW", "DELETE"),
                token, v4);
        assertEquals(updated.toString(), 204, updated.status);
        Answer read = RunningWebapp.call("GET", definitions + "/" + id, null, token, v4);
        assertEquals(read.toString(), 200, read.status);
        assertTrue(read.body,
                read.body.contains("|OPERATIONS|DELETE|") && !read.body.contains("|OPERATIONS|UPDATE|"));
    }

    @Test
    public void aRoleIsGivenTwoUsersAndAGroup() throws Exception {
        String token = RunningWebapp.token();
        String id = create("role-" + UUID.randomUUID(), token);
        Answer users = RunningWebapp.call("POST", "/access-control/roles/" + id + "/relationships/user-principals",
                principals("userPrincipal", FIRST_USER, SECOND_USER), token);
        assertEquals(users.toString(), 204, users.status);
        Answer groups = RunningWebapp.call("POST", "/access-control/roles/" + id + "/relationships/group-principals",
                principals("groupPrincipal", ":Operators:unixpwd:operators"), token);
        assertEquals(groups.toString(), 204, groups.status);

        Answer read = RunningWebapp.call("GET", "/access-control/roles/" + id, null, token);
        assertEquals(read.toString(), 200, read.status);
        // The quote after FIRST_USER requires the identifier to end there, so a longer identifier
        // that merely starts with FIRST_USER would not satisfy the check.
        assertTrue(read.body, read.body.contains(SECOND_USER) && read.body.contains(FIRST_USER + "\"")
                && read.body.contains(":Operators:unixpwd:operators"));
    }

    @Test
    public void aUserWithAnIntegerIdIsReadWithIt() throws Exception {
        String token = RunningWebapp.token();
        String id = create("role-" + UUID.randomUUID(), token);
        // Removing the dashes from a random UUID gives a unique user name of letters and digits.
        String name = "user" + UUID.randomUUID().toString().replace("-", "");
        // a user of the role as a row with an integer id leaves it: the integer tag, the id in the int column
        try (Connection db = DriverManager.getConnection("jdbc:sybase:Tds:localhost:13785?ServiceName=NBDB",
                "NBWEBSVC", "nbwebsvc");
                PreparedStatement user = db.prepareStatement("INSERT INTO AUTH_MAIN.ACTL_User_Details (IdRefKey,"
                        + " UserName, UserDomain, UserDomainType, SystemDefined, AtUserIdTag, AtUserIdInt) SELECT"
                        + " MAX(IdRefKey), ?, '', 'unixpwd', FALSE, 1, 4711 FROM AUTH_MAIN.ACTL_Identity_Reference");
                PreparedStatement member = db.prepareStatement("INSERT INTO AUTH_MAIN.AZTL_Principal_Role (IdRefKey,"
                        + " RoleID) SELECT IdRefKey, ? FROM AUTH_MAIN.ACTL_User_Details WHERE UserName = ?")) {
            // The user row below takes MAX(IdRefKey). That is the key of this new reference only
            // as long as it is the highest key in the table.
            db.createStatement().execute("INSERT INTO AUTH_MAIN.ACTL_Identity_Reference (IdentityType) VALUES (1)");
            user.setString(1, name);
            user.executeUpdate();
            // The role id taken from Location is numeric. The membership row finds the user by the
            // unique name.
            member.setLong(1, Long.parseLong(id));
            member.setString(2, name);
            member.executeUpdate();
        }

        Answer read = RunningWebapp.call("GET", "/access-control/roles/" + id, null, token);
        assertEquals(read.toString(), 200, read.status);
        // The user's id field shows the integer column's value, so the identifier reads
        // ":<name>:unixpwd:4711".
        assertTrue(read.body, read.body.contains(":" + name + ":unixpwd:4711\""));
    }

    @Test
    public void effectiveAccessDefinitionsAreReadWithTheirRolesUsersIncluded() throws Exception {
        String token = RunningWebapp.token();
        String role = create("role-" + UUID.randomUUID(), token);
        // The role gets a user before the definition is made, so the effective ACL has a principal
        // to include.
        Answer users = RunningWebapp.call("POST", "/access-control/roles/" + role + "/relationships/user-principals",
                principals("userPrincipal", FIRST_USER), token);
        assertEquals(users.toString(), 204, users.status);
        String definitions = "/access-control/managed-objects/%7CMANAGE%7C/access-definitions";
        String v4 = "application/vnd.cyvira+json;version=4.0";
        Answer created = RunningWebapp.call("POST", definitions, accessDefinition(role, "VIEW"), token, v4);
        assertEquals(created.toString(), 201, created.status);

        // include=role.userPrincipals pulls the role's users into the effective-ACL answer, so
        // FIRST_USER must appear in it.
        Answer read = RunningWebapp.call("GET", definitions + "/effective-acl?include=role.userPrincipals", null,
                token, v4);
        assertEquals(read.toString(), 200, read.status);
        assertTrue(read.body, read.body.contains(FIRST_USER));
    }
}
