/*
 * Stores credentials through the EMM interface. Save, the existence check and delete each open an
 * EMM server connection with emmi.connectToEMM(). Each then passes the credential name (and, for
 * save, the value) to the matching passphrase call and returns that call's result unchanged. No
 * connection is kept between calls, and errors from connecting or from the calls reach the caller
 * as NBException. Reading a credential back is not offered here: get always throws
 * UnsupportedOperationException.
 */
package com.cyvira.security.credentials.dao.repository;

import Veritas.EMM.Server;

import com.cyvira.emminterface.EMMInterface;
import com.cyvira.emminterface.exception.NBException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.credentials.dao.SecurityCredentials;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The explicit bean name tells this apart from SecurityCredentialsNBDBStorage, which implements
 * the same interface, when injecting by qualifier.
 */
@Component("SecurityCredentialsEMMStorage")
public class SecurityCredentialsEMMStorage implements ISecurityCredentialsEMMStorage {

    private static final ILogger LOGGER = LoggerFactory.getLogger(SecurityCredentialsEMMStorage.class);
    private static final String LOG_PREFIX = SecurityCredentialsEMMStorage.class.getName() + " ";

    @Autowired
    private EMMInterface emmi;

    /* (non-Javadoc)
     * @see com.cyvira.security.credentials.dao.repository.ISecurityCredentialsEMMStorage#save(com.cyvira.security.credentials.dao
     * .SecurityCredentials)
     */
    @Override
    public long save(SecurityCredentials secCred) throws NBException {

        LOGGER.debug(LOG_PREFIX + "Into SecurityCredentialsEMMStorage::save");

        // A new connection is taken for each call; nothing in this class closes or reuses it.
        Server serverRef = emmi.connectToEMM();
        return emmi.savePassphrase(serverRef, secCred.getCredName(), secCred.getCredValue());
    }

    /* (non-Javadoc)
     * @see com.cyvira.security.credentials.dao.repository.ISecurityCredentialsEMMStorage#isCredSet(String)
     */
    @Override
    public boolean isCredSet(String credName) throws NBException {
        LOGGER.debug(LOG_PREFIX + "Into SecurityCredentialsEMMStorage::isCredSet");
        Server serverRef = emmi.connectToEMM();
        return emmi.isPassphraseSet(serverRef, credName);
    }

    /* (non-Javadoc)
     * @see com.cyvira.security.credentials.dao.repository.ISecurityCredentialsEMMStorage#delete(java.lang.String)
     */
    @Override
    public long delete(String credName) throws NBException {
        LOGGER.debug(LOG_PREFIX + "Into SecurityCredentialsEMMStorage::delete");
        Server serverRef = emmi.connectToEMM();
        return emmi.deleteSecurityCredentials(serverRef, credName);
    }

    @Override
    public SecurityCredentials get(String credName) throws NBException {
        // Thrown unchecked, outside the declared NBException; the NBDB storage provides get
        // instead.
        throw new UnsupportedOperationException(
                "This operation is not supported by SecurityCredentialsEMMStorage implementation currently");
    }
}
