/*
 * Reads two integer cloud auto-discovery settings from the configuration REST API and keeps each
 * one for up to a minute. A getter calls getProperty, which checks the cache entry's age inside
 * ConcurrentHashMap.compute. When the entry has expired, getPropertyValueOrDefault first asks the
 * serverinfo endpoint for the master host id, then fetches the setting under that host, parses it
 * and passes it through the enum's range check. Every failure produces the enum default, stamped
 * with the current time, so a failed fetch is not retried until the TTL runs out again.
 */
package com.cyvira.discovery.cloud.service.properties;

import static com.cyvira.discovery.cloud.service.properties.CloudDiscoveryPropertiesEnum.CLOUD_AUTODISCOVERY_BATCHSIZE;
import static com.cyvira.discovery.cloud.service.properties.CloudDiscoveryPropertiesEnum.CLOUD_AUTODISCOVERY_INTERVAL;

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
public class CloudDiscoveryProperties {

    private static final ILogger LOGGER = LoggerFactory.getLogger(CloudDiscoveryProperties.class);
    /**
     * Source of "now" for TTL checks; it is UTC by default and can be replaced through setClock,
     * so expiry can be controlled without real waiting.
     */
    private Clock clock;

    private static final String CONFIG_URL_TEMPLATE = "/cyvira/config/hosts/%s/configurations/%s";
    private static final String SERVERINFO_URL = "/cyvira/security/serverinfo";

    /** Factory for creating IntraApiCall */
    private final IntraApiCallFactory intraApiCallFactory;

    /**
     * The age must be strictly greater than 60,000 ms before a refetch. An entry stamped at t=0 is
     * still served at t=60,000 and refetched at t=60,001.
     */
    public static final long PROPERTIES_TTL_MILIS = 60*1000;

    /**
     * Holds one entry per enum constant, as (time fetched, value). The remote calls run inside
     * compute, so other callers of the same key wait until the fetch finishes.
     */
    private Map<CloudDiscoveryPropertiesEnum, Pair<Instant, Integer>> cache = new ConcurrentHashMap<>();

    @Autowired
    public CloudDiscoveryProperties(IntraApiCallFactory intraApiCallFactory) {
        this.intraApiCallFactory = intraApiCallFactory;
        this.clock = Clock.systemUTC();
        initMap();
    }

    void setClock(Clock clock){
        this.clock = clock;
    }

    /**
     * Seeds every constant with EPOCH, so the first read always finds the entry expired and
     * fetches. MIN_VALUE is therefore never returned. Seeding also means compute never receives a
     * null pair, on which getName() would fail.
     */
    private void initMap() {
        Arrays.stream(CloudDiscoveryPropertiesEnum.values())
                .forEach(prop -> cache.put(prop, new Pair<>(Instant.EPOCH, Integer.MIN_VALUE)));
    }

    public int getAutoDiscoveryFrequencySeconds() {
        Pair<Instant, Integer> pair = getProperty(CLOUD_AUTODISCOVERY_INTERVAL);
        return Objects.isNull(pair) ? CLOUD_AUTODISCOVERY_INTERVAL.getDefaultValue()
                : pair.getValue();
    }

    public int getPostAssetBatchSize() {
        Pair<Instant, Integer> pair = getProperty(CLOUD_AUTODISCOVERY_BATCHSIZE);
        return Objects.isNull(pair) ? CLOUD_AUTODISCOVERY_BATCHSIZE.getDefaultValue()
                : pair.getValue();
    }

    /**
     * Makes a separate serverinfo call each time it is used. If the response has no masterHostId,
     * path() gives a missing node whose asText() is "", which getConfiguredValue rejects.
     */
    public String getMasterUUid() throws IOException {
        String res = getAPIResponse(SERVERINFO_URL);
        if (StringUtils.isBlank(res)) {
            throw new IOException("Error getting master server uid!");
        }
        ObjectMapper mapper = new ObjectMapper();
        JsonNode node = mapper.readTree(res);
        return node.path("masterHostId").asText();
    }

