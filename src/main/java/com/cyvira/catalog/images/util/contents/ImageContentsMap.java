/*
 * Keeps sockets keyed by UUID in a static ConcurrentHashMap, each held in a SocketWrapper, so
 * every instance shares one table and get, put and remove can run from many threads. Entries stay
 * until they are removed or until cleanup finds them idle past a timeout.
 */
package com.cyvira.catalog.images.util.contents;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.net.Socket;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

@Component
public class ImageContentsMap {
    private static final ILogger LOGGER = LoggerFactory.getLogger(ImageContentsMap.class);
    /**
     * Shared fallback wrapper around a null socket, used by get for every absent key instead of
     * building a new wrapper.
     */
    private static final SocketWrapper EMPTY = new SocketWrapper(null);
    private static Map<UUID, SocketWrapper> socketMap = new ConcurrentHashMap<>();

    /**
     * A missing key resolves to EMPTY, so a miss goes through the same access and getSocket calls
     * as a hit; Optional.ofNullable turns a null socket into an empty result.
     */
    public Optional<Socket> get(UUID key) {
        return Optional.ofNullable(socketMap.getOrDefault(key, EMPTY).access().getSocket());
    }

    /**
     * Replaces any wrapper already stored under the key.
     */
    public void put(UUID key, Socket value) {
        socketMap.put(key, new SocketWrapper(value));
    }

    public void remove(UUID key) {
        socketMap.remove(key);
    }

    /**
     * The timeout is in milliseconds because it is compared with System.currentTimeMillis
     * differences; with timeout 60000, an entry last accessed 90000 ms ago is removed and one
     * accessed 30000 ms ago is kept.
     */
    public void cleanup(int timeout){
        try {
            Iterator<Map.Entry<UUID, SocketWrapper>> iterator = socketMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<UUID, SocketWrapper> entry = iterator.next();
                long lastAccessedTime = entry.getValue().getLastAccessedTime();
                long currentTime = System.currentTimeMillis();
                long lastAccessedTimeInterval = currentTime - lastAccessedTime;
                if(lastAccessedTimeInterval > timeout) {
                    // The ConcurrentHashMap iterator supports remove during iteration, so entries
                    // can be dropped while the scan continues.
                    iterator.remove();
                    LOGGER.debug("Removing the socket from Image Contents Map. Last Accessed Time " + lastAccessedTimeInterval);
                }
            }
        }
        catch (Exception e) {
            // Any failure is logged and swallowed, so one failed cleanup pass does not reach the
            // caller.
            LOGGER.error("There was an exception while cleaning up the Image Contents Map " + e, e);
        }
    }
}
