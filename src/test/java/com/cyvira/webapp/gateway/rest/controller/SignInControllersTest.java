/*
 * Drives the gateway's sign-in endpoints of the running webapp over HTTP and checks status codes
 * and body contents. Most calls carry no token, since these endpoints are the ones that hand
 * tokens out. The SAML test signs in first because it creates an identity provider and a key pair,
 * and it removes both in a finally block so the test expecting no provider still gets 400. The
 * authorization token test reaches into the webapp's class loader and Spring root context through
 * reflection, to store a token that the login endpoint then redeems.
 */
package com.cyvira.webapp.gateway.rest.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;

/**
 * The sign-in jobs of the gateway: the login with a password (VxATAuthenticationController), with a certificate
 * (CertificateAuthenticationController, VxATUserCertAuthenticationController), with a Java GUI session token
 * (BpjavaSessionTokenAuthenticationController), by single sign-on (SingleSignOnAuthController) and the message
 * queue's user check (MQUserAuthController).
 */
public class SignInControllersTest {

    private static final String JSON = RunningWebapp.VERSIONED_JSON;

    @Test
    public void theTestUserSignsInAndEachSignInIsASessionOfItsOwn() throws Exception {
        // Two sign-ins by the same user return different tokens, and the first still works after
        // the second was issued, so a new session does not end an earlier one.
        String first = RunningWebapp.signIn();
        String second = RunningWebapp.signIn();

        assertFalse(first.isEmpty());
        assertFalse(first.equals(second));
        assertEquals(200, RunningWebapp.call("GET", "/authorization-context", null, first).status);
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        // The user name is spliced into the body, and the null fourth argument sends the request
        // without a token.
        Answer answer = RunningWebapp.call("POST", "/login",
                "{\"domainType\":\"unixpwd\",\"userName\":\"" + RunningWebapp.USER + "\",\"password\":\"wrong\"}", null,
                JSON);

        assertEquals(answer.toString(), 401, answer.status);
        assertTrue(answer.body, answer.body.contains("errorCode"));
    }

    @Test
    public void aLoginWithoutPasswordIsAnInvalidRequest() throws Exception {
        // Leaving out the password gives 400 with error code 8961 instead of the 401 for a wrong
        // password, which keeps a malformed request apart from a failed login.
        Answer answer = RunningWebapp.call("POST", "/login",
                "{\"domainType\":\"unixpwd\",\"userName\":\"" + RunningWebapp.USER + "\"}", null, JSON);

        assertEquals(answer.toString(), 400, answer.status);
        assertTrue(answer.body, answer.body.contains("\"errorCode\":8961"));
    }

    @Test
    public void pingAnswersWithoutSignIn() throws Exception {
        Answer answer = RunningWebapp.call("GET", "/ping", null, null, "text/plain");

        assertEquals(answer.toString(), 200, answer.status);
    }

    @Test
    public void aCertificateLoginWithoutACertificateIsRefused() throws Exception {
        // Both certificate endpoints answer 401 when no client certificate comes with the request.
        assertEquals(401, RunningWebapp.call("POST", "/loginwithcert", null, null, JSON).status);
        assertEquals(401, RunningWebapp.call("POST", "/user-cert-login", null, null, JSON).status);
    }

    @Test
    public void anAuthorizationTokenLoginWithoutItsVerifierIsAnInvalidRequest() throws Exception {
        // codeVerifier is missing, so the request is refused as invalid, with 400 rather than 401.
        Answer answer = RunningWebapp.call("POST", "/loginwithauthtoken",
                "{\"authToken\":\"unknown\",\"transformationMethod\":\"S256\"}", null, JSON);

        assertEquals(answer.toString(), 400, answer.status);
    }

