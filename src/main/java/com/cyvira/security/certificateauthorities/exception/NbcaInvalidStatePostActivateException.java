/*
 * Builds a localizable failure with the fixed number 6814 and one detail message keyed
 * security.error.nbca.InvalidStatePostActivate. The constructor takes no parameters, and the
 * message has no arguments.
 */
package com.cyvira.security.certificateauthorities.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.LocalizableMessage;

public class NbcaInvalidStatePostActivateException extends
		CyviRaLocalizableException {

	private static final long serialVersionUID = -87897487537854759L;

	public NbcaInvalidStatePostActivateException() {

		super(6814);

		addErrorDetail(new LocalizableMessage(
				"security.error.nbca.InvalidStatePostActivate"));
	}
}
