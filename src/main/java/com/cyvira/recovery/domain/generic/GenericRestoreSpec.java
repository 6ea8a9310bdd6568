/*
 * Builds a restore request object tree from a single RestoreSpecParams, ready for Jackson to write
 * as JSON. The outer constructor copies four top-level strings and then builds
 * GenericRestoreParameters from the same params object. That constructor in turn creates every
 * nested section: SSH trust options, a password credential, an SSH key and a staging location. No
 * section is skipped based on the authentication type. Output keys are fixed by the @JsonProperty
 * names, and NON_NULL drops only fields that are null at write time.
 */
package com.cyvira.recovery.domain.generic;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * With NON_NULL, a top-level string left null by RestoreSpecParams is omitted from the JSON rather
 * than written as null; genericRestoreParameters is always present unless a caller later sets it
 * to null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GenericRestoreSpec {

    /**
     * The JSON key comes from this annotation, not from the Java field name, so renaming the field
     * leaves the wire format unchanged while editing the annotation string changes it.
     */
    @JsonProperty("RestoreType")
    private String restoreType;
    @JsonProperty("AgentlessCommunicationMode")
    private String agentlessCommunicationMode;
    @JsonProperty("AgentlessOption")
    private String agentlessOption;
    @JsonProperty("CommunicationMode")
    private String communicationMode;

    @JsonProperty("GenericRestoreParameters")
    private GenericRestoreParameters genericRestoreParameters;

    /**
     * A null restoreSpecParams fails with a NullPointerException on the first getter call. The
     * same params object is handed on whole to the nested constructor, so one input fills both
     * levels of the request.
     */
    public GenericRestoreSpec(RestoreSpecParams restoreSpecParams) {
        this.restoreType = restoreSpecParams.getRestoreType();
        this.agentlessCommunicationMode = restoreSpecParams.getAgentlessCommunicationMode();
        this.agentlessOption = restoreSpecParams.getAgentlessOption();
        this.communicationMode = restoreSpecParams.getCommunicationMode();
        this.genericRestoreParameters = new GenericRestoreParameters(restoreSpecParams);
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

    /**
     * Holds the per-target part of the request; each nested section is its own NON_NULL class, so
     * null values inside a section are dropped while the section object itself is still written.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class GenericRestoreParameters {

        @JsonProperty("RestoreInstanceGuid")
        private String restoreInstanceGuid;
        @JsonProperty("TargetHostName")
        private String targetHostName;
        /**
         * Kept as a String exactly as RestoreSpecParams returns it; no numeric parsing or unit
         * conversion happens here.
         */
        @JsonProperty("RestoreSizeKB")
        private String restoreSizeKB;

        @JsonProperty("SSHTrustOptions")
        private SSHTrustOptions sshTrustOptions;

        /**
         * Stored only as a string beside both the credential and sshKey sections; the constructor
         * fills both sections whatever this value is, so the spec itself never chooses between
         * them.
         */
        @JsonProperty("AuthenticationType")
        private String authenticationType;

        @JsonProperty("Credential")
        private Credential credential;

        @JsonProperty("SSHKey")
        private SSHKey sshKey;

        @JsonProperty("StagingLocation")
        private StagingLocation stagingLocation;

        /**
         * Groups the SSH host-verification values under a single SSHTrustOptions JSON object.
         */
        @JsonInclude(JsonInclude.Include.NON_NULL)
        public static class SSHTrustOptions {

            @JsonProperty("SSHFingerprint")
            private String sshFingerprint;

            @JsonProperty("SSHFingerprintMethod")
            private String sshFingerprintMethod;

            /**
             * A primitive int can never be null, so NON_NULL never drops it; an unset port from
             * the params is written as 0.
             */
            @JsonProperty("SSHPort")
            private int sshPort;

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
         * Password-style login section; for the UserName key, the field annotation decides the
         * JSON name even though the getter (getUsername) and setter (setUserName) differ in case.
         */
        @JsonInclude(JsonInclude.Include.NON_NULL)
        public static class Credential {
            @JsonProperty("UserName")
            private String username;
            @JsonProperty("Password")
            private String password;
            @JsonProperty("EncryptionKey")
            private String encryptionKey;

            public Credential(String username, String password, String encryptionKey) {
                this.username = username;
                this.password = password;
                this.encryptionKey = encryptionKey;
            }

            public String getUsername() {
                return username;
            }

            public void setUserName(String username) {
                this.username = username;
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
         * Key-based login section; it carries the same user name and encryption key values as
         * Credential because the outer constructor reads both from the same getters.
         */
        @JsonInclude(JsonInclude.Include.NON_NULL)
        public static class SSHKey {
            @JsonProperty("UserName")
            private String username;
            @JsonProperty("PrivateKey")
            private String privateKey;
            @JsonProperty("EncryptionKey")
            private String encryptionKey;
            @JsonProperty("Passphrase")
            private String passphrase;

            public SSHKey(String username, String privateKey,
                          String encryptionKey, String passphrase) {
                this.username = username;
                this.privateKey = privateKey;
                this.encryptionKey = encryptionKey;
                this.passphrase = passphrase;
            }

            public String getUsername() {
                return username;
            }

            public void setUserName(String username) {
                this.username = username;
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
         * Wraps the single staging-path string in its own object so it is written as a nested
         * StagingLocation JSON object; a null path yields an empty object, not a missing key.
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
         * Always creates all four nested sections. For example, a password login with no private
         * key or passphrase still writes an SSHKey object containing only UserName and
         * EncryptionKey. The same applies to StagingLocation, which becomes {} when the path is
         * null.
         */
        public GenericRestoreParameters(RestoreSpecParams restoreSpecParams) {
            this.restoreInstanceGuid = restoreSpecParams.getRestoreInstanceGuid();
            this.targetHostName = restoreSpecParams.getTargetHostName();
            // Built unconditionally, so even a WMI request carries an SSHTrustOptions object, at
            // minimum holding SSHPort.
            this.sshTrustOptions = new SSHTrustOptions(
                    restoreSpecParams.getSshFingerprint(),
                    restoreSpecParams.getSshFingerprintMethod(),
                    restoreSpecParams.getSshPort());
            this.authenticationType = restoreSpecParams.getAuthenticationType();
            // The user name and encryption key read here are read again for the SSHKey section, so
            // changing the source getter affects both sections.
            this.credential = new Credential(
                    restoreSpecParams.getUserName(),
                    restoreSpecParams.getPassword(),
                    restoreSpecParams.getEncryptionKey());
            this.sshKey = new SSHKey(
                    restoreSpecParams.getUserName(),
                    restoreSpecParams.getPrivateKey(),
                    restoreSpecParams.getEncryptionKey(),
                    restoreSpecParams.getPassphrase());
            // Staging path and size are taken last; the order of these assignments has no effect
            // because each getter is read independently.
            this.stagingLocation = new StagingLocation(restoreSpecParams.getTargetHostStagLoc());
            this.restoreSizeKB = restoreSpecParams.getRestoreSizeKB();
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

        public String getRestoreSizeKB() {
            return restoreSizeKB;
        }

        public void setRestoreSizeKB(String restoreSizeKB) {
            this.restoreSizeKB = restoreSizeKB;
        }

        public SSHTrustOptions getSshTrustOptions() {
            return sshTrustOptions;
        }

        /**
         * Setting a section to null through one of these setters is the only way to drop that
         * whole key from the output, since NON_NULL then omits it.
         */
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
    }
}
