/*
 * Turns a flat properties map into logging settings for one originator id and one shared id. Keys
 * prefixed "Default." form a base layer, and the configuration's own defaults sit on top of it.
 * The keys prefixed with the originator id and with the shared id each form a layer that falls
 * back on those two. Debug level and console flags are read from the originator layer, while
 * rollover, file count and directory come from the shared layer. Missing, malformed or
 * out-of-range values print a message to stdout and fall back to the constants declared here.
 */
package com.cyvira.logging.util;

import com.cyvira.logging.vxul.core.ClockTime;
import com.cyvira.logging.vxul.core.RolloverPolicy;
import com.cyvira.logging.vxul.log4j.LevelConverter;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.logging.log4j.Level;

/**
 * Class for interpreting the properties provided by the
 * .config file.
 */
public class OidSettings {
  
  /**
   * The prefix used by the keys that specify the default settings.
   */
  public static final String DEFAULT_PREFIX = "Default";

  public static final String NUMBER_OF_LOG_FILES = "NumberOfLogFiles";
  
  /**
   * Used when NumberOfLogFiles is missing, malformed or not positive.
   */
  public static final int DEFAULT_NUMBER_OF_LOG_FILES = Integer.MAX_VALUE;
  
  public static final String DEBUG_LEVEL = "DebugLevel";
  
  public static final int DEFAULT_DEBUG_LEVEL_INT = 1;
  
  public static final String LOG_DIRECTORY = "LogDirectory";
  
  public static final String LOG_TO_STDOUT = "LogToStdout";
  
  public static final String LOG_TO_STDERR = "LogToStderr";
  
  public static final String ROLLOVER_MODE = "RolloverMode";
  
  /**
   * StringTokenizer treats each character here as a delimiter and skips empty segments, so
   * "filesize||none" yields just two modes.
   */
  public static final String ROLLOVER_MODE_DELIM = "|";
  
  public static final String ROLLOVER_FILESIZE = "filesize";
  
  public static final String MAX_LOG_FILE_SIZE_KB = "MaxLogFileSizeKB";
  
  /**
   * Used when MaxLogFileSizeKB is missing, malformed or not positive.
   */
  public static final long DEFAULT_MAX_LOG_FILE_SIZE_KB = 512;
  
  public static final String ROLLOVER_LOCALTIME = "localtime";
  
  public static final String ROLLOVER_AT_LOCAL_TIME = "RolloverAtLocalTime";
  
  public static final ClockTime DEFAULT_ROLLOVER_AT_LOCAL_TIME = new ClockTime(0, 0, 0);
  
  public static final String ROLLOVER_PERIODIC = "periodic";
  
  public static final String ROLLOVER_PERIOD_IN_SECONDS = "RolloverPeriodInSeconds";
  
  /**
   * 43200 seconds is twelve hours, used when the period is missing, malformed or not positive.
   */
  public static final int DEFAULT_ROLLOVER_PERIOD_IN_SECONDS = 43200;
  
  public static final String ROLLOVER_NONE = "none";
  
  private OidConfiguration oidConfiguration;
  /**
   * Holds only the "Default." keys with the prefix stripped, and has no fallback of its own.
   */
  private Properties defaultProperties;
  /**
   * Both this field and sidProperties fall back on the same intermediate layer built in the
   * constructor.
   */
  private Properties oidProperties;
  private Properties sidProperties;
  
  /**
   * Creates the settings using the specified configuration and properties.
   * 
   * @param oidConfiguration the configuration, not null
   * @param configProperties the properties, not null
   */
  public OidSettings(OidConfiguration oidConfiguration, Properties configProperties) {
    this.oidConfiguration = oidConfiguration;
    
    // Create the default properties.
    this.defaultProperties = parseSubProperties(null, DEFAULT_PREFIX, configProperties);
    // Lookups through getProperty fall back from this layer to the "Default." keys, and putAll
    // lets the configuration's defaults override them without changing defaultProperties.
    Properties intermediateDefaultProperties = new Properties(defaultProperties);
    
    if (oidConfiguration.getDefaultProperties() != null) {
      intermediateDefaultProperties.putAll(oidConfiguration.getDefaultProperties());
    }
    
    // Create the OidProperties.
    this.oidProperties = parseSubProperties(intermediateDefaultProperties, 
                                            String.valueOf(oidConfiguration.getOriginatorId()), 
                                            configProperties);
    
    // Create the SidProperties.
    this.sidProperties = parseSubProperties(intermediateDefaultProperties,
                                            String.valueOf(oidConfiguration.getSharedId()),  
                                            configProperties);
  }
  
