/*
 * Supplies policy settings fetched over the intra-API and caches each one for
 * PROPERTIES_TTL_MILIS. A read goes through getProperty, which refreshes a stale entry inside the
 * map's compute call. The refresh uses getMasterUUid for the server's masterHostId,
 * getConfiguredValue for the per-host configuration URL, and getPropertyValueOrDefault to turn the
 * first value into 1 or 0. A blank response, a non-200 status or an exception falls back to the
 * enum default, and that default is cached with the same timestamp as a fetched value.
 */
package com.cyvira.config.policies.service.properties;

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
public class PolicyServiceProperties {
    ////////////////////////////////////////////////////////////////////////////////////////
    //                               CONSTANTS
    ////////////////////////////////////////////////////////////////////////////////////////
    private static final ILogger LOGGER = LoggerFactory.getLogger(PolicyServiceProperties.class);
    /**
     * Every staleness check reads this clock; setClock replaces it so expiry can be driven by a
     * fixed time.
     */
    private Clock clock;

    private static final String CONFIG_URL_TEMPLATE = "/cyvira/config/hosts/%s/configurations/%s";
    private static final String SERVERINFO_URL = "/cyvira/security/serverinfo";
    private final IntraApiCallFactory intraApiCallFactory;
    /**
     * An entry is stale only when strictly more than 120000 ms old. A value stored at t is
     * returned until t+120000 and refetched from t+120001.
     */
    public static final long PROPERTIES_TTL_MILIS = 120000L;

    /**
     * Each value is a pair of (time fetched or defaulted, integer value).
     */
    private Map<PolicyPropertiesEnum, Pair<Instant, Integer>> cache = new ConcurrentHashMap<>();
    
    @Autowired
    public PolicyServiceProperties(IntraApiCallFactory intraApiCallFactory) {
        this.intraApiCallFactory = intraApiCallFactory;
        this.clock = Clock.systemUTC();
        // Seeding every key means getProperty's compute always finds an existing pair.
        initMap();
    }

    void setClock(Clock clock) {
        this.clock = clock;
    }


    ////////////////////////////////////////////////////////////////////////////////////////
    //                               PUBLIC METHODS
    ////////////////////////////////////////////////////////////////////////////////////////

    /**
     *  Initializes the internal cache and 
     *  will fetch the values for the keys after PROPERTIES_TTL_MILIS 
     */
    private void initMap(){
    	// Timestamps start at EPOCH, so with the system clock the first lookup of each key is far
    	// past the TTL and triggers a fetch.
    	Arrays.stream(PolicyPropertiesEnum.values()).forEach(prop -> {
	    	  Pair pair = cache.put(prop, new Pair(Instant.EPOCH, 0));
      	});
    }
    
    /**
     *
     * @return boolean if Hostnames should be case insensitive in case of BP API usage json
     */
    public boolean getCaseInsensitiveHostnameValidation(){
        Pair<Instant, Integer> pair = getProperty(PolicyPropertiesEnum.CASE_INSENSITIVE_HOSTNAME_VALIDATION);

        // The null branch is a fallback only; compute here always returns a pair from one of its
        // two branches.
        int configVal = Objects.isNull(pair)
                ? PolicyPropertiesEnum.CASE_INSENSITIVE_HOSTNAME_VALIDATION.getDefaultValue()
                : pair.getValue();

        // 1 means true , 0 means false
        return configVal != 0;
    }
    /**
     * Throws IOException when the server-info response is blank. A missing masterHostId field
     * yields "" rather than an exception.
     */
    public String getMasterUUid() throws IOException {
        String res = getAPIResponse(SERVERINFO_URL);
        if (StringUtils.isBlank(res)) {
            throw new IOException("Error getting master server uid!");
        }
        ObjectMapper mapper = new ObjectMapper();
        JsonNode node = mapper.readTree(res);

        // path never returns null in Jackson, so an absent field gives a missing node whose asText
        // is "". getConfiguredValue then rejects that blank id.
        return node.path("masterHostId").asText();
    }
    
    ////////////////////////////////////////////////////////////////////////////////////////
    //                               PRIVATE METHODS
    ////////////////////////////////////////////////////////////////////////////////////////

