/*
 * Sends universal share create, list, get, delete and update requests to an SPWS host. Each method
 * passes an HTTP method, a path under /workload and its own error code to the inherited
 * handleRequest, then unwraps the response body. Delete and update also check that the body's
 * status is "ok", ignoring case, and otherwise log it and throw MsdpxException with the same error
 * code used for the request.
 */
package com.cyvira.spws.universalshare.client;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.spws.client.SpwsBaseClient;
import com.cyvira.spws.exception.MsdpxException;
import com.cyvira.spws.universalshare.dto.SpwsCreateUshareRequest;
import com.cyvira.spws.universalshare.dto.SpwsCreateUshareResponse;
import com.cyvira.spws.universalshare.dto.SpwsDeleteUshareResponse;
import com.cyvira.spws.universalshare.dto.SpwsListUshareResponse;
import com.cyvira.spws.universalshare.dto.SpwsUpdateUshareRequest;
import com.cyvira.spws.universalshare.dto.SpwsUpdateUshareResponse;
import com.cyvira.spws.universalshare.dto.SpwsUshareDetails;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;

@Component
public class SpwsUniversalShareClientImpl extends SpwsBaseClient implements SpwsUniversalShareClient {
    private static final ILogger LOGGER = LoggerFactory.getLogger(SpwsUniversalShareClientImpl.class);

    @Override
    public SpwsCreateUshareResponse createUniversalShare(String hostName, SpwsCreateUshareRequest request)
            throws MsdpxException {

        int errorCode = 7427;

        // Create posts to the singular /workload/ushare path, while listing uses the plural
        // /workload/ushares.
        ResponseEntity<SpwsCreateUshareResponse> response = handleRequest(
                HttpMethod.POST, hostName, "/workload/ushare",
                errorCode, request, SpwsCreateUshareResponse.class);
        return response.getBody();
    }

    @Override
    public SpwsListUshareResponse getAllUniversalShares(String hostName)
            throws MsdpxException {

        int errorCode = 7431;
        ResponseEntity<SpwsListUshareResponse> response = handleRequest(
                HttpMethod.GET, hostName, "/workload/ushares",
                errorCode, null, SpwsListUshareResponse.class);
        return response.getBody();
    }

    @Override
    public SpwsUshareDetails getUniversalShare(String hostName, String shareId)
            throws MsdpxException {

        int errorCode = 7429;
        // The share id is joined onto the path as given, so id "abc" gives "/workload/ushare/abc".
        String path = "/workload/ushare/" + shareId;
        ResponseEntity<SpwsUshareDetails> response = handleRequest(
                HttpMethod.GET, hostName, path,
                errorCode, null, SpwsUshareDetails.class);
        return response.getBody();
    }

    @Override
    public void deleteUniversalShare(String hostName, String shareId)
            throws MsdpxException {

        int errorCode = 7430;
        String path = "/workload/ushare/" + shareId;
        ResponseEntity<SpwsDeleteUshareResponse> response = handleRequest(
                HttpMethod.DELETE, hostName, path,
                errorCode, null, SpwsDeleteUshareResponse.class);
        // A transport success is not enough here: a body status of "OK" or "ok" passes, and any
        // other value is logged and raised as error 7430.
        if (!(response.getBody().getStatus().equalsIgnoreCase("ok"))) {
            LOGGER.error(String.format("DELETE failed. Unexpected status (%s) received from SPWS",
                    response.getBody().getStatus()));
            throw new MsdpxException(errorCode);
        }
    }

    @Override
    public void updateUniversalShare(String hostName, String shareId,
           SpwsUpdateUshareRequest msdpXRequest)
            throws MsdpxException {

        int errorCode = 7428;
        String path = "/workload/ushare/" + shareId;
        // PATCH sends only the fields carried in the update request object to the share's path.
        ResponseEntity<SpwsUpdateUshareResponse> response = handleRequest(
                HttpMethod.PATCH, hostName, path,
                errorCode, msdpXRequest, SpwsUpdateUshareResponse.class);
        // As with delete, any status other than "ok" (ignoring case) is treated as failure and
        // raised with error 7428.
        if (!(response.getBody().getStatus().equalsIgnoreCase("ok"))) {
            LOGGER.error(String.format("Failed to update the universal share. Received %s",
                    response.getBody().getStatus()));
            throw new MsdpxException(errorCode);
        }
    }
}
