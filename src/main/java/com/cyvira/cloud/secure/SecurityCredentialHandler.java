/*
 * Contract for managing named credentials: fetch decrypted, add, update from new and existing
 * values, delete, and move an SSI-encrypted value into NBDB. NBDBCredentialHandlerImpl reports
 * failures with the unchecked CredentialHandlerException.
 */
package com.cyvira.cloud.secure;

import com.cyvira.emminterface.exception.NBException;
import com.cyvira.security.credentials.dao.SecurityCredentials;

public interface SecurityCredentialHandler {
	public SecurityCredentials getDecryptedCredentials(String credName) throws NBException;

	public void addCredentials(String credName, String credValue) throws NBException;

	public void updateCredentials(String credName, String newCredValue, String existingCredValue) throws NBException;

	public void deleteCredentials(String credName) throws NBException;

	public void moveSSIEncryptedPwdToNBDB(String credName, String ssiCredValue);
}
