/*
 * Holds connection details for a virtualization server, constrained by Bean Validation
 * annotations, with a port that starts at 443. setDefaultPort changes that default to 9440 for a
 * Nutanix cluster; the password is a char array copied in and out and wiped by resetPassword.
 */
package com.cyvira.recovery.intraapi.dto;

import java.util.Arrays;

import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

public class VmServer {

  static final int DEFAULT_PORT = 443;
  static final int NUTANIX_PRISM_DEFAULT_PORT = 9440;

  @NotNull
  @Size(min = 1, max = 256)
  private String serverName;
  @NotNull
  private VmServerType vmType;
  @NotNull
  @Size(min = 1)
  private String userId;
  @NotNull
  @Size(min = 1)
  private char[] password;
  @Min(0)
  private int port = DEFAULT_PORT;

  public String getServerName() {
    return serverName;
  }

  public void setServerName(String serverName) {
    this.serverName = serverName;
  }

  public VmServerType getVmType() {
    return vmType;
  }

  public void setVmType(VmServerType vmType) {
    this.vmType = vmType;
  }

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public char[] getPassword() {
    // Returns a copy, so a caller zeroing its array leaves the stored password intact.
    if(null != password) {
      return password.clone();
    }
    return null;
  }

  public void setPassword(char[] password) {
    // A null argument is ignored and keeps any earlier password.
    if(null != password) {
      this.password = password.clone();
    }
  }

  public int getPort() {
    return port;
  }

  public void setPort(int port) {
    this.port = port;
  }

  public void setDefaultPort() {
    // Only an untouched 443 is replaced: Nutanix with port 443 becomes 9440, while Nutanix with
    // 8443, or any other type, keeps its port.
    if (DEFAULT_PORT == this.port && null != this.vmType) {
      if (this.vmType.equals(VmServerType.NUTANIX_ACROPOLIS_CLUSTER)) {
        this.port = NUTANIX_PRISM_DEFAULT_PORT;
      }
    }
  }

  public void resetPassword() {
    Arrays.fill(password,'\0');
    password = new char[0];
  }
}