  /**
   * Gets the DebugLevel setting as a Log4j2 Level.
   * 
   * @return the debug level
   */
  public Level getDebugLevel() {
    // Zero is accepted here, but a negative or malformed value becomes 1.
    int debugLevelInt = parseNonNegativeIntOrDefault(oidProperties, DEBUG_LEVEL, DEFAULT_DEBUG_LEVEL_INT);
    return LevelConverter.toLog4j(debugLevelInt);
  }
  
  /**
   * Gets the LogToStdout setting.
   * 
   * @return true to log to stdout, false otherwise
   */
  public boolean logToStdout() {
    // parseBoolean is true only for "true" in any case, so an absent key or any other text gives
    // false.
    return Boolean.parseBoolean(oidProperties.getProperty(LOG_TO_STDOUT));
  }
  
  /**
   * Gets the LogToStderr setting.
   * 
   * @return true to log to stderr, false otherwise
   */
  public boolean logToStderr() {
    return Boolean.parseBoolean(oidProperties.getProperty(LOG_TO_STDERR));
  }
  
  /**
   * Gets a list of the rollover policies in use.
   * 
   * @return the policies, not null
   */
  public List<RolloverPolicy> getRolloverPolicy() {
    // The lookup falls through the shared layer to the configuration defaults and then to the
    // "Default." keys.
    String configModes = sidProperties.getProperty(ROLLOVER_MODE);
    List<RolloverPolicy> policies = new LinkedList<RolloverPolicy>();
    if (configModes == null) {
      System.out.println(ROLLOVER_MODE + " not defined. Defaulting to " + ROLLOVER_NONE);
      policies.add(RolloverPolicy.NONE);
      return policies;
    } else {
      // Lower-casing makes "FileSize" or "NONE" match the constants.
      configModes = configModes.toLowerCase();
      // For example, "FileSize|none" gives FileSize(512) when MaxLogFileSizeKB is unset, followed
      // by NONE. A value of only "|" yields no tokens and an empty list, and a repeated mode adds
      // a repeated policy.
      StringTokenizer tokenizer = new StringTokenizer(configModes, ROLLOVER_MODE_DELIM);
      while (tokenizer.hasMoreTokens()) {
        String mode = tokenizer.nextToken();
        if (ROLLOVER_FILESIZE.equals(mode)) {
          long size = parsePositiveLongOrDefault(sidProperties, MAX_LOG_FILE_SIZE_KB, DEFAULT_MAX_LOG_FILE_SIZE_KB);
          policies.add(new RolloverPolicy.FileSize(size));
        } else if (ROLLOVER_LOCALTIME.equals(mode)) {
          ClockTime rolloverTime = parseClockTimeOrDefault(sidProperties, ROLLOVER_AT_LOCAL_TIME, DEFAULT_ROLLOVER_AT_LOCAL_TIME);
          policies.add(new RolloverPolicy.TimeOfDay(rolloverTime));
        } else if (ROLLOVER_PERIODIC.equals(mode)) {
          int period = parsePositiveIntOrDefault(sidProperties, ROLLOVER_PERIOD_IN_SECONDS, DEFAULT_ROLLOVER_PERIOD_IN_SECONDS);
          policies.add(new RolloverPolicy.Periodic(period));
        } else if (ROLLOVER_NONE.equals(mode)) {
          policies.add(RolloverPolicy.NONE);
        } else {
          System.out.println("Invalid " + ROLLOVER_MODE + " [" + mode + "]. Defaulting to " 
                                        + ROLLOVER_NONE);
          policies.add(RolloverPolicy.NONE);
        }
      }
    }
    System.out.println("Rollover-Policies:" + policies);
    return policies;
  }
  
  /**
   * Gets the NumberOfLogFiles setting.
   * 
   * @return the NumberOfLogFiles setting
   */
  public int getNumberOfLogFiles() {
    return parsePositiveIntOrDefault(sidProperties, NUMBER_OF_LOG_FILES, DEFAULT_NUMBER_OF_LOG_FILES);
  }
  
  /**
   * Gets the LogDirectory setting.
   * 
   * @return the LogDirectory setting
   */
  public String getLogDirectory() {
    // The base is read from the pure "Default." layer, so directories supplied by the
    // configuration's defaults are never joined here.
    String defaultLogDir = defaultProperties.getProperty(LOG_DIRECTORY);
    String logDir = sidProperties.getProperty(LOG_DIRECTORY);
    
    // For example, Default.LogDirectory=/var/log and a shared value of app give /var/log/app. If
    // the shared layer only inherits the default, the two are equal and no join happens. If either
    // is empty, logDir is returned as it is, possibly null.
    if (!isEmpty(defaultLogDir) && !isEmpty(logDir) && !defaultLogDir.equals(logDir)) {
      logDir = defaultLogDir + File.separator + logDir;
    }
    return logDir;
  }
  
  /**
   * Gets the ProductID.
   * 
   * @return the ProductID
   */
  public int getProductId() {
    return oidConfiguration.getProductId();
  }
  
