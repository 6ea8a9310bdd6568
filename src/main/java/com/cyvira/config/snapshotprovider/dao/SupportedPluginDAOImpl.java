/*
 * Reads plugin descriptions from the CP server through EmmCommManager, parses their JSON into
 * PluginInfo or PluginInfoV3 lists, and drops plugins whose type is not in the supported type list
 * sent with them. fetchAll and getPluginByName handle the older payload. fetchAll_V3 handles both
 * a V2 payload, mapped to V3 objects, and a V3 payload, where a separately sent aws list can add a
 * schema-2 template to the main aws plugin. Parse failures are logged and rethrown as
 * CloudPointException 9807. Each call fetches fresh data, and no state is kept between calls.
 */
package com.cyvira.config.snapshotprovider.dao;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ser.impl.SimpleFilterProvider;
import com.cyvira.config.common.Mapper;
import com.cyvira.config.exception.CloudPointException;
import com.cyvira.config.exception.PluginNotFoundException;
import com.cyvira.config.snapshotprovider.domain.ConfigTemplates;
import com.cyvira.config.snapshotprovider.domain.PluginInfo;
import com.cyvira.config.snapshotprovider.domain.PluginInfoV3;
import com.cyvira.config.snapshotprovider.domain.ProviderInfo;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.dao.AuthorizationAwareDao;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * SupportedPluginDAO class.
 * This class provides list of
 * declaration which gets supported plugin
 * information from CloudPoint sever.
 */
@Component
public class SupportedPluginDAOImpl extends AuthorizationAwareDao implements SupportedPluginsDao {
  /**
   * One mapper serves every parse. Unknown JSON fields are ignored instead of failing, and filters
   * with unknown ids do not fail, so extra fields from the server do not break parsing.
   */
  private final ObjectMapper objectMapper = new ObjectMapper()
      .setFilterProvider(new SimpleFilterProvider().setFailOnUnknownId(false))
      .configure(MapperFeature.USE_ANNOTATIONS, true)
      .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
  private static final ILogger LOGGER = LoggerFactory.getLogger(SupportedPluginDAOImpl.class);
  /**
   * This prefix has no trailing colon, because each who string starts with ':' instead.
   */
  private static final String LOG_PREFIX = SupportedPluginDAOImpl.class.getSimpleName();

  /**
   * This field is package-private, unlike the mapper, and both are set by Spring field injection.
   */
  @Autowired
  EmmCommManager emmCommManager;
  @Autowired
  private Mapper<PluginInfo, PluginInfoV3> pluginDomainMapper;

  /**
   * fetchAll will get all the supported plugins information
   * from cloudpoint server
   */
  @Override
  public List<PluginInfo> fetchAll() throws NBException {
    String who = ":fetchAll() - ";
    LOGGER.debug(LOG_PREFIX + who + " Get Dao fetchAll API called");
    List<PluginInfo> supportedPluginsList = null;
    SupportedPluginData supportedPluginData = null;

    // A null result skips the parse and the filter, so the method then returns null rather than an
    // empty list.
    supportedPluginData = emmCommManager.getSupportedPlugins();

    if (null != supportedPluginData) {
      int index;
      try {
        supportedPluginsList = objectMapper.readValue(supportedPluginData.cpSupportedPluginsInfo,
            new TypeReference<List<PluginInfo>>() {});
        // index is set only after a successful parse, inside the try, so it is definitely assigned
        // before the loop.
        index = 0;
      } catch (Exception e) {
        LOGGER.error(LOG_PREFIX + who + "Failed to parse json from CloudPoint server.\n" + e);
        // The original exception is only logged, so callers see the fixed 9807 code and a generic
        // message.
        throw new CloudPointException(9807, String.valueOf(9807), "Internal server error.");
      }
      // The list is filtered in place. A removal shifts the next item into the same index, so
      // index grows only when an item is kept. Example: [a, b, c] with supported types {a, c}: a
      // is kept (index 1), b is removed leaving [a, c], then c is kept at index 1 (index 2) and
      // the loop ends.
      while (index < supportedPluginsList.size()) {
        ProviderInfo info = new ProviderInfo();
        info.setType(supportedPluginsList.get(index).getName());
        // Membership is tested with a fresh ProviderInfo whose type is the plugin name, so
        // matching relies on how ProviderInfo implements equality.
        if (supportedPluginData.nbuSupportedPluginTypes.contains(info)) {
          index++;
        } else {
          supportedPluginsList.remove(index);
        }
      }
    }

    LOGGER.debug(LOG_PREFIX + who + "Get Dao fetchAll API called return");
    return supportedPluginsList;
  }

