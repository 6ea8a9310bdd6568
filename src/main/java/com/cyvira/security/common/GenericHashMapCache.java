/*
 * Key-value cache in which an entry expires after going unread for timeToLive milliseconds. Each
 * value is wrapped in a Holder that records its last access time; reads through get, putIfAbsent
 * on an existing key, and remove refresh that time. Expired entries are swept only from get, at
 * most once per cleanUpInterval, so entries that are never read stay until some get triggers a
 * sweep. containsKey does not sweep, so it can report an entry that the next get would remove.
 */
package com.cyvira.security.common;

import java.time.Instant;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GenericHashMapCache <K, V> {
  private final Map<K, Holder<V>> map = new ConcurrentHashMap<>();
  private final long timeToLive;
  private final long cleanUpInterval;
  /**
   * Starts at 0, so the first get sweeps unless cleanUpInterval is larger than the current epoch
   * time.
   */
  private long lastCleaned;

  private class Holder <T> {
      long lastAccessed = Instant.now().toEpochMilli();
      T value;
      Holder (T value) {
          this.value = value;
      }

      T getValue() {
          this.lastAccessed = Instant.now().toEpochMilli();
          return this.value;
      }
  }

  private void cleanUp() {
      long now = Instant.now().toEpochMilli();
      this.lastCleaned = now;
      if (!this.map.isEmpty()) {
          for(Iterator<Map.Entry<K, Holder<V>>> mIterator = this.map.entrySet().iterator(); mIterator.hasNext();) {
              // Example: with timeToLive 60000 and a last access at 1000, expiry is 61000, so the
              // entry is removed once now reaches 61001.
              long expiry = timeToLive + mIterator.next().getValue().lastAccessed;
              if (now > expiry) {
                  mIterator.remove();
              }
          }
      }
  }

  public GenericHashMapCache(long elementTimeToLiveMillis, long cleanUpIntervalMillis) {
      this.timeToLive = elementTimeToLiveMillis;
      this.cleanUpInterval = cleanUpIntervalMillis;
  }

  public void put(K key, V value) {
      this.map.put(key, new Holder<V>(value));
  }

  public V putIfAbsent(K key, V value) {
      // The new Holder is built before the call and is discarded when the key already exists; in
      // that case the existing holder's access time is refreshed.
      Holder<V> holderValue = this.map.putIfAbsent(key, new Holder<V>(value));
      if (holderValue == null) {
          return null;
      }
      return holderValue.getValue();
  }

  /*
   * The caller should call containsKey to determine the true success.
   * A null return can also mean an existing key mapped to a null value.
   */
  public synchronized V get(K key) {
      // Example: with lastCleaned 5000 and cleanUpInterval 10000, a get at 15001 sweeps and a get
      // at 15000 does not.
      if (Instant.now().toEpochMilli() > this.lastCleaned + this.cleanUpInterval) {
          cleanUp();
      }
      Holder<V> mHolder = this.map.get(key);
      if (mHolder != null) {
          return mHolder.getValue();
      }
      return null;
  }

  public boolean containsKey(K key) {
      return this.map.containsKey(key);
  }

  public V remove(K key) {
      Holder<V> mHolder = this.map.remove(key);
      if (mHolder != null) {
          return mHolder.getValue();
      }
      return null;
  }

}
