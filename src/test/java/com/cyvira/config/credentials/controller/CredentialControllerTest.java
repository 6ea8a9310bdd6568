/*
 * Drives the credential endpoints of a running webapp over HTTP and checks status codes and body
 * text. Before every test, signIn stores a token, and every request goes through call with that
 * token and the versioned JSON media type. Request bodies are built as strings by credential, and
 * ids are taken from answers with the ID pattern rather than a JSON parser. Names carry a random
 * UUID, so a check such as contains(name) matches only the record the test itself made.
 */
package com.cyvira.config.credentials.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvira.assetdb.asset.controller.TestAssets;
import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;

/** The jobs of /config/credentials, /config/credentials-bulk and /config/credential-contents. */
public class CredentialControllerTest {

    /**
     * The media type sent with every request from this class.
     */
    private static final String V = RunningWebapp.VERSIONED_JSON;
    /**
     * Matches a 36-character run of lowercase hex digits and hyphens right after "id":" with no
     * spaces, and group 1 is the id alone. A body written as "id": "…" with a space would not
     * match.
     */
    private static final Pattern ID = Pattern.compile("\"id\":\"([0-9a-f-]{36})\"");

    /**
     * Stays null until signIn runs, and call reads it on every request.
     */
    private String token;

    @Before
    public void signIn() throws Exception {
        // Fetched anew before every test, because JUnit runs @Before methods ahead of each @Test.
        token = RunningWebapp.token();
    }

    private Answer call(String method, String path, String body) throws Exception {
        // Body is null for the GET and DELETE calls here.
        return RunningWebapp.call(method, path, body, token, V);
    }

    private static String credential(String name, String id) {
        // Builds a credentialRequest with the fixed tag "test", description "d" and contents
        // userName "u" and password "p". The id member is written only when id is non-null. The
        // name is inserted unescaped. Callers change the tag by replacing the literal text
        // "tag":"test", so that spelling must stay exactly as it is.
        return "{\"type\":\"credentialRequest\"" + (id == null ? "" : ",\"id\":\"" + id + "\"")
                + ",\"attributes\":{\"name\":\"" + name + "\",\"tag\":\"test\",\"description\":\"d\","
                + "\"contents\":{\"userName\":\"u\",\"password\":\"p\"}}}";
    }

    private List<String> bulkCreate(String... names) throws Exception {
        StringBuilder data = new StringBuilder();
        for (String name : names) {
            // Only the first element gets no leading comma, so names "a" and "b" give
            // credential("a",null),credential("b",null). With no names, data stays empty and the
            // request posts an empty array.
            data.append(data.length() == 0 ? "" : ",").append(credential(name, null));
        }
        Answer created = call("POST", "/config/credentials-bulk", "{\"data\":[" + data + "]}");
        // Created must be 201. The Answer's toString serves as the failure message, here and in
        // the other asserts.
        assertEquals(created.toString(), 201, created.status);
        List<String> ids = new ArrayList<>();
        Matcher m = ID.matcher(created.body);
        // Every match in the body is collected in order, so the list has one entry per id found,
        // not one per name. Callers either assert its size or take get(0).
        while (m.find()) {
            ids.add(m.group(1));
        }
        return ids;
    }

    @Test
    public void bulkCreatedCredentialsAreListedAndRead() throws Exception {
        String first = "cred-" + UUID.randomUUID();
        String second = "cred-" + UUID.randomUUID();
        List<String> ids = bulkCreate(first, second);
        // Two names were sent, so exactly two ids must come back.
        assertEquals(ids.toString(), 2, ids.size());

        // %5B and %5D encode the brackets of page[limit]. Both new credentials must appear within
        // the first 100 listed.
        Answer list = call("GET", "/config/credentials?page%5Blimit%5D=100", null);
        assertEquals(list.toString(), 200, list.status);
        assertTrue(list.body, list.body.contains(first) && list.body.contains(second));

        Answer read = call("GET", "/config/credentials/" + ids.get(0), null);
        assertEquals(read.toString(), 200, read.status);
        // A single read must show the name but no "password" key at all.
        assertTrue(read.body, read.body.contains(first) && !read.body.contains("\"password\""));
    }

    /** The times of making, which the database gives, order the list both ways. */
    @Test
    public void credentialsAreListedInCreationOrder() throws Exception {
        // The random tag both goes into the names and filters the list, so only these two
        // credentials are sorted.
        String tag = UUID.randomUUID().toString();
        String[] ids = new String[2];
        for (int i = 0; i < 2; i++) {
            Answer created = call("POST", "/config/credentials", "{\"data\":" + credential("cred-" + i + "-" + tag, null)
                    .replace("\"tag\":\"test\"", "\"tag\":\"" + tag + "\"") + "}");
            assertEquals(created.toString(), 201, created.status);
            Matcher id = ID.matcher(created.body);
            assertTrue(created.body, id.find());
            ids[i] = id.group(1);
        }
        // TestAssets.encode prepares the filter expression for the query string.
        String filter = "&filter=" + TestAssets.encode("tag eq '" + tag + "'");
        Answer oldestFirst = call("GET", "/config/credentials?sort=CreatedDateTime" + filter, null);
        assertEquals(oldestFirst.toString(), 200, oldestFirst.status);
        // ids[0] was posted first, so it must appear earlier in an ascending sort. The leading
        // minus on the next request reverses the order.
        assertTrue(oldestFirst.body, oldestFirst.body.indexOf(ids[0]) < oldestFirst.body.indexOf(ids[1]));
        Answer newestFirst = call("GET", "/config/credentials?sort=-CreatedDateTime" + filter, null);
        assertEquals(newestFirst.toString(), 200, newestFirst.status);
        assertTrue(newestFirst.body, newestFirst.body.indexOf(ids[1]) < newestFirst.body.indexOf(ids[0]));
    }

