/*
 * Wraps the internal REST calls that read and write this server's host configuration entries and
 * fetch its master host id. Every public method first calls getHostUuid, which makes a separate
 * GET to the server-info endpoint, and then builds a URL of the form
 * hosts/<id>/configurations[/key]. Each method creates and invokes one IntraApiCall through the
 * injected factory and checks for one expected status: 204 for writes and deletes, 200 for reads.
 * Any other status, and any IOException, is logged and rethrown as
 * RepositoryCouldNotExecuteException with code 130 and the same message key. Read methods parse
 * the body with Jackson and walk the data and attributes nodes to the value array.
 */
package com.cyvira.config.accesshosts.intraapi;

import com.fasterxml.jackson.core.io.JsonStringEncoder;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.exception.service.RepositoryCouldNotExecuteException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.intraapi.IntraApiCall;
import com.cyvira.intraapi.IntraApiCallFactory;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;

/**
 * This Class provides API's to add, update, delete and get the host configuration.
 */

@Component
public class ConfigHostsClient {

    private static final ILogger LOGGER = LoggerFactory.getLogger(ConfigHostsClient.class);
    /**
     * Base path for per-host configuration URLs; for host id h1 and key SERVER the methods below
     * build /cyvira/config/hosts/h1/configurations/SERVER.
     */
    private static final String HOSTS_URL = "/cyvira/config/hosts";
    private static final String CONFIGURATIONS = "/configurations";
    private static final String SLASH = "/";
    /**
     * Endpoint read by getHostUuid; its JSON body supplies the masterHostId used in every
     * configuration URL.
     */
    private static final String SECURITY_SERVERINFO_URL = "/cyvira/security/serverinfo";
    /**
     * Configuration key that getMasterServer reads.
     */
    private static final String SERVER = "SERVER";
    /**
     * Source of every IntraApiCall made here; set once by the constructor.
     */
    private IntraApiCallFactory intraApiCallFactory;

    @Autowired
    public ConfigHostsClient(IntraApiCallFactory intraApiCallFactory) {
        this.intraApiCallFactory = intraApiCallFactory;
    }

    /**
     * add or update configuration property attributes
     *
     * @param key resource name
     * @param value resource value
     * @param method HTTPMethod type
     */
    public void addOrUpdateConfigurationPropertyValues(String key, List<String> value, HttpMethod method) {
        final String who = "addOrUpdateConfigurationPropertyValues() : ";
        // getHostUuid runs before the try block, so a failure to resolve the host id reaches the
        // caller directly rather than through this method's catch.
        String url = HOSTS_URL + SLASH + getHostUuid() + CONFIGURATIONS;
        // PUT
        if (method.equals(HttpMethod.PUT)) {
            // PUT addresses the single entry by key; any other method goes to the configurations
            // collection. Both carry the key as the payload id.
            url = url + SLASH + key;
        }
        try {
            IntraApiCall intraApiCall = intraApiCallFactory.createIntraApiCall(url, method, getHostPayload(key,
                    value));
            int result = intraApiCall.invoke();
            // Only 204 counts as success, so even a 200 response is logged and turned into an
            // exception.
            if (result != HttpStatus.NO_CONTENT.value()) {
                LOGGER.error(who + "API call failed. Return code: " + result
                        + " " + intraApiCall.getResponseBody());
                throw new RepositoryCouldNotExecuteException(130,
                        new LocalizableMessage("config.error.RequestProcessingFailed"));
            }
        } catch (IOException iox) {
            // IOException from invoking the call or reading its body is logged and turned into the
            // same code-130 exception as a bad status.
            LOGGER.error(who + "Failed to read API Response." + iox.getLocalizedMessage());
            throw new RepositoryCouldNotExecuteException(130,
                    new LocalizableMessage("config.error.RequestProcessingFailed"));
        }
    }

    /**
     * delete configuration property attributes
     *
     * @param key resource name
     */
    public void deleteConfigurationProperty(String key) {
        final String who = "deleteConfigurationProperty() : ";
        try {
            // DELETE addresses the single entry by its key and expects no response body on
            // success.
            IntraApiCall intraApiCall = intraApiCallFactory.createIntraApiCall(
                    HOSTS_URL + SLASH + getHostUuid() + CONFIGURATIONS + SLASH + key, HttpMethod.DELETE);
            int result = intraApiCall.invoke();
            if (result != HttpStatus.NO_CONTENT.value()) {
                LOGGER.error(who + "API call failed. Return code: " + result + " "
                        + intraApiCall.getResponseBody());
                throw new RepositoryCouldNotExecuteException(130,
                        new LocalizableMessage("config.error.RequestProcessingFailed"));
            }
        } catch (IOException iox) {
            LOGGER.error(who + "Failed to read API Response." + iox.getLocalizedMessage());
            throw new RepositoryCouldNotExecuteException(130,
                    new LocalizableMessage("config.error.RequestProcessingFailed"));
        }
    }

