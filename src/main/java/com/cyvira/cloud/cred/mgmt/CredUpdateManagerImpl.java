/*
 * Routes credential calls to the CloudCredUpdater instances that CloudStoreContainer keeps in a
 * map keyed by a Long time value. getCreds picks the updater for the given time and registers the
 * alias through the container when that updater does not yet hold it. It then reads the cached
 * credentials and turns a missing result or any non-200 code into CredManagementException. The
 * delete methods detach an alias from one updater or from all, and stopCredUpdaters stops each
 * updater before clearing the map.
 */
package com.cyvira.cloud.cred.mgmt;

import com.cyvira.cloud.config.CloudStoreContainer;
import com.cyvira.cloud.cred.CloudCredUpdater;
import com.cyvira.cloud.cred.mgmt.exception.CredManagementException;
import com.cyvira.cloudstore.dto.Alias;
import com.cyvira.credmgmt.common.CredData;
import com.cyvira.credmgmt.exception.CredException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;

@Component
public class CredUpdateManagerImpl implements CredUpdateManager {
  
  private final static ILogger LOGGER = LoggerFactory.getLogger(CredUpdateManagerImpl.class);

  @Autowired
  private CloudStoreContainer cloudStoreContainer;

  @Override
  public void stopCredUpdaters() {
    ConcurrentMap<Long, CloudCredUpdater> credupdaters = cloudStoreContainer.getCloudCredUpdaters();

    for (Iterator<Map.Entry<Long, CloudCredUpdater>> itr =
        credupdaters.entrySet().iterator(); itr.hasNext();) {
      Map.Entry<Long, CloudCredUpdater> n = itr.next();
      n.getValue().stopScheduler();
    }
    credupdaters.clear();
  }

  @Override
  public void deleteCreds(String aliaseName, Long time) {
    ConcurrentMap<Long, CloudCredUpdater> credupdaters = cloudStoreContainer.getCloudCredUpdaters();

    // An unknown time value is a no-op, as is an alias that this updater does not hold.
    CloudCredUpdater credUpdater = credupdaters.get(time);
    if (credUpdater != null) {
      credUpdater.detach(aliaseName);
    }
  }

  @Override
  public void deleteCreds(String aliaseName) {
    ConcurrentMap<Long, CloudCredUpdater> credupdaters = cloudStoreContainer.getCloudCredUpdaters();

    for (Iterator<Map.Entry<Long, CloudCredUpdater>> itr =
        credupdaters.entrySet().iterator(); itr.hasNext();) {
      Map.Entry<Long, CloudCredUpdater> n = itr.next();
      n.getValue().detach(aliaseName);
    }
  }

  @Override
  public CredData getCreds(Alias cldAlias, Long time) {
    CredData credData = null;
    try {

      ConcurrentMap<Long, CloudCredUpdater> credupdaters =
          cloudStoreContainer.getCloudCredUpdaters();

      CloudCredUpdater credUpdater = credupdaters.get(time);
      if (cldAlias != null) {
        if (credUpdater == null) {
          throw new CredManagementException(
              "No CredData found for Alias: " + cldAlias.getName() + " with timeout: " + time);
        }
        if (!credUpdater.isAliasRegistered(cldAlias.getName())) {
          addCreds(cldAlias);
        }

        credData = credUpdater.getCred(cldAlias.getName());
        if (credData == null) {
          throw new CredManagementException("No CredData found of Alias: " + cldAlias.getName());
        } else if (credData.getHttpCode() != HttpStatus.OK.value()) {
          throw new CredManagementException(credData.getResponseData());
        }
      }
    } catch (CredException exCred) {
      throw new CredManagementException(exCred.getMessage(), exCred);
    }catch(Exception ex) {
      LOGGER.error(ex.getMessage(), ex);
      throw new CredManagementException(ex.getMessage());
    }
    return credData;
  }

  @Override
  public void addCreds(Alias cldAlias) {
    cloudStoreContainer.addAliasCredUpdater(cldAlias);
  }
}
