/*
 * Immutable mail content: subject, body and attachment file paths. The path array is copied on the
 * way in and on the way out, so neither the caller's array nor one returned by getAttachments can
 * change the stored paths.
 */
package com.cyvira.manage.alert.beans;

import java.util.Arrays;

/**
 * 
 * this object holds the email subject and email body
 *
 */
public class MailMessage {
	
	private final String subject;
	private final String mailBody;
	
	private final String[] attachmentFilePaths;

	public MailMessage(String subject, String emailBody) {
		this.subject = subject;
		this.mailBody = emailBody;
		this.attachmentFilePaths = new String[0];
	}
	
	public MailMessage(String subject, String emailBody, String[] attachmentfilepaths) {
		this.subject = subject;
		this.mailBody = emailBody;
		// A null array is stored as an empty one, so getAttachments never returns null.
		if(attachmentfilepaths == null) {
			this.attachmentFilePaths = new String[0];
		}else {
			this.attachmentFilePaths = Arrays.copyOf(attachmentfilepaths, attachmentfilepaths.length);	
		}
	}

	public String getSubject() {
		return subject;
	}

	public String getEmailBody() {
		return mailBody;
	}
	
	public String[] getAttachments() {
		return Arrays.copyOf(attachmentFilePaths,attachmentFilePaths.length);
	}

	@Override
	public String toString() {
		return "MailMessage [subject=" + subject + ", mailBody=" + mailBody + ", attachmentFilePaths="
				+ Arrays.toString(attachmentFilePaths) + "]";
	}

}
