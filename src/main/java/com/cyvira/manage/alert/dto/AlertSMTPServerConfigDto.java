/*
 * JSON:API resource of type smtpconfiguration that carries SMTP settings: server, port, login,
 * password, sender identity, recipients and an enable flag. Recipients are stored as one delimited
 * string, and getRecipientEmailAddressList splits that string into EmailAddress objects each time
 * it is called.
 */
package com.cyvira.manage.alert.dto;

import com.github.jasminb.jsonapi.IntegerIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.common.ssi.SecureString;
import com.cyvira.manage.alert.beans.EmailAddress;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

@Type(AlertResourceType.ALERT_SMTP_CONFIGURATION_TYPE)
public class AlertSMTPServerConfigDto extends CyviRaResource {

	/**
	 * IntegerIdHandler converts this int to and from the string id that JSON:API documents carry.
	 */
	@Id(IntegerIdHandler.class)
	private int configId;
	private String serverName;
	private int port;
	private String userName;
	private SecureString password;
	private String senderEmailAddress;
	private String senderDisplayName;
	/**
	 * Holds the raw recipient string; addresses are separated by commas or semicolons in any mix.
	 */
	private String recipientEmailAddress;
	private boolean emailConfigurationEnabled;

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

	public SecureString getPassword() {
		return password;
	}

	public void setPassword(SecureString password) {
		this.password = password;
	}

	public boolean isEmailConfigurationEnabled() {
		return emailConfigurationEnabled;
	}

	public void setEmailConfigurationEnabled(boolean emailConfigurationEnabled) {
		this.emailConfigurationEnabled = emailConfigurationEnabled;
	}

	/**
	 * Builds a new list on each call. A null recipient string gives an empty list rather than
	 * null.
	 */
	public List<EmailAddress> getRecipientEmailAddressList() {
		List<EmailAddress> recipientAddresses = new ArrayList<>();
		if (recipientEmailAddress == null) {
			return recipientAddresses;
		}
		// Both ',' and ';' act as delimiters. StringTokenizer skips runs of delimiters, so ' first
		// ,, second;' yields the two tokens ' first ' and ' second'.
		StringTokenizer recipientEmails = new StringTokenizer(recipientEmailAddress, ",;");
		while (recipientEmails.hasMoreTokens()) {
			// Trim strips the spaces around each token. A token of spaces only, as in 'a, ,b',
			// still becomes an EmailAddress holding an empty string.
			recipientAddresses.add(new EmailAddress(recipientEmails.nextToken().trim()));
		}
		return recipientAddresses;

	}

	/**
	 * Lists every field except password, so logging this object does not print the password.
	 */
	@Override
	public String toString() {
		return "AlertSMTPServerConfigDto [configId=" + configId + ", serverName=" + serverName + ", port=" + port
				+ ", userName=" + userName + ", senderEmailAddress="
				+ senderEmailAddress + ", senderDisplayName=" + senderDisplayName + ", recipientEmailAddress="
				+ recipientEmailAddress + ", emailConfigurationEnabled=" + emailConfigurationEnabled + "]";
	}

}
