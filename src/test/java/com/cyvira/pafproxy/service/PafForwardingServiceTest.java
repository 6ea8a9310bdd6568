/*
 * Checks that PafForwardingService.getBody returns a plain request's content as the same bytes.
 * The service is built with five nulls, so getBody must work without those collaborators.
 */
package com.cyvira.pafproxy.service;

import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * The body the proxy forwards for a plain (not multipart) request.
 */
public class PafForwardingServiceTest {

    @Test
    public void plainBodyIsForwardedByteForByte() throws Exception {
        // The CRLF line endings and the spaces would show any re-encoding or JSON reparsing as a
        // byte mismatch.
        byte[] content = "{\"name\": \"a\"}\r\n{\"name\": \"b\"}\r\n".getBytes(StandardCharsets.UTF_8);
        MockHttpServletRequest request = new MockHttpServletRequest("POST", "/catalog/dependent-images");
        request.setContent(content);

        Object body = new PafForwardingService(null, null, null, null, null).getBody(request);
        assertTrue(String.valueOf(body), body instanceof byte[] && Arrays.equals(content, (byte[]) body));
    }
}
