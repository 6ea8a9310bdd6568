package com.cyvira.config.hosts.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import java.util.UUID;

import org.junit.Test;

/** The jobs of /config/hosts-certificate-mappings: the paged list, an unknown host, and the report. */
public class HostsCertificatesMappingControllerTest {

    private static Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    @Test
    public void theMappingsAreListedInPages() throws Exception {
        Answer list = call("GET", "/config/hosts-certificate-mappings?page%5Blimit%5D=5", null);
        assertEquals(list.toString(), 200, list.status);
        assertTrue(list.body, list.body.contains("\"pagination\"") && list.body.contains("\"limit\":5"));
    }

    @Test
    public void theMappingsOfAnUnknownHostAreNotFound() throws Exception {
        Answer mapping = call("GET", "/config/hosts-certificate-mappings/" + UUID.randomUUID(), null);
        assertEquals(mapping.toString(), 404, mapping.status);
        assertTrue(mapping.body, mapping.body.contains("host.error.peerhostinfo.hostid.NotExist"));
    }

    @Test
    public void theReportCountsThePrimaryHost() throws Exception {
        Answer report = call("GET", "/config/hosts-certificate-mappings/report", null);
        assertEquals(report.toString(), 200, report.status);
        assertTrue(report.body, report.body.contains("\"totalHosts\":1")
                && report.body.contains("\"externalCertificateNotConfiguredHosts\":1"));
    }
}
