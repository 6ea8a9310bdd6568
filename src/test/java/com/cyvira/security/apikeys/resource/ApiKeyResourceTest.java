/*
 * Checks the API key endpoints of the running webapp over HTTP. Keys are created, refused when a
 * second key is requested for the same user, listed, read, updated, deleted, and used in place of
 * a sign-in token. Creation bodies come from key and update bodies from update. A created key's
 * path is taken from the Location header of the creation answer. One test changes two keys more
 * than a second apart and compares the lastModifiedDateTime values read back against each other
 * and against each key's createdDateTime.
 */
package com.cyvira.security.apikeys.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.time.Instant;
import java.util.UUID;

import org.junit.Test;

/** The jobs of /security/api-keys: create, list, read and delete; a key signs in another call. */
public class ApiKeyResourceTest {

    private static final String JSON = RunningWebapp.VERSIONED_JSON;

    /**
     * Builds a creation body. expireAfterDays is an ISO-8601 duration string, for example P30D for
     * thirty days or P0D for none.
     */
    private static String key(String expiry, String description) {
        return "{\"data\":{\"type\":\"apiKeyCreationRequest\",\"attributes\":{\"expireAfterDays\":\"" + expiry
                + "\",\"description\":\"" + description + "\"}}}";
    }

    @Test
    public void aUsersKeyIsListedReadAndDeletedAndASecondOneRefused() throws Exception {
        String token = RunningWebapp.token();
        String description = "key-" + UUID.randomUUID();
        Answer created = RunningWebapp.call("POST", "/security/api-keys", key("P30D", description), token, JSON);
        // The first POST must return 201, so the signed-in user must have no key when this test
        // starts.
        assertEquals(created.toString(), 201, created.status);
        assertTrue(created.body, created.body.contains("apiKey"));
        // A second key for the same user is refused with 409 and code 9353.
        Answer second = RunningWebapp.call("POST", "/security/api-keys", key("P30D", "second"), token, JSON);
        assertEquals(second.toString(), 409, second.status);
        assertTrue(second.body, second.body.contains("\"errorCode\":9353"));

        // (?s) lets .* cross line breaks; the group captures the apiKey value between its quotes.
        String apiKey = created.body.replaceAll("(?s).*\"apiKey\":\"([^\"]+)\".*", "$1");
        // The key is passed in the slot where the sign-in token goes, and it is accepted there.
        Answer signedInByKey = RunningWebapp.call("GET", "/security/api-keys?page%5Blimit%5D=100", null, apiKey, JSON);
        assertEquals(signedInByKey.toString(), 200, signedInByKey.status);
        // Appending one character makes the key unknown, which gives 401.
        assertEquals(401, RunningWebapp.call("GET", "/security/api-keys", null, apiKey + "x", JSON).status);

        Answer list = RunningWebapp.call("GET", "/security/api-keys?page%5Blimit%5D=100", null, token, JSON);
        assertEquals(list.toString(), 200, list.status);
        assertTrue(list.body, list.body.contains(description));

        // The key's path comes from the Location header, cut to start at /security/api-keys/ so it
        // can be called relative to the webapp. Its last segment is the id that the update body
        // carries.
        String location = created.headers.firstValue("Location").orElse("");
        String path = location.substring(location.indexOf("/security/api-keys/"));
        String renamed = "renamed-" + UUID.randomUUID();
        Answer updated = RunningWebapp.call("PATCH", path, update(path.replaceAll(".*/", ""), renamed), token, JSON);
        assertEquals(updated.toString(), 204, updated.status);
        Answer read = RunningWebapp.call("GET", path, null, token, JSON);
        assertEquals(read.toString(), 200, read.status);
        assertTrue(read.body, read.body.contains(renamed));
        assertEquals(204, RunningWebapp.call("DELETE", path, null, token, JSON).status);
        // After DELETE answers 204, a read of the same path gives 404.
        assertEquals(404, RunningWebapp.call("GET", path, null, token, JSON).status);
    }

    @Test
    public void anExpiryOfNoDaysIsRefused() throws Exception {
        Answer created = RunningWebapp.call("POST", "/security/api-keys", key("P0D", "never"), RunningWebapp.token(),
                JSON);

        assertEquals(created.toString(), 400, created.status);
    }

    /**
     * Builds an update body whose id must match the last path segment of the PATCH.
     */
    private static String update(String tag, String description) {
        return "{\"data\":{\"type\":\"apiKeyUpdateRequest\",\"id\":\"" + tag
                + "\",\"attributes\":{\"description\":\"" + description + "\"}}}";
    }

    @Test
    public void anUnknownKeyIsNotUpdated() throws Exception {
        // An unknown id answers 404 with code 9354.
        Answer updated = RunningWebapp.call("PATCH", "/security/api-keys/no-such-key", update("no-such-key", "x"),
                RunningWebapp.token(), JSON);

        assertEquals(updated.toString(), 404, updated.status);
        assertTrue(updated.body, updated.body.contains("\"errorCode\":9354"));
    }

    @Test
    public void twoKeysChangedASecondApartReadBackWithTheirOwnChangeTimes() throws Exception {
        String token = RunningWebapp.token();
        String[] paths = new String[2];
        for (int i = 0; i < 2; i++) {
            // Each key is made for its own SAML user with a random name. The user fields are
            // spliced into the attributes by replacing the closing braces, so the one-key-per-user
            // 409 does not occur.
            String samlUser = "\"userName\":\"saml-" + UUID.randomUUID()
                    + "\",\"userDomain\":\"example.com\",\"userDomainType\":\"saml\"";
            Answer created = RunningWebapp.call("POST", "/security/api-keys",
                    key("P30D", "saml").replace("}}}", "," + samlUser + "}}}"), token, JSON);
            assertEquals(created.toString(), 201, created.status);
            String location = created.headers.firstValue("Location").orElse("");
            paths[i] = location.substring(location.indexOf("/security/api-keys/"));
        }
        // Filled by the reads in the later loop, not by the updates.
        Instant[] changed = new Instant[2];
        for (int i = 0; i < 2; i++) {
            // Waiting 1.1 s before each update puts every change more than a second after creation
            // and after the previous change. The isAfter checks with plusSeconds(1) depend on
            // this.
            Thread.sleep(1100);
            Answer updated = RunningWebapp.call("PATCH", paths[i],
                    update(paths[i].replaceAll(".*/", ""), "changed-" + UUID.randomUUID()), token, JSON);
            assertEquals(updated.toString(), 204, updated.status);
        }
        // The list is fetched once, after both updates. It must contain each key's
        // lastModifiedDateTime text exactly as the single read returns it.
        Answer list = RunningWebapp.call("GET", "/security/api-keys?page%5Blimit%5D=100", null, token, JSON);
        for (int i = 0; i < 2; i++) {
            Answer read = RunningWebapp.call("GET", paths[i], null, token, JSON);
            JsonNode times = new ObjectMapper().readTree(read.body).get("data").get("attributes");
            changed[i] = Instant.parse(times.get("lastModifiedDateTime").asText());
            Instant created = Instant.parse(times.get("createdDateTime").asText());
            assertTrue(read.body, changed[i].isAfter(created.plusSeconds(1)));
            assertTrue(list.body, list.body.contains(times.get("lastModifiedDateTime").asText()));
        }
        // The second key's change time must be more than a second after the first key's.
        assertTrue(changed[0] + " " + changed[1], changed[1].isAfter(changed[0].plusSeconds(1)));
    }
}
