/*
 * Builds a localizable failure with the fixed number 6811 and one detail message keyed
 * security.error.nbca.InvalidStatePostInitiate. The constructor takes no parameters, and the
 * message has no arguments.
 */
package com.cyvira.security.certificateauthorities.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.LocalizableMessage;

public class NbcaInvalidStatePostInitiateException extends
		CyviRaLocalizableException {

	private static final long serialVersionUID = -87395489737894758L;

	public NbcaInvalidStatePostInitiateException() {
		super(6811);

		addErrorDetail(new LocalizableMessage(
				"security.error.nbca.InvalidStatePostInitiate"));
	}
}
