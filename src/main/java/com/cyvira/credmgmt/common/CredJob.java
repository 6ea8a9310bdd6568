/*
 * Sends one HTTP request for a credential source. It reads the certificate parameters from the
 * AuthMethod, builds a CredMgmtRestClient from them and the proxy, and calls the stored broker
 * URL. getJob and postJob fix the method and delegate to executeJob, which turns any failure into
 * a 400 response instead of throwing.
 */
package com.cyvira.credmgmt.common;

import com.cyvira.credmgmt.util.AuthMethod;
import com.cyvira.credmgmt.util.HttpProxy;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;

@Component
public class CredJob {
    private static final ILogger LOGGER = LoggerFactory.getLogger(CredJob.class);

    CredJob() {
    }

    /**
     * A GET carries no headers or body, so CredMgmtRestClient sends a null entity.
     */
    public static <R> ResponseEntity<R> getJob(AuthMethod authMethod,
                                               HttpProxy httpProxyInfo, String cipherList, Class<R> responseType) {
        return executeJob(authMethod, httpProxyInfo, cipherList, HttpMethod.GET, null, null, responseType);
    }

    public static <R, T> ResponseEntity<R> postJob(
            AuthMethod authMethod, HttpProxy httpProxyInfo, String cipherList,
            HttpHeaders httpHeaders, T requestBody, Class<R> responseType) {
        return executeJob(authMethod, httpProxyInfo, cipherList, HttpMethod.POST, httpHeaders, requestBody, responseType);
    }

    @SuppressWarnings("unchecked")
    public static <R, T> ResponseEntity<R> executeJob(AuthMethod authMethod, HttpProxy httpProxyInfo,
                                                     String cipherList, HttpMethod httpMethod, HttpHeaders httpHeaders,
                                                     T requestBody, Class<R> responseType) {
        ResponseEntity<R> response = null;

        try {

            // A missing parameter becomes an empty string, so the client is always constructed
            // with three non-null values.
            String clientCert = "";
            if (authMethod.getAuthParams().get(CredConstant.CERT_FILENAME) != null)
                clientCert = authMethod.getAuthParams()
                        .get(CredConstant.CERT_FILENAME).getAuthMethodValue();

            String clientKey = "";
            if (authMethod.getAuthParams().get(CredConstant.CERT_PRIVATEKEY) != null)
                clientKey = authMethod.getAuthParams()
                        .get(CredConstant.CERT_PRIVATEKEY).getAuthMethodValue();

            String keyPass = "";
            if (authMethod.getAuthParams().get(CredConstant.CERT_PASSPHRASE) != null)
                keyPass = authMethod.getAuthParams()
                        .get(CredConstant.CERT_PASSPHRASE)
                        .getAuthMethodValue();

            // The URL is used as stored; for CredCAP it already holds the path and query built in
            // its constructor.
            String targetURL = authMethod.getBrokerUrl();

            // A new client, and with it a new template, is built on every call, so nothing is
            // reused between attempts.
            CredMgmtRestClient restClient = new CredMgmtRestClient(clientCert,
                    clientKey, keyPass, cipherList, httpProxyInfo);

            response = restClient.executeRestRequest(targetURL, httpMethod,
                    cipherList,
                    httpHeaders,
                    requestBody,
                    responseType);
            return response;
        } catch (Exception exception) {
            // The CredException from the REST client and any other exception end up here, so
            // callers must check the status instead of catching.
            LOGGER.error("excuteJob : " + exception.toString());
            // the error text is returned as the body when the requested response type can hold a String
            if (responseType != null && !responseType.isAssignableFrom(String.class)) {
                // Example: String.class or Object.class yields a 400 whose body is the exception
                // text, while Integer.class yields a 400 with no body. A null responseType also
                // takes the body branch.
                return ResponseEntity.status(HttpStatus.BAD_REQUEST).build();
            }
            return (ResponseEntity<R>) (ResponseEntity<?>) ResponseEntity.status(HttpStatus.BAD_REQUEST).body(exception.toString());

        }
    }

}
