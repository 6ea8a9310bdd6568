/*
 * Declares the credential operations: update with password-rule and storage-error exceptions,
 * existence check, and delete by name.
 */
package com.cyvira.security.credentials.service;

import com.cyvira.emminterface.exception.NBException;
import com.cyvira.exception.dataaccess.CyviRaDaemonException;
import com.cyvira.security.credentials.dao.SecurityCredentials;
import com.cyvira.security.exception.PwdValidationFailedException;

public interface ICredentialsService {

    /**
     * Implementations may normalize the name inside the passed object before saving it.
     */
    public void updateSecurityCredentials(SecurityCredentials securityCredentials) throws NBException,
            CyviRaDaemonException, PwdValidationFailedException;

    public boolean isCredSet(String credName) throws NBException;

    public void deleteCred(String credName) throws NBException;
}
