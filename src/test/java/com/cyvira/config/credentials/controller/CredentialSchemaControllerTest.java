/*
 * Checks the credential-schema endpoints of the running webapp: creating a schema, listing both
 * new and preloaded schemas, sorting by creation time both ways, and refusing a schema that has no
 * attribute map. Each call passes RunningWebapp.token() and the versioned JSON type directly, and
 * schema builds every request body.
 */
package com.cyvira.config.credentials.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.assetdb.asset.controller.TestAssets;
import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import java.util.UUID;

import org.junit.Test;

/** The jobs of /config/credential-schemas. */
public class CredentialSchemaControllerTest {

    private static String schema(String name, String attributes) {
        // Name fills both name and displayName, and version is fixed at "1.0". Attributes is
        // spliced in raw after the version, so it must start with a comma or be empty, as in
        // aSchemaWithoutAttributesIsRefused.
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
        // The answer must echo the attribute map, with password typed as "string".
        assertTrue(created.body, created.body.contains(name) && created.body.contains("\"password\":\"string\""));
    }

    @Test
    public void createdSchemasAreListed() throws Exception {
        String first = "schema-" + UUID.randomUUID();
        String second = "schema-" + UUID.randomUUID();
        for (String name : new String[] {first, second}) {
            assertEquals(201, RunningWebapp.call("POST", "/config/credential-schemas",
                    schema(name, ",\"credentialAttribute\":{\"userName\":\"string\"}"),
                    RunningWebapp.token(), RunningWebapp.VERSIONED_JSON).status);
        }
        // %5B and %5D encode page[limit]. Both new schemas must fall within the first 100.
        Answer list = RunningWebapp.call("GET", "/config/credential-schemas?page%5Blimit%5D=100", null,
                RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
        assertEquals(list.toString(), 200, list.status);
        assertTrue(list.body, list.body.contains(first) && list.body.contains(second));
        // the seven the start registers from src/main/resources/schema, with the attributes the code reads
        String body = list.body.replace(" ", "");
        for (String name : new String[] {"MSSQL", "Kubernetes", "Cloud", "AHV", "AHV-ISCSI-CHAP", "KMS", "TelemetryProxy"}) {
            // Each preloaded schema must be listed with its name as its id.
            assertTrue(body, body.contains("\"id\":\"" + name + "\""));
        }
        // The attribute maps of two preloaded schemas must appear exactly in this key order.
        assertTrue(body, body.contains("{\"token\":\"string\",\"caCert\":\"string\"}"));
        assertTrue(body, body.contains("{\"cert\":\"string\",\"cacert\":\"string\",\"key\":\"string\","
                + "\"passPhrase\":\"string\",\"crlCheckLevel\":\"string\"}"));
        // in their order of making, both ways
        String filter = "&filter=" + TestAssets.encode("name eq '" + first + "' or name eq '" + second + "'");
        Answer oldestFirst = RunningWebapp.call("GET", "/config/credential-schemas?sort=CreatedDateTime" + filter, null,
                RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
        assertEquals(oldestFirst.toString(), 200, oldestFirst.status);
        // An ascending sort puts first earlier in the body, and the minus prefix on the next
        // request reverses that.
        assertTrue(oldestFirst.body, oldestFirst.body.indexOf(first) < oldestFirst.body.indexOf(second));
        Answer newestFirst = RunningWebapp.call("GET", "/config/credential-schemas?sort=-CreatedDateTime" + filter, null,
                RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
        assertEquals(newestFirst.toString(), 200, newestFirst.status);
        assertTrue(newestFirst.body, newestFirst.body.indexOf(second) < newestFirst.body.indexOf(first));
    }

    @Test
    public void aSchemaWithoutAttributesIsRefused() throws Exception {
        // An empty attributes string leaves out credentialAttribute entirely, and that must get
        // 400.
        Answer created = RunningWebapp.call("POST", "/config/credential-schemas",
                schema("schema-" + UUID.randomUUID(), ""), RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
        assertEquals(created.toString(), 400, created.status);
    }
}
