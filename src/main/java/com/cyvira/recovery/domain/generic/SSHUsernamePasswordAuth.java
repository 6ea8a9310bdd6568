/*
 * Authentication details for SSH login with a user name and password. It registers
 * SSH_USERNAME_PASSWORD as its Jackson type name and passes the matching AuthType to the parent.
 */
package com.cyvira.recovery.domain.generic;

import com.fasterxml.jackson.annotation.JsonTypeName;

@JsonTypeName("SSH_USERNAME_PASSWORD")
public class SSHUsernamePasswordAuth extends AuthenticationDetails {
  private String password;

  public SSHUsernamePasswordAuth() {
    super(AuthType.SSH_USERNAME_PASSWORD);
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

}
