/*
 * Pairs authentication details with user credentials. CloudCredentials.getAuthDetailForIdentity
 * reads authenticationDetails from this object when authType is IDENTITY_NONE, so this object must
 * be set in that case.
 */
package com.cyvira.storage.storageserver.dto;

import javax.validation.constraints.NotNull;

public class NoneIdentity {

  private AuthenticationDetails authenticationDetails;
  private UserCredentialsDetails userCredentialsDetails;

  public AuthenticationDetails getAuthenticationDetails() {
    return authenticationDetails;
  }

  @NotNull
  public void setAuthenticationDetails(AuthenticationDetails authenticationDetails) {
    this.authenticationDetails = authenticationDetails;
  }

  public UserCredentialsDetails getUserCredentialsDetails() {
    return userCredentialsDetails;
  }

  @NotNull
  public void setUserCredentialsDetails(UserCredentialsDetails userCredentialsDetails) {
    this.userCredentialsDetails = userCredentialsDetails;
  }
}
