/*
 * Reads host data from the configuration API through calls built by the injected
 * IntraApiCallFactory, parsing each JSON reply with a Jackson tree. Both methods work alone: they
 * build a URL, invoke the call, check for 200 and walk a fixed path in the JSON. No error is
 * thrown to the caller; failures are logged and turned into null or a caller-supplied default.
 */
package com.cyvira.recovery.intraapi;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.intraapi.IntraApiCall;
import com.cyvira.intraapi.IntraApiCallFactory;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;

/**
 * This class handles all the intra API calls for hosts.
 */
@Component
public class HostsClient {
    private static final ILogger LOGGER = LoggerFactory.getLogger(HostsClient.class);

    /**
     * Set once by the constructor and used to create a new call for each request.
     */
    private IntraApiCallFactory intraApiCallFactory;
    private static final String HOSTS_URL = "/cyvira/config/hosts";
    private static final String HOSTNAME_FILTER = "?name=";
    private static final String CONFIGURATIONS = "/configurations/";
    private static final String SLASH = "/";

    @Autowired
    public HostsClient(IntraApiCallFactory intraApiCallFactory) {
        this.intraApiCallFactory = intraApiCallFactory;
    }

    /**
     * Returns uuid of the master server.
     *
     * @param masterServer
     * @return uuid
     */
    public String getHostUuid(String masterServer) {
        // Every failure path returns null: a non-200 code, an IOException while parsing, or any
        // other exception such as a NullPointerException when the expected JSON fields are
        // missing.
        try {
            ObjectMapper mapper = new ObjectMapper();
            // The server name is appended unencoded after "?name=", so a name holding URL syntax
            // changes the query.
            IntraApiCall intraApiCall = intraApiCallFactory.createIntraApiCall(HOSTS_URL + HOSTNAME_FILTER + masterServer,
                    HttpMethod.GET);
            int result = intraApiCall.invoke();
            if (result != HttpStatus.OK.value()) {
                LOGGER.error("API call failed. Return code: " + result + " " + intraApiCall.getResponseBody());
                return null;
            }
            String response = intraApiCall.getResponseBody();
            LOGGER.info("Data received successfully");
            // Takes the uuid of the first host only; Jackson's get returns null for a missing
            // field or an empty array, which then fails on the next call and lands in the generic
            // catch.
            return mapper.readTree(response).get("hosts").get(0).get("uuid").asText();
        } catch (IOException iox) {
            LOGGER.error("Failed to read API Response." + iox.getLocalizedMessage());
        } catch (Exception e) {
            LOGGER.error("Failed to make api call.", e);
        }
        return null;
    }

    /**
     * Returns configuration setting specified by setting
     *
     * @param hostUuid
     * @param setting
     * @param defaultvalue
     *
     * @return config setting value
     */
    public String readHostConfigurationSetting(String hostUuid, String setting, String defaultvalue) {
        try {
            ObjectMapper mapper = new ObjectMapper();
            // Builds /cyvira/config/hosts/<uuid>/configurations/<setting>, with both values
            // inserted unencoded.
            IntraApiCall intraApiCall = intraApiCallFactory.createIntraApiCall(HOSTS_URL + SLASH + hostUuid + CONFIGURATIONS + setting,
                    HttpMethod.GET);
            int result = intraApiCall.invoke();
            // Any non-200 code returns the caller's default rather than null.
            if (result != HttpStatus.OK.value()) {
                LOGGER.error("API call failed. Return code: " + result + " " + intraApiCall.getResponseBody());
                return defaultvalue;
            }
            String response = intraApiCall.getResponseBody();
            LOGGER.info("Data received successfully");

            // Returns the first entry of the value array as text; a missing node along the path
            // throws and falls back to the default.
            return mapper.readTree(response).get("data").get("attributes").get("value").get(0).asText();

        } catch (IOException iox) {
            LOGGER.error("Failed to read API Response." + iox.getLocalizedMessage());
        } catch (Exception e) {
            LOGGER.error("Failed to make api call.", e);
        }
        return defaultvalue;
    }
}
