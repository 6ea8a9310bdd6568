package com.cyvira.security.domains.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The jobs of /security/domains/vxat: list, read and add the sign-in domains. */
public class DomainControllerTest {

    private static final String JSON = RunningWebapp.VERSIONED_JSON;

    @Test
    public void theDomainsAreListedAndAnUnknownOneIsNotFound() throws Exception {
        String token = RunningWebapp.token();
        Answer list = RunningWebapp.call("GET", "/security/domains/vxat", null, token, JSON);
        Answer unknown = RunningWebapp.call("GET", "/security/domains/vxat/no-such-domain", null, token, JSON);

        assertEquals(list.toString(), 200, list.status);
        assertTrue(list.body, list.body.contains("\"data\""));
        assertEquals(unknown.toString(), 404, unknown.status);
    }

    @Test
    public void aDomainWithoutNameIsAnInvalidRequest() throws Exception {
        Answer answer = RunningWebapp.call("POST", "/security/domains/vxat",
                "{\"data\":{\"type\":\"domain\",\"attributes\":{\"domainType\":\"LDAP\"}}}", RunningWebapp.token(), JSON);

        assertEquals(answer.toString(), 400, answer.status);
    }
}
