/*
 * Sends POST requests to the self-service clients endpoint of the running webapp and checks the
 * status. A versioned JSON list in which every client names a provider is stored, with 204. A list
 * with one client lacking a provider is refused, with 400. A provider sent under media type
 * version 4.0 is also refused, with 400.
 */
package com.cyvira.nss.controller;

import static org.junit.Assert.assertEquals;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/**
 * The job of /cyvira-self-service/clients: the clients are kept (in ${VAR_GLOBAL}/wmc/UsageReportStore); from version
 * 5.0 each client names its provider, before it none may.
 */
public class NssControllerTest {

    private static final String PATH = "/cyvira-self-service/clients";
    /**
     * The media type is pinned to version 4.0, below the version from which a provider is allowed.
     */
    private static final String V4 = "application/vnd.cyvira+json;version=4.0";

    @Test
    public void clientsAreSaved() throws Exception {
        Answer saved = RunningWebapp.call("POST", PATH, "[{\"clientName\":\"client-1\",\"serviceProvider\":\"prov-1\"},"
                + "{\"clientName\":\"client-2\",\"serviceProvider\":\"prov-2\"}]", RunningWebapp.token(),
                RunningWebapp.VERSIONED_JSON);
        // The Answer's text is the failure message, so a wrong status shows the whole response.
        assertEquals(saved.toString(), 204, saved.status);
    }

    @Test
    public void clientWithoutProviderIsRefused() throws Exception {
        Answer saved = RunningWebapp.call("POST", PATH, "[{\"clientName\":\"client-1\",\"serviceProvider\":\"prov-1\"},"
                + "{\"clientName\":\"client-2\"}]", RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
        // One client without serviceProvider makes the request fail with 400, although the other
        // client is complete.
        assertEquals(saved.toString(), 400, saved.status);
    }

    @Test
    public void providerBeforeVersionFiveIsRefused() throws Exception {
        Answer saved = RunningWebapp.call("POST", PATH, "[{\"clientName\":\"client-1\",\"serviceProvider\":\"prov-1\"}]",
                RunningWebapp.token(), V4);
        assertEquals(saved.toString(), 400, saved.status);
    }
}
