/*
 * Supplies Kubernetes auto-discovery settings read over internal API calls, and caches each value
 * for one minute. The constructor seeds one cache entry per enum constant with an epoch timestamp,
 * so the first read of a property goes remote. A read goes through getProperty, which on an
 * expired entry calls getPropertyValueOrDefault. That method asks getConfiguredValue to look up
 * the master host id from the server-info endpoint, then fetch the per-host configuration, and it
 * range-checks the result through the enum. A blank response or an exception yields the enum
 * default, stamped with the current time, so the default is also cached for a full minute.
 */
package com.cyvira.discovery.k8s.service.properties;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.common.util.Pair;
import com.cyvira.intraapi.IntraApiCall;
import com.cyvira.intraapi.IntraApiCallFactory;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.IOException;
import java.time.Clock;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;

/**
 * This singleton class fetches and gives the K8sDiscoveryPropertiesEnum Property values in the system
 * Manages TTL on fetched properties
 */
@Component
public class K8sDiscoveryProperties {
    private static final ILogger LOGGER = LoggerFactory.getLogger(K8sDiscoveryProperties.class);

    /**
     * Not final so that tests can swap in a fixed clock through setClock; every TTL comparison
     * reads the time from it.
     */
    private Clock clock;
    /**
     * Filled first with the master host id and then with the enum constant's name.
     */
    private static final String CONFIG_URL_TEMPLATE = "/cyvira/config/hosts/%s/configurations/%s";
    private static final String SERVERINFO_URL = "/cyvira/security/serverinfo";
    private final IntraApiCallFactory intraApiCallFactory;
    @SuppressWarnings("java:S109")
    public static final long PROPERTIES_TTL_MILIS = 1000 * 60 * 1; // 1 min
    /**
     * Maps each property to a pair of fetch time and value; the Integer.MIN_VALUE placeholder from
     * initMap is replaced on the first read because its epoch timestamp is far older than the TTL.
     */
    private Map<K8sDiscoveryPropertiesEnum, Pair<Instant, Integer>> cache = new ConcurrentHashMap<>();

    @Autowired
    public K8sDiscoveryProperties(IntraApiCallFactory intraApiCallFactory) {
        this.intraApiCallFactory = intraApiCallFactory;
        this.clock = Clock.systemUTC();
        initMap();
    }

    /**
     * Package-private for tests; changing the clock shifts the computed age of every cached entry
     * at once.
     */
    void setClock(Clock clock) {
        this.clock = clock;
    }

    private void initMap() {
        Arrays.stream(K8sDiscoveryPropertiesEnum.values())
                .forEach(prop -> cache.put(prop, new Pair<>(Instant.EPOCH, Integer.MIN_VALUE)));
    }

    /**
     * Returns the auto discovery frequency in seconds as configured or the defaultValue set
     * @return auto discovery frequency in seconds
     */
    public int getAutoDiscoveryFrequencySeconds() {
        Pair<Instant, Integer> pair = getProperty(K8sDiscoveryPropertiesEnum.KUBERNETES_AUTODISCOVERY_INTERVAL);
        // Falls back to the enum default if compute produced no pair.
        return Objects.isNull(pair) ? K8sDiscoveryPropertiesEnum.KUBERNETES_AUTODISCOVERY_INTERVAL.getDefaultValue()
                : pair.getValue();
    }

    /**
     * Return the master server uid as a String
     * @return master server id
     * @throws IOException IO Exception object
     */
    public String getMasterUUid() throws IOException {
        // Blank here means a non-200 status or a failed call, because getAPIResponse returns an
        // empty string in those cases.
        String res = getAPIResponse(SERVERINFO_URL);
        if (StringUtils.isBlank(res)) {
            throw new IOException("Error getting master server uid!");
        }

        ObjectMapper mapper = new ObjectMapper();
        JsonNode node = mapper.readTree(res);
        // path plus asText gives an empty string when the field is absent, and getConfiguredValue
        // then rejects that as blank.
        return node.path("masterHostId").asText();
    }


