package com.cyvira.discovery.nutanix.service.properties;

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
 * Gets dynamic properties for the nutanix workload-discovery service from Data Store via Rest API.
 * Custom caching logic to reduce the number of calls to API due to data redundancy and high call frequency.
 */

@Component
public class NutanixDiscoveryProperties
{

    private static final ILogger LOGGER = LoggerFactory.getLogger(NutanixDiscoveryProperties.class);
    private Clock clock;
    private static final String CONFIG_URL_TEMPLATE = "/cyvira/config/hosts/%s/configurations/%s";
    private static final String SERVERINFO_URL = "/cyvira/security/serverinfo";
    private final IntraApiCallFactory intraApiCallFactory;

    /**
     * TTL for the properties cache in milliseconds
     */
    public static final long PROPERTIES_TTL_MILIS = 1000L * 60L;
    /**
     * One entry per enum constant is seeded at construction, so compute() below always sees a
     * non-null pair and never has to handle a missing key.
     */
    private Map<NutanixDiscoveryPropertiesEnum, Pair<Instant, Integer>> cache = new ConcurrentHashMap<>();

    @Autowired
    public NutanixDiscoveryProperties(IntraApiCallFactory intraApiCallFactory)
    {
        this.intraApiCallFactory = intraApiCallFactory;
        // System UTC by default; setClock swaps it so the TTL check can be driven by a fixed or
        // moving clock.
        this.clock = Clock.systemUTC();
        initMap();
    }

    void setClock(Clock clock)
    {
        this.clock = clock;
    }

    private void initMap()
    {
        // Seeding with Instant.EPOCH makes every entry look older than the TTL, so the first
        // lookup of each property always goes to the API.
        Arrays.stream(NutanixDiscoveryPropertiesEnum.values()).forEach(prop -> {
            Pair pair = cache.put(prop, new Pair(Instant.EPOCH, Integer.MIN_VALUE));
        });
    }

    /**
     * Gets the auto discovery interval in seconds returns the default if cant get value
     *
     * @return the auto disc check frequency in seconds
     */
    public int getAutoDiscoveryFrequencySeconds()
    {
        Pair<Instant, Integer> pair = getProperty(NutanixDiscoveryPropertiesEnum.NUTANIX_AUTODISCOVERY_INTERVAL);

        return Objects.isNull(pair) ?
                NutanixDiscoveryPropertiesEnum.NUTANIX_AUTODISCOVERY_INTERVAL.getDefaultValue() :
                pair.getValue();
    }

    /**
     * Returns the response from the API endpoint
     *
     * @param url url of the API to call
     * @return data sent in the response body
     */
    private String getAPIResponse(String url)
    {
        String who = NutanixDiscoveryProperties.class.getSimpleName() + ":" +
                "getAPIResponse() - ";
        IntraApiCall intraApiCall = null;
        // Logged at error level on every call, including the ones that then succeed.
        LOGGER.error(who + "Making an intra-api call for " + url);
        try {
            intraApiCall = intraApiCallFactory.createIntraApiCall(url,
                    HttpMethod.GET);
            int result = intraApiCall.invoke();
            if (result == HttpStatus.OK.value()) {
                String response = intraApiCall.getResponseBody();
                LOGGER.info(who + "Data received successfully");
                return response;
            }
            else if (result == HttpStatus.NOT_FOUND.value()) {
                LOGGER.info(
                        who + "No configured value found, got HTTP 404 - " + url);
            }
            else {
                LOGGER.error(who +
                        "API call failed. Return code: " + result + " " +
                        intraApiCall.getResponseBody());
            }
        }
        catch (Exception e) {
            LOGGER.error(who + "Failed to make api call.", e);
        }
        // if there is an exception or the response is of the wrong shape, the string will be empty.
        LOGGER.debug(who + "Returning empty response.");
        // An empty string is the single signal for every failure path (404, other status,
        // exception); callers test for blank rather than catching.
        return "";
    }

    /**
     * gets master uuid from the API
     *
     * @return master uuid as string
     * @throws IOException in case there is an error in geting master uuid
     */
    public String getMasterUUid() throws IOException
    {
        String res = getAPIResponse(SERVERINFO_URL);
        // A blank body means the server-info call failed, so this is surfaced as an IOException
        // instead of parsing nothing.
        if (StringUtils.isBlank(res))
        {
            throw new IOException("Error getting master server uid!");
        }

        ObjectMapper mapper = new ObjectMapper();
        JsonNode node = mapper.readTree(res);
        // path() never returns null; if masterHostId is absent asText() gives an empty string,
        // which getConfiguredValue rejects as blank.
        return node.path("masterHostId").asText();
    }

