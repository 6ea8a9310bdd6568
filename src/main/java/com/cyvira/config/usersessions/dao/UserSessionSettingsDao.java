/*
 * Caches integer user-session settings in a static map loaded from the host configuration of a
 * master server, falling back to built-in defaults for settings that have no entry. getProperty
 * and setProperty take the class lock and load the whole cache when it is empty; setProperty
 * persists through BpconfigService before updating the cache. Each load replaces the cleanup
 * scheduler, which empties the cache after the configured interval, so entries expire and the next
 * locked read reloads them. The static get reads the cache or the defaults without loading.
 * getMasterUUid resolves the master server id through an intra-API serverinfo call.
 */
package com.cyvira.config.usersessions.dao;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.bpconfig.dto.BpconfigDto;
import com.cyvira.bpconfig.service.BpconfigService;
import com.cyvira.common.exception.NBException;
import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.exception.service.RepositoryCouldNotExecuteException;
import com.cyvira.intraapi.IntraApiCall;
import com.cyvira.intraapi.IntraApiCallFactory;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PreDestroy;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;

@Component
public class UserSessionSettingsDao {

    private static final ILogger LOGGER = LoggerFactory.getLogger(UserSessionSettingsDao.class);

    private static final ObjectMapper MAPPER = new ObjectMapper();

    static final String SERVERINFO_URL = "/cyvira/security/serverinfo";

    /**
     * Its keys define the full set of properties a load fills; host entries with other names are
     * ignored.
     */
    static final Map<String, Integer> PROP_DEFAULTS;

    /**
     * Shared by all instances. An empty map means "not loaded", and ConcurrentHashMap lets the
     * static readers skip the lock.
     */
    private static final Map<String, Integer> PROP_CACHE = new ConcurrentHashMap<>(4);

    /**
     * Replaced on every cache load, and stopped by destroy.
     */
    private static SessionSettingsCleanupScheduler sessionSettingScheduler;

    @Autowired
    private IntraApiCallFactory intraApiCallFactory;
    @Autowired
    private BpconfigService hostConfigService;


    static {
        Map<String, Integer> defaults = new HashMap<>();
        defaults.put("GUI_ACCOUNT_LOCKOUT_DURATION", 15);
        defaults.put("GUI_MAX_LOGIN_ATTEMPTS", 5);
        defaults.put("GUI_IDLE_TIMEOUT", 0);
        // 300000 ms is five minutes.
        final int defaultInterval = 300000;
        defaults.put("USER_SESSION_SETTINGS_CACHE_INTERVAL", defaultInterval);
        defaults.put("GUI_MAX_CONCURRENT_SESSIONS", 0);
        PROP_DEFAULTS = Collections.unmodifiableMap(defaults);

        // The first timer starts at class load with the default interval, because the cache is
        // still empty; clearing an empty cache does nothing.
        sessionSettingScheduler = new SessionSettingsCleanupScheduler();
        sessionSettingScheduler.scheduleCacheRefresh();
    }

    static void clearPropCache() {
        LOGGER.debug("clearing user session settings cache...");
        // Taking the same class lock as load and write means a clear cannot interleave with them.
        synchronized (UserSessionSettingsDao.class) {
            PROP_CACHE.clear();
        }
    }

    static Integer getPropValue(String propName) {
        return PROP_CACHE.get(propName);
    }

    public Integer getProperty(String propertyName, String masterServerId) {

        Integer integer;

        try {
            synchronized (UserSessionSettingsDao.class) {
                if (PROP_CACHE.isEmpty()) {
                    populateCache(masterServerId);
                }

                // Returns null for a name that is not among the defaults.
                integer = PROP_CACHE.get(propertyName);
            }
        } catch (NBException | CyviRaLocalizableException e) {
            // Checked failures are wrapped into an unchecked exception with code 130;
            // IllegalStateException and NumberFormatException from the load pass through
            // unwrapped.
            throw new RepositoryCouldNotExecuteException(130, e);
        }

        return integer;
    }

    public void setProperty(String propertyName, Integer value, String masterServerId)
            throws NBException, CyviRaLocalizableException {
        synchronized (UserSessionSettingsDao.class) {
            // Loading first matters: otherwise the single put below would make the cache non-empty
            // and stop the other properties from ever loading.
            if (PROP_CACHE.isEmpty()) {
                populateCache(masterServerId);
            }

            BpconfigDto bpconfigDto = new BpconfigDto();
            bpconfigDto.setUuid(masterServerId);
            bpconfigDto.setName(propertyName);
            // value must be non-null; unboxing a null Integer throws NullPointerException.
            bpconfigDto.addValue(Integer.toString(value));

            // Persisting before the cache update means a failure here leaves the cached value
            // unchanged.
            hostConfigService.addUpdateHostConfiguration(bpconfigDto, masterServerId, propertyName);

            PROP_CACHE.put(propertyName, value);
        }
    }