    private Pair<Instant, Integer> getProperty(K8sDiscoveryPropertiesEnum discoveryPropertiesEnum) {
        String who = K8sDiscoveryProperties.class.getSimpleName()+":"+"getProperty() - ";
        // compute runs the lambda under the map's lock for this key, so concurrent readers of the
        // same property wait for one remote fetch instead of each issuing one. Example: a value
        // fetched at time t and read at t+60500 ms has an age of 60500 > 60000, so it is
        // refetched; a read at exactly t+60000 returns the cached pair.
        return cache.compute(discoveryPropertiesEnum, (prop, dateValuePair) -> {
            Instant now = Instant.now(clock);
            if (dateValuePair.getName().until(now, ChronoUnit.MILLIS) > PROPERTIES_TTL_MILIS) {
                return getPropertyValueOrDefault(discoveryPropertiesEnum, now);
            }
            LOGGER.info(who + "Returning cached value for: " + discoveryPropertiesEnum + " val: " + dateValuePair.getValue());
            return dateValuePair;
        });
    }

    /**
     * Every return path stamps the pair with now, so a default caused by a failure is also kept
     * for a full TTL before the next attempt.
     */
    private Pair<Instant, Integer> getPropertyValueOrDefault(K8sDiscoveryPropertiesEnum discoveryPropertiesEnum,
                                                      Instant now) {
        int value;
        String who = K8sDiscoveryProperties.class.getSimpleName() + ":" + "getPropertyValueOrDefault() - ";
        try {
            String response = getConfiguredValue(discoveryPropertiesEnum);
            if (StringUtils.isBlank(response)) {
                LOGGER.info(who + "Returning default value on empty response");
                return new Pair<>(now, discoveryPropertiesEnum.getDefaultValue());
            }

            ObjectMapper mapper = new ObjectMapper();
            JsonNode node = mapper.readTree(response);
            // Takes the first element of data.attributes.value as an int; a missing node or
            // non-numeric text yields 0, and the enum passes 0 through unchanged instead of
            // replacing it with the default.
            value = node.path("data").path("attributes").path("value").path(0).asInt();
            value = discoveryPropertiesEnum.getValueOrDefault(value);

        } catch (Exception ex) {
            // Reached on JSON parse errors and on the IOException from getConfiguredValue when the
            // master id is blank.
            LOGGER.error(who + "Returning default value on exception", ex);
            return new Pair<>(now, discoveryPropertiesEnum.getDefaultValue());
        }
        LOGGER.info(who + "Returning new value for: " + discoveryPropertiesEnum + " val: " + value);
        return new Pair<>(now, value);
    }

    private String getConfiguredValue(K8sDiscoveryPropertiesEnum property) throws IOException {
        // Every refresh makes a server-info call first, because the master id is not cached.
        String masterServerId = getMasterUUid();
        if (StringUtils.isBlank(masterServerId)) {
            throw new IOException("Error geting master server id.");
        }
        return getAPIResponse(String.format(CONFIG_URL_TEMPLATE, masterServerId, property.name()));
    }

    private String getAPIResponse(String url) {
        String who = K8sDiscoveryProperties.class.getSimpleName()+":"+"getAPIResponse() - ";
        IntraApiCall intraApiCall;
        String response = "";
        LOGGER.error(who + "Making an intra-api call for " + url);
        try {
            intraApiCall = intraApiCallFactory.createIntraApiCall(url, HttpMethod.GET);
            int result = intraApiCall.invoke();
            if(result == HttpStatus.OK.value()) {
                response = intraApiCall.getResponseBody();
                LOGGER.info(who + "Data received successfully");
                return response;
            } else if(result == HttpStatus.NOT_FOUND.value()) {
                LOGGER.info(who + "No configured value found, got HTTP 404 - " + url);
            } else {
                LOGGER.error(who + "API call failed. Return code: " + result + " " + intraApiCall.getResponseBody());
            }
        } catch (Exception e) {
            // Exceptions from creating or invoking the call stop here; the caller sees only the
            // empty string.
            LOGGER.error(who + "Failed to make api call.", e);
        }
        LOGGER.debug(who + "Returning empty response.");
        return response;
    }
}
