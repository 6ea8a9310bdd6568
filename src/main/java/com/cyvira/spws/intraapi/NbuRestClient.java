/*
 * Sends requests through an injected RestClient and reissues a request whenever the reply status
 * is 503 or 504. Attempts are capped by a limit read once at construction from a classpath
 * properties file. Any other status, including other error codes, goes straight back to the
 * caller. Both public methods run the same loop and differ only in how the response type is given
 * and in that only the parameterized one logs each retry. Client service exceptions are not
 * retried but rethrown at once as IntraApiException 4030, the same code used when attempts run
 * out.
 */
package com.cyvira.spws.intraapi;

import com.cyvira.intraapi.IntraApiServiceException;
import com.cyvira.intraapi.IntraApiServiceUnavailableException;
import com.cyvira.intraapi.RequestDetails;
import com.cyvira.intraapi.ResponseDetails;
import com.cyvira.intraapi.RestClient;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.spws.exception.IntraApiException;

import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;

/**
 *  Delegate class to communicate with other microservice
 */
@Component
public class NbuRestClient {

    private static final ILogger LOGGER = LoggerFactory.getLogger(NbuRestClient.class);
    
    private static final String DEFAULT_APP_CONF_FILE = "restclient.properties";
    
    /**
     * Injected into the field after the constructor has run, so it cannot be used during
     * initProperties.
     */
    @Autowired
    RestClient restClient;
    
    private static final int DEFAULT_MAX_NUM_RETRIES = 5;
    private static final String PROPERTY_MAX_NUM_RETRIES = "client.max_num_retries";
    
    /**
     * Counts total attempts per request, not extra attempts after the first; stays 5 unless the
     * properties file supplies a valid integer.
     */
    private int maxNumRetries = DEFAULT_MAX_NUM_RETRIES;
    
    public NbuRestClient() {
        
        initProperties();
    }

    /**
     * @param requestDetails request containing api name and parameters
     * @param responseType response class which will contains the response object for the provided url 
     * @return response details of the request
     * @throws exceptions from {@link IntraApiException}
     */
    public <R> ResponseDetails<R> run(RequestDetails requestDetails, Class<R> responseType) throws IntraApiException {
        
        // With a limit of 5, five 503 replies in a row take retryTime from 5 down to 0 and end the
        // loop. A limit of 0 or less still makes one attempt, because the do-while body runs
        // before the check.
        int retryTime = maxNumRetries;
        
        do {
            try {
                // Checked only when the JVM runs with assertions enabled.
                assert responseType != null;
                ResponseDetails<R> response = restClient.execute(requestDetails, responseType);
                
                HttpStatus status = response.getStatus();
                if (!shouldRetryAPI(status)) {
                    
                    return response;
                }
                // Attempts follow one another at once, with no wait between them.
                retryTime--;
            } catch(IntraApiServiceException ase) {
                LOGGER.error(ase.getMessage());
                // Only the cause of the service exception is carried into the new exception, and
                // the loop is left without retrying.
                throw new IntraApiException(4030, ase.getCause());
            } catch (IntraApiServiceUnavailableException sue) {
                LOGGER.error(sue.getMessage());
                throw new IntraApiException(4030, sue.getCause());
            }
        } while (retryTime > 0);
        LOGGER.error("Retried " + maxNumRetries + " times, cannot finish request.");
        throw new IntraApiException(4030);
    }

    /**
     * @param requestDetails request containing api name and parameters
     * @param responseType response class which will contains the response object for the provided url 
     * @return response details of the request
     * @throws exceptions from {@link IntraApiException}
     */
    public <R> ResponseDetails<R> runParameterized(RequestDetails requestDetails, ParameterizedTypeReference<R> responseType) throws IntraApiException {
        
        int retryTime = maxNumRetries;
        
        do {
            try {
                ResponseDetails<R> response = restClient.executeParameterized(requestDetails, responseType);
                
                HttpStatus status = response.getStatus();
                if (!shouldRetryAPI(status)) {
                    
                    return response;
                }
                retryTime--;
                LOGGER.error("API call " + requestDetails.getUrl() + " failed with status " + status + "..retrying..");
            } catch(IntraApiServiceException ase) {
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

    /**
     * Only 503 Service Unavailable and 504 Gateway Timeout are retryable; a null status is
     * neither, so the response is returned.
     */
    private Boolean shouldRetryAPI(HttpStatus status) {
        if (status != HttpStatus.SERVICE_UNAVAILABLE && status != HttpStatus.GATEWAY_TIMEOUT) {
            return false;
        }
        return true;
    }

    private void initProperties() {
        
        // Looked up through the class loader, so the file must sit at the classpath root. If it is
        // absent, the default is kept and only the debug line below reports it.
        URL resourceUrl = getClass().getClassLoader().getResource(DEFAULT_APP_CONF_FILE);
        if (resourceUrl != null) {
            
            try (InputStream appConfigInputStream = resourceUrl.openStream()) {
                Properties props = new Properties();
                props.load(appConfigInputStream);
                // A missing key makes parseInt receive null and throw, and the catch below logs
                // it. The field keeps its default because it is assigned only after a successful
                // parse. For example, client.max_num_retries=3 gives three attempts per request.
                maxNumRetries = Integer.parseInt(props.getProperty(PROPERTY_MAX_NUM_RETRIES));
            } catch (Exception e) {
                LOGGER.error("Unable to read " + DEFAULT_APP_CONF_FILE + " Exception :" + e + ". Hence using defaults.");
            }
           
        }
        LOGGER.debug("Max retry time = " + maxNumRetries);
    }
    
}
