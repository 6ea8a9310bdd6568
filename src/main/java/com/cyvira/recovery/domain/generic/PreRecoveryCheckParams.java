/*
 * A mutable holder of pre-recovery check inputs whose fields start from fixed defaults. Most field
 * names match the getters GenericRestoreSpec reads from its params: restore type, communication
 * modes, SSH trust values, credentials and staging location. It adds a recovery host, a numeric
 * size and two link-renaming flags. Unset values stay null, 0 or false.
 */
package com.cyvira.recovery.domain.generic;

public class PreRecoveryCheckParams {
    /**
     * Preset so that a caller who never sets a restore type still gets the agentless file/folder
     * pre-recovery value.
     */
    private String restoreType = "Agentless_File_Folder_PreRecovery";
    /**
     * Preset communication mode; only agentlessOption and the other nullable strings start unset.
     */
    private String agentlessCommunicationMode = "Generic";
    private String agentlessOption = null;
    private String restoreInstanceGuid = null;
    private String targetHostName = null;
    private String communicationMode = null;
    /**
     * The SSH trust fields start null; nothing here fills them from a destination or options
     * object.
     */
    private String sshFingerprint = null;
    private String sshFingerprintMethod = null;
    /**
     * Starts at 0, not 22 as in the SSH option and destination classes, so a caller copying values
     * over must set the port explicitly or 0 remains.
     */
    private int sshPort = 0;
    /**
     * A plain string default, not an AuthType constant; the text "UserPassword" does not match any
     * AuthType name, so the two are not interchangeable by name.
     */
    private String authenticationType = "UserPassword";
    private String userName = null;
    private String password = null;
    private String encryptionKey = null;
    private String privateKey = null;
    private String passphrase = null;
    private String targetHostStagLoc = null;
    private String recoveryHost = null;
    /**
     * Held as a long, whereas GenericRestoreSpec stores its size as a String, so moving a value
     * between them needs a conversion.
     */
    private long sizeKB = 0;
    /**
     * Both link-renaming flags default to false, so links are left unrenamed unless a caller opts
     * in.
     */
    private boolean renameHardLinks = false;
    private boolean renameSoftLinks = false;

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

    public long getSizeKB() {
        return sizeKB;
    }

    public void setSizeKB(long sizeKB) {
        this.sizeKB = sizeKB;
    }

    /**
     * Uses a "get" prefix for a boolean; bean-style tools such as Jackson accept this form as well
     * as "is".
     */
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