    /**
     * This will populate cache for a new session settings
     */
    private void populateCache(String masterServerId) throws NBException, CyviRaLocalizableException {
        List<BpconfigDto> completeConfig = hostConfigService.getHostConfiguration(masterServerId, null);

        // Groups the matching entries by name so that duplicates can be detected.
        Map<String, Collection<BpconfigDto>> sessionDtos = new HashMap<>(PROP_DEFAULTS.size());
        for (BpconfigDto aConfigDto : completeConfig) {
            String name = aConfigDto.getName();
            if (PROP_DEFAULTS.containsKey(name)) {
                if (!sessionDtos.containsKey(name)) {
                    sessionDtos.put(name, new ArrayList<>(1));
                }
                sessionDtos.get(name).add(aConfigDto);
            }
        }

        Map<String, Integer> loaded = new HashMap<>(PROP_DEFAULTS.size());
        // Every default key gets a value. For example, with no GUI_MAX_LOGIN_ATTEMPTS entry, the
        // cache gets 5.
        for (String propertyName : PROP_DEFAULTS.keySet()) {

            Integer value = readPropertySetting(propertyName, sessionDtos.get(propertyName));

            loaded.put(propertyName, value);
        }
        // Nothing is cached until every value has been computed, so an exception leaves the cache
        // empty and the next call retries the load.
        PROP_CACHE.putAll(loaded);

        // Restarts the expiry timer, so the clear happens one interval after this load. The
        // interval read is the value just cached.
        sessionSettingScheduler.destroy();
        sessionSettingScheduler = new SessionSettingsCleanupScheduler();
        sessionSettingScheduler.scheduleCacheRefresh();
    }

    private Integer readPropertySetting(String propertyName, Collection<BpconfigDto> settings) {
        Integer value;
        if (settings == null || settings.isEmpty()) {
            value = getDefaultValue(propertyName);
        } else {
            if (settings.size() > 1) {
                // Two host entries with the same name are rejected instead of one being picked.
                throw new IllegalStateException("too many value for property: " + propertyName);
            } else {
                BpconfigDto setting = settings.iterator().next();

                // verify the setting values
                Collection<String> values = setting.getValue();
                if (values == null || values.isEmpty()) {
                    value = getDefaultValue(propertyName);
                } else {
                    if (values.size() > 1) {
                        throw new IllegalStateException("too many value for property: " + propertyName);
                    }
                    // A non-numeric value throws NumberFormatException; "15" gives 15.
                    value = Integer.parseInt(values.iterator().next());
                }
            }
        }

        return value;
    }

    public String getMasterUUid() {
        String who = new StringBuilder(UserSessionSettingsDao.class.getSimpleName()).append(":")
                .append("getMasterUUid() - ").toString();
        try {
            IntraApiCall intraApiCall = intraApiCallFactory.createIntraApiCall(SERVERINFO_URL, HttpMethod.GET);


            int result = intraApiCall.invoke();

            /* Access the response */
            if (result != HttpStatus.OK.value()) {
                // For a non-200 result, the error body is parsed for errorCode. path().asInt()
                // yields 0 when the field is missing.
                LOGGER.error(who + "API call failed. Return code: " + result + " " + intraApiCall.getErrorResponse());
                String errorResponse = intraApiCall.getErrorResponse();

                JsonNode node = MAPPER.readTree(errorResponse);

                throw new RepositoryCouldNotExecuteException(node.path("errorCode").asInt());
            }

            String response = intraApiCall.getResponseBody();

            if (LOGGER.isInfoEnabled()) {
                LOGGER.info(who + "Data received successfully");
            }

            JsonNode node = MAPPER.readTree(response);
            // If masterHostId is absent, path returns a missing node and asText gives an empty
            // string.
            return node.path("masterHostId").asText();
        } catch (IOException e) { // MAPPER.readTree()
            LOGGER.error(who + "Intra-Api call could not be parsed");
            throw new RepositoryCouldNotExecuteException(130, e);
        }
    }

    private Integer getDefaultValue(String propertyName) {
        return PROP_DEFAULTS.get(propertyName);
    }

    public static Integer get(String sessionSettingPropName) {
        // Neither locks nor loads; an unknown name gets null from both maps.
        if (PROP_CACHE.containsKey(sessionSettingPropName)) {
            return PROP_CACHE.get(sessionSettingPropName);
        }
        return PROP_DEFAULTS.get(sessionSettingPropName);
    }

    @PreDestroy
    public void destroy() {
        // Runs at bean shutdown and stops the static scheduler's pool, cancelling any pending
        // clear.
        sessionSettingScheduler.destroy();
    }

}
