/*
 * JPA entity mapping one row of the SMTP_Server_Config table, with each column name given by its
 * annotation rather than by the field name. The service reads the row with config id 1 through the
 * repository and converts it to a DTO.
 */
package com.cyvira.config.smtp.model;

import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

@Entity
@Table(name = "SMTP_Server_Config", schema = "NBWEBSVC", catalog = "NBDB")
public class SMTPConfigurationRecord implements Serializable {

  /**
   * Needed because the entity implements Serializable.
   */
  private static final long serialVersionUID = 1L;
  /**
   * Primary key; the service shown reads and writes only id 1, so the table is used as a
   * single-row store.
   */
  @Id
  @Column(name = "ConfigId")
  @EnableNBFilter
  private int configId;

  @Column(name = "ServerName")
  @NotNull
  private String serverName;

  @Column(name = "ServerPort")
  @NotNull
  private int port;

  /**
   * User name and display name carry no NotNull constraint, unlike server name, port, sender and
   * recipient.
   */
  @Column(name = "UserName")
  private String userName;

  /**
   * Mapped like the other text columns; toString below leaves it out, so logging this record does
   * not print it.
   */
  @Column(name = "Password")
  private String password;

  @Column(name = "SenderEmail")
  @NotNull
  private String senderEmailAddress;

  @Column(name = "SenderDisplayName")
  private String senderDisplayName;

  @Column(name = "RecipientEmail")
  @NotNull
  private String recipientEmailAddress;

  /**
   * Held as a boolean here, while the DAO submits the same setting as a short 1 or 0.
   */
  @Column(name = "IsEnabled")
  @NotNull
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

  @Override
  public String toString() {
    // Lists every mapped field except password.
    return "SMTPConfigurationRecord [configId=" + configId + ", serverName=" + serverName + ", port=" + port
        + ", userName=" + userName + ", senderEmailAddress=" + senderEmailAddress + ", senderDisplayName="
        + senderDisplayName + ", recipientEmailAddress=" + recipientEmailAddress + ", emailConfigurationEnabled="
        + emailConfigurationEnabled + "]";
  }


}
