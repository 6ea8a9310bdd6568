package com.cyvira.security.kms.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The jobs of /security/key-management-services: the key management services configured. */
public class KMSConfigResourceTest {

    private static final String JSON = RunningWebapp.VERSIONED_JSON;

    @Test
    public void theKeyManagementServicesAreListedAndAnUnknownOneIsNotFound() throws Exception {
        String token = RunningWebapp.token();
        Answer list = RunningWebapp.call("GET", "/security/key-management-services", null, token, JSON);
        Answer unknown = RunningWebapp.call("GET", "/security/key-management-services/no-such-kms", null, token, JSON);

        assertEquals(list.toString(), 200, list.status);
        assertTrue(list.body, list.body.contains("\"data\""));
        assertEquals(unknown.toString(), 404, unknown.status);
    }

    @Test
    public void aServiceWithoutItsTypeIsAnInvalidRequest() throws Exception {
        Answer answer = RunningWebapp.call("POST", "/security/key-management-services",
                "{\"data\":{\"type\":\"keyManagementServiceConfiguration\",\"attributes\":{\"name\":\"kms1\"}}}",
                RunningWebapp.token(), JSON);

        assertEquals(answer.toString(), 400, answer.status);
    }
}
