package com.cyvira.config.smtp.audit;

import java.util.Map;

/**
 * The SMTPConfigurationAuditable interface is used for auditing SMTP server
 * configuration changes. Any class whose implements this interface will be used
 * to capture audits and store it.
 *
 */
public interface SMTPConfigurationAuditable {
	/**
	 * getAuditAttributes will return all existing attributes and their value
	 * mapped to audit parameters.
	 * 
	 * @return Map<Integer, String> attribute.
	 */
	public Map<Integer, String> getAuditAttributes();

	/**
	 * Each POJO must provide a mechanism for the generic audit system to
	 * determine if user has changed the password (only applicable for an
	 * update). In the case of a POST, this will not be called.
	 *
	 * @return True if the credentials have changed.
	 */
	public boolean isCredentialChanged();

}
