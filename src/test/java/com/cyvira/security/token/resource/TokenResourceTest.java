/*
 * Exercises the host authorization token endpoints: creating tokens and finding them in the list,
 * and refusing a nameless token with error code 5916. It also reads a token by name, finds it
 * among the valid tokens, looks up its type by value and deletes it. Two more tests look up an
 * unknown value and remove the invalid tokens. These bodies are flat JSON objects, not wrapped in
 * a data member, even though the versioned media type is sent. Names built from System.nanoTime
 * keep each run's tokens new.
 */
package com.cyvira.security.token.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The jobs of /security/securitytokens: create the host authorization tokens and list them. */
public class TokenResourceTest {

    private static final String JSON = RunningWebapp.VERSIONED_JSON;

    private static String token(String name) {
        // Sets allowedCount to 2, validFor to 3600 and type to 0. The tokentype check below
        // expects that 0 back.
        return "{\"tokenName\":\"" + name + "\",\"allowedCount\":2,\"validFor\":3600,\"type\":0}";
    }

    @Test
    public void createdTokensAreListed() throws Exception {
        String token = RunningWebapp.token();
        String first = "tok" + System.nanoTime();
        // Adding 1 keeps the two names apart even if both nanoTime reads returned the same value.
        String second = "tok" + (System.nanoTime() + 1);
        for (String name : new String[] {first, second}) {
            Answer created = RunningWebapp.call("POST", "/security/securitytokens", token(name), token, JSON);
            assertEquals(created.toString(), 201, created.status);
            // Each create must return the token's value. The list check does not use it, but
            // create() reads it for the tests that do.
            assertTrue(created.body, created.body.contains("tokenValue"));
        }

        Answer list = RunningWebapp.call("GET", "/security/securitytokens", null, token, JSON);
        assertEquals(list.toString(), 200, list.status);
        assertTrue(list.body, list.body.contains(first) && list.body.contains(second));
    }

    @Test
    public void aTokenWithoutNameIsRefused() throws Exception {
        // token("") sends an empty tokenName while the rest of the body is the same as in a
        // successful create.
        Answer created = RunningWebapp.call("POST", "/security/securitytokens", token(""), RunningWebapp.token(), JSON);

        assertEquals(created.toString(), 400, created.status);
        assertTrue(created.body, created.body.contains("\"errorCode\":5916"));
    }

    /**
     * Creates a token, asserts 201 and returns its value. findValue searches the whole tree and
     * takes the first match, so the value is found however deeply it is nested. If there is none,
     * findValue returns null and asText throws a NullPointerException.
     */
    private static String create(String name, String token) throws Exception {
        Answer created = RunningWebapp.call("POST", "/security/securitytokens", token(name), token, JSON);
        assertEquals(created.toString(), 201, created.status);
        return new com.fasterxml.jackson.databind.ObjectMapper().readTree(created.body).findValue("tokenValue").asText();
    }

    @Test
    public void aTokenIsReadItsTypeKnownAndDeleted() throws Exception {
        String token = RunningWebapp.token();
        String name = "tok" + System.nanoTime();
        String value = create(name, token);

        Answer read = RunningWebapp.call("GET", "/security/securitytokens/" + name, null, token, JSON);
        assertEquals(read.toString(), 200, read.status);
        assertTrue(read.body, read.body.contains(name));
        // The new token, which this test has not used, must be listed among the valid ones.
        Answer valid = RunningWebapp.call("GET", "/security/securitytokens/state/valid", null, token, JSON);
        assertTrue(valid.body, valid.body.contains(name));
        // The type is looked up by the token's value, not by its name.
        Answer type = RunningWebapp.call("POST", "/security/securitytokens/tokentype",
                "{\"tokenValue\":\"" + value + "\"}", token, JSON);
        assertEquals(type.toString(), 200, type.status);
        assertTrue(type.body, type.body.contains("\"tokenType\":0"));

        // Deletion is a POST to the name's delete path with a reason. After it answers 204,
        // reading the name gives 404.
        Answer deleted = RunningWebapp.call("POST", "/security/securitytokens/" + name + "/delete",
                "{\"reason\":\"made by a test\"}", token, JSON);
        assertEquals(deleted.toString(), 204, deleted.status);
        assertEquals(404, RunningWebapp.call("GET", "/security/securitytokens/" + name, null, token, JSON).status);
    }

    @Test
    public void anUnknownTokenValueHasNoType() throws Exception {
        Answer type = RunningWebapp.call("POST", "/security/securitytokens/tokentype", "{\"tokenValue\":\"none\"}",
                RunningWebapp.token(), JSON);
        assertEquals(type.toString(), 404, type.status);
        assertTrue(type.body, type.body.contains("\"errorCode\":5909"));
    }

    @Test
    public void invalidTokensAreCleanedUp() throws Exception {
        // Removes the invalid tokens all at once. Only the 204 is checked, because which tokens
        // are invalid depends on earlier runs.
        Answer cleaned = RunningWebapp.call("POST", "/security/securitytokens/delete/invalid",
                "{\"reason\":\"made by a test\"}", RunningWebapp.token(), JSON);
        assertEquals(cleaned.toString(), 204, cleaned.status);
    }
}
