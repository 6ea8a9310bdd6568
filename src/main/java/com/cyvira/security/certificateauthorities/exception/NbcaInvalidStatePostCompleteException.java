/*
 * Builds a localizable failure with the fixed number 6816 and one detail message keyed
 * security.error.nbca.InvalidStatePostComplete. The constructor takes no parameters, and the
 * message has no arguments.
 */
package com.cyvira.security.certificateauthorities.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.LocalizableMessage;

public class NbcaInvalidStatePostCompleteException extends
		CyviRaLocalizableException {

	private static final long serialVersionUID = -87897389537694755L;

	public NbcaInvalidStatePostCompleteException() {

		super(6816);

		addErrorDetail(new LocalizableMessage(
				"security.error.nbca.InvalidStatePostComplete"));
	}
}
