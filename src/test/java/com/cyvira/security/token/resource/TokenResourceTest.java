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
        return "{\"tokenName\":\"" + name + "\",\"allowedCount\":2,\"validFor\":3600,\"type\":0}";
    }

    @Test
    public void createdTokensAreListed() throws Exception {
        String token = RunningWebapp.token();
        String first = "tok" + System.nanoTime();
        String second = "tok" + (System.nanoTime() + 1);
        for (String name : new String[] {first, second}) {
            Answer created = RunningWebapp.call("POST", "/security/securitytokens", token(name), token, JSON);
            assertEquals(created.toString(), 201, created.status);
            assertTrue(created.body, created.body.contains("tokenValue"));
        }

        Answer list = RunningWebapp.call("GET", "/security/securitytokens", null, token, JSON);
        assertEquals(list.toString(), 200, list.status);
        assertTrue(list.body, list.body.contains(first) && list.body.contains(second));
    }

    @Test
    public void aTokenWithoutNameIsRefused() throws Exception {
        Answer created = RunningWebapp.call("POST", "/security/securitytokens", token(""), RunningWebapp.token(), JSON);

        assertEquals(created.toString(), 400, created.status);
        assertTrue(created.body, created.body.contains("\"errorCode\":5916"));
    }
}