    /**
     * Get property from cache. If the property is not present or not valid potentially update it in cache
     *
     * @param discoveryPropertiesEnum the property to look up
     * @return property of type <Instant, Integer> for the cached value
     */
    private Pair<Instant, Integer> getProperty(
            final NutanixDiscoveryPropertiesEnum discoveryPropertiesEnum)
    {
        String who = NutanixDiscoveryProperties.class.getSimpleName() + ":"
                + "getProperty() - ";
        // compute() runs the refresh under the map's per-key lock, so concurrent callers for the
        // same property wait rather than each calling the API; the two REST calls happen while
        // that lock is held.
        return cache.compute(discoveryPropertiesEnum, (prop, dateValuePair) -> {
            Instant now = Instant.now(clock);
            //if the date value pair has reached TTL replace with new value
            if (dateValuePair.getName().until(now, ChronoUnit.MILLIS)
                    > PROPERTIES_TTL_MILIS)
            {
                // The returned pair is stamped with now even when it carries the default, so a
                // failing API is retried at most once per TTL rather than on every call.
                return getPropertyValueOrDefault(discoveryPropertiesEnum, now);
            }
            else
            {
                LOGGER.info(who + "Returning cached value for: "
                        + discoveryPropertiesEnum + " val: " +
                        dateValuePair.getValue());
                //return the present value
                return dateValuePair;
            }
        });

    }

    /**
     * @param discoveryPropertiesEnum, the target property to lookup
     * @param now instant of time
     * @return dateValuePair, property of type <Instant, Integer>, sets the value from map if one exists, else sets to default value, alaso sets timestamp
     */
    private Pair<Instant, Integer> getPropertyValueOrDefault(NutanixDiscoveryPropertiesEnum discoveryPropertiesEnum, Instant now){
        String who = NutanixDiscoveryProperties.class.getSimpleName() + ":"
                + "getPropertyValueOrDefault() - ";
        // Default is preloaded so a parse result that never reaches validation still falls back to
        // it.
        int value = discoveryPropertiesEnum.getDefaultValue();
        try
        {
            String response =
                    getConfiguredValue(discoveryPropertiesEnum);
            if (StringUtils.isBlank(response))
                {
                    LOGGER.info(
                            who + "Returning default value on empty response");
                    return new Pair<>(now, discoveryPropertiesEnum.getDefaultValue());
                }
            ObjectMapper mapper = new ObjectMapper();

            JsonNode node = mapper.readTree(response);
            // Missing nodes in this path make asInt() return 0; for the interval 0 means discovery
            // is off, for the batch size 0 is out of range and becomes the default.
            value = node.path("data").path("attributes").path("value").path(0)
                    .asInt();
            // Range check per property; out-of-range values are replaced by the default here, not
            // by the caller.
            value = discoveryPropertiesEnum.getValueOrDefault(value);
        }
        catch (Exception ex)
        {
            LOGGER.error(who + "Returning default value on exception", ex);
            return new Pair<>(now, discoveryPropertiesEnum.getDefaultValue());
        }

        LOGGER.info(who + "Returning new value for: "
                + discoveryPropertiesEnum + " val: " + value);
        return new Pair<>(now, value);
    }

    /**
     * Calls the API using the intra-api-common module
     *
     * @param property the configured value to lookup
     * @return the HTTP response of the API as a string
     * @throws IOException if there is an error in geting mater uuid
     */
    private String getConfiguredValue(NutanixDiscoveryPropertiesEnum property)
            throws IOException
    {
        // Looks up the master id on every refresh, so each cache miss costs two REST calls.
        String masterServerId = getMasterUUid();
        if (StringUtils.isBlank(masterServerId))
        {
            throw new IOException("Error geting master server id.");
        }
        // Example: master id "abc" and the interval property give
        // /cyvira/config/hosts/abc/configurations/NUTANIX_AUTODISCOVERY_INTERVAL.
        return getAPIResponse(String.format(CONFIG_URL_TEMPLATE,
                masterServerId, property.name()));
    }

    /**
     * Get the increased batch size for sending assets to DS
     * @return Return the batch size if there's a valid one configured for NUTANIX_AUTODISCOVERY_BATCHSIZE, else send the default value
     */
    public int getPostAssetBatchSize()
    {
        Pair<Instant, Integer> pair = getProperty(NutanixDiscoveryPropertiesEnum.NUTANIX_AUTODISCOVERY_BATCHSIZE);
        // pair is never null here because every constant is seeded in the cache; the null branch
        // is only a guard.
        return Objects.isNull(pair) ?
                NutanixDiscoveryPropertiesEnum.NUTANIX_AUTODISCOVERY_BATCHSIZE.getDefaultValue() :
                pair.getValue();
    }
}
