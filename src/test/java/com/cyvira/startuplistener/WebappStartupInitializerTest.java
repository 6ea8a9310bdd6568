/*
 * Checks over HTTP how the web application that RunningWebapp starts answers requests it cannot
 * serve: one without a token, one with a signed-in token on an unmapped path, and one with an
 * unsupported method. Setup stores the started context and base address in static fields that
 * every test reads. The token-less tests use HttpURLConnection directly, so no Authorization
 * header is sent, while the signed-in test goes through RunningWebapp.call with token().
 */
package com.cyvira.startuplistener;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThat;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.catalina.Context;
import org.apache.catalina.LifecycleState;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Calls the web application that RunningWebapp starts (src/main/webapp in a Tomcat on 127.0.0.1 at /cyvira)
 * over HTTP.
 */
public class WebappStartupInitializerTest {

    /**
     * context() starts Tomcat only at first use in the run, so later test classes reuse the same
     * server; base() carries the plain HTTP connector's port, chosen free at start.
     */
    @BeforeClass
    public static void startWebapp() throws Exception {
        context = RunningWebapp.context();
        base = RunningWebapp.base();
    }

    private static Context context;
    private static String base;

    @Test
    public void requestWithoutATokenIsRefusedBySignInCheck() throws Exception {
        assertEquals(LifecycleState.STARTED, context.getState());
        // No Authorization header is set, so the request stops at the sign-in check; the path need
        // not exist.
        HttpURLConnection connection = (HttpURLConnection) new URL(base + "/no-such-resource").openConnection();

        // the sign-in check (NbuAuthenticationFilter) answers a request without a token with 401 and error code 117
        assertEquals(401, connection.getResponseCode());
        assertThat(connection.getContentType(), containsString("application/json"));
        // For a 4xx answer, HttpURLConnection hands out the body through getErrorStream, because
        // getInputStream would throw.
        assertThat(read(connection.getErrorStream()), containsString("\"errorCode\":117"));
        assertNotNull(connection.getHeaderField("X-Request-ID"));
        // Even a refused request carries a request ID and a policy that forbids every source.
        assertEquals("default-src 'none'", connection.getHeaderField("Content-Security-Policy"));
    }

    @Test
    public void unmappedPathWithATokenReachesTheDispatcherServletsErrorHandling() throws Exception {
        // token() signs in once per run through POST /login, so this request passes the sign-in
        // check and reaches dispatch with a path nothing maps.
        RunningWebapp.Answer answer = RunningWebapp.call("GET", "/no-such-resource", null, RunningWebapp.token());

        // WebServiceExceptionResolver answers a request no controller takes with 404 and error code 130
        assertEquals(404, answer.status);
        assertThat(answer.contentType, containsString("application/json"));
        assertThat(answer.body, containsString("\"errorCode\":130"));
    }

    @Test
    public void methodOutsideTheSupportedOnesIsRefused() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(base + "/no-such-resource").openConnection();
        // This request is also sent without a token, yet it expects 403 rather than the 401 of the
        // token-less GET, so the method is refused regardless of sign-in.
        connection.setRequestMethod("OPTIONS");

        assertEquals(403, connection.getResponseCode());
    }

    private static String read(InputStream in) throws Exception {
        // Try-with-resources closes the stream after reading it.
        try (InputStream body = in) {
            return new String(body.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
