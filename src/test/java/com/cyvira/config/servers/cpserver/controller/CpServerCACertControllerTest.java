package com.cyvira.config.servers.cpserver.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The job of /config/snapshot-mgmt-servers-cacerts: the CA certificate of a server, the same each time it is asked. */
public class CpServerCACertControllerTest {

    @Test
    public void theCaCertificateOfAServerIsAnswered() throws Exception {
        // This host is never added as a server, yet its CA certificate is answered.
        Answer first = CpServerControllerTest.call("GET", "/config/snapshot-mgmt-servers-cacerts/cp-ca.example.test/ports/443", null);
        assertEquals(first.toString(), 200, first.status);
        assertTrue(first.body, first.body.contains("\"fingerprint\"") && first.body.contains("\"isSelfSigned\":true"));
        // Two separate requests must give the same fingerprint, since adding a server compares
        // against it.
        assertEquals(CpServerControllerTest.fingerprint("cp-ca.example.test"), CpServerControllerTest.fingerprint("cp-ca.example.test"));
    }
}