    @Test
    public void aCredentialIsCreated() throws Exception {
        String name = "cred-" + UUID.randomUUID();
        Answer created = call("POST", "/config/credentials", "{\"data\":" + credential(name, null) + "}");
        assertEquals(created.toString(), 201, created.status);
        assertTrue(created.body, created.body.contains(name) && ID.matcher(created.body).find());
    }

    /** Credentials of two categories the start registers a schema of, with the contents their code reads. */
    @Test
    public void credentialsOfTheSchemasCategoriesAreCreatedAndRead() throws Exception {
        // Each row holds a tag and the contents JSON sent for that category. The tag is what the
        // read check below looks for.
        String[][] categories = {{"Kubernetes", "{\"token\":\"dA==\",\"caCert\":\"Yw==\"}"},
            {"KMS", "{\"cert\":\"c\",\"cacert\":\"a\",\"key\":\"k\",\"crlCheckLevel\":\"DISABLE\"}"}};
        for (String[] category : categories) {
            String name = "cred-" + UUID.randomUUID();
            // Unlike credential, this body has no description.
            Answer created = call("POST", "/config/credentials", "{\"data\":{\"type\":\"credentialRequest\","
                    + "\"attributes\":{\"name\":\"" + name + "\",\"tag\":\"" + category[0] + "\",\"contents\":"
                    + category[1] + "}}}");
            assertEquals(created.toString(), 201, created.status);
            Matcher id = ID.matcher(created.body);
            assertTrue(created.body, id.find());
            Answer read = call("GET", "/config/credentials/" + id.group(1), null);
            assertEquals(read.toString(), 200, read.status);
            assertTrue(read.body, read.body.contains(name) && read.body.contains("\"tag\":\"" + category[0] + "\""));
        }
    }

    @Test
    public void anEmptyBulkIsRefused() throws Exception {
        Answer created = call("POST", "/config/credentials-bulk", "{\"data\":[]}");
        assertEquals(created.toString(), 400, created.status);
        // The refusal must carry the code 9926 in its body.
        assertTrue(created.body, created.body.contains("9926"));
    }

    @Test
    public void anUnknownCredentialIsNotFound() throws Exception {
        // The id here is not even a UUID, yet the answer must be exactly 404.
        Answer credential = call("GET", "/config/credentials/no-such-credential", null);
        assertEquals(credential.toString(), 404, credential.status);
    }

    @Test
    public void aCredentialIsUpdatedThenDeleted() throws Exception {
        String name = "cred-" + UUID.randomUUID();
        String id = bulkCreate(name).get(0);

        Answer updated = call("PUT", "/config/credentials/" + id,
                "{\"data\":" + credential(name, id).replace("\"tag\":\"test\"", "\"tag\":\"changed\"") + "}");
        assertEquals(updated.toString(), 200, updated.status);
        assertTrue(updated.body, updated.body.contains("changed"));

        Answer deleted = call("DELETE", "/config/credentials/" + id, null);
        assertEquals(deleted.toString(), 204, deleted.status);
        // After a 204 delete, reading the same id gives 404.
        assertEquals(404, call("GET", "/config/credentials/" + id, null).status);
    }

    @Test
    public void anUpdateNamingAnotherIdConflicts() throws Exception {
        String name = "cred-" + UUID.randomUUID();
        String id = bulkCreate(name).get(0);
        Answer updated = call("PUT", "/config/credentials/" + id,
                "{\"data\":" + credential(name, UUID.randomUUID().toString()) + "}");
        assertEquals(updated.toString(), 409, updated.status);
    }

    @Test
    public void deletingAnUnknownCredentialIsNotFound() throws Exception {
        assertEquals(404, call("DELETE", "/config/credentials/" + UUID.randomUUID(), null).status);
    }

    @Test
    public void contentsComeEncryptedForTheGivenKey() throws Exception {
        String id = bulkCreate("cred-" + UUID.randomUUID()).get(0);
        // A new 2048-bit RSA key pair is made, and only its public key is sent, hex-encoded from
        // getEncoded's X.509 form.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        String publicKey = HexFormat.of().formatHex(generator.generateKeyPair().getPublic().getEncoded());

        Answer contents = call("POST", "/config/credential-contents/" + id, "{\"data\":{\"type\":"
                + "\"accessCredentialRequest\",\"id\":\"" + id + "\",\"attributes\":{\"rSAPublicKey\":\""
                + publicKey + "\"}}}");
        assertEquals(contents.toString(), 200, contents.status);
        assertTrue(contents.body, contents.body.contains("\"transientKey\""));
        // The answer must carry a transientKey and must not show the plain "password":"p" pair.
        assertFalse(contents.body, contents.body.contains("\"password\":\"p\""));
    }

    @Test
    public void contentsOfAnUnknownCredentialAreNotFound() throws Exception {
        String id = UUID.randomUUID().toString();
        // The key sent is only "00", and the unknown id must still give 404.
        Answer contents = call("POST", "/config/credential-contents/" + id, "{\"data\":{\"type\":"
                + "\"accessCredentialRequest\",\"id\":\"" + id + "\",\"attributes\":{\"rSAPublicKey\":\"00\"}}}");
        assertEquals(contents.toString(), 404, contents.status);
    }

    @Test
    public void aCreateWithoutContentsIsRefused() throws Exception {
        // The attributes hold only a name, with no contents, so the create must get 400.
        Answer created = call("POST", "/config/credentials",
                "{\"data\":{\"type\":\"credentialRequest\",\"attributes\":{\"name\":\"x\"}}}");
        assertEquals(created.toString(), 400, created.status);
    }
}
