/*
 * Builds a localizable failure with the fixed number 6813 and one detail message keyed
 * security.error.nbca.InvalidStatePreActivate. The constructor takes no parameters, and the
 * message has no arguments.
 */
package com.cyvira.security.certificateauthorities.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.LocalizableMessage;

public class NbcaInvalidStatePreActivateException extends
		CyviRaLocalizableException {

	private static final long serialVersionUID = -87897489539892746L;

	public NbcaInvalidStatePreActivateException() {

		super(6813);

		addErrorDetail(new LocalizableMessage(
				"security.error.nbca.InvalidStatePreActivate"));
	}

}
