/*
 * Bean validation, the JSON:API mapper and the audit layer all read this object. Validation
 * requires a server name, a sender address and a recipient address, and a port from 1 to 65535.
 * The two write-only properties can be set from request JSON but never appear in a response.
 * getAuditAttributes and isCredentialChanged give the audit side a numbered view of the settings
 * that leaves the password out.
 */
package com.cyvira.config.smtp.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.IntegerIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.config.smtp.audit.SMTPConfigurationAuditable;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotBlank;

/**
 * The SMTP server configuration (one record, id 1) as a JSON:API resource. The password is only
 * read from requests, never written back; updateCredentials says whether the user name and
 * password of the request replace the stored ones.
 */
@Type(SMTPResourceType.SMTP_CONFIGURATION_TYPE)
public class SMTPConfigurationDto extends CyviRaResource implements SMTPConfigurationAuditable {

    /**
     * IntegerIdHandler converts the JSON:API string id to this int and back, so a non-numeric id
     * cannot be mapped.
     */
    @Id(IntegerIdHandler.class)
    private int configId;

    @NotBlank(message = "common.error.IsNull")
    private String serverName;

    /**
     * Because an int defaults to 0, a request that omits the port fails the Min check with
     * common.error.InvalidSize, just as 70000 fails the Max check.
     */
    @Min(value = 1, message = "common.error.InvalidSize")
    @Max(value = 65535, message = "common.error.InvalidSize")
    private int port;

    /**
     * The user name carries no constraint, so it may be null or blank, for example for a server
     * that takes no login.
     */
    private String userName;

    /**
     * Java callers can still read the password through getPassword; only serialization skips it.
     */
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private String password;

    @NotBlank(message = "common.error.IsNull")
    private String senderEmailAddress;

    private String senderDisplayName;

    @NotBlank(message = "common.error.IsNull")
    private String recipientEmailAddress;

    /**
     * When a request omits this flag it stays false, so the configuration counts as disabled.
     */
    private boolean emailConfigurationEnabled;

    /**
     * An omitted flag stays false, and isCredentialChanged then reports the credentials as
     * unchanged.
     */
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private boolean updateCredentials;

    public int getConfigId() {
        return configId;
    }

    public void setConfigId(int configId) {
        this.configId = configId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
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

    public String getSenderEmailAddress() {
        return senderEmailAddress;
    }

    public void setSenderEmailAddress(String senderEmailAddress) {
        this.senderEmailAddress = senderEmailAddress;
    }

    public String getSenderDisplayName() {
        return senderDisplayName;
    }

    public void setSenderDisplayName(String senderDisplayName) {
        this.senderDisplayName = senderDisplayName;
    }

    public String getRecipientEmailAddress() {
        return recipientEmailAddress;
    }

    public void setRecipientEmailAddress(String recipientEmailAddress) {
        this.recipientEmailAddress = recipientEmailAddress;
    }

    public boolean isEmailConfigurationEnabled() {
        return emailConfigurationEnabled;
    }

    public void setEmailConfigurationEnabled(boolean emailConfigurationEnabled) {
        this.emailConfigurationEnabled = emailConfigurationEnabled;
    }

    public boolean isUpdateCredentials() {
        return updateCredentials;
    }

    public void setUpdateCredentials(boolean updateCredentials) {
        this.updateCredentials = updateCredentials;
    }

    /**
     * The audited attributes by message number, in field order: server 2207, port 2208, user
     * 2209, sender address 2210, sender name 2211, recipients 2212, enabled 2213 (1 or 0). The
     * password is never audited.
     */
    @Override
    @JsonIgnore
    public Map<Integer, String> getAuditAttributes() {
        // A LinkedHashMap keeps the insertion order, so audit entries come out in the order they
        // are put. A null field such as an unset user name is stored as a null value rather than
        // skipped.
        Map<Integer, String> attributes = new LinkedHashMap<>();
        attributes.put(2207, serverName);
        // The port is stored as decimal text, for example 587 becomes "587".
        attributes.put(2208, Integer.toString(port));
        attributes.put(2209, userName);
        attributes.put(2210, senderEmailAddress);
        attributes.put(2211, senderDisplayName);
        attributes.put(2212, recipientEmailAddress);
        attributes.put(2213, emailConfigurationEnabled ? "1" : "0");
        return attributes;
    }

    /**
     * The credentials count as changed when the request asks for them to be replaced.
     */
    @Override
    @JsonIgnore
    public boolean isCredentialChanged() {
        return updateCredentials;
    }

    /**
     * The password is left out so it never reaches a log.
     */
    @Override
    public String toString() {
        // The user name is included; only the password is kept out of this text.
        return "SMTPConfigurationDto [configId=" + configId + ", serverName=" + serverName + ", port=" + port
                + ", userName=" + userName + ", senderEmailAddress=" + senderEmailAddress + ", senderDisplayName="
                + senderDisplayName + ", recipientEmailAddress=" + recipientEmailAddress
                + ", emailConfigurationEnabled=" + emailConfigurationEnabled + ", updateCredentials="
                + updateCredentials + "]";
    }
}
