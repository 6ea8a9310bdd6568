/*
 * Forwards an incoming servlet request to the PAF service over HTTPS and returns that service's
 * response with some headers removed. forwardRequest first rejects null requests and a disabled
 * service. It then creates a connection manager for the call, rebuilds the body (multipart parts
 * or raw bytes) and the headers, and points the request at the host and port from
 * PafManagementService plus "/paf" and the servlet path. The exchange runs through a RestTemplate
 * that uses a fixed converter list. The two timeouts are read once in the constructor from an
 * optional classpath properties file, with built-in defaults as the fallback. A 404 from the
 * service also triggers notifications before the exception is rethrown.
 */
package com.cyvira.pafproxy.service;

import com.cyvira.config.paf.service.PafManagementService;
import com.cyvira.config.paf.utility.PafNotificationService;
import com.cyvira.exception.ServiceDisabledException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.intraapi.HttpConnectionUtility;
import com.cyvira.intraapi.SSLHostNameVerifier;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.converter.ErrorDetailsMessageConverter;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.HttpClientConnectionManager;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.client.MultipartBodyBuilder;
import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.ResourceHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.stereotype.Service;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Spring singleton whose only non-final fields, the two timeouts, are written during construction
 * and afterwards only read, so concurrent forwardRequest calls share no other mutable state.
 */
@Service
public class PafForwardingService {

    private static final ILogger LOGGER = LoggerFactory.getLogger(PafForwardingService.class);
    public static final String PAF_SERVICE_CERT_HEADER_KEY = "X-CyviRa-PAF-Service-Cert";
    /**
     * Response headers that removeRedundantHeaders drops. The check is HashSet.contains on the key
     * exactly as received, so it is case-sensitive: a lowercase "cache-control" key is not
     * dropped.
     */
    public static final Collection<String> HEADERS_TO_BE_EXCLUDED = (Collections
            .unmodifiableSet(new HashSet<String>(Arrays.asList("Access-Control-Allow-Origin", "Access-Control-Expose-Headers",
                    "Cache-Control", "Expires", "Strict-Transport-Security", "X-Content-Type-Options",
                    "X-Frame-Options", "X-XSS-Protection"))));
    static final String NULL_REQUEST_ERROR_MSG = "Request must not be null";

    /**
     * Used both as the URL scheme and as the only scheme registered in the connection manager, so
     * forwarded requests go out over TLS.
     */
    static final String PROTOCOL = "https";
    static final String PAF_SERVICE_CONTEXT = "/paf";
    private static final String CONF_FILE = "pafproxy.properties";
    static final String PROPERTY_CONNECT_TIMEOUT = "pafproxy.connection.timeout";
    static final String PROPERTY_READ_TIMEOUT = "pafproxy.request.timeout";
    static final String PROPERTY_PORT = "pafproxy.paf.port";
    /**
     * 15 000 ms, used both for connecting and for leasing a connection from the manager; the
     * request default below is 540 000 ms, nine minutes of socket inactivity.
     */
    static final int DEFAULT_CONNECTION_TIMEOUT = 15 * 1000;
    static final int DEFAULT_REQUEST_TIMEOUT = 9 * 60 * 1000;

    private final PafManagementService pafManagementService;
    private final PafNotificationService notificationService;
    private final AuthorizationSubjectManager authSubjectMgr;
    private int connectionTimeout = DEFAULT_CONNECTION_TIMEOUT;
    private int requestTimeout = DEFAULT_REQUEST_TIMEOUT;
    /**
     * Order matters, because RestTemplate uses the first converter that accepts the type. String
     * and byte[] bodies therefore go through the UTF-8 string and byte-array converters before
     * Jackson is tried.
     */
    private final List<HttpMessageConverter<?>> msgConverters;