  /**
   * fetchAll would get all the supported plugins information
   * from cloudpoint server (v3 API)
   */
  @Override
  public List<PluginInfoV3> fetchAll_V3() throws NBException {
    String who = ":fetchAll_V3() - ";
    LOGGER.debug(LOG_PREFIX + who + " Get Dao fetchAll_V3 API called");
    List<PluginInfoV3> supportedPluginsList = null;
    SupportedPluginDataV3 supportedPluginData = null;
    List<PluginInfoV3> supportedPluginsListAws = null;

    supportedPluginData = emmCommManager.getSupportedPlugins_V3();
    // A version of "V2" in any case means allCPPlugins holds the older PluginInfo JSON, which is
    // parsed as such and mapped to V3. awsPlugins is not read in this branch.
    if (null != supportedPluginData && null != supportedPluginData.cpSupportedPluginsDetail
        && "V2".equalsIgnoreCase(supportedPluginData.cpSupportedPluginsDetail.version)) {
      LOGGER.debug(LOG_PREFIX + who + "Converting PluginInfo into PluginInfoV3.\n");
      List<PluginInfo> supportedPluginsListV2 = null;
      try {
        supportedPluginsListV2 =
            objectMapper.readValue(supportedPluginData.cpSupportedPluginsDetail.allCPPlugins,
                new TypeReference<List<PluginInfo>>() {});
      } catch (Exception e) {
        LOGGER.error(LOG_PREFIX + who
            + "Failed to parse json from CloudPoint server for CP version V2.\n" + e);
        throw new CloudPointException(9807, String.valueOf(9807), "Internal server error.");
      }

      if (null != supportedPluginsListV2) {
        supportedPluginsList = new ArrayList<>();
        for (PluginInfo pluginInfo : supportedPluginsListV2) {
          PluginInfoV3 pluginInfoV3 = this.pluginDomainMapper.map(pluginInfo);
          supportedPluginsList.add(pluginInfoV3);
        }
      }
    } else if (null != supportedPluginData && null != supportedPluginData.cpSupportedPluginsDetail) {
      // A null or empty allCPPlugins string leaves supportedPluginsList null, which lets the aws
      // list stand in for it below.
      if (null != supportedPluginData.cpSupportedPluginsDetail.allCPPlugins
          && !supportedPluginData.cpSupportedPluginsDetail.allCPPlugins.isEmpty()) {
        try {
          supportedPluginsList =
              objectMapper.readValue(supportedPluginData.cpSupportedPluginsDetail.allCPPlugins,
                  new TypeReference<List<PluginInfoV3>>() {});
        } catch (Exception e) {
          LOGGER.error(LOG_PREFIX + who + "Failed to parse json from CloudPoint server.\n" + e);
          throw new CloudPointException(9807, String.valueOf(9807), "Internal server error.");
        }
      }
      if (null != supportedPluginData.cpSupportedPluginsDetail.awsPlugins
          && !supportedPluginData.cpSupportedPluginsDetail.awsPlugins.isEmpty()) {
        try {
          supportedPluginsListAws =
              objectMapper.readValue(supportedPluginData.cpSupportedPluginsDetail.awsPlugins,
                  new TypeReference<List<PluginInfoV3>>() {});
        } catch (Exception e) {
          LOGGER.error(LOG_PREFIX + who + "Failed to parse aws json from CloudPoint server.\n" + e);
          throw new CloudPointException(9807, String.valueOf(9807), "Internal server error.");
        }
        // When both lists exist, the first aws plugin in the aws list that has a schema-version-2
        // template supplies that template. It is appended to the templates of the first aws plugin
        // in the main list, and names match case-insensitively.
        if (null != supportedPluginsListAws && null != supportedPluginsList) {
          ConfigTemplates configTemplates2 = null;
          for (PluginInfoV3 plugin : supportedPluginsListAws) {
            if ("aws".equalsIgnoreCase(plugin.getName())) {
              List<ConfigTemplates> configList = plugin.getConfigTemplates();
              for (ConfigTemplates configTemplates : configList) {
                if (Constants.CONFIG_SCHEMA_VERSION_2 == configTemplates.getSchemaVersion()) {
                  configTemplates2 = configTemplates;
                  break;
                }
              }
              // The search stops at the first aws plugin that yields a template, so a later aws
              // entry is searched only if an earlier one had none.
              if (configTemplates2 != null) {
                break;
              }
            }
          }
          for (PluginInfoV3 plugin : supportedPluginsList) {
            if ("aws".equalsIgnoreCase(plugin.getName())) {
              List<ConfigTemplates> configList = plugin.getConfigTemplates();
              configList.add(configTemplates2);
              plugin.setConfigTemplates(configList);
              break;
            }
          }
        } else if (null != supportedPluginsListAws) {
          // With no main list, the parsed aws list is used whole as the result.
          supportedPluginsList = supportedPluginsListAws;
        }

      }
    }

    int index = 0;
    // Keep plugins supported by NBU and on-host application plugins; drop the rest.
    while (null != supportedPluginsList && index < supportedPluginsList.size()) {
      ProviderInfo info = new ProviderInfo();
      info.setType(supportedPluginsList.get(index).getName());
      PluginInfoV3 pluginInfo = supportedPluginsList.get(index);
      // A plugin is kept if its type is in the supported list, or if its category contains
      // "Application" and onHost is not false. Otherwise it is removed in place, as in fetchAll.
      if (supportedPluginData.nbuSupportedPluginTypes.contains(info)
          || (pluginInfo.getCategory() != null && pluginInfo.getCategory().contains(Constants.APPLICATION_CATEGORY_TYPE)
              && pluginInfo.getOnHost() != false)) {
        index++;
      } else {
        supportedPluginsList.remove(index);
      }
    }

    LOGGER.debug(LOG_PREFIX + who + "Get Dao fetchAll API called return");

    return supportedPluginsList;
  }