    /**
     * Get configuration property attributes
     *
     * @param key resource name
     * @return list of hosts
     */
    public List<String> getConfigurationProperty(String key) {
        final String who = "getConfigurationProperty() : ";
        final String value = "value";
        try {
            ObjectMapper mapper = new ObjectMapper();
            IntraApiCall intraApiCall = intraApiCallFactory.createIntraApiCall(
                    HOSTS_URL + SLASH + getHostUuid() + CONFIGURATIONS + SLASH + key, HttpMethod.GET);
            int result = intraApiCall.invoke();
            // Filled from the value array on success; it is also returned empty for a 404.
            List<String> accessHostsList = new ArrayList<>();
            // Expecting HTTP 200 for valid response . result can be returned as 404, If there are no proxy servers listed for workload.
            if (result == HttpStatus.NOT_FOUND.value()) {
                return accessHostsList;
            }
            // 404 was handled above, so every other status except 200 is a failure.
            if (result != HttpStatus.OK.value()) {
                LOGGER.error(who + "API call failed. Return code: " + result + " " + intraApiCall.getResponseBody());
                throw new RepositoryCouldNotExecuteException(130,
                        new LocalizableMessage("config.error.RequestProcessingFailed"));
            }
            String respBody = intraApiCall.getResponseBody();
            // The body is expected to look like {"data": {"attributes": {"value": [...]}}}; each
            // level is checked before descending.
            JsonNode node = mapper.readTree(respBody);
            if (node.isNull()) {
                throw new RepositoryCouldNotExecuteException(130,
                        new LocalizableMessage("config.error.RequestProcessingFailed"));
            }
            // Get the data object which contains the list of values with other meta data attrs.
            JsonNode data = node.get("data");
            if (data.isNull()) {
                throw new RepositoryCouldNotExecuteException(130,
                        new LocalizableMessage("config.error.RequestProcessingFailed"));
            }
            // Get the attributes containing the list of values from which we are interested.
            JsonNode attributes = data.get("attributes");
            if (attributes.isNull()) {
                throw new RepositoryCouldNotExecuteException(130,
                        new LocalizableMessage("config.error.RequestProcessingFailed"));
            }
            JsonNode valueResponse = attributes.get(value);
            if (valueResponse.isNull() || !valueResponse.isArray()) {
                throw new RepositoryCouldNotExecuteException(130,
                        new LocalizableMessage("config.error.RequestProcessingFailed"));
            }
            for (JsonNode val : valueResponse) {
                // textValue gives the string content of each element, or null for an element that
                // is not a JSON string.
                accessHostsList.add(val.textValue());
            }
            return accessHostsList;
        } catch (IOException iox) {
            LOGGER.error(who + "Failed to read API Response." + iox.getLocalizedMessage());
            throw new RepositoryCouldNotExecuteException(130,
                    new LocalizableMessage("config.error.RequestProcessingFailed"));
        }
    }

    /**
     * To get actual anomaly proxy host from host configuration list
     *
     * @param key resource name
     * @return list of hosts
     */
    public List<String> getAnomalyProxyHost(String key) {
        final String who = "getAnomalyProxyHost() : ";
        final String value = "value";
        try {
            ObjectMapper mapper = new ObjectMapper();
            IntraApiCall intraApiCall = intraApiCallFactory.createIntraApiCall(
                    HOSTS_URL + SLASH + getHostUuid() + CONFIGURATIONS, HttpMethod.GET);
            int result = intraApiCall.invoke();
            List<String> accessHostsList = new ArrayList<>();
            if (result != HttpStatus.OK.value()) {
                LOGGER.error(who + "API call failed. Return code: " + result + " " + intraApiCall.getResponseBody());
                throw new RepositoryCouldNotExecuteException(130,
                        new LocalizableMessage("config.error.RequestProcessingFailed"));
            }
            String respBody = intraApiCall.getResponseBody();
            JsonNode node = mapper.readTree(respBody);
            if (node.isNull()) {
                throw new RepositoryCouldNotExecuteException(130,
                        new LocalizableMessage("config.error.RequestProcessingFailed"));
            }
            // Get the data object which contains the list of data objects.
            JsonNode data = node.get("data");
            // In the collection response, data must be an array of entries, each with an id and
            // attributes.
            if (data.isNull() || !data.isArray()) {
                throw new RepositoryCouldNotExecuteException(130,
                        new LocalizableMessage("config.error.RequestProcessingFailed"));
            }
            // Scans every entry. Values from each entry whose id equals key are appended in order,
            // so an id that never matches yields an empty list, not an error.
            for (JsonNode iData : data) {
                JsonNode id = iData.get("id");
                if (key.equals(id.textValue())) {
                    JsonNode attributes = iData.get("attributes");
                    if (attributes.isNull()) {
                        throw new RepositoryCouldNotExecuteException(130,
                                new LocalizableMessage("config.error.RequestProcessingFailed"));
                    }
                    JsonNode valueResponse = attributes.get(value);
                    if (valueResponse.isNull() || !valueResponse.isArray()) {
                        throw new RepositoryCouldNotExecuteException(130,
                                new LocalizableMessage("config.error.RequestProcessingFailed"));
                    }
                    for (JsonNode val : valueResponse) {
                        accessHostsList.add(val.textValue());
                    }
                }
            }
            return accessHostsList;
        } catch (IOException iox) {
            LOGGER.error(who + "Failed to read API Response." + iox.getLocalizedMessage());
            throw new RepositoryCouldNotExecuteException(130,
                    new LocalizableMessage("config.error.RequestProcessingFailed"));
        }
    }

