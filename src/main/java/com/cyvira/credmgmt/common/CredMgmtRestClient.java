/*
 * Wraps a CredMgmtRestTemplate built from the client certificate settings, cipher list and proxy,
 * and performs single exchanges with it, turning any failure into a CredException.
 */
package com.cyvira.credmgmt.common;

import com.cyvira.credmgmt.exception.CredException;
import com.cyvira.credmgmt.util.HttpProxy;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

public class CredMgmtRestClient {

    private static final ILogger LOGGER = LoggerFactory.getLogger(CredMgmtRestClient.class);

    private CredMgmtRestTemplate credMgmtRestTemplate;

    /**
     * Each client owns its own template, built once here from the settings passed in.
     */
    public CredMgmtRestClient(String clientCert, String clientKey, String keyPass, String cipherList, HttpProxy httpProxyInfo) {

        credMgmtRestTemplate = new CredMgmtRestTemplate(clientCert, clientKey, keyPass,
                cipherList, httpProxyInfo);
    }

    /**
     * The headers decide the entity. With headers, it carries them plus any body. Without headers,
     * the entity is null and a body that was passed is not sent.
     */
    public <R, T> ResponseEntity<R> executeRestRequest(String url,
                                                       HttpMethod httpMethod,
                                                       String cipherList,
                                                       HttpHeaders httpHeaders,
                                                       T requestBody,
                                                       Class<R> responseType
    ) {
        HttpEntity<T> httpEntity = null;

        if (httpHeaders != null) {
            if (requestBody != null)
                httpEntity = new HttpEntity<T>(requestBody, httpHeaders);
            else
                httpEntity = new HttpEntity<T>(httpHeaders);
        }

        ResponseEntity<R> response = null;

        try {
            response = credMgmtRestTemplate.getRestTemplate().exchange(url,
                    httpMethod,
                    httpEntity,
                    responseType
            );

        } catch (Exception exception) {
            // The top-level message and, when present, the cause's message are logged. The thrown
            // CredException keeps only the top-level message, and CredJob then turns it into a 400
            // response.
            LOGGER.error(exception.getMessage());
            if (exception.getCause() != null && exception.getCause().getMessage() != null) {
                LOGGER.error("Detailed error " + exception.getCause().getMessage());
            }
            throw new CredException("executeRestRequest :" + exception.getMessage());
        }
        return response;
    }


}
