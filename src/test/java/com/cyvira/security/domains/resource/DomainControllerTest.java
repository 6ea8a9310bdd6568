package com.cyvira.security.domains.resource;

import static org.junit.Assert.assertEquals;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The jobs of /security/domains/vxat: list, read and add the sign-in domains. */
public class DomainControllerTest {

    private static final String JSON = RunningWebapp.VERSIONED_JSON;

    @Test
    public void aDomainWithoutNameIsAnInvalidRequest() throws Exception {
        Answer answer = RunningWebapp.call("POST", "/security/domains/vxat",
                "{\"data\":{\"type\":\"domain\",\"attributes\":{\"domainType\":\"LDAP\"}}}", RunningWebapp.token(), JSON);

        assertEquals(answer.toString(), 400, answer.status);
    }
}