    @Autowired
    public PafForwardingService(PafManagementService inputMgmtService,
                                AuthorizationSubjectManager inputAuthSubjectMgr,
                                MappingJackson2HttpMessageConverter inputJacksonConverter,
                                ErrorDetailsMessageConverter inputErrorConverter,
                                PafNotificationService notificationService) {
        pafManagementService = inputMgmtService;
        this.notificationService = notificationService;
        authSubjectMgr = inputAuthSubjectMgr;
        // Resolved before any request can arrive, so getConnectTimeout and getRequestTimeout
        // always return either an override or a default.
        initProperties();

        StringHttpMessageConverter stringConverter = new StringHttpMessageConverter(StandardCharsets.UTF_8);
        // Without this, StringHttpMessageConverter adds an Accept-Charset header that lists every
        // available charset to each request with a String body.
        stringConverter.setWriteAcceptCharset(false);

        msgConverters = Collections.unmodifiableList(
                Arrays.asList(stringConverter,
                        new ByteArrayHttpMessageConverter(),
                        new ResourceHttpMessageConverter(),
                        inputJacksonConverter,
                        inputErrorConverter,
                        new FormHttpMessageConverter()));
    }

    private void initProperties() {
        Properties props = loadOverrides(new Properties());
        // Example: "pafproxy.connection.timeout=5000" gives 5000 ms, while a blank or non-numeric
        // value keeps 15 000.
        connectionTimeout = getValue(props, PROPERTY_CONNECT_TIMEOUT, DEFAULT_CONNECTION_TIMEOUT);
        requestTimeout = getValue(props, PROPERTY_READ_TIMEOUT, DEFAULT_REQUEST_TIMEOUT);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Using request time out (ms) = " + requestTimeout + " and " + "connection timeout (ms) = " + connectionTimeout);
        }
    }

    /***
     * Loads override values from the pafproxy.properties classpath resource.
     */
    Properties loadOverrides(Properties props) {
        URL resourceUrl = getClass().getClassLoader().getResource(CONF_FILE);
        // With no file on the classpath, a new empty Properties is returned instead of the
        // argument. On an IOException the argument is returned as it stands after the failed load.
        if (resourceUrl == null) {
            LOGGER.debug("configuration file not found, using defaults.");
            props = new Properties();
        } else {
            try (InputStream appConfigInputStream = resourceUrl.openStream()) {
                props.load(appConfigInputStream);
            } catch (IOException e) {
                LOGGER.error("Error getting override values from " + CONF_FILE, e);
            }
        }
        return props;
    }

    /**
     * Returns defaultValue for a missing, empty or unparseable value. Any int that parses is
     * accepted as is, including 0 and negatives; for example "5000 " with a trailing space fails
     * to parse and falls back to the default.
     */
    int getValue(Properties props, String key, int defaultValue) {
        int value;
        final String propVal = props.getProperty(key);
        if (propVal == null || propVal.isEmpty()) {
            value = defaultValue;
        } else {
            try {
                value = Integer.parseInt(propVal);
            } catch (NumberFormatException e) {
                LOGGER.error("Error parsing: " + key + ", value: " + propVal, e);
                value = defaultValue;
            }
        }
        return value;
    }

    public <R> ResponseEntity<R> forwardRequest(HttpServletRequest request, Class<R> responseType) throws IOException, Exception {
        // The null and enabled checks come before any connection setup or body reading, so a
        // disabled service is rejected without touching the request stream.
        if (request == null) {
            throw new IllegalArgumentException(NULL_REQUEST_ERROR_MSG);
        }

        if (!pafManagementService.isPafEnabled()) {
            LOGGER.debug("rejecting request because the PAF service is disabled");
            throw new ServiceDisabledException(new LocalizableMessage("paf.proxy.ServiceDisabled"));
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("forwarding " + request.getMethod() + " " + request.getRequestURI());
        }
        // A new manager is created for each call and closed by try-with-resources when the method
        // exits. exchange must therefore finish converting the body into R before that happens.
        try (BasicHttpClientConnectionManager connectionManager = getConnectionManager()) {

            HttpEntity<?> forwardingRequest = prepareRequestEntity(request);
            URI encodedURL = buildForwardingUri(request);

            RestTemplate restTemplate = getRestTemplate(connectionManager);
            HttpMethod httpMethod = HttpMethod.valueOf(request.getMethod());

            // The default RestTemplate error handler turns 4xx and 5xx statuses into exceptions,
            // so only successful responses reach the header handling below.
            ResponseEntity<R> response = restTemplate.exchange(encodedURL, httpMethod, forwardingRequest, responseType);
            HttpHeaders headers = removeRedundantHeaders(response.getHeaders());
            // Applied to the filtered copy. The upstream body is returned as a converted object,
            // so the container frames the outgoing response itself instead of reusing the upstream
            // chunking.
            headers.remove(HttpHeaders.TRANSFER_ENCODING);

            return new ResponseEntity<>(response.getBody(), headers, response.getStatusCode());
        } catch (HttpClientErrorException.NotFound clientErrorException) {
            LOGGER.error(clientErrorException, clientErrorException);
            notificationService.createAndSendNotifications();
            throw clientErrorException;
        } catch (Exception e) {
            LOGGER.error(e, e);
            throw e;
        }
    }

    URI buildForwardingUri(HttpServletRequest originalRequest) {
        String pafServiceHost = pafManagementService.getPafHost();
        String fullURL = PROTOCOL + "://" + pafServiceHost + ":" + pafManagementService.getPafServiceHostPort() +
                PAF_SERVICE_CONTEXT + originalRequest.getServletPath();
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("preparing url: " + fullURL);
        }
        return UriComponentsBuilder.fromHttpUrl(fullURL).query(originalRequest.getQueryString())
                .build(true).toUri();
    }

    /**
     * Builds a new HttpHeaders so the input is left unchanged; a null input gives an empty result.
     * addAll keeps every value of each retained header.
     */
    HttpHeaders removeRedundantHeaders(HttpHeaders headers) {
        HttpHeaders updatedHeaders = new HttpHeaders();
        if (headers != null) {
            headers.entrySet().stream().filter(header -> !HEADERS_TO_BE_EXCLUDED.contains(header.getKey()))
                    .forEach(header -> updatedHeaders.addAll(header.getKey(), header.getValue()));
        }
        return updatedHeaders;
    }

    private BasicHttpClientConnectionManager getConnectionManager() throws Exception {
        // The single "https" registration means a URL with any other scheme has no socket factory.
        Registry<ConnectionSocketFactory> socketFactoryRegistry = RegistryBuilder.<ConnectionSocketFactory>create()
                .register(PROTOCOL, getSSLSocketFactory())
                .build();
        // A basic manager holds one connection, which is enough because each forwarded request
        // gets its own manager.
        return new BasicHttpClientConnectionManager(socketFactoryRegistry);
    }

    private SSLConnectionSocketFactory getSSLSocketFactory() throws Exception {
        // The SSL context is initialised again on every request, since getConnectionManager runs
        // once per forwardRequest.
        return new SSLConnectionSocketFactory(HttpConnectionUtility.initSSLContext(), new SSLHostNameVerifier());
    }

    private RestTemplate getRestTemplate(BasicHttpClientConnectionManager connectionManager) {
        ClientHttpRequestFactory clientRequestFactory = getClientHttpRequestFactory(connectionManager);
        // A new RestTemplate is built for each call, but all of them share the same immutable
        // converter list.
        RestTemplate restTemplate = new RestTemplate(this.msgConverters);
        restTemplate.setRequestFactory(clientRequestFactory);
        return restTemplate;
    }

    private ClientHttpRequestFactory getClientHttpRequestFactory(HttpClientConnectionManager connectionManager) {
        // The socket timeout limits the gap between packets, not the whole exchange, so a response
        // that keeps streaming can run past nine minutes in total.
        RequestConfig config = RequestConfig.custom()
                .setConnectTimeout(getConnectTimeout())
                .setConnectionRequestTimeout(getConnectTimeout())
                .setSocketTimeout(getRequestTimeout())
                .build();

        CloseableHttpClient client = HttpClientBuilder
                .create()
                .setDefaultRequestConfig(config)
                .setConnectionManager(connectionManager)
                .build();

        return new HttpComponentsClientHttpRequestFactory(client);
    }

    int getRequestTimeout() {
        return this.requestTimeout;
    }

    int getConnectTimeout() {
        return this.connectionTimeout;
    }

    @SuppressWarnings("unchecked")
    HttpEntity<?> prepareRequestEntity(HttpServletRequest request) throws IOException {
        Object body;
        // Multipart requests are rebuilt from their files and form fields; plain requests forward
        // the body as bytes.
        if (request instanceof MultipartHttpServletRequest) {
            body = getBody((MultipartHttpServletRequest) request);
        } else {
            body = getBody(request);
        }
        HttpHeaders headers = prepareHeaders(request);
        return new HttpEntity<>(body, headers);
    }

    /**
     * Files are added first, then plain form fields, so a file and a field with the same name both
     * become parts. getBytes loads every file fully into memory.
     */
    Object getBody(MultipartHttpServletRequest multipartRequest) throws IOException {
        MultiValueMap<String, MultipartFile> multiFileMap = multipartRequest.getMultiFileMap();
        MultipartBodyBuilder builder = new MultipartBodyBuilder();
        Set<Map.Entry<String, List<MultipartFile>>> entries = multiFileMap.entrySet();

        for (Map.Entry<String, List<MultipartFile>> anEntry : entries) {
            // Every file under each part name is forwarded.
            for (MultipartFile value : anEntry.getValue()) {
                byte[] bytes = value.getBytes();
                // ByteArrayResource has no filename of its own. Without this override
                // FormHttpMessageConverter would write the part without a filename, so the service
                // would not receive it as a file.
                ByteArrayResource byteArrayResource = new ByteArrayResource(bytes) {
                    @Override
                    public String getFilename() {
                        return value.getOriginalFilename();
                    }
                };
                builder.part(anEntry.getKey(), byteArrayResource);
            }
        }

        // Under the servlet API the parameter map also contains query-string parameters. Those are
        // therefore sent both as parts and in the forwarded URL query.
        for (Map.Entry<String, String[]> aParam : multipartRequest.getParameterMap().entrySet()) {
            for (String aValue : aParam.getValue()) {
                builder.part(aParam.getKey(), aValue);
            }
        }

        return builder.build();
    }

    /**
     * An empty body gives a zero-length array, which is still forwarded as the entity body.
     */
    byte[] getBody(HttpServletRequest request) throws IOException {
        // The body is forwarded byte for byte, so line endings, a trailing newline and binary
        // content are kept.
        return request.getInputStream().readAllBytes();
    }

    /**
     * Runs inside forwardRequest's try block before exchange. A missing certificate therefore
     * fails the call with IllegalStateException, which is logged and rethrown before anything is
     * sent.
     */
    HttpHeaders prepareHeaders(HttpServletRequest request) {
        HttpHeaders headers = new HttpHeaders();
        // The servlet API allows getHeaderNames to return null when the container denies header
        // access. In that case only the three PAF headers are sent.
        if (request.getHeaderNames() != null) {
            // Every inbound header is copied through verbatim, including any inbound value of the
            // three X-CyviRa-PAF headers; the puts below then replace those entries.
            for (String aHeaderName : Collections.list(request.getHeaderNames())) {
                Enumeration<String> headerValues = request.getHeaders(aHeaderName);
                // put stores all values of a name as one list. Replacing rather than appending is
                // what lets the later puts override inbound PAF headers.
                headers.put(aHeaderName, Collections.list(headerValues));
            }
        }

        String pafServiceCert = pafManagementService.getPafServiceCert();
        if (pafServiceCert != null && !pafServiceCert.isEmpty()) {
            headers.put(PAF_SERVICE_CERT_HEADER_KEY, Arrays.asList(pafServiceCert));
            headers.put("X-CyviRa-PAF-Auth-Token", Arrays.asList(pafManagementService.getPafAuthToken()));
            headers.put("X-CyviRa-PAF-Principal", Arrays.asList(authSubjectMgr.getPrincipal()));
        } else {
            LOGGER.error("PAF service certificate missing.");
            throw new IllegalStateException();
        }

        return headers;
    }
}
