package com.cyvira.config.smtp.dto;

/**
 * This class is to define SMTP configuration details resourceType name
 *
 */
public class SMTPResourceType {

  /**
   * Resource type name used for SMTP configuration details.
   */
  public static final String SMTP_CONFIGURATION_TYPE = "smtpconfiguration";
}