    /**
     * Resolves the master host id used in all configuration URLs by GETting the server-info
     * endpoint and reading its masterHostId field. Any exception inside the try, including the one
     * thrown for a non-200 status, is caught, logged and rethrown as a code-130
     * RepositoryCouldNotExecuteException.
     */
    private String getHostUuid() {
        final String who = "getHostUuid() : ";
        try {
            ObjectMapper mapper = new ObjectMapper();
            IntraApiCall intraApiCall = intraApiCallFactory.createIntraApiCall(SECURITY_SERVERINFO_URL, HttpMethod.GET);
            int result = intraApiCall.invoke();
            if (result != HttpStatus.OK.value()) {
                LOGGER.error(who + "API call failed. Return code: " + result + " "
                        + intraApiCall.getResponseBody());
                throw new RepositoryCouldNotExecuteException(130,
                        new LocalizableMessage("config.error.RequestProcessingFailed"));
            } else {
                // path, unlike get, returns a missing node rather than null for an absent field,
                // so this line does not throw a NullPointerException when masterHostId is absent.
                return mapper.readTree(intraApiCall.getResponseBody()).path("masterHostId").asText();
            }
        } catch (Exception ex) {
            LOGGER.error(who + "Intra-Webapp API call failed: " + ex.getLocalizedMessage());
            throw new RepositoryCouldNotExecuteException(130,
                    new LocalizableMessage("config.error.RequestProcessingFailed"));
        }
    }

    /**
     * this method will give details of the master servers
     * @return return master server
     */
    public String getMasterServer() {
        final String who = "getMasterServer() : ";
        // The host id is resolved before the try block, so its failure is not caught by this
        // method's IOException handler.
        String url = HOSTS_URL + SLASH + getHostUuid() + CONFIGURATIONS + SLASH + SERVER;
        try {
            ObjectMapper mapper = new ObjectMapper();
            IntraApiCall intraApiCall = intraApiCallFactory.createIntraApiCall(url, HttpMethod.GET);
            int result = intraApiCall.invoke();
            if (result != HttpStatus.OK.value()) {
                LOGGER.error(who + "API call failed. Return code: " + result + " "
                        + intraApiCall.getResponseBody());
                throw new RepositoryCouldNotExecuteException(130,
                        new LocalizableMessage("config.error.RequestProcessingFailed"));
            } else {
                // Returns the first element of data.attributes.value as text; for a value array of
                // ["srv1", "srv2"] the result is "srv1".
                return mapper.readTree(intraApiCall.getResponseBody()).path("data").path("attributes").path("value")
                        .get(0).asText();
            }
        } catch (IOException iox) {
            LOGGER.error(who + "Failed to read API Response." + iox.getLocalizedMessage());
            throw new RepositoryCouldNotExecuteException(130,
                    new LocalizableMessage("config.error.RequestProcessingFailed"));
        }
    }

    /**
     * Builds the JSON body for addOrUpdateConfigurationPropertyValues by hand. For key K and
     * values [a, b] the result is {"data": {"id": "K", "type": "hostConfiguration", "attributes":
     * { "value": ["a", "b"]}}}; an empty list gives "value": []. String.valueOf turns a null key
     * or value into the text null before escaping.
     */
    private String getHostPayload(String key, List<String> values) {
        // Key and values are JSON-escaped so they cannot break out of their string literals.
        JsonStringEncoder encoder = JsonStringEncoder.getInstance();
        StringBuilder payload = new StringBuilder();
        payload.append("{")
                .append("\"data\": {")
                .append("\"id\": \"")
                .append(encoder.quoteAsString(String.valueOf(key)))
                .append("\", ")
                .append("\"type\": \"hostConfiguration\",")
                .append(" \"attributes\": { ")
                .append("\"value\": [");
        // Tracks the first element so a comma and space go before every element except the first.
        boolean first = true;
        for (String value : values) {
            if (first) {
                payload.append("\"");
                first = false;
            } else {
                payload.append(", \"");
            }
            payload.append(encoder.quoteAsString(String.valueOf(value)));
            payload.append("\"");
        }
        // Closes, in order, the value array, the attributes object, the data object and the outer
        // object.
        payload.append("]}}}");
        return payload.toString();
    }
}
