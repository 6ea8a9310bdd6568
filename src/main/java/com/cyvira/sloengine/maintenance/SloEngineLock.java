package com.cyvira.sloengine.maintenance;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.springframework.stereotype.Component;

/**
 * One read-write lock per key (an SLO id or a shared key such as the SLO view key), made on first
 * use and kept until deleted, so every caller working on the same key gets the same lock.
 */
@Component
public class SloEngineLock {

    /**
     * computeIfAbsent on a ConcurrentHashMap is atomic, so two threads asking for the same new key
     * get one lock.
     */
    private final ConcurrentMap<String, ReentrantReadWriteLock> locks = new ConcurrentHashMap<>();

    /**
     * @return the lock of the key, made if the key has none yet; the caller locks and unlocks it
     */
    public ReentrantReadWriteLock acquireSloLock(String key) {
        return locks.computeIfAbsent(key, k -> new ReentrantReadWriteLock());
    }

    /**
     * Forgets the lock of the key (its SLO is gone); a later acquire makes a new one.
     */
    public void deleteSloLock(String key) {
        locks.remove(key);
    }
}
