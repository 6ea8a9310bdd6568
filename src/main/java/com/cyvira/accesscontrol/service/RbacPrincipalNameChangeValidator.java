package com.cyvira.accesscontrol.service;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.at.adapter.NBUtil;

import java.net.UnknownHostException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;

/**
 * Provides the common validation functionalities used across User and Group validator
 */
public class RbacPrincipalNameChangeValidator {
  @Autowired
  protected ApplicationEventPublisher eventPublisher;
  private static final ILogger LOGGER = LoggerFactory.getLogger(RbacPrincipalNameChangeValidator.class);

  /**
   * Gets the Audit domain name  by checking for unixpwd domainType
   * If the domainType is unixpwd then the master server is returned as domain name
   *
   * @param domainName the domain name
   * @param domainType the domain Type
   * @return the domain name if domaiNType is not unixpwd, otherwise the master server
   * name
   */
  public String getAuditDomainName(String domainName, String domainType) {
    String auditDomainName;
    // Case-insensitive match, so "UNIXPWD" is treated the same as "unixpwd".
    if ("unixpwd".equalsIgnoreCase(domainType)) {
      // For unixpwd principals the stored domain is replaced by the master server name in audit
      // events.
      auditDomainName = getMasterServerName();
    } else {
      auditDomainName = domainName;
    }
    return auditDomainName;
  }

  /**
   * Gets the master server name from environment
   *
   * @return the master sever name
   */
  private String getMasterServerName() {
    String domainName;
    try {
      domainName = NBUtil.getMasterServerName();
    } catch (UnknownHostException e) {
      // Lookup failure is not propagated; auditing continues with "localhost" as the domain.
      LOGGER.debug("failed to get master server name, using localhost as domain name", e);
      domainName = "localhost";
    }
    return domainName;
  }
}
