/*
 * Sends intra-API REST requests through the injected `RestClient`, retrying while the response
 * status is 503 or 504. `run` and `runParameterized` share one loop: set the accept-language
 * header, execute, log the duration, and return unless the status is retryable. Client exceptions
 * are not retried; they become `ApiClientException` carrying only the message. The attempt limit
 * is read from `sloengine.properties` at construction, falling back to 5.
 */
package com.cyvira.sloengine.clients;

import com.cyvira.intraapi.IntraApiServiceException;
import com.cyvira.intraapi.IntraApiServiceUnavailableException;
import com.cyvira.intraapi.RequestDetails;
import com.cyvira.intraapi.ResponseDetails;
import com.cyvira.intraapi.RestClient;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.sloengine.exception.ApiClientException;

import java.io.InputStream;
import java.net.URL;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;

/**
 * SLO rest client implementation to invoke CyviRa API.
 * 
 */
@Component
public class SloRestClient {

    private static final ILogger LOGGER = LoggerFactory.getLogger(SloRestClient.class);

    private static final String DEFAULT_APP_CONF_FILE = "sloengine.properties";

    @Autowired
    RestClient restClient;
    /**
     * Counts total attempts, not extra retries after the first call.
     */
    private static final int DEFAULT_MAX_NUM_RETRIES = 5;
    private int maxNumRetries = DEFAULT_MAX_NUM_RETRIES;

    /**
     * Runs before restClient is injected; it touches only the retry setting.
     */
    public SloRestClient() {
        initProperties();
    }

    /** 
     * Execute generic REST call
     * @param requestDetails request details 
     * @param responseType response as class
     * @return execute response up to generic type R
     * @throws ApiClientException 
     */
    public <R> ResponseDetails<R> run(RequestDetails requestDetails, Class<R> responseType) throws ApiClientException {
        // Trace with 5: retryable responses bring retryTime 5→4→3→2→1→0, so five calls are made
        // before the error. A value of 0 or less still makes exactly one attempt, because the
        // check comes after the body.
        int retryTime = maxNumRetries;

        // Set Intraapi Header
        requestDetails.setAcceptLanguage();

        do {
            ResponseDetails<R> response;
            try {
                // Only checked when assertions are enabled with -ea; otherwise a null type reaches
                // the client.
                assert responseType != null;
                long start = System.nanoTime();
                response = restClient.execute(requestDetails, responseType);
                logDuration(start, requestDetails);

                HttpStatus status = response.getStatus();
                // Any other status, including 4xx and 500, goes back to the caller as is, with no
                // exception.
                if (!shouldRetryAPI(status)) {
                    return response; // didn't meet retrying cases
                }
            } catch (IntraApiServiceException ase) {
                LOGGER.error("IntraApiServiceException " + ase.getMessage());
                // Only the message is carried over; the original exception is not attached as
                // cause.
                throw new ApiClientException("IntraApiServiceException " + ase.getMessage());
            } catch (IntraApiServiceUnavailableException sue) {
                LOGGER.error("IntraApiServiceUnavailableException " + sue.getMessage());
                throw new ApiClientException("IntraApiServiceUnavailableException " + sue.getMessage());
            }
            // Attempts follow each other with no delay between them.
            retryTime--;
        } while (retryTime > 0);
        LOGGER.error("Retried " + maxNumRetries + " times, cannot finish request.");
        throw new ApiClientException("Retried " + maxNumRetries + " times, cannot finish request.");
    }

    /**
     * Execute generic REST call
     * @param requestDetails request details 
     * @param responseType response as ParameterizedTypeReference
     * @return execute response up to ParameterizedTypeReference type R
     * @throws ApiClientException 
     */
    public <R> ResponseDetails<R> runParameterized(
            RequestDetails requestDetails,
            ParameterizedTypeReference<R> responseType) throws ApiClientException {
        // Same attempt counting as run: maxNumRetries total calls, at least one.
        int retryTime = maxNumRetries;

        // Set Intraapi Header
        requestDetails.setAcceptLanguage();

        do {
            ResponseDetails<R> response;
            try {
                long start = System.nanoTime();
                response = restClient.executeParameterized(requestDetails, responseType);
                logDuration(start, requestDetails);

                HttpStatus status = response.getStatus();
                if (!shouldRetryAPI(status)) {
                    // Non-retryable statuses return unchanged, errors included.
                    return response; // didn't meet retrying cases
                }
            } catch (IntraApiServiceException ase) {
                LOGGER.error("IntraApiServiceException " + ase.getMessage());
                // Unavailable and other service exceptions end the loop at once instead of being
                // retried.
                throw new ApiClientException("IntraApiServiceException " + ase.getMessage());
            } catch (IntraApiServiceUnavailableException sue) {
                LOGGER.error("IntraApiServiceUnavailableException " + sue.getMessage());
                throw new ApiClientException("IntraApiServiceUnavailableException " + sue.getMessage());
            }
            retryTime--; 
        }  while (retryTime > 0);
        LOGGER.error("Retried " + maxNumRetries + " times, cannot finish request.");
        throw new ApiClientException("Retried " + maxNumRetries + " times, cannot finish request.");
    }

    /**
     * Only 503 and 504 count as transient; every other status ends the loop.
     */
    private Boolean shouldRetryAPI(HttpStatus status) {
        // For SERVICE_UNAVAILABLE or GATEWAY_TIMEOUT, retry
        return status == HttpStatus.SERVICE_UNAVAILABLE || status == HttpStatus.GATEWAY_TIMEOUT;
    }

    /**
     * Elapsed time from just before execute to now, truncated to whole milliseconds, logged at
     * info level once per attempt.
     */
    private void logDuration(long start, RequestDetails request) {
        final StringBuilder log = new StringBuilder();
        log.append("Intraapi call: ");
        log.append(request.getMethod().toString() + " " + request.getUrl());
        log.append(" took " + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start) + "ms.");
        LOGGER.info(log.toString());
    }

    /**
     * Reads from the classpath at construction. A missing file keeps the default silently. A
     * missing or non-numeric property makes parseInt throw, which is logged while the default
     * stays, since the field is assigned only when parsing succeeds.
     */
    private void initProperties(){
        URL resourceUrl = getClass().getClassLoader().getResource(DEFAULT_APP_CONF_FILE);
        if (resourceUrl != null) {
            try (InputStream appConfigInputStream = resourceUrl.openStream()) {
                Properties props = new Properties();
                props.load(appConfigInputStream);
                maxNumRetries = Integer.parseInt(props.getProperty("sloengine.client.max_num_retries"));
            } catch (Exception  e) {
                LOGGER.error("Unable to read " + DEFAULT_APP_CONF_FILE + " Exception :" + e + ". Hence using defaults.");
            }
        }
        LOGGER.debug("Max retry time = " + maxNumRetries);
    }

}
