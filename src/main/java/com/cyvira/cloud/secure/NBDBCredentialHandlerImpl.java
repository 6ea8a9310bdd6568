/*
 * Saves, reads, replaces and deletes named credentials through an injected NBDB storage and an EMM
 * interface. Storage exceptions and nonzero status codes are turned into
 * CredentialHandlerException. updateCredentials compares the new and existing values to choose
 * between addCredentials, deleteCredentials or doing nothing. Save and delete statuses must be
 * zero, and the save paths report a separate error for the same-password status.
 */
package com.cyvira.cloud.secure;

import Veritas.EMM.Server;

import com.cyvira.emminterface.EMMInterface;
import com.cyvira.emminterface.exception.NBException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.credentials.dao.SecurityCredentials;
import com.cyvira.security.credentials.dao.repository.ISecurityCredentialsEMMStorage;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class NBDBCredentialHandlerImpl implements SecurityCredentialHandler {

	private static final ILogger LOGGER = LoggerFactory.getLogger(NBDBCredentialHandlerImpl.class);

	@Autowired
	@Qualifier("SecurityCredentialsNBDBStorage")
	private ISecurityCredentialsEMMStorage securityCredentialsEMMStorage;

	@Autowired
	private EMMInterface emmi;

	@Override
	public void updateCredentials(String credName, String newCredValue, String existingCredValue) {
		// Cases: new non-empty and different saves it; new equal to existing does nothing; new
		// empty with existing non-empty deletes; both empty does nothing. Example: ("", "secret")
		// deletes, and ("x", "x") is a no-op.
		if (StringUtils.isNotEmpty(newCredValue)) {
			if (!StringUtils.equals(newCredValue, existingCredValue)) {
				LOGGER.debug("New credential is different that existing proxy password, hence update the password in NBDB");
				addCredentials(credName, newCredValue);
			}
		} else if (!StringUtils.isEmpty(existingCredValue)) {
			LOGGER.debug("New credential is set to blank, whereas existing credential is non-empty, hence delete the existing credential from NBDB");
			deleteCredentials(credName);
		}
	}

	@Override
	public void deleteCredentials(String credName) {
		// The storage result always replaces this initial value, because a throwing call exits
		// through the catch before the check.
		long retval = 130L;
		try {
			LOGGER.debug("Delete credentils from NBDB for credName: " + credName);
			retval = securityCredentialsEMMStorage.delete(credName);
		} catch (NBException ex) {
			String eMsg = "Recieved NBException from EMMInferface while deleting credentials.";
			LOGGER.error(eMsg);
			throw new CredentialHandlerException(eMsg, ex);
		}

		// EMM returns 0 on success
		if (retval != 0L) {
			String eMsg = "Unknown error occurred, EMM error to delete credentials: " + retval;
			LOGGER.error(eMsg);
			throw new CredentialHandlerException(eMsg);
		}
	}

	@Override
	public SecurityCredentials getDecryptedCredentials(String credName) {
		SecurityCredentials credentials = null;
		try {
			LOGGER.debug("Get decrypted credentials form NBDB for credName: " + credName);
			// The storage result is returned unchanged, with no check for absence.
			credentials = securityCredentialsEMMStorage.get(credName);
		} catch (NBException ex) {
			String eMsg = "Recieved NBException from EMMInterface while fetching decrypted credentials";
			// Only the cause is logged, while the thrown exception wraps the original NBException.
			LOGGER.error(eMsg,ex.getCause());
			throw new CredentialHandlerException(eMsg,ex);
		}

		return credentials;
	}
	
	@Override
	public void addCredentials(String credName, String credValue) {
		LOGGER.debug("add credentials to NBDB for credName: " + credName);
		// The record carries only the name and plain value; the storage call turns it into a
		// status code.
		SecurityCredentials securityCredentials = new SecurityCredentials();
		securityCredentials.setCredName(credName);
		securityCredentials.setCredValue(credValue);

		long retval = 130L;
		try {
			retval = securityCredentialsEMMStorage.save(securityCredentials);
		} catch (NBException ex) {
			String eMsg = "Error received from EMMInterface while saving the record to NBDB";
			LOGGER.error(eMsg);
			throw new CredentialHandlerException(eMsg, ex);
		}

		// EMM status 5977: new password equals the stored one
		if (5977L == retval) {
			String eMsg = "Old password is same as new password";
			LOGGER.error(eMsg);
			throw new CredentialHandlerException(eMsg);
		}

		// Any nonzero status other than the same-password one is treated as an unknown failure.
		if (retval != 0L) {
			String eMsg = "Unknown error occurred, EMM error to save credentials: " + retval;
			LOGGER.error(eMsg);
			throw new CredentialHandlerException(eMsg);
		}
	}

	@Override
	public void moveSSIEncryptedPwdToNBDB(String credName, String ssiCredValue) {
		long retval = 130L;
		try {
			LOGGER.debug("Move SSI encrypted passwrod to NBDB");
			// Connects to EMM on every call and saves the already encrypted value directly through
			// the EMM interface, bypassing the NBDB storage used by the other methods.
			Server serverRef = emmi.connectToEMM();
			retval = emmi.savePassphraseToDB(serverRef, credName, ssiCredValue, true);
		} catch (NBException ex) {
			String eMsg = "Recieved NBException from EMMInterface while saving ssi encrypted credentials to NBDB";
			LOGGER.error(eMsg,ex.getCause());
			throw new CredentialHandlerException(eMsg,ex);
		}

		if (5977L == retval) {
			String eMsg = "Old password is same as new password";
			LOGGER.error(eMsg);
			throw new CredentialHandlerException(eMsg);
		}

		if (retval != 0L) {
			String eMsg = "Unknown exception occurred, EMM error to save ssi ecnrypted crednetials: " + retval;
			LOGGER.error(eMsg);
			throw new CredentialHandlerException(eMsg);
		}
	}
}
