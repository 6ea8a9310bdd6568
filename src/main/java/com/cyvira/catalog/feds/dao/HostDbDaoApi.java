/*
 * Resolves a host UUID to its hostname with an internal GET to the host configuration API, then
 * reads the hostName field from the JSON response. Any non-200 status or I/O failure returns null
 * instead of throwing.
 */
package com.cyvira.catalog.feds.dao;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.catalog.feds.model.EmmHostEntity;
import com.cyvira.intraapi.IntraApiCall;
import com.cyvira.intraapi.IntraApiCallFactory;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.IOException;

import org.springframework.context.annotation.Primary;
import org.springframework.http.HttpMethod;
import org.springframework.stereotype.Repository;

@Primary
@Repository
public class HostDbDaoApi implements HostDbDao {

    /**
     * Created per instance instead of injected, and shared by every call on this bean.
     */
    IntraApiCallFactory intraApiCallFactory = new IntraApiCallFactory();
    private static final ILogger LOGGER = LoggerFactory.getLogger(HostDbDaoApi.class);

    @Override
    public String getHostnameFromUuid(String uuid, String authToken) {
        String urlPath = "/cyvira/config/hosts/";
        // The UUID is appended without encoding; a null UUID becomes the text "null" in the path.
        urlPath += uuid;
        IntraApiCall intraApiCall = null;
        String hostname = null;

        try {
            // The GET is sent with an empty body; the authToken argument is not used when building
            // the call.
            intraApiCall = intraApiCallFactory.createIntraApiCall(urlPath, HttpMethod.GET, "");
            int statusCode = intraApiCall.invoke();
            if(statusCode != 200) {
                LOGGER.error("HostDB API call returned failure status: " + statusCode);
                // Returning from inside try still runs the finally block, so the call is cleaned
                // up on this path too.
                return hostname;
            }
            String response = intraApiCall.getResponseBody();
            ObjectMapper mapper = new ObjectMapper();
            // Fields in the response that EmmHostEntity does not declare are ignored instead of
            // failing the parse.
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            EmmHostEntity emmHostEntity = mapper.readValue(response, EmmHostEntity.class);
            hostname = emmHostEntity.getHostName();
        } catch (IOException e) {
            LOGGER.error("IntraApiCall exception caught", e);
        } finally {
            // The call is null only if creating it threw, so cleanup runs for every call that was
            // created.
            if(intraApiCall != null) {
                intraApiCall.cleanup();
            }
        }
        return hostname;
    }

}
