package com.cyvira.assetservice.providers.vmware.accesscontrol;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.common.threadpool.NamedExecutors;
import com.cyvira.intraapi.IntraApiCall;
import com.cyvira.intraapi.IntraApiCallFactory;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;

/**
 * Caches VM server types. 
 *
 */
public class VMServerCache {

    private static final ILogger LOGGER = LoggerFactory.getLogger(VMServerCache.class);

    private static final int INITIAL_DELAY = 0;
    private static final int CLEANUP_INTERVAL = 60;

    /**
     * Lazily created by getInstance; the constructor is private so all users share one map.
     */
    private static VMServerCache instance;

    private Map<String, String> vmServerDetailsCache;
    private ScheduledExecutorService scheduledExecutor = NamedExecutors.newSingleThreadScheduledExecutor("VM-SERVER-CACHE-CLEANUP");

    @Autowired
    private IntraApiCallFactory intraApiCallFactory;

    @Autowired
    ObjectMapper objectMapper;

    /**
     * Singleton VMServerCache instance.
     * @return instance of VMServerCache.
     */
    public static synchronized VMServerCache getInstance() {
        if (null == instance) {
            instance = new VMServerCache();
        }
        return instance;
    }

    private VMServerCache() {
        // A concurrent map lets lookups and the refill run beside the scheduled clear without
        // external locking.
        this.vmServerDetailsCache = new ConcurrentHashMap<>();
    }

    /**
     * Returns all the VM server details.
     *
     * @return Map containing VM server details, map is keyed with VMserver name.
     */
    public Map<String, String> getAllVMServers() {
        // An empty cache is refilled on first read; if the remote call fails, the empty map is
        // returned.
        if (vmServerDetailsCache.isEmpty()){
            populateCache();
        }

        return vmServerDetailsCache;
    }

    /**
     * Returns the type of VM server with the given name.
     *
     * @param serverName
     *            name of the VM server.
     *
     * @return type of VM server, null if not found.
     */
    public String getVMServerType(String serverName) {
        String who = ":getVMServerType -";
        String serverType = vmServerDetailsCache.get(serverName);

        // A miss causes a full refill from CyviRa, so every lookup of an unknown name pays a
        // remote call and may still return null.
        if (serverType == null) {
            populateCache();
            serverType = vmServerDetailsCache.get(serverName);
        }

        LOGGER.debug(who + "Returning the VM server type " + serverType + " for the VM server " + serverName);
        return serverType;
    }

    /**
     * Populates cache with VM server details by querying CyviRa.
     */
    private void populateCache() {
        String who = ":populateCache -";
        LOGGER.info(who + "Populating VM server cache...");

        String vmServerType;
        String vmServerName;
        int result;
        String response;

        try {
            IntraApiCall intraApiCall = intraApiCallFactory.createIntraApiCall("/cyvira/config/servers/vmservers", HttpMethod.GET);
            result = intraApiCall.invoke();

            // A non-OK status is only logged; existing entries stay and nothing new is added.
            if (result != (HttpStatus.OK.value())) {
                LOGGER.error(who + "/cyvira/config/servers/vmservers" + " intra-api call failed with status " + result);
            } else {
                response = intraApiCall.getResponseBody();
                LOGGER.debug(who + "/cyvira/config/servers/vmservers" + " response: " + response);

                JsonNode vmServers = objectMapper.readTree(response).get("data");

                // Entries are added without clearing first, so servers removed from CyviRa stay
                // until the next scheduled clear.
                if (vmServers.isArray()) {
                    for (JsonNode vmServer : vmServers) {
                        // A server entry lacking attributes, vmServer or those fields throws a
                        // NullPointerException, which the IOException handler does not catch.
                        vmServerName = vmServer.get("attributes").get("vmServer").get("serverName")
                                .asText();
                        vmServerType = vmServer.get("attributes").get("vmServer").get("vmType")
                                .asText();
                        vmServerDetailsCache.put(vmServerName, vmServerType);
                    }
                }
            }
        } catch (IOException e) {
            LOGGER.error(who + "Failed to obtain VM server details\n" + e.getMessage());
        }
    }

    /**
     * Schedules cache clean up.
     */
    public void scheduleCleanup() {
        // Clears immediately, then every 60 minutes; calling this twice schedules two clearing
        // tasks.
        scheduledExecutor.scheduleAtFixedRate(this::clearCache, INITIAL_DELAY, CLEANUP_INTERVAL, TimeUnit.MINUTES);
    }

    /**
     * Method invoked by the scheduled thread to clear the VMServerCache.
     */
    private synchronized void clearCache() {
        String who = ":clearCache -";
        LOGGER.info(who + "Clearing VM server cache...");
        vmServerDetailsCache.clear();
    }

    /**
     * Shuts down scheduled cache cleanup upon request.
     */
    public void shutDownScheduledCleanup() {
        String who = ":shutDownScheduledCleanup -";
        LOGGER.info(who + "Shutting down the scheduled cleanup of VM server cache...");
        // After shutdown the cache is emptied but still refills on demand.
        scheduledExecutor.shutdown();
        vmServerDetailsCache.clear();
    }

    /**
     * @return true if vmServerDetailsCache is empty else false.
     */
    public boolean isCacheEmpty() {
        return vmServerDetailsCache.isEmpty();
    }
}
