/*
 * Caches credential data per alias and refreshes it on one scheduled background thread. attach
 * registers an alias's CredCommon source and caches its first fetch. The periodic refreshCredData
 * and the on-demand getAliasCredAndUpdate fetch again from those sources and overwrite the cache.
 * A fetch failure is cached as a CredData with HTTP 400 and the exception message instead of being
 * thrown. stopScheduler shuts the thread down and empties both maps.
 */
package com.cyvira.cloud.cred;

import com.cyvira.common.threadpool.NamedExecutors;
import com.cyvira.credmgmt.common.CredCommon;
import com.cyvira.credmgmt.common.CredData;
import com.cyvira.credmgmt.exception.CredException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.springframework.http.HttpStatus;

public class CloudCredUpdater {

  private final static ILogger LOGGER = LoggerFactory.getLogger(CloudCredUpdater.class);

  private final ScheduledExecutorService executor =
      NamedExecutors.newSingleThreadScheduledExecutor("CLOUD-CRED-UPDATER");

  private Long refreshTime;
  /**
   * isAliasRegistered reports presence in this map, and each scheduled refresh walks it.
   */
  private ConcurrentMap<String, CredCommon> aliasCredObjmap =
      new ConcurrentHashMap<String, CredCommon>();
  /**
   * Last result per alias, either real data or a 400 error entry; getCred reads only this map.
   */
  private ConcurrentMap<String, CredData> aliasCredmap = new ConcurrentHashMap<String, CredData>();

  /**
   * delay must be non-null and at least 1: null fails on unboxing, and 0 gives a period of 0,
   * which scheduleAtFixedRate rejects.
   */
  public CloudCredUpdater(Long delay) {
    this.refreshTime = delay;
    scheduleCredUpdater();
  }

  /**
   * The source is stored before fetching, so a failed first fetch still leaves the alias
   * registered. Its error entry stays until a later successful refresh replaces it. A null source
   * registers nothing.
   */
  public void attach(String aliasName, CredCommon aliasObj) {
    try {
      if (aliasObj != null) {
        aliasCredObjmap.put(aliasName, aliasObj);
        CredData credData = aliasObj.getData();
        aliasCredmap.put(aliasName, credData);
      }
    } catch (CredException eCred) {
      CredData errorredCredData = new CredData();
      errorredCredData.setHttpCode(HttpStatus.BAD_REQUEST.value());
      errorredCredData.setResponseData(eCred.getMessage());
      aliasCredmap.put(aliasName, errorredCredData);
    }
  }

  public boolean isAliasRegistered(String aliasName) {
    return aliasCredObjmap.containsKey(aliasName);
  }

  public void detach(String aliasName) {
    CredCommon alias = aliasCredObjmap.get(aliasName);
    if (alias != null) {
      aliasCredObjmap.remove(aliasName);
      aliasCredmap.remove(aliasName);

    }
  }

  /**
   * Throws CredException for an alias never attached. Any cached entry whose text is null, empty
   * or lacks Credentials triggers a synchronous refetch. If that refetch fails, null is returned
   * while the cache holds the new error entry.
   */
  public CredData getCred(String aliasName) {

    CredData creds = aliasCredmap.get(aliasName);
    if (creds == null) {
      throw new CredException(aliasName + " not registered for credential updater " + refreshTime);
    } else if (creds.getResponseData() == null || creds.getResponseData().isEmpty()
        || !creds.getResponseData().contains("Credentials")) {
      // cached data holds no credentials, fetch them again right away
      creds = getAliasCredAndUpdate(aliasName);
    }
    LOGGER.debug("Successfully retrieved Cred Data for Alias [" + aliasName + "] with timer "
        + refreshTime);
    return creds;
  }

  /**
   * Returns null when the alias has no source or the fetch throws CredException; only the latter
   * caches an error entry. Other exceptions reach the caller.
   */
  public CredData getAliasCredAndUpdate(String aliasName) {
    CredData credData = null;
    CredCommon credCommon = aliasCredObjmap.get(aliasName);
    if (credCommon != null) {
      try {
        credData = credCommon.getData();
        aliasCredmap.put(aliasName, credData);

      } catch (CredException eCred) {
        CredData errorredCredData = new CredData();
        errorredCredData.setHttpCode(HttpStatus.BAD_REQUEST.value());
        errorredCredData.setResponseData(eCred.getMessage());
        aliasCredmap.put(aliasName, errorredCredData);
      }
    }
    return credData;
  }

  /**
   * Catching every Exception per alias keeps one failing source from blocking the rest. It also
   * keeps the task from throwing, since a periodic task that throws is never run again.
   */
  private synchronized void refreshCredData() {

    for (Iterator<Map.Entry<String, CredCommon>> itr =
        aliasCredObjmap.entrySet().iterator(); itr.hasNext();) {
      Map.Entry<String, CredCommon> n = itr.next();
      String aliasName = n.getKey();
      try {

        CredCommon credCommon = n.getValue();
        if (credCommon != null) {

          CredData credData = credCommon.getData();
          aliasCredmap.put(aliasName, credData);
          LOGGER.debug("Cred Data updated for Alias [" + aliasName + "] due to timer " + refreshTime);
        } else {
          LOGGER.debug("Failed to update cred Data for [" + aliasName + "] due to incomplete object");
        }
      } catch (Exception ex) {
        String error = ex.getMessage();
        CredData errorredCredData = new CredData();
        errorredCredData.setHttpCode(HttpStatus.BAD_REQUEST.value());
        errorredCredData.setResponseData(error);
        aliasCredmap.put(aliasName, errorredCredData);

        LOGGER.debug(
            "Error occure while refershing cred Data for [" + aliasName + "]. " + error);
      }
    }
  }

  private void scheduleCredUpdater() {
    // refresh once 90% of the refresh time has passed
    Long delayAmount = refreshTime - refreshTime / 10;
    // Example: refreshTime 300 gives 300 - 30 = 270 seconds for both the first delay and the
    // period; integer division makes 15 give 14.
    executor.scheduleAtFixedRate(this::refreshCredData, delayAmount, delayAmount,
        TimeUnit.SECONDS);
  }

  public void stopScheduler() {
    executor.shutdown();
    aliasCredObjmap.clear();
    aliasCredmap.clear();
  }
}
