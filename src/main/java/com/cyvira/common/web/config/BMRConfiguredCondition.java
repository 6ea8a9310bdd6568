/*
 * Spring condition that allows the annotated beans only when the web.conf properties file under
 * the global var path sets bmrdb.configured to true, ignoring case.
 */
package com.cyvira.common.web.config;

import com.cyvira.common.util.NBSystemProperties;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

public class BMRConfiguredCondition implements Condition {
  private final static ILogger LOGGER = LoggerFactory.getLogger(BMRConfiguredCondition.class);
  /**
   * The path is built once when the class loads, so a later change to the global var path is not
   * picked up.
   */
  private final static String PROPS_FILE = NBSystemProperties.getVarGlobalPath() + File.separator
      + "wsl" + File.separator + "config" + File.separator + "web.conf";

  @Override
  public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {

    try (InputStream is = new FileInputStream(new File(PROPS_FILE))) {
      Properties prop = new Properties();
      prop.load(is);
      // A missing key gives null and equalsIgnoreCase(null) is false, so an absent property means
      // not configured.
      if ("true".equalsIgnoreCase(prop.getProperty("bmrdb.configured"))) {
        LOGGER.error("BMRDB configured!");
        return true;
      }
      LOGGER.error("BMRDB NOT configured!");
    } catch (IOException e) {
      LOGGER.error(e);
    }
    return false;
  }
}
