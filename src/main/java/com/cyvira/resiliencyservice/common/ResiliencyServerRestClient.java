/*
 * Performs one HTTP exchange per call through a Spring RestTemplate backed by Apache HttpClient,
 * using a fresh pooled connection manager whose https socket factory trusts the caller-supplied
 * key store. The VRP_CONNECTION_SSL_ENABLED setting in the web config file decides whether that
 * factory uses the store with SSLHostNameVerifier or the initSSLContext context with
 * NoopHostnameVerifier. Responses are wrapped in ResponseDetails. HTTP error statuses become
 * service exceptions, other client errors are rethrown, and set-up failures become
 * ResiliencyServerUnavailableException. The connection manager is closed after every call, so
 * connections are never reused across calls.
 */
package com.cyvira.resiliencyservice.common;

import com.cyvira.common.config.ConfigUtility;
import com.cyvira.common.util.KeyStoreUtils;
import com.cyvira.intraapi.RequestDetails;
import com.cyvira.intraapi.ResponseDetails;
import com.cyvira.intraapi.SSLHostNameVerifier;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.paths.PathConfig;
import com.cyvira.resiliencyservice.exception.InvalidResiliencyServerCredentialsException;
import com.cyvira.resiliencyservice.exception.ResiliencyServerAPIException;
import com.cyvira.resiliencyservice.exception.ResiliencyServerUnavailableException;
import com.cyvira.resiliencyservice.exception.ResiliencyServiceGenericException;

import java.net.URI;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Properties;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.NoopHostnameVerifier;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

@Component
public class ResiliencyServerRestClient {
   /**
    * Timeouts are in milliseconds: 15 seconds to connect or to lease a pooled connection, and
    * 540000 ms, nine minutes, of socket inactivity while reading.
    */
   private static final int DEFAULT_CONNECTION_TIMEOUT = 15000;
   private static final int DEFAULT_CONNECTION_READ_TIMEOUT = 540000;
   private static final String VRP_CONNECTION_SSL_ENABLED = "VRP_CONNECTION_SSL_ENABLED";
   private int connectionTimeout = DEFAULT_CONNECTION_TIMEOUT;
   private int readTimeout = DEFAULT_CONNECTION_READ_TIMEOUT;
   private static final ILogger LOGGER = LoggerFactory.getLogger(ResiliencyServerRestClient.class);

   /**
    * Wraps a new HttpClient around the given connection manager; connect and connection-request
    * timeouts both use connectionTimeout, and the socket timeout uses readTimeout.
    */
   private ClientHttpRequestFactory getClientHttpRequestFactory(PoolingHttpClientConnectionManager connectionManager) {
      RequestConfig config = RequestConfig.custom().setConnectTimeout(this.connectionTimeout).setConnectionRequestTimeout(this.connectionTimeout).setSocketTimeout(this.readTimeout).build();
      CloseableHttpClient client = HttpClientBuilder.create().setDefaultRequestConfig(config).setConnectionManager(connectionManager).build();
      return new HttpComponentsClientHttpRequestFactory(client);
   }

   /**
    * Protected so a subclass can replace the network call without changing the set-up around it.
    */
   protected <R> ResponseEntity<R> exchange(RestTemplate restTemplate, URI encodedURL, HttpMethod method, HttpEntity<?> request, Class<R> response) {
      return restTemplate.exchange(encodedURL, method, request, response);
   }

   public <R> ResponseDetails<R> executeWithKeyStore(RequestDetails requestDetails, Class<R> response, KeyStore keyStore) throws InvalidResiliencyServerCredentialsException, ResiliencyServerAPIException, ResiliencyServerUnavailableException, RestClientException {
      return this.execute(requestDetails, response, keyStore);
   }

   /**
    * A null request or response class raises IllegalArgumentException before any set-up. Every
    * HTTP error path ends in processAPIErrorCode, which always throws, so callers get either a
    * response or an exception.
    */
   public <R> ResponseDetails<R> execute(RequestDetails requestDetails, Class<R> response, KeyStore keyStore) throws ResiliencyServerUnavailableException, InvalidResiliencyServerCredentialsException, ResiliencyServerAPIException, RestClientException {
      if (requestDetails != null && response != null) {
         ResponseDetails<R> responseDetails = null;

         try {
            // A new manager, and with it a new SSL context, is built per call; failures here, such
            // as an unreadable key store, reach the last catch and become
            // ResiliencyServerUnavailableException.
            PoolingHttpClientConnectionManager connectionManager = this.getConnectionManager(keyStore);
            // Holds the failure from the inner try so the finally can attach a close failure to it
            // as suppressed rather than replacing it, as try-with-resources would.
            Throwable e = null;

            try {
               URI encodedURL = this.prepareURL(requestDetails);
               HttpHeaders headers = this.prepareRequestHeaders(requestDetails);
               HttpEntity<?> request = new HttpEntity(requestDetails.getRequestBody(), headers);
               ClientHttpRequestFactory clientRequestFactory = this.getClientHttpRequestFactory(connectionManager);
               RestTemplate restTemplate = new RestTemplate(clientRequestFactory);
               ResponseEntity<R> responseEntity = this.exchange(restTemplate, encodedURL, requestDetails.getMethod(), request, response);
               responseDetails = this.prepareResponse(responseEntity);
            } catch (Throwable e1) {
               e = e1;
               throw e1;
            } finally {
               // Closing shuts down the pool's connections; on success a close failure propagates,
               // after a failure it is only added as suppressed.
               if (connectionManager != null) {
                  if (e != null) {
                     try {
                        connectionManager.close();
                     } catch (Throwable e1) {
                        e.addSuppressed(e1);
                     }
                  } else {
                     connectionManager.close();
                  }
               }

            }
         } catch (HttpClientErrorException httpStatusCodeException) {
            LOGGER.error("HttpClientErrorException:" + requestDetails.getMethod() + " on URL : " + requestDetails.getUrl() + " returned error. Exception :" + httpStatusCodeException);
            this.processAPIErrorCode(httpStatusCodeException);
         } catch (HttpStatusCodeException httpStatusCodeException) {
            LOGGER.error("Resiliency server API call for method " + requestDetails.getMethod() + " on URL : " + requestDetails.getUrl() + " returned error. Exception :" + httpStatusCodeException);
            this.processAPIErrorCode(httpStatusCodeException);
         } catch (RestClientException restClientException) {
            LOGGER.error("Exception occured while making the rest call. Exception Details: " + restClientException);
            throw restClientException;
         } catch (Exception e) {
            LOGGER.error("SSL initialization failure: " + e);
            throw new ResiliencyServerUnavailableException();
         }

         return responseDetails;
      } else {
         throw new IllegalArgumentException("Invalid request details or invalid response");
      }
   }

