/*
 * Turns one PreRecoveryCheckParams object into a nested JSON restore spec whose keys are written
 * in PascalCase. The outer constructor copies four top-level mode strings. It then passes the same
 * params object to GenericRestoreParameters, which builds the SSH trust, credential, SSH key and
 * staging-location sub-objects from it. Every nested object is created on each construction, so
 * every block appears in the output. The NON_NULL rule drops only null String fields inside those
 * blocks. Setters can replace any part afterwards, and none of the values are checked here.
 */
package com.cyvira.recovery.domain.generic;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Restore spec POJO built from the VMFile pre-recovery check params.
 * Setting NON_NULL in JsonInclude to exclude null attributes while serializing.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PreRecoveryRestoreSpec {
  /**
   * The four top-level keys are copied as they are from the params in the constructor, and any
   * that are null are left out of the JSON.
   */
  @JsonProperty("RestoreType")
  private String restoreType;

  @JsonProperty("AgentlessCommunicationMode")
  private String agentlessCommunicationMode;

  @JsonProperty("AgentlessOption")
  private String agentlessOption;

  @JsonProperty("CommunicationMode")
  private String communicationMode;

  /**
   * The constructor always sets this, so the GenericRestoreParameters block is emitted unless a
   * caller later passes null to the setter.
   */
  @JsonProperty("GenericRestoreParameters")
  private GenericRestoreParameters genericRestoreParameters;

  /**
   * Holds the target host, authentication and staging details. Its constructor reads every params
   * value except the four top-level modes.
   */
  @JsonInclude(JsonInclude.Include.NON_NULL)
  public static class GenericRestoreParameters {
    @JsonProperty("RestoreInstanceGuid")
    private String restoreInstanceGuid;

    @JsonProperty("TargetHostName")
    private String targetHostName;

    /**
     * Always holds a non-null object after construction, so SSHTrustOptions is written even when
     * the fingerprint and method are both null.
     */
    @JsonProperty("SSHTrustOptions")
    private SSHTrustOptions sshTrustOptions;

    @JsonProperty("AuthenticationType")
    private String authenticationType;

    /**
     * Credential and SSHKey are both filled whatever authenticationType holds, and each receives
     * the same UserName and EncryptionKey. A reader of the JSON has to use AuthenticationType to
     * decide which block applies.
     */
    @JsonProperty("Credential")
    private Credential credential;

    @JsonProperty("SSHKey")
    private SSHKey sshKey;

    @JsonProperty("StagingLocation")
    private StagingLocation stagingLocation;

    /**
     * The size is kept as a decimal String here, not a number, so it serializes as a quoted JSON
     * string.
     */
    @JsonProperty("RestoreSizeKB")
    private String restoreSizeKB;

    /**
     * Primitive booleans are never null, so NON_NULL never drops RenameHardLinks or
     * RenameSoftLinks, and a false value is written out explicitly.
     */
    @JsonProperty("RenameHardLinks")
    private boolean renameHardLinks;

    @JsonProperty("RenameSoftLinks")
    private boolean renameSoftLinks;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class SSHTrustOptions {
      @JsonProperty("SSHFingerprint")
      private String sshFingerprint;

      @JsonProperty("SSHFingerprintMethod")
      private String sshFingerprintMethod;

      /**
       * Being an int, the port is always written, including 0 when the params carry no port.
       */
      @JsonProperty("SSHPort")
      private int sshPort;

      /**
       * Values are stored as given with no checks, so a null fingerprint or method simply leaves
       * its key out of this block.
       */
      public SSHTrustOptions(String sshFingerprint, String sshFingerprintMethod, int sshPort) {
        this.sshFingerprint = sshFingerprint;
        this.sshFingerprintMethod = sshFingerprintMethod;
        this.sshPort = sshPort;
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
    }

    /**
     * With all three values null, this block still serializes as an empty object {}, because the
     * field that holds it is non-null.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Credential {
      @JsonProperty("UserName")
      private String userName;

      @JsonProperty("Password")
      private String password;

      @JsonProperty("EncryptionKey")
      private String encryptionKey;

      public Credential(String userName, String password, String encryptionKey) {
        this.userName = userName;
        this.password = password;
        this.encryptionKey = encryptionKey;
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
    }

    /**
     * Shares UserName and EncryptionKey with Credential. Only PrivateKey and Passphrase differ
     * between the two blocks.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class SSHKey {
      @JsonProperty("UserName")
      private String userName;

      @JsonProperty("PrivateKey")
      private String privateKey;

      @JsonProperty("EncryptionKey")
      private String encryptionKey;

      @JsonProperty("Passphrase")
      private String passphrase;

      public SSHKey(String userName, String privateKey, String encryptionKey, String passphrase) {
        this.userName = userName;
        this.privateKey = privateKey;
        this.encryptionKey = encryptionKey;
        this.passphrase = passphrase;
      }

      public String getUserName() {
        return userName;
      }

      public void setUserName(String userName) {
        this.userName = userName;
      }

      public String getPrivateKey() {
        return privateKey;
      }

      public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
      }

      public String getEncryptionKey() {
        return encryptionKey;
      }

      public void setEncryptionKey(String encryptionKey) {
        this.encryptionKey = encryptionKey;
      }

      public String getPassphrase() {
        return passphrase;
      }

      public void setPassphrase(String passphrase) {
        this.passphrase = passphrase;
      }
    }

    /**
     * Wraps the staging path in its own object, so the output is StagingLocation:
     * {TargetHostStagLoc: ...}. A null path gives an empty {} and does not remove the key.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class StagingLocation {
      @JsonProperty("TargetHostStagLoc")
      private String targetHostStagLoc;

      public StagingLocation(String targetHostStagLoc) {
        this.targetHostStagLoc = targetHostStagLoc;
      }

      public String getTargetHostStagLoc() {
        return targetHostStagLoc;
      }

      public void setTargetHostStagLoc(String targetHostStagLoc) {
        this.targetHostStagLoc = targetHostStagLoc;
      }
    }

    /**
     * Each sub-object is built from getters on the same params instance. A null argument throws
     * NullPointerException on the first getter call, before any field is set.
     */
    public GenericRestoreParameters(PreRecoveryCheckParams preRecoveryCheckParams) {
      this.restoreInstanceGuid = preRecoveryCheckParams.getRestoreInstanceGuid();
      this.targetHostName = preRecoveryCheckParams.getTargetHostName();
      this.sshTrustOptions =
          new SSHTrustOptions(
              preRecoveryCheckParams.getSshFingerprint(),
              preRecoveryCheckParams.getSshFingerprintMethod(),
              preRecoveryCheckParams.getSshPort());
      this.authenticationType = preRecoveryCheckParams.getAuthenticationType();
      this.credential =
          new Credential(
              preRecoveryCheckParams.getUserName(),
              preRecoveryCheckParams.getPassword(),
              preRecoveryCheckParams.getEncryptionKey());
      this.sshKey =
          new SSHKey(
              preRecoveryCheckParams.getUserName(),
              preRecoveryCheckParams.getPrivateKey(),
              preRecoveryCheckParams.getEncryptionKey(),
              preRecoveryCheckParams.getPassphrase());
      this.stagingLocation =
          new StagingLocation(preRecoveryCheckParams.getTargetHostStagLoc());
      // Formats the size as a decimal string, so a size of 2048 becomes "2048".
      this.restoreSizeKB =
          Long.toString(preRecoveryCheckParams.getSizeKB());
      this.renameHardLinks = preRecoveryCheckParams.getRenameHardLinks();
      this.renameSoftLinks = preRecoveryCheckParams.getRenameSoftLinks();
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

    public SSHTrustOptions getSshTrustOptions() {
      return sshTrustOptions;
    }

    public void setSshTrustOptions(SSHTrustOptions sshTrustOptions) {
      this.sshTrustOptions = sshTrustOptions;
    }

    public String getAuthenticationType() {
      return authenticationType;
    }

    public void setAuthenticationType(String authenticationType) {
      this.authenticationType = authenticationType;
    }

    public Credential getCredential() {
      return credential;
    }

    public void setCredential(Credential credential) {
      this.credential = credential;
    }

    public SSHKey getSshKey() {
      return sshKey;
    }

    public void setSshKey(SSHKey sshKey) {
      this.sshKey = sshKey;
    }

    public StagingLocation getStagingLocation() {
      return stagingLocation;
    }

    public void setStagingLocation(StagingLocation stagingLocation) {
      this.stagingLocation = stagingLocation;
    }

    public String getRestoreSizeKB() {
      return restoreSizeKB;
    }

    public void setRestoreSizeKB(String restoreSizeKB) {
      this.restoreSizeKB = restoreSizeKB;
    }

    public boolean getRenameHardLinks() {
      return renameHardLinks;
    }

    public void setRenameHardLinks(boolean renameHardLinks) {
      this.renameHardLinks = renameHardLinks;
    }

    public boolean getRenameSoftLinks() {
      return renameSoftLinks;
    }

    public void setRenameSoftLinks(boolean renameSoftLinks) {
      this.renameSoftLinks = renameSoftLinks;
    }
  }

  /**
   * Fills the top-level modes first and then delegates the rest to GenericRestoreParameters, so a
   * single params object supplies every value in the spec.
   */
  public PreRecoveryRestoreSpec(PreRecoveryCheckParams preRecoveryCheckParams) {
    this.restoreType = preRecoveryCheckParams.getRestoreType();
    this.agentlessCommunicationMode = preRecoveryCheckParams.getAgentlessCommunicationMode();
    this.agentlessOption = preRecoveryCheckParams.getAgentlessOption();
    this.communicationMode = preRecoveryCheckParams.getCommunicationMode();
    this.genericRestoreParameters = new GenericRestoreParameters(preRecoveryCheckParams);
  }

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

  public String getCommunicationMode() {
    return communicationMode;
  }

  public void setCommunicationMode(String communicationMode) {
    this.communicationMode = communicationMode;
  }

  public GenericRestoreParameters getGenericRestoreParameters() {
    return genericRestoreParameters;
  }

  public void setGenericRestoreParameters(GenericRestoreParameters genericRestoreParameters) {
    this.genericRestoreParameters = genericRestoreParameters;
  }
}
