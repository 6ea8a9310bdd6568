/*
 * Mutable holder for the flat set of values that describe an agentless file and folder restore. It
 * has defaults for the restore type, the agentless communication mode, the fingerprint method and
 * the port, and null for everything else. Its fields mirror the keys of PreRecoveryRestoreSpec,
 * plus recoveryHost, which that spec has no key for. Each setter overwrites one value with no
 * validation and no link to the other fields.
 */
package com.cyvira.recovery.domain.generic;

public class RestoreSpecParams {
  /**
   * Defaults to the agentless file and folder restore type, so a caller only sets this to choose a
   * different restore kind.
   */
  private String restoreType = "Agentless_File_Folder_Restore";
  /**
   * Defaults the agentless communication mode to "Generic", while communicationMode itself starts
   * as null.
   */
  private String agentlessCommunicationMode = "Generic";
  private String agentlessOption = null;
  private String restoreInstanceGuid = null;
  private String targetHostName = null;
  private String communicationMode = null;
  private String sshFingerprint = null;
  /**
   * Defaults the fingerprint method to "ssh-rsa", so a caller that sets only sshFingerprint still
   * gets a method paired with it.
   */
  private String sshFingerprintMethod = "ssh-rsa";
  /**
   * Port 0 is the int default and means no port has been chosen yet. Unlike the String fields, it
   * cannot be null.
   */
  private int sshPort = 0;
  private String authenticationType = null;
  /**
   * userName and encryptionKey are single fields here, although PreRecoveryRestoreSpec writes each
   * of them into both its Credential and SSHKey blocks.
   */
  private String userName = null;
  private String password = null;
  private String encryptionKey = null;
  private String privateKey = null;
  private String passphrase = null;
  private String targetHostStagLoc = null;
  private String recoveryHost = null;
  /**
   * Kept as a String, matching RestoreSizeKB in the spec, unlike the int sizeKB in
   * VmFilePreRecoveryCheckOptions.
   */
  private String restoreSizeKB = null;

  public String getRestoreType() {
    return restoreType;
  }

  public void setRestoreType(String restoreType) {
    this.restoreType = restoreType;
  }

  public String getAgentlessCommunicationMode() {
    return agentlessCommunicationMode;
  }

  public void setAgentlessCommunicationMode(String agentlessCommunicationMode) {
    this.agentlessCommunicationMode = agentlessCommunicationMode;
  }

  public String getAgentlessOption() {
    return agentlessOption;
  }

  public void setAgentlessOption(String agentlessOption) {
    this.agentlessOption = agentlessOption;
  }

  public String getRestoreInstanceGuid() {
    return restoreInstanceGuid;
  }

  public void setRestoreInstanceGuid(String restoreInstanceGuid) {
    this.restoreInstanceGuid = restoreInstanceGuid;
  }

  public String getTargetHostName() {
    return targetHostName;
  }

  public void setTargetHostName(String targetHostName) {
    this.targetHostName = targetHostName;
  }

  public String getCommunicationMode() {
    return communicationMode;
  }

  public void setCommunicationMode(String communicationMode) {
    this.communicationMode = communicationMode;
  }

  public String getSshFingerprint() {
    return sshFingerprint;
  }

  public void setSshFingerprint(String sshFingerprint) {
    this.sshFingerprint = sshFingerprint;
  }

  public String getSshFingerprintMethod() {
    return sshFingerprintMethod;
  }

  public void setSshFingerprintMethod(String sshFingerprintMethod) {
    this.sshFingerprintMethod = sshFingerprintMethod;
  }

  public int getSshPort() {
    return sshPort;
  }

  public void setSshPort(int sshPort) {
    this.sshPort = sshPort;
  }

  public String getAuthenticationType() {
    return authenticationType;
  }

  public void setAuthenticationType(String authenticationType) {
    this.authenticationType = authenticationType;
  }

  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public String getEncryptionKey() {
    return encryptionKey;
  }

  public void setEncryptionKey(String encryptionKey) {
    this.encryptionKey = encryptionKey;
  }

  public String getPrivateKey() {
    return privateKey;
  }

  public void setPrivateKey(String privateKey) {
    this.privateKey = privateKey;
  }

  public String getPassphrase() {
    return passphrase;
  }

  public void setPassphrase(String passphrase) {
    this.passphrase = passphrase;
  }

  public String getTargetHostStagLoc() {
    return targetHostStagLoc;
  }

  public void setTargetHostStagLoc(String targetHostStagLoc) {
    this.targetHostStagLoc = targetHostStagLoc;
  }

  public String getRecoveryHost() {
    return recoveryHost;
  }

  public void setRecoveryHost(String recoveryHost) {
    this.recoveryHost = recoveryHost;
  }

  public String getRestoreSizeKB() {
    return restoreSizeKB;
  }

  public void setRestoreSizeKB(String restoreSizeKB) {
    this.restoreSizeKB = restoreSizeKB;
  }
}
