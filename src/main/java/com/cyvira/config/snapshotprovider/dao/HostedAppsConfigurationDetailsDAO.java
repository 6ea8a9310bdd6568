/*
 * Forwards hosted-application and virtual-machine queries to the CP communication manager and
 * returns its results unchanged. Each method logs a debug entry and, where a HostedAppInfo is
 * given, takes from it the CP host name, agent id, first config id and app type. It then makes one
 * delegated call, and exceptions from the manager propagate to the caller.
 */
package com.cyvira.config.snapshotprovider.dao;

import com.cyvira.config.exception.CloudPointException;
import com.cyvira.config.snapshotprovider.domain.ConfiguredPluginResponse;
import com.cyvira.config.snapshotprovider.domain.HostedAppInfo;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * HostedAppsConfigurationDetailsDAO class.
 * This class provides declarations to provide
 * information related to hosted application.
 */
@Component
public class HostedAppsConfigurationDetailsDAO {

  private static final ILogger LOGGER =
      LoggerFactory.getLogger(HostedAppsConfigurationDetailsDAO.class);
  /**
   * The prefix ends with a colon, and each who string adds a space, giving text such as
   * "HostedAppsConfigurationDetailsDAO: unConfigureApp() - called".
   */
  private static final String LOG_PREFIX = HostedAppsConfigurationDetailsDAO.class.getSimpleName() + ":";

  /**
   * Spring sets this field by injection, and every method depends on it, so the class only works
   * as a managed bean.
   */
  @Autowired
  private CPCommunicationManager cpCommManager;

  /**
   * getVirtualmachineDetails gets list of virtual machine details
   * using CloudPoint.
   * @param snapServerName
   * @param agentId
   * @return Map
   */
  public Map<String, Object> getVirtualmachineDetails(String snapServerName, String agentId)
      throws CloudPointException {
    String who = LOG_PREFIX + " getVirtualmachineDetails() - ";
    LOGGER.debug(who + "called");

    // The manager's map is returned as is, with no checks or copying here.
    return cpCommManager.getVirtualMachineDetails(snapServerName, agentId);
  }

  /**
   * getApplicationConfigurationDetails represents
   * list of application details using CloudPoint.
   * @param applicationDetails
   * @return ConfiguredPluginResponse
   */
  public ConfiguredPluginResponse getApplicationConfigurationDetails(HostedAppInfo applicationDetails)
      throws MalformedURLException, NBException, URISyntaxException {
    String who = LOG_PREFIX + " getApplicationConfigurationDetails() - ";
    LOGGER.debug(who + "called");

    // Only the first entry of getConfigIds() is sent, so any further ids are ignored and the list
    // must hold at least one entry.
    ConfiguredPluginResponse applicationDetailsResponse =
        cpCommManager.getApplicationConfigurationDetails(applicationDetails.getCloudpointHostname(),
            applicationDetails.getAgentId(), applicationDetails.getConfigIds().get(0),
            applicationDetails.getAppType());
    // This line is logged only after the manager returns, so it does not print when the call
    // throws.
    LOGGER.debug("Application '" + applicationDetails.getAppType() + "' details fetched successfully.");
    return applicationDetailsResponse;
  }

  /**
   * unConfigureApp removes applications given.
   * @param applicationDetails
   */
  public void unConfigureApp(HostedAppInfo applicationDetails) throws CloudPointException {

    String who = LOG_PREFIX + " unConfigureApp() - ";
    LOGGER.debug(who + "called");

    // As with the details lookup, removal targets only the first config id. Nothing is returned,
    // so a failure shows only as an exception.
    cpCommManager.unConfigureApp(applicationDetails.getCloudpointHostname(), applicationDetails.getAgentId(),
        applicationDetails.getConfigIds().get(0), applicationDetails.getAppType());
  }
}
