/*
 * Stores, deletes and reads credentials in the database through the EMM interface, each call first
 * opening an EMM server connection. Save writes the name and value with a trailing flag of false,
 * and delete removes the entry by name. Get fetches the stored passphrase decrypted, passing the
 * public key string and private key of the injected SimpleJwtKeypairManager. Key-handling and I/O
 * failures in get are rewrapped as NBException, so callers see the one checked type the interface
 * declares. The existence check is not offered: isCredSet always throws
 * UnsupportedOperationException.
 */
package com.cyvira.security.credentials.dao.repository;

import Veritas.EMM.Server;

import com.cyvira.emminterface.EMMInterface;
import com.cyvira.emminterface.exception.NBException;
import com.cyvira.keypairmanager.KeypairManager;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.credentials.dao.SecurityCredentials;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * This class is responsible for communicating with the NBDB to perform the operations of saving, deleting and getting a credential.
 *
 */
@Component("SecurityCredentialsNBDBStorage")
public class SecurityCredentialsNBDBStorage implements ISecurityCredentialsEMMStorage {

    private static final ILogger LOGGER = LoggerFactory.getLogger(SecurityCredentialsNBDBStorage.class);

    @Autowired
    private EMMInterface emmi;

    /**
     * The qualifier picks the SimpleJwtKeypairManager bean, whose public key string and private
     * key are passed to the decryption call in get.
     */
    @Autowired
    @Qualifier("SimpleJwtKeypairManager")
    private KeypairManager keyPairManager;

    /*
     * (non-Javadoc)
     *
     * @see
     * com.cyvira.security.credentials.dao.repository.ISecurityCredentialsEMMStorage#save(com.cyvira.security.credentials.dao.
     * SecurityCredentials)
     */
    @SuppressWarnings("static-access")
    @Override
    public long save(SecurityCredentials secCred) throws NBException {
        LOGGER.debug("SecurityCredentialsNBDBStorage::save");
        Server serverRef = emmi.connectToEMM();
        // The trailing false is fixed for every save made through this class.
        return emmi.savePassphraseToDB(serverRef, secCred.getCredName(), secCred.getCredValue(), false);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.cyvira.security.credentials.dao.repository.ISecurityCredentialsEMMStorage#isCredSet(String)
     */
    @Override
    public boolean isCredSet(String credName) throws NBException {
        // Thrown unchecked; the EMM storage provides the existence check instead.
        throw new UnsupportedOperationException(
                "This operation is not supported by SecurityCredentialsNBDBStorage implementation currently");
    }

    /*
     * (non-Javadoc)
     *
     * @see com.cyvira.security.credentials.dao.repository.ISecurityCredentialsEMMStorage#delete(java.lang.String)
     */
    @SuppressWarnings("static-access")
    @Override
    public long delete(String credName) throws NBException {
        LOGGER.debug("SecurityCredentialsNBDBStorage::delete");
        Server serverRef = emmi.connectToEMM();
        return emmi.deleteSecurityCredentialsFromDB(serverRef, credName);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.cyvira.security.credentials.dao.repository.ISecurityCredentialsEMMStorage#get(java.lang.String)
     */
    @SuppressWarnings("static-access")
    @Override
    public SecurityCredentials get(String credName) throws NBException {
        LOGGER.debug("SecurityCredentialsNBDBStorage::get");
        Server serverRef = emmi.connectToEMM();
        SecurityCredentials credentials = null;
        try {
            // Both keys are fetched on every call, and this statement is where the algorithm,
            // key-spec and I/O exceptions caught below can arise.
            String decryptedCredentials = emmi.getDecryptedPassPhraseFromDB(serverRef, credName,
                    keyPairManager.getPublicKeyString(), keyPairManager.getPrivateKey());
            // A null result from EMM makes get return null rather than an object holding a null
            // value.
            if (decryptedCredentials != null) {
                credentials = new SecurityCredentials();
                credentials.setCredName(credName);
                credentials.setCredValue(decryptedCredentials);
            }
        } catch (NoSuchAlgorithmException | InvalidKeySpecException | IOException e) {
            // Rewraps key and I/O failures as the interface's checked NBException.
            throw new NBException("Error occurred while decrypting password using webservice private key");
        }
        return credentials;
    }
}
