/*
 * Sends one SMTP configuration to the EMM server. It obtains a server reference, gets an SMTP
 * configuration reference from it, copies the DTO into a record with nulls replaced by empty
 * strings, encrypts a non-empty password against that same server reference, and submits the
 * record with a secure create call. The server reference must be fetched first because both the
 * configuration reference and the password encryption depend on it. Connection and encryption
 * failures are logged and turned into a generic create exception, and a non-zero result code
 * raises a create exception directly.
 */
package com.cyvira.config.smtp.dao;

import Veritas.EMM.SMTPConfiguration_1;
import Veritas.EMM.SMTPConfiguration_Record_1;
import Veritas.EMM.Server;

import com.cyvira.config.exception.NBConnectionException;
import com.cyvira.config.exception.SMTPConfigurationCreateException;
import com.cyvira.config.servers.dao.EmmHelperFactory;
import com.cyvira.config.servers.dao.EmmObjectFactory;
import com.cyvira.config.servers.dao.EmmSecureString;
import com.cyvira.config.smtp.dto.SMTPConfigurationDto;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.exception.NBEncryptionException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * this class uploads the smtp details to emm.
 */
@Component
public class SMTPConfigurationDao {

  private static final ILogger LOGGER = LoggerFactory.getLogger(SMTPConfigurationDao.class);

  @Autowired
  private EmmObjectFactory emmObjectFactory;

  @Autowired
  private EmmHelperFactory emmHelperFactory;


  /**
   * this method to upload the smtp details to emm
   *
   * @param smtpConf
   * @return 0 on success
   */
  public int createSMTPConfiguration(SMTPConfigurationDto smtpConf) {

    final String who = ":createSMTPConfiguration() -  ";
    Server serverRef = null;

    try {

      serverRef = this.getEmmServerRef();
      final SMTPConfiguration_1 smtpConfigurationRef = emmObjectFactory.getSMTPConfigurationRef(serverRef);
      LOGGER.debug(who + "Fetched SMTP configuration corba reference ");

      final SMTPConfiguration_Record_1 smtpRecord = new SMTPConfiguration_Record_1();
      this.populateSMTPRecord(smtpConf, smtpRecord);

      // A null or empty password sends an empty byte array instead of being encrypted, so the
      // record's password field is never left null.
      String password = smtpConf.getPassword();
      if (password != null && !password.isEmpty()) {
        final EmmSecureString emmSecString = emmHelperFactory.getEmmSecureString();
        // Encryption is bound to the same server reference, and its result is read back from the
        // helper object after this call.
        emmSecString.encryptStringForEMM(serverRef, password);
        smtpRecord.Password = emmSecString.getEncryptedString();
        LOGGER.debug(who + "SMTP Password encrypted. Call emm to save SMTP server configuration ... ");
      } else {
        smtpRecord.Password = new byte[0];
        LOGGER.debug(who + "SMTP Password is empty. Call emm to save SMTP server configuration ... ");
      }
      int ret = smtpConfigurationRef.createSMTPConfiguration_secure("Config_Webapp_Sig",
          smtpConf.isUpdateCredentials(), smtpRecord);
      // The secure create call returns a status code where 0 means success; any other value is
      // logged with the code and raised as a create exception.
      if (ret != 0) {
        LOGGER.error(who + "createSMTPConfiguration failed, error=" + ret);
        throw new SMTPConfigurationCreateException(" createSMTPConfiguration failed from EMM side");
      }
      LOGGER.debug(who + "Successfully added SMTP server configuration into DB");
      return 0;

    } catch (NBEncryptionException e) {
      LOGGER.error(e.getClass().getSimpleName() + " Exception- while encrypting password with EMM public key ", e);
    } catch (NBConnectionException e) {
      LOGGER.error(e.getClass().getSimpleName() + " Exception- while fetching EMM server reference", e);
    }
    // Reached only after one of the two caught exceptions; both end in this same message, so the
    // specific cause appears only in the log.
    throw new SMTPConfigurationCreateException("Configuring SMTP server operation failed");
  }

  /**
   * Populate smtp record
   *
   * @param smtpConf
   * @param smtpRecord
   */
  private void populateSMTPRecord(SMTPConfigurationDto smtpConf, SMTPConfiguration_Record_1 smtpRecord) {
    // The int id is narrowed to a short, so a value above 32767 would wrap; the service shown
    // always sets it to 1.
    smtpRecord.ConfigId = (short) smtpConf.getConfigId();
    // Each string field falls back to an empty string when the DTO value is null (and, for user
    // name and display name, also when empty), so the record never holds a null string.
    smtpRecord.ServerName = smtpConf.getServerName() != null ? smtpConf.getServerName() : "";
    smtpRecord.ServerPort = smtpConf.getPort();

    String userName = smtpConf.getUserName();
    if (userName != null && !userName.isEmpty())
      smtpRecord.UserName = userName;
    else
      smtpRecord.UserName = "";

    String senderDisplayName = smtpConf.getSenderDisplayName();
    if (senderDisplayName != null && !senderDisplayName.isEmpty())
      smtpRecord.SenderDisplayName = senderDisplayName;
    else
      smtpRecord.SenderDisplayName = "";

    smtpRecord.SenderEmailId = smtpConf.getSenderEmailAddress() != null ? smtpConf.getSenderEmailAddress() : "";
    smtpRecord.RecipientEmailIds = smtpConf.getRecipientEmailAddress() != null ? smtpConf.getRecipientEmailAddress() : "";

    // The boolean flag becomes 1 for enabled and 0 for disabled.
    smtpRecord.IsEnabled = (short) (smtpConf.isEmailConfigurationEnabled() ? 1 : 0);

    LOGGER.debug(" SMTP DTO : " + smtpConf.toString());

  }

  /**
   * Wraps the factory's NBException in NBConnectionException so the caller's connection catch
   * handles it.
   */
  private Server getEmmServerRef() throws NBConnectionException {
    try {
      return emmObjectFactory.getServer();
    } catch (NBException e) {
      throw new NBConnectionException(e);
    }
  }

}
