/*
 * Drives the key management service endpoints: listing and lookup, a 400 for a service without its
 * kmsType, validation of a KMIP server, and the creation, search and reading of keys. Tests that
 * need a server first call registerKmipServer. It makes a self-signed RSA certificate with Bouncy
 * Castle, posts it as a credential, and registers a KMIP service that refers to that credential's
 * id. Keys are then created under that service with createKey. The ids in the answers are pulled
 * out with the ID pattern and put into filter queries built by filter. A random UUID fragment in
 * each name keeps services and groups new on every run.
 */
package com.cyvira.security.kms.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.Date;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Test;

/** The jobs of /security/key-management-services: the key management services configured. */
public class KMSConfigResourceTest {

    private static final String JSON = RunningWebapp.VERSIONED_JSON;
    /**
     * Captures the first "id":"..." value in a body. The character class allows only letters,
     * digits and hyphens, so an id holding any other character is cut short or not matched.
     */
    private static final Pattern ID = Pattern.compile("\"id\":\"([0-9a-zA-Z-]+)\"");

    /**
     * Fetches a new sign-in token for every call.
     */
    private static Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), JSON);
    }

    /**
     * Fails the test when no id is found, using the body as the message. Otherwise it returns the
     * first match, so a body holding several ids yields whichever one comes first.
     */
    private static String id(Answer answer) {
        Matcher m = ID.matcher(answer.body);
        assertTrue(answer.body, m.find());
        return m.group(1);
    }

    private static String pem(String kind, byte[] der) {
        // The \\n in the source is a backslash followed by n. Inside the JSON string built below,
        // that pair is the JSON escape for a newline, so the whole PEM block fits on one line of
        // the request.
        return "-----BEGIN " + kind + "-----\\n" + Base64.getEncoder().encodeToString(der) + "\\n-----END " + kind + "-----";
    }

    /**
     * URLEncoder writes a space as +, which only form decoding reads back as a space, so each + is
     * replaced with %20. A literal + in the input was already encoded as %2B and is left alone.
     * For example, keygroupname eq 'g' becomes ?filter=keygroupname%20eq%20%27g%27.
     */
    private static String filter(String odata) {
        return "?filter=" + URLEncoder.encode(odata, StandardCharsets.UTF_8).replace("+", "%20");
    }

    /** Registers a KMIP server (the key management utility's stand-in) with a credential of a made key pair. */
    private static String registerKmipServer() throws Exception {
        // Uses the provider's default RSA key size. The pair only signs its own certificate and
        // fills the credential.
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        X500Name name = new X500Name("CN=kmip-client");
        Date now = new Date();
        // The certificate is self-signed: issuer and subject are the same name and it is signed
        // with its own private key. It has serial 1 and is valid from now for 86400000 ms, which
        // is 24 hours.
        byte[] cert = new JcaX509v3CertificateBuilder(name, BigInteger.ONE, now, new Date(now.getTime() + 86400000L),
                name, pair.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate()))
                .getEncoded();
        // The same certificate is sent as both cert and cacert, so it acts as its own CA. The key
        // is the PKCS#8 encoding that getEncoded returns for an RSA private key, and CRL checking
        // is turned off.
        Answer credential = call("POST", "/config/credentials", "{\"data\":{\"type\":\"credentialRequest\",\"attributes\":{"
                + "\"name\":\"kmip-" + UUID.randomUUID() + "\",\"tag\":\"kms\",\"description\":\"d\",\"contents\":{"
                + "\"cert\":\"" + pem("CERTIFICATE", cert) + "\",\"cacert\":\"" + pem("CERTIFICATE", cert)
                + "\",\"key\":\"" + pem("PRIVATE KEY", pair.getPrivate().getEncoded()) + "\",\"crlCheckLevel\":\"DISABLE\"}}}}");
        assertEquals(credential.toString(), 201, credential.status);
        // Eight hex characters of a UUID keep the service name short while making a repeat between
        // runs unlikely.
        String kms = "ekms-" + UUID.randomUUID().toString().substring(0, 8);
        // Points the KMIP service at localhost on port 5696, the port registered for KMIP. The
        // credential is named by the id read from the credential's create answer.
        Answer added = call("POST", "/security/key-management-services", "{\"data\":{\"type\":\"keyManagementServiceConfiguration\","
                + "\"attributes\":{\"name\":\"" + kms + "\",\"kmsType\":\"KMIP\",\"kmipAttributes\":{\"port\":5696,"
                + "\"kmsServerName\":\"localhost\",\"credId\":\"" + id(credential) + "\"}}}}");
        assertEquals(added.toString(), 201, added.status);
        return kms;
    }

    /**
     * Returns the raw answer without asserting, because one caller expects its create to fail.
     */
    private static Answer createKey(String kms, String name, String group) throws Exception {
        return call("POST", "/security/key-management-services/" + kms + "/keys", "{\"data\":{\"type\":\"keyCreateConfiguration\","
                + "\"attributes\":{\"name\":\"" + name + "\",\"keyGroup\":\"" + group + "\",\"algorithm\":\"AES256\","
                + "\"state\":\"ACTIVE\",\"comment\":\"c\"}}}");
    }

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

    @Test
    public void aKmipServerIsValidatedAndAnUnknownOneIsNotFound() throws Exception {
        String kms = registerKmipServer();

        // Neither validation sends a body. An unknown service name gets 404, just as an unknown
        // service does on a plain read.
        Answer validated = call("POST", "/security/key-management-services/" + kms + "/validate", null);
        Answer unknown = call("POST", "/security/key-management-services/no-such-kms/validate", null);

        assertEquals(validated.toString(), 200, validated.status);
        assertTrue(validated.body, validated.body.contains("USER_INPUT_CERTIFICATES_VALIDATION"));
        assertEquals(unknown.toString(), 404, unknown.status);
    }

    @Test
    public void twoKeysAreCreatedListedAndReadAndANameTakenIsRefused() throws Exception {
        String kms = registerKmipServer();
        // A fresh group on each run, so the group filter below matches only this test's two keys.
        String group = "group-" + UUID.randomUUID().toString().substring(0, 8);
        Answer first = createKey(kms, group + "-k1", group);
        Answer second = createKey(kms, group + "-k2", group);
        // Sends the same name and group as the first create, after that key already exists.
        Answer again = createKey(kms, group + "-k1", group);
        assertEquals(first.toString(), 201, first.status);
        assertEquals(second.toString(), 201, second.status);
        assertEquals(again.toString(), 500, again.status);
        assertTrue(again.body, again.body.contains("1231"));

        Answer details = call("GET", "/security/key-management-services/" + kms + "/key-details"
                + filter("keygroupname eq '" + group + "'"), null);
        assertEquals(details.toString(), 200, details.status);
        // Both created keys' ids, read from their create answers, must appear among the details of
        // the group.
        assertTrue(details.body, details.body.contains(id(first)) && details.body.contains(id(second)));

        // This filter joins a key id with the kadlen clause. The same kadlen clause sent alone,
        // further down, gets a 400.
        Answer key = call("GET", "/security/key-management-services/keys"
                + filter("keyid eq '" + id(first) + "' and kadlen eq 8"), null);
        assertEquals(key.toString(), 200, key.status);
        assertTrue(key.body, key.body.contains(id(first)) && key.body.contains("\"key\""));

        Answer badFilter = call("GET", "/security/key-management-services/keys" + filter("kadlen eq 8"), null);
        assertEquals(badFilter.toString(), 400, badFilter.status);
    }

    @Test
    public void theLocationOfACreatedKeyIsItsKeyDetails() throws Exception {
        String kms = registerKmipServer();
        String group = "group-" + UUID.randomUUID().toString().substring(0, 8);
        Answer created = createKey(kms, group + "-k1", group);
        assertEquals(created.toString(), 201, created.status);

        // A missing Location header becomes the empty string. That fails the startsWith check and
        // shows up as an empty assertion message.
        String location = created.headers.firstValue("Location").orElse("");
        // The Location is absolute, built on RunningWebapp.base(), and leads to the key-details
        // search of the same service with a filter query.
        assertTrue(location, location.startsWith(RunningWebapp.base() + "/security/key-management-services/" + kms
                + "/key-details?filter="));
    }
}
