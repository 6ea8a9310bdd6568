package com.cyvira.security.cacertificate.resource;

import static org.junit.Assert.assertEquals;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/**
 * The jobs of /security/external-cacerts: the smart card CA certificates, kept in the trust store
 * ${VAR_GLOBAL}/wsl/credentials/smartcardtruststore.bcfks (made empty by the build): listed; an unknown one, read
 * and deleted. (An upload is a multipart request, which the web application is not set up to take.)
 */
public class CaCertificateResourceTest {

    private static final String PATH = "/security/external-cacerts";

    private static Answer call(String method, String path) throws Exception {
        return RunningWebapp.call(method, path, null, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    @Test
    public void theCaCertificatesAreListed() throws Exception {
        Answer list = call("GET", PATH);
        assertEquals(list.toString(), 200, list.status);
    }

    @Test
    public void anUnknownCaCertificateIsNotFound() throws Exception {
        Answer read = call("GET", PATH + "/no-such-alias");
        Answer deleted = call("DELETE", PATH + "/no-such-alias");
        assertEquals(read.toString(), 404, read.status);
        assertEquals(deleted.toString(), 404, deleted.status);
    }
}
