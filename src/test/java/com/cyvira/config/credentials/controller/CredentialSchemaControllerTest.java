package com.cyvira.config.credentials.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import java.util.UUID;

import org.junit.Test;

/** The create job of /config/credential-schemas (its list fails in the JSON:API collection serializer). */
public class CredentialSchemaControllerTest {

    private static String schema(String name, String attributes) {
        return "{\"data\":{\"type\":\"credentialSchemaRequest\",\"attributes\":{\"name\":\"" + name
                + "\",\"displayName\":\"" + name + "\",\"version\":\"1.0\"" + attributes + "}}}";
    }

    @Test
    public void aSchemaIsCreated() throws Exception {
        String name = "schema-" + UUID.randomUUID();
        Answer created = RunningWebapp.call("POST", "/config/credential-schemas",
                schema(name, ",\"credentialAttribute\":{\"userName\":\"string\",\"password\":\"string\"}"),
                RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
        assertEquals(created.toString(), 201, created.status);
        assertTrue(created.body, created.body.contains(name) && created.body.contains("\"password\":\"string\""));
    }

    @Test
    public void aSchemaWithoutAttributesIsRefused() throws Exception {
        Answer created = RunningWebapp.call("POST", "/config/credential-schemas",
                schema("schema-" + UUID.randomUUID(), ""), RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
        assertEquals(created.toString(), 400, created.status);
    }
}