    @Test
    public void aStoredAuthorizationTokenSignsInWithItsVerifierAndAnUnknownOneIsRefused() throws Exception {
        // Signs in and lists the sessions to get a numeric session id. The regex keeps the first
        // quoted all-digit id; if nothing matches, the whole body is left and parseInt throws
        // NumberFormatException.
        Answer sessions = RunningWebapp.call("GET", "/user-sessions", null, RunningWebapp.signIn(), JSON);
        int session = Integer.parseInt(sessions.body.replaceAll("(?s)^.*?\"id\":\"(\\d+)\".*$", "$1"));
        // The webapp's classes belong to its own class loader, so they are loaded by name and
        // called through reflection instead of being imported.
        ClassLoader loader = RunningWebapp.context().getLoader().getClassLoader();
        Class<?> algorithms = loader.loadClass("com.cyvira.webapp.gateway.rest.common.HashingAlgoSupportedEnum");
        // Derives the code challenge from the verifier using the SHA_256 enum constant; the
        // codeVerifier sent at login has to be this same string for the token to be redeemed.
        String challenge = (String) loader.loadClass("com.cyvira.webapp.gateway.web.util.CodeGeneratorUtil")
                .getMethod("generateCodeChallenge", String.class, algorithms)
                .invoke(null, "the-verifier", algorithms.getField("SHA_256").get(null));
        // Takes the Spring root application context from its servlet context attribute. getBean by
        // class returns the live AuthorizationTokenService, so the stored token is visible to the
        // endpoint.
        Object spring = RunningWebapp.context().getServletContext()
                .getAttribute("org.springframework.web.context.WebApplicationContext.ROOT");
        Class<?> service = loader.loadClass("com.cyvira.webapp.gateway.service.security.AuthorizationTokenService");
        Object tokens = spring.getClass().getMethod("getBean", Class.class).invoke(spring, service);
        // Stores the challenge for that session under the auth token presented at login, with the
        // same method name the login body sends.
        service.getMethod("storeAuthorizationToken", String.class, int.class, String.class, String.class)
                .invoke(tokens, challenge, session, "SHA-256", "the-auth-token");

        Answer signedIn = RunningWebapp.call("POST", "/loginwithauthtoken",
                "{\"authToken\":\"the-auth-token\",\"codeVerifier\":\"the-verifier\",\"transformationMethod\":\"SHA-256\"}",
                null, JSON);
        assertEquals(signedIn.toString(), 200, signedIn.status);
        assertTrue(signedIn.body, signedIn.body.contains("\"token\""));
        // Same verifier but an auth token that was never stored: the lookup fails with 401, unlike
        // the 400 for a missing verifier.
        Answer unknown = RunningWebapp.call("POST", "/loginwithauthtoken",
                "{\"authToken\":\"unknown\",\"codeVerifier\":\"the-verifier\",\"transformationMethod\":\"SHA-256\"}",
                null, JSON);
        assertEquals(unknown.toString(), 401, unknown.status);
    }

    @Test
    public void anUnknownJavaGuiSessionTokenIsRefused() throws Exception {
        Answer answer = RunningWebapp.call("POST", "/loginwithbpjavasessiontoken",
                "{\"sessionToken\":\"no-such-session\"}", null, JSON);

        assertEquals(answer.toString(), 401, answer.status);
    }

    @Test
    public void singleSignOnWithoutAnIdentityProviderIsRefused() throws Exception {
        Answer login = RunningWebapp.call("GET", "/sso/login", null, null, "application/xhtml+xml");
        // With no identity provider configured, both the browser sign-on start and the
        // temporary-token login answer 400.
        Answer temporaryToken = RunningWebapp.call("POST", "/sso/loginwithtoken", "{\"tempToken\":\"\"}", null, JSON);

        assertEquals(login.toString(), 400, login.status);
        assertEquals(temporaryToken.toString(), 400, temporaryToken.status);
    }

