package com.cyvira.eventlog.service.properties;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.intraapi.IntraApiCall;
import com.cyvira.intraapi.IntraApiCallFactory;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

/**
 * Service class for reading event log host properties which are configurable.
 */
@Service
public class EventLogPropertyService {

    private static final ILogger LOGGER = LoggerFactory.getLogger(EventLogPropertyService.class);
    private final IntraApiCallFactory intraApiCallFactory;
    /**
     * Constant denoting the master server property URL.
     */
    private static final String HOST_PROPERTY_URL = "/cyvira/config/hosts/%s/configurations/%s";

    private static final String SERVER_INFO_URL = "/cyvira/security/serverinfo";

    /**
     * Constructs an EventLogPropertyService instance with the given intraAPICallFactory.
     *
     * @param intraApiCallFactory Factory for creating intra-API calls.
     */
    @Autowired
    public EventLogPropertyService(final IntraApiCallFactory intraApiCallFactory) {
        this.intraApiCallFactory = intraApiCallFactory;
    }

    /**
     * Cleanup interval in hours.
     *
     * @return The current event log cleanup interval value.
     */
    public int getEventLogCleanupIntervalPropertyValue() {
        return getEventLogPropertyValue(EventLogPropertiesEnum.EVENT_LOG_NOTIFICATIONS_CLEANUP_INTERVAL_IN_HOURS);
    }

    /**
     * Gets the current event log size limit value.
     * @return The current event log size limit value.
     */
    public int getEventLogRecordSizePropertyValue() {
        return getEventLogPropertyValue(EventLogPropertiesEnum.EVENT_LOG_NOTIFICATIONS_COUNT);
    }

    /**
     * Gets the current event log retention value.
     * @return The current event log retention value.
     */
    public int getEventLogCurrentRetentionPropertyValue() {
        return getEventLogPropertyValue(EventLogPropertiesEnum.EVENT_LOG_NOTIFICATIONS_RETENTION_IN_HOURS);
    }

    /**
     * This is the base method for reading all the event log properties.
     * This calls the API to read the value for the given property enum.
     * This compares the API response value to the min-max value range and gives default value if outside the range.
     * @param propertiesEnum Properties enum member.
     * @return The property value from API call.
     */
    private int getEventLogPropertyValue(final EventLogPropertiesEnum propertiesEnum) {
        // The value stays null if the URL lookup throws, and that is treated below exactly like an
        // empty response.
        String res = null;
        try {
            String masterServerId = getMasterUUid();
            // The enum constant's name is used directly as the configuration key in the path, so
            // renaming a member changes which host property is read.
            final String hostPropertyUrl = String.format(HOST_PROPERTY_URL, masterServerId, propertiesEnum.name());
            res = getAPIResponse(hostPropertyUrl);
        } catch (IOException e) {
            LOGGER.error(e);
        }
        // A blank result covers a failed call, a non-200 status and a UUID lookup failure, and
        // each of these gives the default.
        if (StringUtils.isBlank(res)) {
            return propertiesEnum.getDefaultValue();
        }
        try {
            // A parse failure falls back to the default, and so does an out-of-range number. A
            // missing or non-numeric value comes back from asInt as 0, which is then checked
            // against the range; every minimum here is at least 1, so 0 also ends at the default.
            return propertiesEnum.getValueOrDefault(getValueFromJson(res));
        } catch (IOException e) {
            return propertiesEnum.getDefaultValue();
        }
    }

    /**
     * Fetches the UUID of the local master server from primary.
     *
     * @return The UUID of the local master server.
     * @throws IOException if an error occurs during the API call or processing the response.
     */
    private String getMasterUUid() throws IOException {

        // The server info is fetched on every property read, so each property lookup makes two API
        // calls.
        String res = getAPIResponse(SERVER_INFO_URL);

        if (StringUtils.isBlank(res)) {
            throw new IOException("Error getting master server UUID!");
        }
        ObjectMapper mapper = new ObjectMapper();
        JsonNode node = mapper.readTree(res);
        // If masterHostId is missing, path().asText() returns an empty string rather than
        // throwing, and that empty id is put into the property URL.
        return node.path("masterHostId").asText();

    }

    /**
     * Utility method for making intraApiCall
     * @param url URL to call
     * @return API call response
     */
    private String getAPIResponse(String url) {
        // This is logged at error level even though every call passes through it.
        LOGGER.error("Making an intra-api call for " + url);
        try {
            IntraApiCall intraApiCall = intraApiCallFactory.createIntraApiCall(url, HttpMethod.GET);
            int result = intraApiCall.invoke();
            // Only 200 counts as success; any other status, including other 2xx codes, falls
            // through to the empty string.
            if (result == HttpStatus.OK.value()) {
                String response = intraApiCall.getResponseBody();
                LOGGER.info("Data received successfully");
                return response;
            } else {
                LOGGER.error("API call failed. Return code: " + result + " " + intraApiCall.getResponseBody());
            }
        } catch (IOException e) {
            LOGGER.error("Failed to invoke the API request.", e);
        }
        // The empty string is the only failure signal, because the IOException is swallowed above,
        // and callers detect it with isBlank.
        return "";
    }

    /**
     * Parses a JSON string to extract and return the event log property value.
     *
     * @param jsonInput The input JSON string containing the property data in the format:
     *                  {
     *                  "data": {
     *                  "attributes": {
     *                  "value": [
     *                  76
     *                  ]
     *                  }
     *                  }
     *                  }
     * @return The value of the event log property extracted from the JSON input.
     * @throws IOException If there is an error while parsing the JSON string.
     */
    private int getValueFromJson(String jsonInput) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        JsonNode node = mapper.readTree(jsonInput);
        // Only the first element of the value array is read; an empty array or a missing path
        // gives 0.
        return node.path("data").path("attributes").path("value").path(0).asInt();
    }
}
