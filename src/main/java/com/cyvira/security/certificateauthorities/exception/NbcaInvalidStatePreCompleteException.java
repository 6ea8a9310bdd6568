/*
 * Builds a localizable failure with the fixed number 6815 and one detail message keyed
 * security.error.nbca.InvalidStatePreComplete. The constructor takes no parameters, and the
 * message has no arguments.
 */
package com.cyvira.security.certificateauthorities.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.LocalizableMessage;

public class NbcaInvalidStatePreCompleteException extends
		CyviRaLocalizableException {

	private static final long serialVersionUID = -87807429537894757L;

	public NbcaInvalidStatePreCompleteException() {

		super(6815);

		addErrorDetail(new LocalizableMessage(
				"security.error.nbca.InvalidStatePreComplete"));
	}

}