  /**
   * Gets the OriginatorID.
   * 
   * @return the OriginatorID
   */
  public int getOriginatorId() {
    return oidConfiguration.getOriginatorId();
  }
  
  /**
   * Gets the SharedID.
   * 
   * @return the SharedID
   */
  public int getSharedId() {
    return oidConfiguration.getSharedId();
  }
  
  /**
   * Gets the base Java packages of the configuration.
   * 
   * @return the base packages
   */
  public List<String> getBasePackages() {
    return oidConfiguration.getBasePackages();
  }
  
  /**
   * Copies every key that starts with the prefix into a new layer, with the prefix removed. For
   * example, with prefix "12", "12.DebugLevel" becomes "DebugLevel". The added dot keeps
   * "120.DebugLevel" from matching. A null defaultProperties leaves the layer without a fallback.
   */
  private Properties parseSubProperties(Properties defaultProperties, String prefix, Properties configProperties) {
    // Add a dot to the prefix if it is not there already.
    if (!prefix.endsWith(".")) {
      prefix = prefix + ".";
    }
    
    Properties subProperties = new Properties(defaultProperties);
    // stringPropertyNames also includes keys inherited from configProperties' own defaults.
    for (String propertyName : configProperties.stringPropertyNames()) {
      if (propertyName.startsWith(prefix)) {
        String newPropertyName = propertyName.substring(prefix.length());
        subProperties.setProperty(newPropertyName, configProperties.getProperty(propertyName));
      }
    }
    return subProperties;
  }
  
  /**
   * Integer.parseInt rejects surrounding spaces and numbers outside the int range, so both are
   * reported as malformed and replaced by the default.
   */
  private int parseIntOrDefault(Properties properties, String propertyName, int defaultValue) {
    int value = defaultValue;
    String propertyValue = properties.getProperty(propertyName);
    if (propertyValue == null) {
      System.out.println(propertyName + " is not set. Using default " + defaultValue);
    } else {
      try {
        value = Integer.parseInt(propertyValue);
      } catch (NumberFormatException e) {
        System.out.println(propertyName + " is malformed [" + propertyValue + "]. Using default " + defaultValue);
      }
    }
    return value;
  }
  
  /**
   * Applies after parsing, so "0" or "-5" also yield the default.
   */
  private int parsePositiveIntOrDefault(Properties properties, String propertyName, int defaultValue) {
    int value = parseIntOrDefault(properties, propertyName, defaultValue);
    if (value <= 0) {
      System.out.println(propertyName + " is not positive. Using default " + defaultValue);
      value = defaultValue;
    }
    return value;
  }
  
  /**
   * Unlike the positive variant, zero is kept.
   */
  private int parseNonNegativeIntOrDefault(Properties properties, String propertyName, int defaultValue) {
    int value = parseIntOrDefault(properties, propertyName, defaultValue);
    if (value < 0) {
      System.out.println(propertyName + " is negative. Using default " + defaultValue);
      value = defaultValue;
    }
    return value;
  }
  
  /**
   * Same steps as parseIntOrDefault, but it accepts the full long range.
   */
  private long parseLongOrDefault(Properties properties, String propertyName, long defaultValue) {
    long value = defaultValue;
    String propertyValue = properties.getProperty(propertyName);
    if (propertyValue == null) {
      System.out.println(propertyName + " is not set. Using default " + defaultValue);
    } else {
      try {
        value = Long.parseLong(propertyValue);
      } catch (NumberFormatException e) {
        System.out.println(propertyName + " is malformed [" + propertyValue + "]. Using default " + defaultValue);
      }
    }
    return value;
  }
  
  /**
   * A parsed value of zero or less is replaced by the default.
   */
  private long parsePositiveLongOrDefault(Properties properties, String propertyName, long defaultValue) {
    long value = parseLongOrDefault(properties, propertyName, defaultValue);
    if (value <= 0) {
      System.out.println(propertyName + " is not positive. Using default " + defaultValue);
      value = defaultValue;
    }
    return value;
  }
  
  private ClockTime parseClockTimeOrDefault(Properties properties, String propertyName, ClockTime defaultValue) {
    ClockTime value = defaultValue;
    String propertyValue = properties.getProperty(propertyName);
    if (propertyValue == null) {
      System.out.println(propertyName + " is not set. Using default " + defaultValue);
    } else {
      // Any exception from ClockTime.parse, not just number format errors, falls back to the
      // default.
      try {
        value = ClockTime.parse(propertyValue);
      } catch (Exception e) {
        System.out.println(propertyName + " is malformed [" + propertyValue + "]. Using default " + defaultValue);
      }
    }
    return value;
  }
  
  /**
   * Treats null and "" alike, but a string of spaces counts as not empty.
   */
  private boolean isEmpty(String string) {
    return string == null || string.isEmpty();
  }
}
