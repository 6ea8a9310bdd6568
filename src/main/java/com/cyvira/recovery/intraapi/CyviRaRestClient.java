/*
 * Sends requests through the injected RestClient and retries a request while it returns 503 or
 * 504, up to a limit. Any other status goes straight back to the caller. The limit is read once,
 * in the constructor, from a properties resource on the classpath, and stays at five if that
 * fails. Both run methods share the limit and the same loop. The client's service exceptions are
 * not retried: each becomes an IntraApiException with code 4030. run binds the body to a plain
 * class, and runParameterized to a ParameterizedTypeReference for generic bodies.
 */
package com.cyvira.recovery.intraapi;

import com.cyvira.intraapi.IntraApiServiceException;
import com.cyvira.intraapi.IntraApiServiceUnavailableException;
import com.cyvira.intraapi.RequestDetails;
import com.cyvira.intraapi.ResponseDetails;
import com.cyvira.intraapi.RestClient;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.recovery.exception.IntraApiException;

import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;

/**
 * CyviRaRestClient is interface for calling REST API TO CyviRa
 */

@Component
public class CyviRaRestClient {
    private static final ILogger LOGGER = LoggerFactory.getLogger(CyviRaRestClient.class);
    private static final String DEFAULT_APP_CONF_FILE = "recovery.properties";

    @Autowired
    RestClient restClient;

    private static final int DEFAULT_MAX_NUM_RETRIES = 5;
    private static final String PROPERTY_MAX_NUM_RETRIES = "RecoveryAPI.client.max_num_retries";

    /**
     * Counts total attempts, not extra attempts after the first. With 5, each retryable status
     * lowers the counter from 5 down to 0, so execute is called at most five times. With 0 or a
     * negative value, the do-while still makes one attempt.
     */
    private int maxNumRetries = DEFAULT_MAX_NUM_RETRIES;

    /**
     * Spring injects the restClient field only after construction, so the constructor may load
     * properties but must not use restClient.
     */
    public CyviRaRestClient() {
        initProperties();
    }

    public <R> ResponseDetails<R> run(RequestDetails requestDetails, Class<R> responseType) throws IntraApiException {
        int retryTime = maxNumRetries;
        do {
            try {
                // This is checked only when the JVM runs with assertions enabled; otherwise a null
                // type reaches execute.
                assert responseType != null;

                ResponseDetails<R> response = restClient.execute(requestDetails, responseType);
                HttpStatus status = response.getStatus();
                // Every status other than 503 and 504 is returned, including 404 or 500, so
                // callers must check the status themselves.
                if (!shouldRetryAPI(status))
                    return response;
                else
                    retryTime--;
            } catch (IntraApiServiceException ase) {
                LOGGER.error(ase.getMessage());
                // Only the cause of the service exception is attached, and the loop is left at
                // once.
                throw new IntraApiException(4030, ase.getCause());
            } catch (IntraApiServiceUnavailableException sue){
                LOGGER.error(sue.getMessage());
                throw new IntraApiException(4030, sue.getCause());
            }
        } while (retryTime > 0);

        // Reached only when every attempt returned 503 or 504.
        LOGGER.error("Retried " + maxNumRetries + " times, cannot finish request.");
        throw new IntraApiException(4030);
    }

    // Any RestClient calling with nested templates is to use this.
    public <R> ResponseDetails<R> runParameterized(RequestDetails requestDetails,
    ParameterizedTypeReference<R> responseType) throws IntraApiException {
        int retryTime = maxNumRetries;
        do {
            try {
                // Same loop as run, but each retryable status is also logged together with the
                // request URL.
                ResponseDetails<R> response = restClient.executeParameterized(requestDetails, responseType);
                HttpStatus status = response.getStatus();

                if (!shouldRetryAPI(status)) {
                    return response;
                } else {
                    retryTime--;
                    LOGGER.error("API call " + requestDetails.getUrl() + " failed with status " + status + "..retrying..");
                }
            } catch (IntraApiServiceException ase) {
                LOGGER.error(ase.getMessage());
                throw new IntraApiException(4030, ase.getCause());
            } catch (IntraApiServiceUnavailableException sue) {
                LOGGER.error(sue.getMessage());
                throw new IntraApiException(4030, sue.getCause());
            }
        } while (retryTime > 0);

        LOGGER.error("Retried " + maxNumRetries + " times, cannot finish request: " + requestDetails.getUrl());
        throw new IntraApiException(4030);
    }

    private Boolean shouldRetryAPI(HttpStatus status) {
        // Only a temporarily unavailable service or a gateway timeout is retried.
        return (status == HttpStatus.SERVICE_UNAVAILABLE || status == HttpStatus.GATEWAY_TIMEOUT);
    }

    private void initProperties() {
        URL resourceUrl = getClass().getClassLoader().getResource(DEFAULT_APP_CONF_FILE);

        if (resourceUrl != null) {
            try (InputStream appConfigInputStream = resourceUrl.openStream()) {
                Properties props = new Properties();
                props.load(appConfigInputStream);
                // If the key is missing, getProperty gives null and parseInt throws, as it does
                // for a non-numeric value. The exception is caught below and the default stays,
                // because the field is assigned only after a successful parse. A parsed value is
                // not range-checked.
                maxNumRetries = Integer.parseInt(props.getProperty(PROPERTY_MAX_NUM_RETRIES));
            } catch (Exception e) {
                // Catching Exception covers both read failures and bad numbers, and keeps
                // construction from failing over configuration.
                LOGGER.error("Unable to read " + DEFAULT_APP_CONF_FILE + " Exception :" + e +
                        ". Hence using defaults.");
            }
        }
        LOGGER.debug("Max retry time = " + maxNumRetries);
    }
}
