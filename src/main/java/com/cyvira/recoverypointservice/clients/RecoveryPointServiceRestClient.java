/*
 * Sends a parameterized REST request through the injected RestClient and returns the typed
 * response. A non-OK status is only logged, so callers such as StorageApiClientV2 must check the
 * status themselves. The two service exceptions are logged and rethrown for the caller to handle.
 */
package com.cyvira.recoverypointservice.clients;

import com.cyvira.intraapi.IntraApiServiceException;
import com.cyvira.intraapi.IntraApiServiceUnavailableException;
import com.cyvira.intraapi.RequestDetails;
import com.cyvira.intraapi.ResponseDetails;
import com.cyvira.intraapi.RestClient;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;

@Component
public class RecoveryPointServiceRestClient {
    private static final ILogger LOGGER = LoggerFactory.getLogger(RecoveryPointServiceRestClient.class);

    private RestClient restClient;

    @Autowired
    public RecoveryPointServiceRestClient(RestClient restClient) { this.restClient = restClient; }

    /**
     * Leaves restClient null, so runParameterized works only on an instance built with the
     * RestClient constructor.
     */
    public RecoveryPointServiceRestClient()
    {

    }

    /**
     * Runs the rest request for a parameterized response
     *
     * @param requestDetails request details
     * @param responseTypeRef required for knowing the parameter type
     * @param <R> expected response data type
     *
     * @return response
     */
    <R> ResponseDetails<R> runParameterized(RequestDetails requestDetails, ParameterizedTypeReference<R> responseTypeRef) {

        // Prefix for the status log message so the failing method can be identified.
        String who = ":runParameterized()";
        ResponseDetails<R> response;
        try {
            response = restClient.executeParameterized(requestDetails, responseTypeRef);

            HttpStatus status = response.getStatus();

            // Any status other than 200, including other 2xx codes, is logged here, but the
            // response is still returned.
            if (status != HttpStatus.OK) {
                LOGGER.error(who + "API call failed. Return code: " + status.value());
            }
        } catch (IntraApiServiceException | IntraApiServiceUnavailableException ase) {
            LOGGER.error(ase.getMessage());
            // Rethrown after logging, so the caller both sees the failure and gets its own log
            // entry.
            throw ase;
        }
        return response;
    }
}
