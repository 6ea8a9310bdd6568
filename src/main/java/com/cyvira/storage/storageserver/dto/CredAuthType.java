/*
 * Names the credential authentication kinds; each constant's string value equals its name, so
 * toString and name() give the same text.
 */
package com.cyvira.storage.storageserver.dto;

import com.fasterxml.jackson.annotation.JsonClassDescription;

@JsonClassDescription("authType")
public enum CredAuthType {
  ACCESS_KEY("ACCESS_KEY"),
  CREDENTIAL_BROKER("CREDENTIAL_BROKER"),
  CREDENTIAL_ROLE("CREDENTIAL_ROLE"),
  IDENTITY_NONE("IDENTITY_NONE"), IDENTITY_V2("IDENTITY_V2"), IDENTITY_V3("IDENTITY_V3");

  private final String value;

  private CredAuthType(String v) {
    value = v;
  }

  @Override
  public String toString() {
    return value;
  }

  /**
   * Converts to the XML-side name: ACCESS_KEY becomes CREDS_PROMPT, CREDENTIAL_BROKER becomes
   * CREDS_CAP and CREDENTIAL_ROLE becomes CREDS_ROLE. The identity kinds pass through unchanged,
   * e.g. IDENTITY_V3 stays IDENTITY_V3.
   */
  public String mapToXMLAuthType() {
    if (this.name().compareTo("ACCESS_KEY") == 0)
      return "CREDS_PROMPT";
    else if (this.name().compareTo("CREDENTIAL_BROKER") == 0)
      return "CREDS_CAP";
    else if (this.name().compareTo("CREDENTIAL_ROLE") == 0)
      return "CREDS_ROLE";

    return this.name();
  }
}