   /**
    * Maps 401 to InvalidResiliencyServerCredentialsException, 404 to ResiliencyServerAPIException
    * with code 6058, and any other status, for example 500, to a ResiliencyServerAPIException with
    * no code.
    */
   private void processAPIErrorCode(HttpStatusCodeException httpStatusCodeException) throws InvalidResiliencyServerCredentialsException, ResiliencyServerAPIException {
      LOGGER.error("[processAPIErrorCode]: httpStatusCodeException: " + httpStatusCodeException.getStatusCode());
      if (httpStatusCodeException.getStatusCode().equals(HttpStatus.UNAUTHORIZED)) {
         throw new InvalidResiliencyServerCredentialsException();
      } else if (httpStatusCodeException.getStatusCode().equals(HttpStatus.NOT_FOUND)) {
         throw new ResiliencyServerAPIException(6058);
      } else {
         throw new ResiliencyServerAPIException();
      }
   }

   /**
    * Reads the web config file on every call, passing true as the default for the flag, so an
    * edited setting applies from the next request on.
    */
   protected SSLConnectionSocketFactory getSSLSocketFactory(KeyStore keyStore) throws Exception {
      Properties prop = ConfigUtility.load(PathConfig.WEB_CONFIG_FILE_NAME);
      boolean enableSSLHandshake = ConfigUtility.getBoolean(prop, "VRP_CONNECTION_SSL_ENABLED", true);
      return enableSSLHandshake ? new SSLConnectionSocketFactory(initSSLContextSecure(keyStore), new SSLHostNameVerifier()) : new SSLConnectionSocketFactory(initSSLContext(), new NoopHostnameVerifier());
   }

   /**
    * The secure factory serves https URLs and a plain factory serves http, so the key store and
    * host name verifier apply only when the request URL uses https.
    */
   private PoolingHttpClientConnectionManager getConnectionManager(KeyStore keyStore) throws Exception {
      Registry<ConnectionSocketFactory> socketFactoryRegistry = RegistryBuilder.<ConnectionSocketFactory>create().register("https", this.getSSLSocketFactory(keyStore)).register("http", new PlainConnectionSocketFactory()).build();
      return new PoolingHttpClientConnectionManager(socketFactoryRegistry);
   }

   private <R> ResponseDetails<R> prepareResponse(ResponseEntity<R> responseEntity) {
      return new ResponseDetails(responseEntity.getStatusCode(), responseEntity.getHeaders(), responseEntity.getBody(), null);
   }

   /**
    * Copies the request headers only when there are some, so a null header map gives empty
    * HttpHeaders instead of an error.
    */
   private HttpHeaders prepareRequestHeaders(RequestDetails requestDetails) {
      HttpHeaders headers = new HttpHeaders();
      if (requestDetails.getRequestHeaders() != null && requestDetails.getRequestHeaders().size() > 0) {
         headers.putAll(requestDetails.getRequestHeaders());
      }

      return headers;
   }

   private URI prepareURL(RequestDetails requestDetails) {
      String fullURL = requestDetails.getUrl();
      UriComponentsBuilder builder = UriComponentsBuilder.fromHttpUrl(fullURL);
      if (requestDetails.getQueryParams() != null && requestDetails.getQueryParams().size() > 0) {
         builder.queryParams(requestDetails.getQueryParams());
      }

      return builder.build().encode().toUri();
   }

   // Accepts every server certificate; only used when VRP_CONNECTION_SSL_ENABLED is turned off.
   private SSLContext initSSLContext() throws ResiliencyServiceGenericException {
      try {
         SSLContext sslContext = SSLContext.getInstance("SSL");
         TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager() {
            public X509Certificate[] getAcceptedIssuers() {
               return new X509Certificate[0];
            }

            public void checkClientTrusted(X509Certificate[] certs, String authType) {
            }

            public void checkServerTrusted(X509Certificate[] certs, String authType) {
            }
         }};
         sslContext.init(null, trustAllCerts, new SecureRandom());
         return sslContext;
      } catch (Exception e) {
         LOGGER.error("Exception [" + e.getClass().getSimpleName() + "] initializing SSL Context:", e);
         throw new ResiliencyServiceGenericException();
      }
   }

   /**
    * Builds a trust manager factory of the platform default algorithm from the given store and
    * passes it to KeyStoreUtils.initSSLContext; errors are logged and rethrown unchanged.
    */
   public static SSLContext initSSLContextSecure(KeyStore keyStore) throws Exception {
      try {
         TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
         tmf.init(keyStore);
         return KeyStoreUtils.initSSLContext(tmf);
      } catch (Exception e) {
         LOGGER.error("Exception [" + e.getClass().getSimpleName() + "] initializing SSL Context:", e);
         throw e;
      }
   }
}
