/*
 * Checks a passphrase against the regex stored for its workflow type and, on a mismatch, throws an
 * exception carrying one localized message per configured requirement. The regex is the stored
 * one, which setPassphraseConstraints rewrites on each update, so no constraint logic is repeated
 * here; only the error messages read the stored minimums.
 */
package com.cyvira.security.passphraseconstraints.service;

import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.i18n.message.CyviRaMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.exception.PwdValidationFailedException;
import com.cyvira.security.passphraseconstraints.dao.repository.PassphraseConstraintsRepository;
import com.cyvira.security.passphraseconstraints.dao.table.PassphraseConstraints;
import com.cyvira.security.passphraseconstraints.util.WorkflowType;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PassphraseValidatorImpl implements PassphraseValidator{
	
	private static final ILogger LOGGER = LoggerFactory.getLogger(PassphraseValidatorImpl.class);
	private static final String LOG_PREFIX = PassphraseValidatorImpl.class.getName() + " ";

	@Autowired
	private PassphraseConstraintsRepository passphraseConstraintsRepository;
	
	@Override
	public void validate(String workflowType, String passphrase) throws PwdValidationFailedException {
		// The stored pattern is compiled on every call; nothing is cached between calls.
		PassphraseConstraints resp = passphraseConstraintsRepository.findByWorkflowType(WorkflowType.fromName(workflowType));
		Pattern p = Pattern.compile(resp.getRegex());
		Matcher m = p.matcher(passphrase);
		
		// matches() needs the entire passphrase to fit the pattern, not just a part of it.
		if(!m.matches()){
			LOGGER.debug(LOG_PREFIX +"passphrase validation failed.");
			throw new PwdValidationFailedException(errorMessage(resp));
		}
	}

	/**
	 * Lists every requirement with a nonzero minimum, not only the ones the passphrase missed,
	 * since a failed match does not say which lookahead failed. A null or zero field adds nothing.
	 * For lower 1, upper 0, special 2, digits 0 and length 8 the list holds the lowercase,
	 * special-count, supported-characters and length messages, in that order.
	 */
	private List<CyviRaMessage> errorMessage(PassphraseConstraints resp) {
		List<CyviRaMessage> msg = new ArrayList<CyviRaMessage>();
		
		if(resp.getAttribute().getMinLowerCaseRequired()!=null && resp.getAttribute().getMinLowerCaseRequired()!=0)
			msg.add ( new LocalizableMessage(
					"security.error.passphrase.constraints.MinLowercaseCharsFailed", 
					new String[]{resp.getAttribute().getMinLowerCaseRequired().toString()}));
		
		if(resp.getAttribute().getMinUpperCaseRequired()!=null && resp.getAttribute().getMinUpperCaseRequired()!=0)
			msg.add ( new LocalizableMessage(
					"security.error.passphrase.constraints.MinUppercaseCharsFailed", 
					new String[]{resp.getAttribute().getMinUpperCaseRequired().toString()}));
		
		if(resp.getAttribute().getMinSpecialCharactersRequired()!=null && resp.getAttribute().getMinSpecialCharactersRequired()!=0) {
			msg.add ( new LocalizableMessage(
					"security.error.passphrase.constraints.MinSpecialCharsFailed", 
					new String[]{resp.getAttribute().getMinSpecialCharactersRequired().toString()}));
			// Gives the accepted special characters as text, the same text as the character set in
			// the generated regex.
			msg.add ( new LocalizableMessage(
					"security.error.passphrase.constraints.SupportedSpecialChar", 
					new String[]{"~ ! @ # $ % ^ & * ( ) _ + - = ` { } [ ] | : ; ' , . / \" ? < >"}));
		}
		
		if(resp.getAttribute().getMinDigitsRequired()!=null && resp.getAttribute().getMinDigitsRequired()!=0)
			msg.add ( new LocalizableMessage(
					"security.error.passphrase.constraints.MinDigitFailed", 
					new String[]{resp.getAttribute().getMinDigitsRequired().toString()}));
		
		if(resp.getAttribute().getMinPassphraseLength()!=null && resp.getAttribute().getMinPassphraseLength()!=0)
			msg.add ( new LocalizableMessage(
					"security.error.passphrase.constraints.MinLengthFailed", 
					new String[]{resp.getAttribute().getMinPassphraseLength().toString()}));
			
		return msg;
	}

}
