/*
 * Sends raw HTTP requests to a path no controller handles. A request the filter lets through
 * therefore ends in a 404 from the error handling, while one it refuses ends in 400. Each test
 * checks both the status and the error code in the error body. The base address and the token are
 * read once, before the tests.
 */
package com.cyvira.auditing.filter;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;

import com.cyvira.startuplistener.RunningWebapp;

/**
 * The audit reason header through the web application of src/main/webapp (RunningWebapp, signed in): one URL-encoded reason goes on to the services, two headers or a badly encoded one are refused.
 */
public class AuditReasonFilterTest {

    /**
     * Set by signIn before any test, and open relies on both.
     */
    private static String base;
    private static String token;

    @BeforeClass
    public static void signIn() throws Exception {
        base = RunningWebapp.base();
        token = RunningWebapp.token();
    }

    @Test
    public void encodedReasonGoesOnToTheServices() throws Exception {
        HttpURLConnection connection = open();
        // A single header whose value is validly percent-encoded.
        connection.setRequestProperty(AuditReasonFilter.AUDIT_REASON_HTTP_HEADER_KEY, "weekly%20check");

        // past the filter: no controller takes the path, so the project's error handling answers
        assertEquals(404, connection.getResponseCode());
        assertThat(read(connection.getErrorStream()), containsString("\"errorCode\":130"));
    }

    @Test
    public void twoReasonHeadersAreRefused() throws Exception {
        HttpURLConnection connection = open();
        // addRequestProperty keeps both values, so two audit reason headers go out, where
        // setRequestProperty would replace the first.
        connection.addRequestProperty(AuditReasonFilter.AUDIT_REASON_HTTP_HEADER_KEY, "first");
        connection.addRequestProperty(AuditReasonFilter.AUDIT_REASON_HTTP_HEADER_KEY, "second");

        assertEquals(400, connection.getResponseCode());
        assertThat(read(connection.getErrorStream()), containsString("\"errorCode\":8959"));
    }

    @Test
    public void badlyEncodedReasonIsRefused() throws Exception {
        HttpURLConnection connection = open();
        // %zz is not a valid percent escape, so the reason cannot be decoded.
        connection.setRequestProperty(AuditReasonFilter.AUDIT_REASON_HTTP_HEADER_KEY, "100%zz");

        assertEquals(400, connection.getResponseCode());
        assertThat(read(connection.getErrorStream()), containsString("\"errorCode\":8960"));
    }

    private static HttpURLConnection open() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(base + "/no-such-resource").openConnection();
        connection.setRequestProperty("Authorization", token);
        return connection;
    }

    /**
     * Reads the whole stream as UTF-8 and closes it, and for a 4xx answer the error stream holds
     * the body.
     */
    private static String read(InputStream in) throws Exception {
        try (InputStream body = in) {
            return new String(body.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
