/*
 * Checks a passphrase against the stored constraints of a workflow type.
 */
package com.cyvira.security.passphraseconstraints.service;

import com.cyvira.security.exception.PwdValidationFailedException;

public interface PassphraseValidator {
	void validate(String workflowType, String passphrase) throws PwdValidationFailedException;
}
