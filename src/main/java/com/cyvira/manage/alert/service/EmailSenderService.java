/*
 * Validates an alert's SMTP settings and message, then builds and sends a MIME email through
 * JavaMail. sendMail runs performValidationChecks first, which throws EmailException with a
 * numeric code at the first failed check. It then builds a Session from populateProperties, sets
 * the From header through populateSender, and assembles a multipart body with any file attachments
 * before handing the message to Transport. Messaging and encoding failures are wrapped in
 * EmailException, and clear() is called on the configured password on every way out of sendMail.
 */
package com.cyvira.manage.alert.service;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.manage.alert.beans.EmailAddress;
import com.cyvira.manage.alert.beans.MailMessage;
import com.cyvira.manage.alert.dto.AlertSMTPServerConfigDto;
import com.cyvira.manage.alert.exception.EmailException;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import org.springframework.mail.MailException;
import org.springframework.stereotype.Service;

/**
 * Email service class which expose helper methods to add email addresses,
 * subject, attachment of file to send emails to the recipients
 */
@Service
public class EmailSenderService {

    private static final String ENCODING_CHARSET = "UTF-8";
    private static final String FROM = "FROM:";
    private static final String ADDRESS_DELIMITER = ",";

    private final static ILogger LOGGER = LoggerFactory.getLogger(EmailSenderService.class);
    /**
     * The whole address group is optional, so an empty string matches; each caller runs
     * isNullorEmpty first to reject blank input. Otherwise it needs a local part of letters,
     * digits, underscore, plus or hyphen (dot-separated pieces allowed), an @, and a domain ending
     * in a dot followed by letters only, so user@host with no dot in the domain fails.
     */
    private static final String EMAIL_PATTERN =
            "^([_a-zA-Z0-9+-]+(\\.[_a-zA-Z0-9+-]+)*@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*(\\.[a-zA-Z]+))?$";
    private static Pattern pattern = Pattern.compile(EMAIL_PATTERN);

    /**
     * Null and whitespace-only strings count as empty alike; every required field below goes
     * through this check.
     */
    private boolean isNullorEmpty(String str) {
        return (str == null || str.trim().length() <= 0);
    }

    /**
     * Callers pass only values that have already passed isNullorEmpty, so the matcher never sees
     * null here.
     */
    private boolean isValidEmailAddress(String emailaddress) {
        Matcher matcher = pattern.matcher(emailaddress);
        return matcher.matches();

    }

    /**
     * Checks run in a fixed order and stop at the first failure: recipient list missing or empty
     * (9501), each recipient blank (9501) or malformed (9502), sender blank (9503), server blank
     * (9505), sender malformed (9504), subject (9506), body (9507). So a config with a blank
     * server and a malformed sender reports 9505, not 9504.
     */
    public void performValidationChecks(AlertSMTPServerConfigDto mailConfig, MailMessage mailMessage)
            throws EmailException {
        if (mailConfig.getRecipientEmailAddressList() == null || mailConfig.getRecipientEmailAddressList().isEmpty()) {
            LOGGER.error("Email recipient address is NULL. ");
            throw new EmailException(9501,
                    "Email recipient address is NULL.");
        } else {
            Iterator<EmailAddress> iterator = mailConfig.getRecipientEmailAddressList()
                    .iterator();
            while (iterator.hasNext()) {
                String emailAddress = iterator.next().getAddress();
                if (isNullorEmpty(emailAddress)) {
                    LOGGER.error("Email recipient address is NULL. " + emailAddress);
                    throw new EmailException(9501,
                            "Email recipient address is NULL.");
                }
                if (!isValidEmailAddress(emailAddress)) {
                    LOGGER.error("Email recipient address is not valid. " + emailAddress);
                    throw new EmailException(9502,
                            "Email recipient address is invalid.");
                }
            }

            if (isNullorEmpty(mailConfig.getSenderEmailAddress())) {
                LOGGER.error("Email senderAddress is NULL. ");
                throw new EmailException(9503, "Email sender address is NULL.");
            }
            if (isNullorEmpty(mailConfig.getServerName())) {
                LOGGER.error("SMTP mailServerAddress is NULL. ");
                throw new EmailException(9505,
                        "Email sender host server address is NULL.");
            }
            if (!isValidEmailAddress(mailConfig.getSenderEmailAddress())) {
                LOGGER.error("Email sender address is not valid" + mailConfig.getSenderEmailAddress());
                throw new EmailException(9504,
                        "Email sender address is invalid.");
            }

            if (isNullorEmpty(mailMessage.getSubject())) {
                LOGGER.error("Email subject is NULL. ");
                throw new EmailException(9506, "Email subject is NULL.");
            }
            if (isNullorEmpty(mailMessage.getEmailBody())) {
                LOGGER.error("Email body is NULL. ");
                throw new EmailException(9507, "Email body is NULL.");
            }
        }

    }

