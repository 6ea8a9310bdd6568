package com.cyvira.security.sso.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import java.io.File;

import org.junit.Test;

/**
 * The single sign-on set-up: the identity providers (IdpConfigResource), the SAML key pair made from the CA's
 * (SamlCertConfigResource) or an external one (SamlECACertConfigResource).
 */
public class SingleSignOnConfigResourcesTest {

    private static final String JSON = RunningWebapp.VERSIONED_JSON;

    @Test
    public void theIdentityProvidersAreListedAndAnUnknownOneIsNotFound() throws Exception {
        String token = RunningWebapp.token();
        Answer list = RunningWebapp.call("GET", "/security/identity-providers", null, token, JSON);
        Answer unknown = RunningWebapp.call("GET", "/security/identity-providers/no-such-idp", null, token, JSON);

        assertEquals(list.toString(), 200, list.status);
        assertTrue(list.body, list.body.contains("\"data\""));
        assertEquals(unknown.toString(), 404, unknown.status);
    }

    @Test
    public void anIdentityProviderWithoutNameIsRefused() throws Exception {
        Answer answer = RunningWebapp.call("POST", "/security/identity-providers",
                "{\"data\":{\"type\":\"idpConfiguration\",\"attributes\":{\"idpType\":\"SAML\"}}}",
                RunningWebapp.token(), JSON);

        assertEquals(answer.toString(), 400, answer.status);
    }

    @Test
    public void anExternalSamlKeyPairOfAnUnknownTypeIsRefused() throws Exception {
        Answer answer = RunningWebapp.call("POST", "/security/saml-external-certificates",
                "{\"data\":{\"type\":\"noSuchSamlCertificate\",\"attributes\":{}}}", RunningWebapp.token(), JSON);

        assertEquals(answer.toString(), 400, answer.status);
        assertTrue(answer.body, answer.body.contains("\"errorCode\":8657"));
    }

    @Test
    public void theSamlKeyPairJobsNeedASignIn() throws Exception {
        assertEquals(401, RunningWebapp.call("DELETE", "/security/saml-certificates", null, null, JSON).status);
        assertEquals(401, RunningWebapp.call("DELETE", "/security/saml-external-certificates", null, null, JSON).status);
    }

    @Test
    public void theSamlKeyPairIsMadeFromTheCaOnceThenOnlyByForceAndRenewedAndDeleted() throws Exception {
        String token = RunningWebapp.token();
        String body = "{\"data\":{\"type\":\"NBCAConfiguredSamlCertificate\",\"attributes\":{\"force\":%s}}}";
        File keyStore = new File(System.getProperty("VAR_GLOBAL"), "wsl/credentials/nbwebsaml.bcfks");
        RunningWebapp.call("DELETE", "/security/saml-certificates", null, token, JSON);
        Answer made = RunningWebapp.call("POST", "/security/saml-certificates", String.format(body, false), token, JSON);
        boolean written = keyStore.isFile() && new File(System.getProperty("VAR_GLOBAL"), "samljkskey").isFile();
        Answer again = RunningWebapp.call("POST", "/security/saml-certificates", String.format(body, false), token, JSON);
        Answer forced = RunningWebapp.call("POST", "/security/saml-certificates", String.format(body, true), token, JSON);
        Answer renewed = RunningWebapp.call("POST", "/security/saml-certificates/renew", null, token, JSON);
        Answer deleted = RunningWebapp.call("DELETE", "/security/saml-certificates", null, token, JSON);

        assertEquals(made.toString(), 204, made.status);
        assertTrue(written);
        assertEquals(again.toString(), 409, again.status);
        assertEquals(forced.toString(), 204, forced.status);
        assertEquals(renewed.toString(), 204, renewed.status);
        assertEquals(deleted.toString(), 204, deleted.status);
        assertTrue(!keyStore.exists());
    }
}
