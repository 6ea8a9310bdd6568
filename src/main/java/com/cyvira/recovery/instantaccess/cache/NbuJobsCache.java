/*
 * Keeps ActiveJobInfo entries in a map keyed by job id, held in one Spring bean. Every method is
 * synchronized on the cache, so single calls don't interleave, but a get followed by a put is not
 * one atomic step.
 */
package com.cyvira.recovery.instantaccess.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.stereotype.Component;

/**
 * Cache for storing jobID, SPWS jobID and mount ID mapping
 */
@Component
public class NbuJobsCache {

    /**
     * Keyed by CyviRa job id; every access goes through this object's monitor.
     */
    private  Map<Integer, ActiveJobInfo> activeJobsCache = new HashMap<>();

    /**
     * Returns the map's live key view, not a copy, so iterating it happens outside this lock.
     */
    public synchronized Set<Integer> keySet() {
        return activeJobsCache.keySet();
    }

    public synchronized ActiveJobInfo get(Integer key) {
        return activeJobsCache.get(key);
    }

    /**
     * Returns the entry that was stored under the key before, or null if there was none.
     */
    public synchronized ActiveJobInfo put(Integer key, ActiveJobInfo value) {
        return activeJobsCache.put(key, value);
    }

    public synchronized ActiveJobInfo remove(Integer key) {
        return activeJobsCache.remove(key);
    }

    public synchronized boolean isEmpty() {
        return activeJobsCache.isEmpty();
    }

    public synchronized int size() { return activeJobsCache.size(); }

    /**
     * Copies the values into a new list while holding the lock, so callers can iterate it as the
     * cache changes. The ActiveJobInfo objects themselves are shared, not copied.
     */
    public synchronized List<ActiveJobInfo> getAllValues() {
     List<ActiveJobInfo> activeJobTmpList = new ArrayList<>();
        for(Map.Entry<Integer, ActiveJobInfo> e: this.activeJobsCache.entrySet()){
            activeJobTmpList.add(e.getValue());
        }
        return  activeJobTmpList;
    }
}