    /**
     * EmailException from validation is not in the catch list, so it reaches the caller with its
     * own code; only JavaMail, Spring mail and encoding errors are rewrapped here without a code.
     */
    public void sendMail(AlertSMTPServerConfigDto mailConfig, MailMessage mailMessage)
            throws EmailException {
        try {
            performValidationChecks(mailConfig, mailMessage);
            Session session = populateProperties(mailConfig);
            MimeMessage mimeMessage = new MimeMessage(session);
            // This From: label is used only in the debug log lines; the real From header is set by
            // populateSender.
            StringBuilder addresses = new StringBuilder();
            if (mailConfig.getSenderDisplayName() != null && mailConfig.getSenderDisplayName().length() > 0) {
                addresses.append(FROM).append(mailConfig.getSenderDisplayName());
            } else {
                addresses.append(FROM).append(mailConfig.getSenderEmailAddress());
            }
            populateSender(mailConfig, mimeMessage);

            // Set To: header field of the header.
            Iterator<EmailAddress> iterator = mailConfig.getRecipientEmailAddressList()
                    .iterator();

            StringBuilder toAddresses = new StringBuilder();
            while (iterator.hasNext()) {
                toAddresses.append(iterator.next().getAddress()).append(ADDRESS_DELIMITER);
            }
            mimeMessage.setRecipients(Message.RecipientType.TO, toAddresses.toString());

            // subject
            mimeMessage.setSubject(mailMessage.getSubject(), ENCODING_CHARSET);
            String body = mailMessage.getEmailBody();
            // The text part goes in first, then one part per attachment path, all inside a related
            // multipart.
            Multipart multipart = new MimeMultipart("related");
            MimeBodyPart mimeBody = new MimeBodyPart();
            mimeBody.setText(body, ENCODING_CHARSET);
            multipart.addBodyPart(mimeBody);
            @SuppressWarnings("deprecation")
            String[] attachments = mailMessage.getAttachments();

            if (attachments != null && attachments.length > 0) {
                for (String attachment : attachments) {
                    mimeBody.setText(body, ENCODING_CHARSET);
                    MimeBodyPart mimeAttachment = new MimeBodyPart();

                    // Each entry is a file path; the file is read through FileDataSource when the
                    // message is written, and its bare file name, MIME-encoded so non-ASCII names
                    // survive, becomes the attachment name.
                    DataSource source = new FileDataSource(attachment);
                    mimeAttachment.setDataHandler(new DataHandler(source));
                    mimeAttachment.setFileName(MimeUtility.encodeText(source.getName()));
                    multipart.addBodyPart(mimeAttachment);
                }
            }
            mimeMessage.setContent(multipart);
            LOGGER.debug("About to send email.........." + "." + addresses + " " + "To::"
                    + mailConfig.getRecipientEmailAddressList() + " " + mailMessage
                    + " " + "mail sender " );
            // Transport.send uses the Session held by the message, so host, port, authentication
            // and STARTTLS all come from populateProperties.
            Transport.send(mimeMessage);
            LOGGER.debug("Email sent successfully." + addresses + " " + "To::"
                    + mailConfig.getRecipientEmailAddressList() + " " + mailMessage);
        } catch (UnsupportedEncodingException | MailException | MessagingException e) {
            LOGGER.error("Sendmail failed " + mailMessage, e);
            throw new EmailException(e.getMessage(), e);
        } finally {
            // Runs on every exit, including a validation failure before any Session exists, so the
            // password is cleared after each attempt whether it succeeded or not.
            if (mailConfig.getPassword() != null) {
                mailConfig.getPassword().clear();
            }
        }
    }

    private void populateSender(final AlertSMTPServerConfigDto mailConfig, final MimeMessage mimeMessage)
            throws MessagingException, UnsupportedEncodingException {
        // set the From: header, with the display name when one is configured
        if (mailConfig.getSenderDisplayName() != null && mailConfig.getSenderDisplayName().length() > 0) {
            mimeMessage.setFrom(new InternetAddress(mailConfig.getSenderEmailAddress(),
                    mailConfig.getSenderDisplayName(), ENCODING_CHARSET));
        } else {
            mimeMessage.setFrom(new InternetAddress(mailConfig.getSenderEmailAddress()));
        }
    }

    /**
     * A new Session is built for every send, with mail.debug always on; authentication and
     * STARTTLS are switched on or off together, depending only on isCredentialSet.
     */
    private Session populateProperties(final AlertSMTPServerConfigDto mailConfig) {
        Properties properties = new Properties();
        properties.put("mail.transport.protocol", "smtp");
        properties.put("mail.debug", "true");
        properties.put("mail.smtp.host", mailConfig.getServerName());
        properties.put("mail.smtp.port", Integer.toString(mailConfig.getPort()));

        if (isCredentialSet(mailConfig)) {
            LOGGER.debug("Password set .. Setting auth and tls properties as true.");
            properties.put("mail.smtp.auth", "true");
            properties.put("mail.smtp.starttls.enable", "true");
            Authenticator auth = new Authenticator() {
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    LOGGER.debug("Setting user name and password for Authenticator.");
                    // The password is read only when the server asks for credentials, so it must
                    // still be set at that point, before the finally block in sendMail clears it;
                    // a null password is sent as an empty string.
                    return new PasswordAuthentication(mailConfig.getUserName(),
                            mailConfig.getPassword() == null ? ""
                                    : new StringBuilder(mailConfig.getPassword()).toString());
                }
            };
            return Session.getInstance(properties, auth);
        } else {
            LOGGER.debug("Password is not set. Setting auth and tls properties as false.");
            properties.put("mail.smtp.auth", "false");
            properties.put("mail.smtp.starttls.enable", "false");
            return Session.getInstance(properties);
        }
    }

    /**
     * True when either the user name or the password is non-blank, so a user name alone turns on
     * authentication and is sent with an empty password.
     */
    private boolean isCredentialSet(final AlertSMTPServerConfigDto mailConfig) {
        return !isNullorEmpty(mailConfig.getUserName())
                || (null != mailConfig.getPassword()
                && mailConfig.getPassword().trim().length() > 0);
    }
}
