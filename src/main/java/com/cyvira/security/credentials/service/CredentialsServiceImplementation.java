/*
 * Saves, checks and deletes stored credentials through an injected storage object, and upper-cases
 * every credential name first so that all three operations use the same key. The update method
 * turns the storage's numeric return code into exceptions. The existence check and the delete pass
 * straight through to the storage. Spring fills the storage field by qualifier, or the caller
 * passes it to the second constructor.
 */
package com.cyvira.security.credentials.service;

import com.cyvira.emminterface.exception.NBException;
import com.cyvira.exception.dataaccess.CyviRaDaemonException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.credentials.dao.SecurityCredentials;
import com.cyvira.security.credentials.dao.repository.ISecurityCredentialsEMMStorage;
import com.cyvira.security.exception.PwdValidationFailedException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class CredentialsServiceImplementation implements ICredentialsService {

    private static final ILogger LOGGER = LoggerFactory.getLogger(CredentialsServiceImplementation.class);
    private static final String LOG_PREFIX = CredentialsServiceImplementation.class.getName() + " ";

    @Autowired
    @Qualifier("SecurityCredentialsEMMStorage")
    private ISecurityCredentialsEMMStorage securityCredentialsEMMStorage;

    /**
     * Leaves the storage field null until Spring injects it, so no method may be called before
     * injection.
     */
    public CredentialsServiceImplementation() {
    }

    /**
     * Sets the storage directly, without Spring injection.
     */
    public CredentialsServiceImplementation(ISecurityCredentialsEMMStorage securityCredentialsEMMStorage) {
        this.securityCredentialsEMMStorage = securityCredentialsEMMStorage;
    }

    @Override
    public void updateSecurityCredentials(SecurityCredentials securityCredentials) throws NBException,
            CyviRaDaemonException, PwdValidationFailedException {
        String credValue = securityCredentials.getCredValue();
        securityCredentials.setCredValue(credValue);
        // Stores the name upper-cased, for example "admin" becomes "ADMIN". A null name throws
        // NullPointerException before anything is saved.
        securityCredentials.setCredName(securityCredentials.getCredName().toUpperCase());

        long retval = securityCredentialsEMMStorage.save(securityCredentials);
        // Only 0 returns normally. 5977 raises PwdValidationFailedException; any other code raises
        // CyviRaDaemonException with status 130 and the raw code as its message argument.
        if (5977L == retval) {
            LOGGER.error(LOG_PREFIX + "Old password is same as new password ");
            throw new PwdValidationFailedException(5977);
        } else if (retval != 0L) {
            LOGGER.error(LOG_PREFIX + "Unknown exception occured. EMM error to save credentials = " + retval);
            throw new CyviRaDaemonException(130, new LocalizableMessage(
                    "security.error.credentials.EMMUnknownError", new String[] {String.valueOf(retval)}));
        }
    }

    @Override
    public boolean isCredSet(String credName) throws NBException {
        // Upper-cased as updateSecurityCredentials stores it.
        return securityCredentialsEMMStorage.isCredSet(credName.toUpperCase());
    }

    @Override
    public void deleteCred(String credName) throws NBException {
        // Upper-cases the name so that it matches the key written by updateSecurityCredentials.
        // For example, deleteCred("admin") removes "ADMIN".
        securityCredentialsEMMStorage.delete(credName.toUpperCase());
    }
}
