package com.cyvira.config.snapshotprovider.cprestcaller.restclient;

import com.cyvira.config.snapshotprovider.cprestcaller.httpretry.CommonHttpRetryImpl;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

/**
 * This class sets up the transport for REST call with SSL enabled.
 */
@Configuration
public class SnapshotRestClientConfig {

    private CommonHttpRetryImpl resiliencyObj;

    /**
     * Constructor to set resiliency object.
     * @param {@link CommonHttpRetryImpl}
     */
    SnapshotRestClientConfig(CommonHttpRetryImpl resiliencyObj) {
        this.resiliencyObj = resiliencyObj;
    }

    /**
     * Builds the REST template with specified request factory and interceptors.
     * @return {@link RestTemplate}
     */
    RestTemplate getRestTemplate() {
        List<ClientHttpRequestInterceptor> interceptors = new ArrayList<>();
        interceptors.add(new SnapshotRestLogger());
        RestTemplate restTemplate = new RestTemplate(createSecureTransport());
        restTemplate.setInterceptors(interceptors);
        return restTemplate;
    }

    /**
     * Creates the Request Factory for the rest template.
     *
     * @return {@link ClientHttpRequestFactory}
     */
    private ClientHttpRequestFactory createSecureTransport() {

        // Setup up the custom retry handling
        HttpClient client = HttpClientBuilder.create().setServiceUnavailableRetryStrategy(resiliencyObj)
        		.setRetryHandler(resiliencyObj)
                .setSSLContext(createContext()).build();
        return new HttpComponentsClientHttpRequestFactory(client);

    }

    /**
     * Creates the secure socket layer context for the REST transport.
     *
     * @return {@link SSLContext}
     */
    private SSLContext createContext() {
        SSLContext sc;
        try {
            // Use the platform's default trust managers for certificate validation.
            sc = buildSSLContext(null);
        } catch (Exception e) {
            // On failure, null is returned and the builder is left to use its own SSL context.
            return null;
        }
        return sc;

    }
    
    
    /**
     * Passing null trust managers selects the platform defaults.
     */
    private SSLContext buildSSLContext(TrustManager[] trustManager) throws NoSuchAlgorithmException, KeyManagementException{
            SSLContext sc = SSLContext.getInstance("TLSv1.2");
            sc.init(null, trustManager, null);
            // This replaces the JVM-wide default SSLContext, which affects every other user of
            // SSLContext.getDefault().
            SSLContext.setDefault(sc);
            return sc;

    }
}