    private Pair<Instant, Integer> getProperty(PolicyPropertiesEnum policyPropertiesEnum) {
        final String who = PolicyServiceProperties.class.getSimpleName() + ":" + "getProperty() - ";

        // ConcurrentHashMap runs this remapping atomically per key. Concurrent readers of the same
        // property wait while a stale entry makes its two API calls.
        return cache.compute(policyPropertiesEnum, (prop, dateValuePair) -> {
            Instant now = Instant.now(clock);

            // The age is measured from the stored timestamp to now. Failed fetches are also
            // stamped with now, so they are not retried until the TTL passes again.
            if (dateValuePair.getName().until(now, ChronoUnit.MILLIS) > PROPERTIES_TTL_MILIS) {
                return getPropertyValueOrDefault(policyPropertiesEnum, now);
            }
            else {
                LOGGER.info(who + "Returning cached value for: " + policyPropertiesEnum + " val: " + dateValuePair.getValue());
                return dateValuePair;
            }
        });
    }

    /**
     * Never throws. Any error, including the IOException from a blank master id, becomes a pair of
     * (now, enum default).
     */
    private Pair<Instant, Integer> getPropertyValueOrDefault(PolicyPropertiesEnum discoveryPropertiesEnum, Instant now) {
        final String who = PolicyServiceProperties.class.getSimpleName() + ":" + "getPropertyValueOrDefault() - ";
        int value = discoveryPropertiesEnum.getDefaultValue();

        try {
            String response = getConfiguredValue(discoveryPropertiesEnum);

            if (StringUtils.isBlank(response)) {
                LOGGER.info(who + "Returning default value on empty response");
                return new Pair<>(now, discoveryPropertiesEnum.getDefaultValue());
            }

            ObjectMapper mapper = new ObjectMapper();
            JsonNode node = mapper.readTree(response);

            // Reads the first element of data.attributes.value. Any missing level yields "", which
            // maps to 0.
            String strValue = node.path("data").path("attributes").path("value").path(0).asText();
            // Only "YES" in any case counts as 1. For example,
            // {"data":{"attributes":{"value":["yes"]}}} gives 1, while "true" gives 0.
            value = "YES".equalsIgnoreCase(strValue) ? 1 : 0;
        }
        catch (Exception ex) {
            LOGGER.error(who + "Returning default value on exception", ex);
            return new Pair<>(now, discoveryPropertiesEnum.getDefaultValue());
        }

        LOGGER.info(who + "Returning new value for: " + discoveryPropertiesEnum + " val: " + value);
        return new Pair<>(now, value);
    }

    private String getConfiguredValue(PolicyPropertiesEnum property) throws IOException {

        String masterServerId = getMasterUUid();
        if (StringUtils.isBlank(masterServerId)) {
            throw new IOException("Error geting master server id.");
        }

        // Builds a URL such as
        // /cyvira/config/hosts/<masterHostId>/configurations/CASE_INSENSITIVE_HOSTNAME_VALIDATION
        // from the enum constant's name.
        return getAPIResponse(String.format(CONFIG_URL_TEMPLATE, masterServerId, property.name()));
    }

    private String getAPIResponse(String url) {
        final String who = PolicyServiceProperties.class.getSimpleName() + ":" + "getAPIResponse() - ";

        IntraApiCall intraApiCall = null;
        LOGGER.error(who + "Making an intra-api call for " + url);
        try {
            intraApiCall = intraApiCallFactory.createIntraApiCall(url, HttpMethod.GET);
            int result = intraApiCall.invoke();

            // Only HTTP 200 returns the body. A 404, any other status and any exception all end in
            // "", so callers can't tell "not configured" from a failure.
            if (result == HttpStatus.OK.value()) {

                String response = intraApiCall.getResponseBody();
                LOGGER.info(who + "Data received successfully");
                return response;
            }
            else if(result == HttpStatus.NOT_FOUND.value()){
                LOGGER.info(who + "No configured value found, got HTTP 404 - " + url);
            }
            else {
                LOGGER.error(who + "API call failed. Return code: " + result + " " + intraApiCall.getResponseBody());
            }
        }
        catch (Exception e) {
            LOGGER.error(who + "Failed to make api call.", e);
        }
        LOGGER.debug(who +"Returning empty response.");
        // Callers treat this blank result as "use the default" or as an error, depending on the
        // caller.
        return "";
    }
}
