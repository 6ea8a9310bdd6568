package com.cyvira.accesscontrol.controller;

import static org.junit.Assert.assertEquals;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import java.util.UUID;

import org.junit.Test;

/** The jobs of /access-control/roles: create, list, read, update and delete a role. */
public class RoleControllerTest {

    private static String role(String name) {
        return "{\"data\":{\"type\":\"accessControlRole\",\"attributes\":{\"name\":\"" + name
                + "\",\"description\":\"made by a test\"}}}";
    }

    @Test
    public void aRoleWithoutNameIsRefused() throws Exception {
        Answer created = RunningWebapp.call("POST", "/access-control/roles", role(""), RunningWebapp.token());
        assertEquals(created.toString(), 400, created.status);
    }

    @Test
    public void aRoleNameWithADotIsRefused() throws Exception {
        Answer created = RunningWebapp.call("POST", "/access-control/roles", role("role." + UUID.randomUUID()),
                RunningWebapp.token());
        assertEquals(created.toString(), 400, created.status);
    }

    @Test
    public void anUnknownRoleIsNotFound() throws Exception {
        Answer read = RunningWebapp.call("GET", "/access-control/roles/987654", null, RunningWebapp.token());
        assertEquals(read.toString(), 404, read.status);
    }


    private static String principals(String type, String... ids) {
        StringBuilder data = new StringBuilder();
        for (String id : ids) {
            data.append(data.length() == 0 ? "" : ",").append("{\"type\":\"").append(type).append("\",\"id\":\"")
                    .append(id).append("\"}");
        }
        return "{\"data\":[" + data + "]}";
    }

    @Test
    public void groupsCannotBeAddedToAnUnknownRole() throws Exception {
        Answer added = RunningWebapp.call("POST", "/access-control/roles/987654/relationships/group-principals",
                principals("groupPrincipal", "localhost:Operators:unixpwd:"), RunningWebapp.token());
        assertEquals(added.toString(), 404, added.status);
    }

    @Test
    public void aPrincipalThatIsNoSubjectIdentifierIsAnInvalidRequest() throws Exception {
        Answer roles = RunningWebapp.call("GET", "/access-control/user-principals/nobody/roles", null,
                RunningWebapp.token());
        assertEquals(roles.toString(), 400, roles.status);
    }

}
