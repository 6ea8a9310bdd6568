/*
 * Provides the RHV auto-discovery interval and asset batch size, read from a configuration
 * endpoint through intra-API calls and cached per property. Every read goes through getProperty,
 * which uses ConcurrentHashMap.compute either to keep a cached (timestamp, value) pair younger
 * than the TTL or to refetch it. A refetch first reads the master host id from the server-info
 * endpoint, then reads that host's configuration for the property's enum name, takes
 * data.attributes.value[0] and range-checks it through the enum. A blank response, a non-200
 * status or any exception yields the property's default, and that default is cached with the
 * current time like any fetched value.
 */
package com.cyvira.discovery.rhv.service.properties;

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

@Component
/**
 * Fetches RHV properties as configured in the database.
 */
public class RhvDiscoveryProperties {
    private static final ILogger LOGGER = LoggerFactory.getLogger(RhvDiscoveryProperties.class);

    /**
     * The clock instance.
     */
    private Clock clock;
    /**
     * Filled with the master host id and then the property's enum name, for example
     * "/cyvira/config/hosts/<id>/configurations/RHV_AUTODISCOVERY_BATCHSIZE".
     */
    private static final String CONFIG_URL_TEMPLATE = "/cyvira/config/hosts/%s/configurations/%s";
    private static final String SERVERINFO_URL = "/cyvira/security/serverinfo";
    /**
     * The IntraApi call factory.
     */
    private final IntraApiCallFactory intraApiCallFactory;

    /**
     * Properties caching interval in milliseconds.
     */
    public static final long PROPERTIES_TTL_MILIS = 60 * 1000;

    /**
     * Properties cache.
     */
    private Map<RhvDiscoveryPropertiesEnum, Pair<Instant, Integer>> cache;

    /**
     * Constructor
     *
     * @param intraApiCallFactory Intra API call factory
     */
    @Autowired
    public RhvDiscoveryProperties(IntraApiCallFactory intraApiCallFactory) {
        // ConcurrentHashMap makes compute atomic per key, so concurrent reads of one expired
        // property wait for a single fetch instead of each issuing their own.
        cache = new ConcurrentHashMap<>();
        this.intraApiCallFactory = intraApiCallFactory;
        clock = Clock.systemUTC();
        // Must run after the map is created. Without a seeded entry, the compute lambda in
        // getProperty would receive null and fail on getName().
        initMap();
    }

    /**
     * For unit tests.
     *
     * @param clock The clock.
     */
    void setClock(Clock clock) {
        this.clock = clock;
    }

    private void initMap() {
        Arrays.stream(RhvDiscoveryPropertiesEnum.values()).forEach(prop -> {
            // The epoch timestamp is always far older than the TTL, so the first read of each
            // property fetches. The MIN_VALUE placeholder is replaced by that fetch before any
            // value is returned.
            Pair<Instant, Integer> pair = cache.put(prop, new Pair<>(Instant.EPOCH, Integer.MIN_VALUE));
        });
    }

    /**
     * Gets the discovery frequency in seconds.
     *
     * @return the autodiscovery frequency in seconds.
     */
    public int getAutoDiscoveryFrequencySeconds() {
        Pair<Instant, Integer> pair = getProperty(RhvDiscoveryPropertiesEnum.RHV_AUTODISCOVERY_INTERVAL);
        // The value can be 0, because the enum lets 0 through for the interval even though its
        // minimum is 300.
        return Objects.isNull(pair) ? RhvDiscoveryPropertiesEnum.RHV_AUTODISCOVERY_INTERVAL.getDefaultValue()
                : pair.getValue();
    }

    /**
     * Gets the batch size.
     *
     * @return post asset batchsize.
     */
    public int getPostAssetBatchSize() {
        Pair<Instant, Integer> pair = getProperty(RhvDiscoveryPropertiesEnum.RHV_AUTODISCOVERY_BATCHSIZE);
        // The range is 1 to 200 with a default of 100; for example, a configured 500 is replaced
        // by 100.
        return Objects.isNull(pair) ? RhvDiscoveryPropertiesEnum.RHV_AUTODISCOVERY_BATCHSIZE.getDefaultValue()
                : pair.getValue();
    }

    /**
     * It is assumed that there will be single master server.
     *
     * @return uid of the master server.
     * @throws IOException in case of a failure in fetching the uuid.
     */
    public String getMasterUUid() throws IOException {
        // Not cached, so every property refresh makes two intra-API calls: this one and the
        // configuration call.
        String res = getAPIResponse(SERVERINFO_URL);
        if (StringUtils.isBlank(res)) {
            throw new IOException("Error getting master server uid!");
        }
        ObjectMapper mapper = new ObjectMapper();
        JsonNode node = mapper.readTree(res);
        // A missing masterHostId gives an empty string rather than an exception, and
        // getConfiguredValue then rejects it as blank.
        return node.path("masterHostId").asText();
    }

