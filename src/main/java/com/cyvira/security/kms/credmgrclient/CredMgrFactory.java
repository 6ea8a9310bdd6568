/*
 * Spring component that hands out a fresh CredMgrClient on each create call.
 */
package com.cyvira.security.kms.credmgrclient;

import org.springframework.stereotype.Component;

@Component
public class CredMgrFactory {

  public CredMgr create() {
    return new CredMgrClient();
  }
}
