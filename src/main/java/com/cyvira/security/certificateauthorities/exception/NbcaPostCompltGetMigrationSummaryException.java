/*
 * Builds a localizable failure with the fixed number 6823 and one argument-free detail message
 * keyed security.error.nbca.PostCompleteGetMigrationSummaryFailed, added once the parent
 * constructor has run.
 */
package com.cyvira.security.certificateauthorities.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.LocalizableMessage;

public class NbcaPostCompltGetMigrationSummaryException extends
		CyviRaLocalizableException {

	private static final long serialVersionUID = -87897489537894746L;

	public NbcaPostCompltGetMigrationSummaryException() {
		super(6823);
		addErrorDetail(new LocalizableMessage(
				"security.error.nbca.PostCompleteGetMigrationSummaryFailed"));
	}

}