    /**
     * Fetches the property from the cache is present in the valid time ranges (PROPERTIES_TTL_MILIS for RHV).
     * Fetches the configured value otherwise.
     * Can return the default value of the property if a value is not configured.
     *
     * @param discoveryPropertiesEnum the property to be fetched.
     * @return Pair<Instant, Integer> cache return type.
     */
    private Pair<Instant, Integer> getProperty(RhvDiscoveryPropertiesEnum discoveryPropertiesEnum) {
        String who = new StringBuilder().append(RhvDiscoveryProperties.class.getSimpleName()).append(":")
                .append("getProperty() - ").toString();
        return cache.compute(discoveryPropertiesEnum, (prop, dateValuePair) -> {
            Instant now = Instant.now(this.clock);
            // Example: a value fetched at time t is served from cache at t+60000 and refetched at
            // t+60001.
            if (dateValuePair.getName().until(now, ChronoUnit.MILLIS) > PROPERTIES_TTL_MILIS) {
                return getPropertyValueOrDefault(discoveryPropertiesEnum, now);
            } else {
                LOGGER.info(who + "Returning cached value for: " + discoveryPropertiesEnum + " val: " + dateValuePair.getValue());
                return dateValuePair;
            }
        });
    }

    private Pair<Instant, Integer> getPropertyValueOrDefault(RhvDiscoveryPropertiesEnum discoveryPropertiesEnum,
            Instant now) {
        String who = new StringBuilder().append(RhvDiscoveryProperties.class.getSimpleName()).append(":")
                .append("getPropertyValueOrDefault() - ").toString();
        // Starts at the default so that any path that skips parsing still yields a valid value.
        int value = discoveryPropertiesEnum.getDefaultValue();
        try {
            String response = getConfiguredValue(discoveryPropertiesEnum);
            // A 404, any other non-200 status and a failed call all reach this point as an empty
            // string from getAPIResponse.
            if (StringUtils.isBlank(response)) {
                LOGGER.info(who + "Returning default value on empty response");
                return new Pair<>(now, discoveryPropertiesEnum.getDefaultValue());
            }
            ObjectMapper mapper = new ObjectMapper();
            JsonNode node = mapper.readTree(response);
            // For RHV values
            value = node.path("data").path("attributes").path("value").path(0).asInt();
            value = discoveryPropertiesEnum.getValueOrDefault(value);
        } catch (Exception ex) {
            LOGGER.error(who + "Returning default value on exception", ex);
            return new Pair<>(now, discoveryPropertiesEnum.getDefaultValue());
        }
        LOGGER.info(who + "Returning new value for: " + discoveryPropertiesEnum + " val: " + value);
        return new Pair<>(now, value);
    }

    private String getConfiguredValue(RhvDiscoveryPropertiesEnum property) throws IOException {
        String masterServerId = getMasterUUid();
        if (StringUtils.isBlank(masterServerId)) {
            throw new IOException("Error geting master server id.");
        }
        return getAPIResponse(String.format(CONFIG_URL_TEMPLATE, masterServerId, property.name()));
    }

    /**
     * Never throws: it returns the body on HTTP 200 and an empty string on any other status or any
     * exception.
     */
    private String getAPIResponse(String url) {
        String who = new StringBuilder().append(RhvDiscoveryProperties.class.getSimpleName()).append(":")
                .append("getAPIResponse() - ").toString();
        IntraApiCall intraApiCall = null;
        LOGGER.error(who + "Making an intra-api call for " + url);
        try {
            intraApiCall = intraApiCallFactory.createIntraApiCall(url, HttpMethod.GET);
            // invoke returns the HTTP status code, which decides whether the body is used.
            int result = intraApiCall.invoke();
            if (result == HttpStatus.OK.value()) {
                String response = intraApiCall.getResponseBody();
                LOGGER.info(who + "Data received successfully");
                return response;
            } else if (result == HttpStatus.NOT_FOUND.value()) {
                // A 404 means no value is configured, and the caller falls back to the property's
                // default.
                LOGGER.info(who + "No configured value found, got HTTP 404 - " + url);
            } else {
                LOGGER.error(who + "API call failed. Return code: " + result + " " + intraApiCall.getResponseBody());
            }
        } catch (Exception e) {
            // Do not fail with exception
            LOGGER.error(who + "Failed to make api call.", e);
        }
        LOGGER.debug(who + "Returning empty response.");
        return "";
    }
}
