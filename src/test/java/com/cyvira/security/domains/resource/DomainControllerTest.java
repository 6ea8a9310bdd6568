/*
 * Exercises the sign-in domain endpoints under /security/domains/vxat against the running program,
 * each call made through RunningWebapp.call with the versioned JSON media type and a sign-in
 * token. The tests check only status codes and fragments of the body. They cover listing, a 404
 * for an unknown name and a 400 for a body without an id. They also cover the life of two domains:
 * create, a conflict on a taken name, list, read and delete. Names built from System.nanoTime keep
 * each run's domains new, and only the first of the two is deleted.
 */
package com.cyvira.security.domains.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The jobs of /security/domains/vxat: list, read, add and delete the sign-in domains (LDAP). */
public class DomainControllerTest {

    /**
     * Passed as the media argument of every call in this class.
     */
    private static final String JSON = RunningWebapp.VERSIONED_JSON;

    @Test
    public void theDomainsAreListedAndAnUnknownOneIsNotFound() throws Exception {
        String token = RunningWebapp.token();
        Answer list = RunningWebapp.call("GET", "/security/domains/vxat", null, token, JSON);
        Answer unknown = RunningWebapp.call("GET", "/security/domains/vxat/no-such-domain", null, token, JSON);

        assertEquals(list.toString(), 200, list.status);
        // A 200 alone does not show that a list came back, so the body must also hold the
        // top-level data member.
        assertTrue(list.body, list.body.contains("\"data\""));
        assertEquals(unknown.toString(), 404, unknown.status);
    }

    @Test
    public void aDomainWithoutNameIsAnInvalidRequest() throws Exception {
        // The body has a type and a domainType but no id, which is the field that domain(name)
        // uses to carry a domain's name.
        Answer answer = RunningWebapp.call("POST", "/security/domains/vxat",
                "{\"data\":{\"type\":\"domain\",\"attributes\":{\"domainType\":\"LDAP\"}}}", RunningWebapp.token(), JSON);

        assertEquals(answer.toString(), 400, answer.status);
    }

    /**
     * Builds a create body whose id is the given name. Its LDAP settings point at a host under
     * .invalid, a top-level domain reserved so that it never resolves.
     */
    private static String domain(String name) {
        return "{\"data\":{\"type\":\"domain\",\"id\":\"" + name + "\",\"attributes\":{\"domainType\":\"LDAP\","
                + "\"ldapDomain\":{\"serverURL\":\"ldap://ldap.example.invalid:389\",\"adminUserDN\":\"cn=admin,dc=example\","
                + "\"adminUserPassword\":\"secret\",\"userBaseDN\":\"ou=users,dc=example\","
                + "\"groupBaseDN\":\"ou=groups,dc=example\",\"schemaType\":\"rfc2307\"}}}}";
    }

    @Test
    public void addedDomainsAreListedReadAndDeletedAndANameTakenConflicts() throws Exception {
        String token = RunningWebapp.token();
        // nanoTime makes the names new on each run, so the 201 and the 409 below depend only on
        // calls made in this test. The ex and ey prefixes keep the two names apart even if both
        // reads returned the same value.
        String first = "ex" + System.nanoTime() + ".example";
        String second = "ey" + System.nanoTime() + ".example";
        Answer created = RunningWebapp.call("POST", "/security/domains/vxat", domain(first), token, JSON);
        // This create's answer is not checked here; the list and the read below show whether it
        // worked.
        RunningWebapp.call("POST", "/security/domains/vxat", domain(second), token, JSON);
        // The first name is posted again after it already exists, which must give 409.
        Answer again = RunningWebapp.call("POST", "/security/domains/vxat", domain(first), token, JSON);
        Answer list = RunningWebapp.call("GET", "/security/domains/vxat", null, token, JSON);
        Answer read = RunningWebapp.call("GET", "/security/domains/vxat/" + second, null, token, JSON);
        // The delete comes after the list and the read, so the list still holds both names.
        Answer deleted = RunningWebapp.call("DELETE", "/security/domains/vxat/" + first, null, token, JSON);
        Answer gone = RunningWebapp.call("GET", "/security/domains/vxat/" + first, null, token, JSON);

        assertEquals(created.toString(), 201, created.status);
        assertTrue(created.body, created.body.contains("ou=users,dc=example"));
        assertEquals(again.toString(), 409, again.status);
        assertTrue(list.body, list.body.contains(first) && list.body.contains(second));
        assertEquals(read.toString(), 200, read.status);
        // The read must echo the server URL but must not contain the admin password that was sent
        // at creation.
        assertTrue(read.body, read.body.contains("ldap://ldap.example.invalid:389") && !read.body.contains("secret"));
        assertEquals(deleted.toString(), 204, deleted.status);
        assertEquals(gone.toString(), 404, gone.status);
    }
}
