package com.cyvira.config.credentials.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import java.util.UUID;

import org.junit.Before;
import org.junit.Test;

/**
 * The jobs of /config/credentials and /config/credential-contents that need no stored credential (storing one
 * fails in access control, outside this part).
 */
public class CredentialControllerTest {

    private static final String V = RunningWebapp.VERSIONED_JSON;

    private String token;

    @Before
    public void signIn() throws Exception {
        token = RunningWebapp.token();
    }

    private Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, token, V);
    }

    private static String credential(String name, String id) {
        return "{\"type\":\"credentialRequest\"" + (id == null ? "" : ",\"id\":\"" + id + "\"")
                + ",\"attributes\":{\"name\":\"" + name + "\",\"tag\":\"test\",\"description\":\"d\","
                + "\"contents\":{\"userName\":\"u\",\"password\":\"p\"}}}";
    }

    @Test
    public void credentialsAreListed() throws Exception {
        Answer list = call("GET", "/config/credentials?page%5Blimit%5D=5", null);
        assertEquals(list.toString(), 200, list.status);
        assertTrue(list.body, list.body.contains("\"data\":[") && list.body.contains("page%5Blimit%5D=5"));
    }

    @Test
    public void anUnknownCredentialIsNotFound() throws Exception {
        Answer credential = call("GET", "/config/credentials/no-such-credential", null);
        assertEquals(credential.toString(), 404, credential.status);
    }

    @Test
    public void updatingAnUnknownCredentialIsNotFound() throws Exception {
        String id = UUID.randomUUID().toString();
        assertEquals(404, call("PUT", "/config/credentials/" + id, "{\"data\":" + credential("x", id) + "}").status);
    }

    @Test
    public void deletingAnUnknownCredentialIsNotFound() throws Exception {
        assertEquals(404, call("DELETE", "/config/credentials/" + UUID.randomUUID(), null).status);
    }

    @Test
    public void contentsOfAnUnknownCredentialAreNotFound() throws Exception {
        String id = UUID.randomUUID().toString();
        Answer contents = call("POST", "/config/credential-contents/" + id, "{\"data\":{\"type\":"
                + "\"accessCredentialRequest\",\"id\":\"" + id + "\",\"attributes\":{\"rSAPublicKey\":\"00\"}}}");
        assertEquals(contents.toString(), 404, contents.status);
    }

    @Test
    public void aCreateWithoutContentsIsRefused() throws Exception {
        Answer created = call("POST", "/config/credentials",
                "{\"data\":{\"type\":\"credentialRequest\",\"attributes\":{\"name\":\"x\"}}}");
        assertEquals(created.toString(), 400, created.status);
    }
}
