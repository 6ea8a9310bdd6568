/*
 * Builds a plain-text email for an alert. The subject is the alert title. The body starts with the
 * alert description and then adds the alert's job parameters, its additional-detail parameters and
 * a support search link for its status code. Both parameter passes share one StringBuilder and one
 * append helper, which turns each key into a label through the message source. When the alert has
 * no parameter map, no message is built and null is returned.
 */
package com.cyvira.manage.alert.service;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.manage.alert.beans.MailMessage;
import com.cyvira.manage.alert.dto.AlertRecordDto;
import com.cyvira.manage.alert.utils.AlertMessageSource;
import com.cyvira.nbenums.domain.enums.AlertAdditionDetailsParamsKeyEnum;
import com.cyvira.nbenums.domain.enums.AlertParamKeysEnum;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.client.utils.URIBuilder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * An implementation for {@link EmailRenderer} interface, which forms email subject and body in plain text format
 */
@Service
public class PlainTextEmailRenderer implements EmailRenderer {
    private static final ILogger LOGGER = LoggerFactory.getLogger(PlainTextEmailRenderer.class);

    /**
     * Every message-source lookup in this class passes this fixed locale rather than a caller- or
     * server-chosen one.
     */
    private static final Locale ENGLISH_LOCALE = Locale.US;

    @Autowired
    private AlertMessageSource alertMessageSource;

    /**
     * Forms email subject and body for to send out alert details in an email to configured recipients
     *
     * @param alert for which email contents are to be populated
     * @return MailMessage, filled with subject and message body for email
     */
    @Override
    public MailMessage populateEmailSubjectAndBody(AlertRecordDto alert) {
        LOGGER.debug("Forming email subject and body for alertId :" + alert.getAlertId());
        StringBuilder emailBody = new StringBuilder();
        emailBody.append(alert.getDescription()).append(System.lineSeparator());

        // Without params the method returns null instead of a body holding only the description,
        // so callers must handle a null message.
        if (alert.getParams() != null) {
            Map<String, String> alertParamsMap = alert.getParams();

            // The order of these three calls fixes the layout of the body: job details first, then
            // additional details, then the link at the very end.
            addJobDetailsToEmailBody(emailBody, alertParamsMap);
            addAdditionalDetailsToEmailBody(alertParamsMap, emailBody);
            addStatusCodeLinkToEmailBody(emailBody, alertParamsMap);

            LOGGER.debug("Setting email title=[" + alert.getTitle() + "] and body=[" + emailBody.toString() + "]");
            return new MailMessage(alert.getTitle(), emailBody.toString());
        }
        return null;
    }

    private void addJobDetailsToEmailBody(StringBuilder emailBody, Map<String, String> alertParamsMap) {
        List<AlertParamKeysEnum> listParamEnum = AlertParamKeysEnum.getAllParamKeysInDisplayOrderByAlert(alertParamsMap);

        for (AlertParamKeysEnum paramEnum : listParamEnum) {
            // A display order of -1 keeps a key out of the email. A key the enum lists but the map
            // lacks is skipped as well.
            if (paramEnum.getDisplayOrder() != -1 && alertParamsMap.containsKey(paramEnum.getName())) {
                appendParamToEmailBody(alertParamsMap, emailBody, paramEnum.getName());
            }
        }
    }

    private void addAdditionalDetailsToEmailBody(Map<String, String> alertParamsMap, StringBuilder emailBody) {
        LOGGER.debug("Constructing additional details email body contents.");
        List<AlertAdditionDetailsParamsKeyEnum> keysInDisplayOrder  =  AlertAdditionDetailsParamsKeyEnum
                                                    .getAllAdditionalParamKeysInDisplayOrderByAlert(alertParamsMap);

        for (AlertAdditionDetailsParamsKeyEnum paramsEnum : keysInDisplayOrder) {
            // This uses the same filter as the job details: a display order of -1 or an absent key
            // means nothing is written.
            if (paramsEnum.getDisplayOrder() != -1 && alertParamsMap.containsKey(paramsEnum.getName())) {
                appendParamToEmailBody(alertParamsMap, emailBody, paramsEnum.getName());
            }
        }

        LOGGER.debug("Email body with additional details=[" + emailBody.toString() + "]");
    }

    private void appendParamToEmailBody(Map<String, String> alertParams, StringBuilder emailBody, String key) {
        String value = alertParams.get(key);
        // A null or empty value writes no line, so a label never appears without a value.
        if (value != null && !value.isEmpty()) {
                // Spaces become underscores before the lookup, so a key "Job Id" is looked up as
                // "Job_Id". The changed key is also what the debug lines print.
                key = key.replaceAll("[ ]", "_");
                String localizedKey = alertMessageSource.getMessage(key, ENGLISH_LOCALE);
                LOGGER.debug("Got [" + localizedKey + "] as localized key for key [" + key + "]");
                // Each parameter starts on a new line as "label: value" and ends with a tab
                // character.
                emailBody.append(System.lineSeparator()).append(localizedKey).append(": ").append(value).append("\t");
        } else {
            LOGGER.debug("Unable to get value for key " +  key + " from alert params map");
        }
    }

    private void addStatusCodeLinkToEmailBody(StringBuilder emailBody, Map<String, String> alertParamMap) {
        try {
            String statusCode = alertParamMap.get(AlertParamKeysEnum.STATUS.getName());
            // The link points to a fixed support search page, with the status code in the keyword
            // query parameter. URIBuilder encodes the spaces and other characters in the parameter
            // values.
            URI uri = new URIBuilder().setScheme("https").setHost("www.veritas.com")
                .setPath("/content/support/en_US/search-results.html").setParameter("product", "CyviRa")
                .setParameter("keyword", "status code " + statusCode)
                .setParameter("nbstatuscodeguide", "").build();
            // Two line separators leave a blank line between the last parameter and the link
            // title.
            emailBody.append(System.lineSeparator());
            emailBody.append(System.lineSeparator());
            emailBody.append(alertMessageSource.getMessage("emailHyperLinkTitle", ENGLISH_LOCALE));
            emailBody.append(System.lineSeparator());
            emailBody.append(uri.toString());
        } catch (URISyntaxException e) {
            LOGGER.debug("Failed to build URI for status code: ", e);
        }
    }
}
