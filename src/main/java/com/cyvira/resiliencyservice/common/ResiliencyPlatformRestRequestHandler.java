/*
 * Sends requests to the resiliency server. Each request first checks the server certificate
 * against the platform BCFKS trust store. On Windows only, a RestClientException from that attempt
 * triggers one retry with the Windows root store. A probe method uses the same path with an
 * unauthenticated GET to tell whether a TLS connection to a host can be made. All HTTP work is
 * passed to the injected ResiliencyServerRestClient, which receives the chosen key store on each
 * call.
 */
package com.cyvira.resiliencyservice.common;

import com.cyvira.intraapi.RequestDetails;
import com.cyvira.intraapi.ResponseDetails;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.paths.PathUtil;
import com.cyvira.resiliencyservice.exception.InvalidResiliencyServerCredentialsException;
import com.cyvira.resiliencyservice.exception.ResiliencyServerAPIException;
import com.cyvira.resiliencyservice.exception.ResiliencyServerUnavailableException;
import com.cyvira.resiliencyservice.util.ResiliencyServerAPIHelper;

import java.security.KeyStore;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.stereotype.Component;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;

@Component
public class ResiliencyPlatformRestRequestHandler {
   @Autowired
   ResiliencyServerRestClient resiliencyServerRestClient;
   private static final ILogger LOGGER = LoggerFactory.getLogger(ResiliencyPlatformRestRequestHandler.class);

   /**
    * Returns true on any response, including a 401 mapped to
    * InvalidResiliencyServerCredentialsException, because getting as far as authentication means
    * the handshake worked; every other listed failure is logged and returns false.
    */
   public boolean sslHandshakeWithResiliencyManager(String resiliencyManagerHostName) {
      try {
         this.execute(this.getRequestDetailsProbeResiliencyServer(resiliencyManagerHostName), String.class);
         return true;
      } catch (InvalidResiliencyServerCredentialsException e) {
         LOGGER.debug("sslHandshakeWithResiliencyManager: No authorization header is passed.");
         return true;
      } catch (ResiliencyServerAPIException | ResiliencyServerUnavailableException | RestClientException e) {
         LOGGER.error("sslHandshakeWithResiliencyManager: ", e);
         return false;
      }
   }

   /**
    * Service exceptions are rethrown as they are, so only a RestClientException from the first
    * attempt leads to the Windows retry, and any failure of that retry propagates to the caller.
    */
   public <T> ResponseDetails<T> execute(RequestDetails requestDetails, Class<T> response) throws ResiliencyServerAPIException, InvalidResiliencyServerCredentialsException, ResiliencyServerUnavailableException, RestClientException {
      try {
         return this.executeWithVrpTruststore(requestDetails, response);
      } catch (ResiliencyServerAPIException | InvalidResiliencyServerCredentialsException | ResiliencyServerUnavailableException e) {
         throw e;
      } catch (RestClientException e) {
         if (PathUtil.isWindows()) {
            LOGGER.debug(String.format("execute: Retry using windows certificate store for request %s", requestDetails.getUrl()));
            return this.executeWithWindowsCertificateStore(requestDetails, response);
         } else {
            throw e;
         }
      }
   }

   /**
    * Loading the BCFKS store can itself fail with ResiliencyServerAPIException, which execute
    * rethrows without trying the Windows store.
    */
   private <T> ResponseDetails<T> executeWithVrpTruststore(RequestDetails requestDetails, Class<T> response) throws InvalidResiliencyServerCredentialsException, ResiliencyServerAPIException, ResiliencyServerUnavailableException, RestClientException {
      KeyStore keyStore = ResiliencyKeyStoreUtils.getResiliencyPlatformKeyStore();
      return this.resiliencyServerRestClient.executeWithKeyStore(requestDetails, response, keyStore);
   }

   private <T> ResponseDetails<T> executeWithWindowsCertificateStore(RequestDetails requestDetails, Class<T> response) throws InvalidResiliencyServerCredentialsException, ResiliencyServerAPIException, ResiliencyServerUnavailableException, RestClientException {
      KeyStore keyStore = ResiliencyKeyStoreUtils.getWindowsKeyStore();
      return this.resiliencyServerRestClient.executeWithKeyStore(requestDetails, response, keyStore);
   }

   /**
    * Builds the probe: a GET to /resiliencydomain on the given host with empty query parameters
    * and empty headers, so no credentials are sent.
    */
   private RequestDetails getRequestDetailsProbeResiliencyServer(String resiliencyManagerHostName) {
      MultiValueMap<String, String> params = new LinkedMultiValueMap();
      HttpHeaders httpHeaders = new HttpHeaders();
      String url = ResiliencyServerAPIHelper.getURL(resiliencyManagerHostName, "/resiliencydomain");
      return new RequestDetails(url, HttpMethod.GET, (MultiValueMap)params, httpHeaders);
   }
}
