package com.cyvira.discovery.vmware.service.properties;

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
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;

/**
 * This class will fetch properties from config service
 * and will keep a cache of these per property basis
 * Each property will be a different attributes value for a given configurations resource.
 *
  */
@Component
public class VMwareDiscoveryProperties {

	private static final ILogger LOGGER = LoggerFactory.getLogger(VMwareDiscoveryProperties.class);
	private Clock clock;

	private static final String CONFIG_URL_TEMPLATE = "/cyvira/config/hosts/%s/configurations/%s";
	private static final String SERVERINFO_URL = "/cyvira/security/serverinfo";

	private final IntraApiCallFactory intraApiCallFactory;

	public static final long PROPERTIES_TTL_MILIS = 60000;

	/**
	 * One entry per enum value, each holding the fetch time and the value in effect.
	 */
	private Map<VMwareDiscoveryPropertiesEnum, Pair<Instant, Integer>> cache = new ConcurrentHashMap<>();

	@Autowired
	public VMwareDiscoveryProperties(IntraApiCallFactory intraApiCallFactory) {
		this.intraApiCallFactory = intraApiCallFactory;
		this.clock = Clock.systemUTC();
		// Seeding every key at EPOCH makes the first read of each property fetch, and keeps the
		// compute lambda from seeing a null pair.
		initMap();
	}

	/**
	 * Package-private so the TTL can be driven with a fixed clock.
	 */
	void setClock(Clock clock) {
		this.clock = clock;
	}

	private void initMap() {
		Arrays.stream(VMwareDiscoveryPropertiesEnum.values()).forEach(prop -> {
							final Pair pair = cache.put(prop,
							        new Pair(Instant.EPOCH, Integer.MIN_VALUE));
						}
				);
	}

	public int getAutoDiscoveryFrequencySeconds() {
		return this.getProperty(VMwareDiscoveryPropertiesEnum.VMWARE_AUTODISCOVERY_INTERVAL);
	}

	public int getPostAssetBatchSize() {
		return this.getProperty(VMwareDiscoveryPropertiesEnum.VMWARE_AUTODISCOVERY_BATCHSIZE);
	}

	/**
	 * Called again on every property refresh, so each refresh makes two intra-API calls.
	 */
	public String getMasterUUid() throws IOException {
		String res = getAPIResponse(SERVERINFO_URL);

		if (StringUtils.isBlank(res)) {
			throw new IOException("Error getting master server uid!");
		}

		ObjectMapper mapper = new ObjectMapper();
		JsonNode node = mapper.readTree(res);
		// A missing field gives "", which getConfiguredValue treats as a failure.
		return node.path("masterHostId").asText();
	}

	/**
	 * Returns the cached value of the property if the cache has not expired.
	 *
	 * If the last fetch is more than 60 seconds older than Instant.now(), it attempts to get the new value.
	 * The following cases are handled:
	 * - If the value could not be fetched, it returns the default value of the enum associated with discoveryPropertiesEnum
	 * - If the value was fetched and is outside the min max value, the default value of the enum will be returned
	 * - For the discovery interval, a value of 0 is taken as is.
	 *
	 * When a new value is fetched, a new Pair<Instant, Integer> is stored in the map associated to discoveryPropertiesEnum
	 *
	 * @param discoveryPropertiesEnum
	 * @return
	 */
	private int getProperty(VMwareDiscoveryPropertiesEnum discoveryPropertiesEnum) {
		final String who = VMwareDiscoveryProperties.class.getSimpleName() + ":" + "getProperty() - ";

		// compute runs atomically per key, so concurrent readers of one expired property cause a
		// single fetch rather than several.
		return cache.compute(discoveryPropertiesEnum, (prop, dateValuePair) -> {
			final Instant now = Instant.now(this.clock);
			// The linear temporal unit between the two instants truncated to a whole number.
			// To avoid calls to config service for each call at we cache the value in the map
			// and re-set it after expiration
			if (dateValuePair.getName().until(now, ChronoUnit.MILLIS) > PROPERTIES_TTL_MILIS) {
				int value = discoveryPropertiesEnum.getDefaultValue();
				try {
					String response = getConfiguredValue(discoveryPropertiesEnum);
					if (StringUtils.isBlank(response)) {
						LOGGER.info(who + "Returning default value on empty response");
						// Failures store the default under the current time, so the next fetch
						// waits a full TTL instead of retrying on every read.
						return new Pair<>(now, discoveryPropertiesEnum.getDefaultValue());
					}

					ObjectMapper mapper = new ObjectMapper();
					JsonNode node = mapper.readTree(response);
					// Only the first element of the value array is read; a missing or non-numeric
					// node reads as 0, which for the interval means off.
					value = node.path("data").path("attributes").path("value")
							.path(0).asInt();

					value = discoveryPropertiesEnum.getValueOrDefault(value);
				} catch (Exception ex) {
					LOGGER.error(who + "Returning default value on exception", ex);
					return new Pair<>(now, discoveryPropertiesEnum.getDefaultValue());
				}
				LOGGER.info(who + "Returning new value for: " + discoveryPropertiesEnum + " val: " + value);
				return new Pair<>(now, value);
			} else {
				LOGGER.info(who + "Returning cached value for: " + discoveryPropertiesEnum +
						" val: " +dateValuePair.getValue());
				return dateValuePair;
			}
		}).getValue();
	}

	private String getConfiguredValue(VMwareDiscoveryPropertiesEnum property) throws IOException {
		final String masterServerId = getMasterUUid();
		if(StringUtils.isBlank(masterServerId)) {
			throw new IOException("Error geting master server id.");
		}
		String response = getAPIResponse(String.format(CONFIG_URL_TEMPLATE, masterServerId, property.name()));
		if (StringUtils.isBlank(response)) {
			return "";
		}
		return response;
	}

	private String getAPIResponse(String url) {
		final String who = VMwareDiscoveryProperties.class.getSimpleName() + ":" + "getAPIResponse() - ";
		// Logged at error level even though every call passes through here.
		LOGGER.error(who + "Making an intra-api call for " + url);
		try {
			IntraApiCall intraApiCall = intraApiCallFactory.createIntraApiCall(url, HttpMethod.GET);
			int result = intraApiCall.invoke();
			if (result == HttpStatus.OK.value()) {
				String response = intraApiCall.getResponseBody();
				LOGGER.info(who + "Data received successfully");
				return response;
			} else if (result == HttpStatus.NOT_FOUND.value()) {
				LOGGER.info(who + "No configured value found, got HTTP 404 - " + url);
			} else {
				LOGGER.error(who + "API call failed. Return code: " + result + " " + intraApiCall.getResponseBody());
			}
		} catch (Exception e) {
			LOGGER.error(who + "Failed to make api call.", e);
		}
		LOGGER.debug(who + "Returning empty response.");
		// Non-200 replies and exceptions both come back as "", so callers can't tell a 404 from a
		// failure.
		return "";
	}
}