  /**
   * getPluginsByName getting plugins by plugin name
   */
  @Override
  public PluginInfo getPluginByName(String pluginName) throws NBException {
    String who = ":getPluginByName() - ";
    LOGGER.debug(LOG_PREFIX + who + "called");

    // A null type list skips this gate. Otherwise an unsupported name fails fast with 9804 before
    // the plugin data is fetched.
    List<ProviderInfo> nbuProviderList = emmCommManager.getNBUSupportedPlugins();
    ProviderInfo provider = new ProviderInfo();
    provider.setType(pluginName);

    if (null != nbuProviderList && !nbuProviderList.contains(provider)) {
      throw new PluginNotFoundException(9804, String.valueOf(9804),
          "The plug-in is not supported for the cloud vendor.");
    }

    List<PluginInfo> supportedPluginsList = null;
    SupportedPluginData supportedPluginData = null;

    // This data comes from a separate call from the type list above, and it is not filtered by
    // type here.
    supportedPluginData = emmCommManager.getSupportedPlugins();
    try {
      if (null != supportedPluginData) {
        supportedPluginsList = objectMapper.readValue(supportedPluginData.cpSupportedPluginsInfo,
            new TypeReference<List<PluginInfo>>() {});
      }
    } catch (Exception e) {
      LOGGER.error(LOG_PREFIX + who + "Failed to parse json from CloudPoint server.\n" + e);
      throw new CloudPointException(9807, String.valueOf(9807), "Internal server error.");
    }
    PluginInfo pluginInfo = null;
    if (null != supportedPluginData) {
      for (PluginInfo plugin : supportedPluginsList) {
        // The name match is exact and case-sensitive, unlike the case-insensitive aws checks in
        // fetchAll_V3, and the first match wins.
        if (plugin.getName().equals(pluginName)) {
          pluginInfo = plugin;
          break;
        }
      }
    }
    // This is reached with null both when no plugin matched and when no plugin data came back, and
    // both cases give the same 9804 error.
    if (null == pluginInfo) {
      throw new PluginNotFoundException(9804, String.valueOf(9804),
          "The plug-in is not supported for the cloud vendor.");
    }

    LOGGER.debug(LOG_PREFIX + who + "return");
    return pluginInfo;
  }
}