    private Pair<Instant, Integer> getProperty(CloudDiscoveryPropertiesEnum discoveryPropertiesEnum) {
        String who = CloudDiscoveryProperties.class.getSimpleName() + ":"
                + "getProperty() - ";
        return cache.compute(discoveryPropertiesEnum, (prop, dateValuePair) ->{
            Instant now = Instant.now(clock);
            if(dateValuePair.getName().until(now, ChronoUnit.MILLIS) > PROPERTIES_TTL_MILIS) {
                return getPropertyValueOrDefault(discoveryPropertiesEnum, now);
            } else {
                LOGGER.info(who + "Returning cached value for: "
                        + discoveryPropertiesEnum + " val: " + dateValuePair.getValue());
                return dateValuePair;
            }
        });
    }

    /**
     * Always returns a non-null pair stamped with the given time, so the result replaces the cache
     * entry whether the fetch succeeded or not.
     */
    private Pair<Instant, Integer> getPropertyValueOrDefault(CloudDiscoveryPropertiesEnum discoveryPropertiesEnum, Instant now) {
        String who = CloudDiscoveryProperties.class.getSimpleName() + ":"
                + "getPropertyValueOrDefault() - ";
        int value = discoveryPropertiesEnum.getDefaultValue();
        try {
            String response = getConfiguredValue(discoveryPropertiesEnum);
            // getAPIResponse returns "" for a 404, any other non-200 status, or an exception, so
            // each of these ends up here.
            if (StringUtils.isBlank(response)) {
                LOGGER.info(who + "Returning default value on empty response");
                return new Pair<>(now, discoveryPropertiesEnum.getDefaultValue());
            }
            ObjectMapper mapper = new ObjectMapper();
            JsonNode node = mapper.readTree(response);
            // Missing nodes along this path make asInt() return 0. Through the enum check, 0 is
            // kept for the interval but becomes the default of 100 for the batch size.
            value = node
                    .path("data")
                    .path("attributes")
                    .path("value")
                    .path(0)
                    .asInt();
            value = discoveryPropertiesEnum.getValueOrDefault(value);
        } catch (Exception ex) {
            LOGGER.error(who + "Returning default value on exception", ex);
            return new Pair<>(now, discoveryPropertiesEnum.getDefaultValue());
        }
        LOGGER.info(who + "Returning new value for: "
                + discoveryPropertiesEnum + " val: " + value);
        return new Pair<>(now, value);
    }

    /**
     * Needs two calls per refresh. The URL is built as, for example,
     * /cyvira/config/hosts/<masterId>/configurations/CLOUD_AUTODISCOVERY_BATCHSIZE, taking the
     * constant's name as the last segment.
     */
    private String getConfiguredValue(CloudDiscoveryPropertiesEnum property) throws IOException {
        String masterServerId = getMasterUUid();
        if(StringUtils.isBlank(masterServerId)) {
            throw new IOException("Error geting master server id.");
        }
        return getAPIResponse(String.format(CONFIG_URL_TEMPLATE, masterServerId,  property.name()));
    }

    /**
     * Returns the body only for HTTP 200, and returns "" for everything else. A 404 is logged as
     * info because it means nothing is configured.
     */
    private String getAPIResponse(String url) {
        String who = CloudDiscoveryProperties.class.getSimpleName() + ":"
                + "getAPIResponse() - ";
        IntraApiCall intraApiCall = null;
        LOGGER.error(who + "Making an intra-api call for " + url);
        try {
            intraApiCall = intraApiCallFactory.createIntraApiCall(url, HttpMethod.GET);
            int result = intraApiCall.invoke();
            if (result == HttpStatus.OK.value()) {
                String response = intraApiCall.getResponseBody();
                LOGGER.info(who + "Data received successfully");
                return response;
            } else if(result == HttpStatus.NOT_FOUND.value()) {
                LOGGER.info(who + "No configured value found, got HTTP 404 - "+url);
            }
            else {
                LOGGER.error(who + "API call failed. Return code: " + result + " "+intraApiCall.getResponseBody());
            }

        } catch (Exception e) {
            LOGGER.error(who + "Failed to make api call.", e);
        }
        LOGGER.debug(who + "Returning empty response.");
        return "";
    }
}
