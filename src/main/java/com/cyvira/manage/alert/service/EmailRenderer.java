package com.cyvira.manage.alert.service;

import com.cyvira.manage.alert.beans.MailMessage;
import com.cyvira.manage.alert.dto.AlertRecordDto;

/**
 * To populate the email subject and email body
 */
public interface EmailRenderer {

	/**
	 * 
	 * @param alert
	 *            - record whose details are used to populate the email
	 *            subject/body
	 * @return MailMessage
	 */
	MailMessage populateEmailSubjectAndBody(AlertRecordDto alert);
}