    @Test
    public void withAnIdentityProviderAndTheSamlKeyPairTheServiceProviderMetadataAndTheSignOnStartAnswer() throws Exception {
        String token = RunningWebapp.token();
        // Minimal SAML metadata with one HTTP-POST single sign-on endpoint. Its host is looked for
        // later in the sign-on answer.
        String metadata = "<md:EntityDescriptor xmlns:md=\"urn:oasis:names:tc:SAML:2.0:metadata\" "
                + "entityID=\"https://idp.example.invalid/idp\"><md:IDPSSODescriptor "
                + "protocolSupportEnumeration=\"urn:oasis:names:tc:SAML:2.0:protocol\"><md:SingleSignOnService "
                + "Binding=\"urn:oasis:names:tc:SAML:2.0:bindings:HTTP-POST\" Location=\"https://idp.example.invalid/sso\"/>"
                + "</md:IDPSSODescriptor></md:EntityDescriptor>";
        // The metadata goes URL-safe Base64 encoded inside the JSON, with enable set to true.
        String idp = "{\"data\":{\"type\":\"idpConfiguration\",\"id\":\"testidp\",\"attributes\":{\"idpMetadata\":\""
                + Base64.getUrlEncoder().encodeToString(metadata.getBytes(StandardCharsets.UTF_8)) + "\",\"enable\":true}}}";
        String keyPair = "{\"data\":{\"type\":\"NBCAConfiguredSamlCertificate\",\"attributes\":{\"force\":true}}}";
        // The provider and key pair are created before the metadata and sign-on calls, which are
        // themselves made without a token. The deletes in finally run even when an assertion
        // fails, and their results are not checked, so a delete of something never created does
        // not hide the first failure.
        try {
            assertEquals(201, RunningWebapp.call("POST", "/security/identity-providers", idp, token, JSON).status);
            assertEquals(204, RunningWebapp.call("POST", "/security/saml-certificates", keyPair, token, JSON).status);
            Answer spMetadata = RunningWebapp.call("GET", "/sso/saml2/metadata", null, null,
                    "application/vnd.cyvira+octet-stream;version=6.0");
            Answer login = RunningWebapp.call("GET", "/sso/login", null, null, "application/xhtml+xml");

            assertEquals(spMetadata.toString(), 200, spMetadata.status);
            assertTrue(spMetadata.body, spMetadata.body.contains("/cyvira/sso/callback/SAML2Client"));
            // The sign-on start may redirect with 302 or return a page with 200; in both cases the
            // provider's host appears in the headers or the body.
            assertTrue(login.toString(), login.status == 302 || login.status == 200);
            assertTrue(login.toString() + login.headers, (login.body + login.headers).contains("idp.example.invalid"));
        } finally {
            RunningWebapp.call("DELETE", "/security/identity-providers/testidp", null, token, JSON);
            RunningWebapp.call("DELETE", "/security/saml-certificates", null, token, JSON);
        }
    }

    /**
     * Posts a URL-encoded form to a message queue endpoint with plain HttpURLConnection and no
     * token, and returns the plain-text answer. The 200 assertion holds for denials too, so the
     * decision is read from the body.
     */
    private static String messageQueue(String job, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(RunningWebapp.base() + "/message-queue/" + job)
                .openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Accept", "text/plain");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // getOutputStream throws unless doOutput is set first, so this must come before the body
        // is written.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // A denial still comes back as 200; only the body text differs.
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void theMessageQueueDeniesAnUnknownUser() throws Exception {
        assertEquals("deny", messageQueue("authenticate-user", "username=nobody&password=none"));
    }

    @Test
    public void theMessageQueueDeniesATopicWithoutRoutingKey() throws Exception {
        // A topic resource with no routing key in the form is denied; %2F is the URL-encoded slash
        // used as the vhost.
        assertEquals("deny", messageQueue("authorize-resource",
                "username=nobody&vhost=%2F&resource=topic&name=events&permission=read"));
    }

    @Test
    public void theTokenKeyIsThePublicKeyOfTheTokens() throws Exception {
        // The token key is fetched without a token, and the body holds the public key text.
        Answer answer = RunningWebapp.call("GET", "/tokenkey", null, null, "text/html");

        assertEquals(answer.toString(), 200, answer.status);
        assertTrue(answer.body, answer.body.contains("PUBLIC KEY"));
    }
}
