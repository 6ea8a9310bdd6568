/*
 * Tests RestClient's URL building, header handling and error mapping without network traffic by
 * subclassing it. AnsweringClient overrides both exchange methods to record the URI and headers
 * they receive, then hands the request entity to a function that either returns a body, wrapped as
 * a 200 response, or throws. Each test then checks what execute or executeParameterized returned
 * or threw, and what the client sent.
 */
package com.cyvira.intraapi;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.junit.Assert;
import org.junit.Test;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;

public class RestClientTest {

    /** The client with the called web service answered by {@code server} in place of the HTTP exchange. */
    private static final class AnsweringClient extends RestClient {
        /**
         * Receives the outgoing entity. Its return value becomes the response body, and any
         * exception it throws propagates out of exchange as though the HTTP call had failed that
         * way.
         */
        private final Function<HttpEntity<?>, Object> server;
        /**
         * Written on every exchange call, so this field and sentHeaders hold only the last
         * request.
         */
        URI calledUrl;
        HttpHeaders sentHeaders;

        AnsweringClient(String remoteMaster, Function<HttpEntity<?>, Object> server) {
            super(remoteMaster);
            this.server = server;
        }

        @Override
        protected SSLConnectionSocketFactory getSSLSocketFactory() {
            // Supplies the HTTP library's default TLS socket factory in place of whatever
            // RestClient builds. Nothing is dialled, because exchange is overridden as well.
            return SSLConnectionSocketFactory.getSocketFactory();
        }

        @SuppressWarnings("unchecked")
        private <R> ResponseEntity<R> answer(URI url, HttpEntity<?> request) {
            calledUrl = url;
            sentHeaders = request.getHeaders();
            // Unchecked cast: the status is always 200, and the body is the function's return
            // value as-is, whatever type the caller asked for.
            return new ResponseEntity<>((R) server.apply(request), HttpStatus.OK);
        }

        @Override
        protected <R> ResponseEntity<R> exchange(RestTemplate restTemplate, URI url, HttpMethod method,
                HttpEntity<?> request, Class<R> response) {
            return answer(url, request);
        }

        /**
         * This is the ParameterizedTypeReference overload, used by executeParameterized; it goes
         * through the same recorder as the Class overload.
         */
        @Override
        protected <R> ResponseEntity<R> exchange(RestTemplate restTemplate, URI url, HttpMethod method,
                HttpEntity<?> request, ParameterizedTypeReference<R> response) {
            return answer(url, request);
        }
    }

    private static HttpClientErrorException error(HttpStatus status, String body) {
        // Builds the exception RestTemplate raises for a 4xx answer, with the given body stored as
        // UTF-8 bytes so that RestClient can read it back as error details.
        return HttpClientErrorException.create(status, status.getReasonPhrase(), new HttpHeaders(),
                body.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
    }

    @Test
    public void severalItemsComeBackFromTheLocalWebServiceWithTheCallersToken() {
        List<Map<String, String>> hosts = Arrays.asList(Map.of("name", "host1"), Map.of("name", "host2"));
        // A null remote master makes the client address the local web service, on the host and
        // port shown in the expected URL below.
        AnsweringClient client = new AnsweringClient(null, request -> hosts);
        MultiValueMap<String, String> query = new LinkedMultiValueMap<>();
        // The spaces in the filter must come out percent-encoded as %20, while the single quotes
        // are left as they are.
        query.add("filter", "name eq 'host 1'");
        HttpHeaders headers = new HttpHeaders();
        headers.set(HttpHeaders.AUTHORIZATION, "user-token");

        ResponseDetails<List<Map<String, String>>> answer = client.executeParameterized(
                new RequestDetails("/config/hosts", HttpMethod.GET, query, headers),
                new ParameterizedTypeReference<List<Map<String, String>>>() {});

        Assert.assertEquals(HttpStatus.OK, answer.getStatus());
        Assert.assertEquals(hosts, answer.getResponseBody());
        // The request path is appended after the fixed service prefix, and the query is rendered
        // from the multi-value map.
        Assert.assertEquals("https://localhost:3652/cyvira/config/hosts?filter=name%20eq%20'host%201'",
                client.calledUrl.toString());
        Assert.assertEquals("user-token", client.sentHeaders.getFirst(HttpHeaders.AUTHORIZATION));
        // RestClient adds an X-Client-ID header of its own and passes the caller's Authorization
        // value on unchanged.
        Assert.assertEquals("Intra-API", client.sentHeaders.getFirst("X-Client-ID"));
    }

    @Test
    public void aRemoteMasterIsCalledOnItsOwnHostAndPort() {
        AnsweringClient client = new AnsweringClient("master2.example", request -> "{}");
        client.execute(new RequestDetails("/admin/jobs", HttpMethod.GET), String.class);
        // With a remote master, the host comes from that name and the port becomes 1556; the path
        // prefix stays the same.
        Assert.assertEquals("https://master2.example:1556/cyvira/admin/jobs", client.calledUrl.toString());
    }

    @Test
    public void aClientErrorWithErrorDetailsIsReturnedNotThrown() {
        AnsweringClient client = new AnsweringClient(null, request -> {
            // A 404 whose JSON body carries errorCode and errorMessage is not rethrown. RestClient
            // returns the status with the parsed details and a null body.
            throw error(HttpStatus.NOT_FOUND, "{\"errorCode\":8000,\"errorMessage\":\"host not found\"}");
        });
        ResponseDetails<String> answer = client.execute(new RequestDetails("/config/hosts/x", HttpMethod.GET), String.class);
        Assert.assertEquals(HttpStatus.NOT_FOUND, answer.getStatus());
        Assert.assertNull(answer.getResponseBody());
        Assert.assertEquals(8000, answer.getErrorDetails().getErrorCode());
        Assert.assertEquals("host not found", answer.getErrorDetails().getErrorMessage());
    }

    @Test
    public void anErrorBodyThatIsNotJsonBecomesASystemError() {
        AnsweringClient client = new AnsweringClient(null, request -> {
            // This is the same kind of 4xx exception, but with an HTML body. Because that body
            // cannot be read as error details, RestClient throws IntraApiServiceException
            // reporting 500 with error code 130.
            throw error(HttpStatus.BAD_REQUEST, "<html>bad request</html>");
        });
        IntraApiServiceException e = Assert.assertThrows(IntraApiServiceException.class,
                () -> client.execute(new RequestDetails("/config/hosts", HttpMethod.POST), String.class));
        Assert.assertEquals(500, e.getHttpStatusCode());
        Assert.assertEquals(130, e.getNbErrorCode());
    }

    @Test
    public void aTransportFailureMeansTheServiceIsUnavailable() {
        AnsweringClient client = new AnsweringClient(null, request -> {
            // ResourceAccessException is what RestTemplate throws for I/O failures. RestClient
            // maps it to the unavailable exception with 503 and code 8625.
            throw new ResourceAccessException("connection refused");
        });
        IntraApiServiceUnavailableException e = Assert.assertThrows(IntraApiServiceUnavailableException.class,
                () -> client.execute(new RequestDetails("/config/hosts", HttpMethod.GET), String.class));
        Assert.assertEquals(503, e.getHttpStatusCode());
        Assert.assertEquals(8625, e.getNbErrorCode());
    }

    @Test
    public void aMissingRequestIsRefused() {
        // Uses the no-argument constructor; a null request must be refused with
        // IllegalArgumentException.
        Assert.assertThrows(IllegalArgumentException.class, () -> new RestClient().execute(null, String.class));
    }
}
