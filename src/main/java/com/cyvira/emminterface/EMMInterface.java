package com.cyvira.emminterface;

import Veritas.EMM.INTERFACE_REFHolder;
import Veritas.EMM.INTERFACE_REQ;
import Veritas.EMM.Input_SecurityCredentials_Record_1;
import Veritas.EMM.Output_SecurityCredentials_Record_1;
import Veritas.EMM.Output_SecurityCredentials_Record_1Holder;
import Veritas.EMM.SecurityCredentials_1;
import Veritas.EMM.SecurityCredentials_1Helper;
import Veritas.EMM.Server;

import com.cyvira.emminterface.dao.EmmSecureString;
import com.cyvira.emminterface.exception.NBEncryptionException;
import com.cyvira.emminterface.exception.NBException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.security.Key;
import java.util.Arrays;

import org.omg.CORBA.BooleanHolder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring singleton that stores and reads named security credentials in EMM. Every call takes a
 * Server reference and asks it for a fresh SecurityCredentials interface, so no remote reference
 * is cached here.
 */
@Component
public class EMMInterface {


    private static final ILogger LOGGER = LoggerFactory.getLogger(EMMInterface.class);
    private static final String LOG_PREFIX =  EMMInterface.class.getName() + " ";

    // The following is the interface name and version of the EMM interface to be used
    private static final String EMM_SEC_CRED_INTERFACE = "SecurityCredentials";
    private static final String EMM_SIGNATURE = "EMMInterface";
    private static final int EMM_INTERFACE_VERSION_NUMBER = 1;
    private static final int EMM_RESPONSE_RECORD_NOT_FOUND = 4000004;

    @Autowired
    private EMMUtil emmUtil;

    public Server connectToEMM() throws NBException {
        return emmUtil.getEmmServerInstance();
    }

    /**
     * @param credName
     * @param passphrase
     * @return
     * @throws NBException
     */
    public long savePassphrase(Server serverRef, String credName, String passphrase) throws NBException {
        LOGGER.debug(LOG_PREFIX + "Into EMMInterface::savePassphrase");
        // Stays 0x82 when encryption yields no key or no ciphertext, so callers see a nonzero code
        // instead of success.
        long ret = 0x82;

        try {
            // Encrypt Passphrase string
            EmmSecureString emmSecString = new EmmSecureString();
            // Encryption must run before the getters below; they read state this call fills in.
            emmSecString.encryptPassphrase(serverRef, passphrase);
            // get Security Credentials Interface reference
            SecurityCredentials_1 credRef = getSecurityCredentialsRef(serverRef);

            byte[] encryptedsymkey = emmSecString.getEncryptedString();
            byte[] encryptedpassphrase = emmSecString.getAesEncryptedString();

            // Nothing is sent to EMM unless both the encrypted key and the encrypted passphrase
            // exist; otherwise 0x82 is returned.
            if (encryptedsymkey != null && encryptedpassphrase != null) {
                ret = addSecurityCredentials(credRef, credName, encryptedsymkey, encryptedpassphrase, emmSecString.getIV());
                if (ret == 0) {
                    LOGGER.debug("addSecurityCredentials successful");
                }
            }
        }
        catch (NBException e) {
            LOGGER.error("General exception thrown" + e.getMessage());
            throw e;
        }
        return ret;
    }

    /**
     * This method is used to encrypt and save passphrase in EMM-DB.
     * The isSsiEncrypted flag is passed on to EMM with the record.
     * @param serverRef
     * @param credName
     * @param passphrase
     * @param isSsiEncrypted
     * @return
     * @throws NBException
     */
    public long savePassphraseToDB(Server serverRef, String credName, String passphrase, boolean isSsiEncrypted)
            throws NBException {
        LOGGER.debug(LOG_PREFIX + "Into EMMInterface::savePassphraseToDB");
        // Stays 0x82 when either encrypted part is missing, so nothing is written and a nonzero
        // code is returned.
        long ret = 0x82;

        try {
            // Encrypt Passphrase string
            EmmSecureString emmSecString = new EmmSecureString();
            emmSecString.encryptPassphrase(serverRef, passphrase);
            // get Security Credentials Interface reference
            SecurityCredentials_1 credRef = getSecurityCredentialsRef(serverRef);

            byte[] encryptedsymkey = emmSecString.getEncryptedString();
            byte[] encryptedpassphrase = emmSecString.getAesEncryptedString();

            if (encryptedsymkey != null && encryptedpassphrase != null) {
                // The flag goes to EMM unchanged with the record; this method does not act on it.
                ret = addSecurityCredentialsToDB(credRef, credName, encryptedsymkey, encryptedpassphrase, emmSecString.getIV(), isSsiEncrypted);
                if (ret == 0) {
                    LOGGER.debug("addSecurityCredentials successful");
                }
            }
        } catch (NBException e) {
            LOGGER.error("General exception thrown" + e.getMessage());
            throw e;
        }
        return ret;
    }

    /**
     * This method is used to decrypt the passphrase string from the EMM-DB
     * 1. First, decrypt the CredValueAsym with the given private key and get the symmetric key
     * 2. Second, decrypt the EncryptedCredValue by the symmetric key
     * 
     * @param serverRef
     * @param credName
     * @param rsaPublicKey
     * @param rsaPrivateKey
     * @return
     * @throws NBException
     */
    public String getDecryptedPassPhraseFromDB(Server serverRef, String credName, String rsaPublicKey,
            Key rsaPrivateKey) throws NBException {
        String decryptedPassphrase = null;
        try {
            EmmSecureString emmSecString = new EmmSecureString();
            // The request record's byte fields start as empty arrays rather than null, and the
            // query fills the holder's value in place.
            Output_SecurityCredentials_Record_1Holder recHolder = new Output_SecurityCredentials_Record_1Holder();
            Output_SecurityCredentials_Record_1 rec = new Output_SecurityCredentials_Record_1();
            rec.CredName = credName;
            rec.CredValueAsym = new byte[0];
            rec.EncryptedCredValue = new byte[0];
            rec.iv = new byte[0];
            recHolder.value = rec;
            SecurityCredentials_1 credRef = getSecurityCredentialsRef(serverRef);
            // The query is keyed by the public key string; credName is only set on the request
            // record.
            long ret = credRef.querySecurityCredentialsDB(EMM_SIGNATURE, rsaPublicKey, recHolder);
            if (ret == 0) {
                // First, decrypt the CredValueAsym with the given private key and get the symmetric key
                String symmetricKey = emmSecString.aSymmetricDecryptString(rsaPrivateKey, recHolder.value.CredValueAsym);

                // Second, decrypt the EncryptedCredValue by the symmetric key
                decryptedPassphrase = emmSecString.symmetricDecryptString(decodeHexToByteArray(symmetricKey), recHolder.value.EncryptedCredValue, recHolder.value.iv);
            } else if (ret != EMM_RESPONSE_RECORD_NOT_FOUND) {
                String eMsg = "getDecryptedPassPhraseFromDB failed with return code(No record found): " + ret;
                LOGGER.error(eMsg);
                throw new NBException(eMsg);
            }
        } catch (NBEncryptionException ex) {
            LOGGER.error("Error occurred while decryption of passphase: " + ex);
            throw new NBException(ex);
        }

        // Null when no record was found.
        return decryptedPassphrase;
    }

    /*
     *  Checks if a passphrase is set for the specified credential name.
     * @param credName
     * @return
     */
    public boolean isPassphraseSet(Server serverRef, String credName) throws NBException {
        // Every failure, a nonzero code or an exception, is reported as false, so false cannot
        // tell "not set" from "could not check".
        try {
            // get Security Credentials Interface reference
            SecurityCredentials_1 credRef = getSecurityCredentialsRef(serverRef);
            BooleanHolder exists = new BooleanHolder();
            long ret = credRef.isSecurityCredentialConfigured(EMM_SIGNATURE, credName, exists);
            if(ret != 0)
            {
                LOGGER.error("isPassphraseSet failed, error=" + ret);
                return false;
            }
            LOGGER.debug("isPassphraseSet return value: " + exists.value);
            return exists.value;
        }
        catch (NBException e) {
            LOGGER.error("General exception thrown" + e.getMessage());
            return false;
        }
    }

    /*
     *
     * Deletes security credentials.
     * 
     * @param credName
     * @return
     */

    public long deleteSecurityCredentials(Server serverRef, String credName) throws NBException {

        // If the remote call throws, this value is never returned; the exception is rethrown.
        long ret = 0x82;

        try {
            // get Security Credentials Interface reference
            SecurityCredentials_1 credRef = getSecurityCredentialsRef(serverRef);
            ret = credRef.deleteSecurityCredentials(EMM_SIGNATURE, credName);

            // A nonzero code is only logged at debug level and returned, never thrown.
            if(ret == 0) {
                return ret;
            }
            LOGGER.debug("deleteSecurityCredentials failed, error=" + ret);
        }
        catch (NBException e) {
            LOGGER.error("General exception thrown" + e.getMessage());
            throw e;
        }
        return ret;
    }

    /**
     * Delete a security credential for the specified credential name.
     * @param credName
     * @return
     */
    public long deleteSecurityCredentialsFromDB(Server serverRef, String credName) throws NBException {
        long ret = 0x82;
        try {
            // get Security Credentials Interface reference
            SecurityCredentials_1 credRef = getSecurityCredentialsRef(serverRef);
            // Same contract as deleteSecurityCredentials, but it calls the DB variant of the
            // delete.
            ret = credRef.deleteSecurityCredentialsDB(EMM_SIGNATURE, credName);

            if (ret == 0) {
                return ret;
            }
            LOGGER.debug("deleteSecurityCredentials failed, error=" + ret);
        } catch (NBException e) {
            LOGGER.error("General exception thrown" + e.getMessage());
            throw e;
        }
        return ret;
    }

    // Support functions

    /**
     * @return SecurityCredentials_1
     * @throws NBException
     */
    private SecurityCredentials_1 getSecurityCredentialsRef(Server serverRef) throws NBException {

        // get reference to contain return
        INTERFACE_REQ intReqCred = new INTERFACE_REQ(EMM_SEC_CRED_INTERFACE,
                EMM_INTERFACE_VERSION_NUMBER);
        INTERFACE_REFHolder intRefCred = new INTERFACE_REFHolder();

        // Any nonzero code throws; the code itself is not kept in the exception.
        int ret = serverRef.GetInterfaceRef(EMM_SIGNATURE, intReqCred, intRefCred);
        if (ret != 0) {
            throw new NBException("EMM GetInterfaceRef failed");
        }
        org.omg.CORBA.Object intObjCred = intRefCred.value.ObjRef;

        // Narrowing returns null when the remote object is not a SecurityCredentials_1; that case
        // throws rather than returning null.
        SecurityCredentials_1 credRef = SecurityCredentials_1Helper.narrow(intObjCred);
        if (credRef == null) {
            throw new NBException("EMM security credential narrow failed");
        }
        return credRef;
    }

    /*
     * Add security credentials to EMM
     */
    private long addSecurityCredentials(SecurityCredentials_1 credRef, String credName,
            byte[] encryptedSymKey, byte[] encryptedPassword, byte[] iv)
            throws NBException {

        LOGGER.debug(LOG_PREFIX + "Into EMMInterface::addSecurityCredentials");

        Input_SecurityCredentials_Record_1 rec = new Input_SecurityCredentials_Record_1();

        rec.CredName = credName;
        // Only this path asks EMM for a derived key; the DB path leaves the field at its default.
        rec.GenerateDerivedKey = true;
        // Copies are taken so the record does not share arrays with the caller. A null argument
        // throws NullPointerException here.
        rec.iv = Arrays.copyOf(iv, iv.length);
        rec.CredValueSym = Arrays.copyOf(encryptedPassword, encryptedPassword.length);
        rec.CredValueAsym = Arrays.copyOf(encryptedSymKey, encryptedSymKey.length);

        long ret = credRef.updateSecurityCredentials_2secure(EMM_SIGNATURE, rec);
        if (ret != 0) {
            LOGGER.error("credRef.updateSecurityCredentials failed, error=" + ret);
        }

        return ret;
    }

    /**
     * add security credentials to the EMM_DB
     * @param credRef
     * @param credName
     * @param encryptedSymKey
     * @param encryptedPassword
     * @param iv
     * @param isSsiEncrypted
     * @return
     * @throws NBException
     */
    private long addSecurityCredentialsToDB(SecurityCredentials_1 credRef, String credName, byte[] encryptedSymKey,
            byte[] encryptedPassword, byte[] iv, boolean isSsiEncrypted)
            throws NBException {

        Input_SecurityCredentials_Record_1 rec = new Input_SecurityCredentials_Record_1();
        rec.CredName = credName;
        rec.iv = Arrays.copyOf(iv, iv.length);
        rec.CredValueSym = Arrays.copyOf(encryptedPassword, encryptedPassword.length);
        rec.CredValueAsym = Arrays.copyOf(encryptedSymKey, encryptedSymKey.length);
        long ret = credRef.updateSecurityCredentialsDB_2secure(EMM_SIGNATURE, rec, isSsiEncrypted);
        if (ret != 0) {
            LOGGER.error("credRef.updateSecurityCredentials failed, error=" + ret);
        }
        return ret;
    }
    
    /**
     * Converts hexadecimal string
     * to byte array
     * @param string
     * @return
     */
    private byte[] decodeHexToByteArray(String string) {
        // The input must hold an even number of hex digits. An odd length reads past the end and
        // throws. A non-hex char gives -1 from digit and corrupts the byte. Example: "1f" gives
        // (1<<4)+15 = 0x1F.
        int len = string.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(string.charAt(i), 16) << 4)
                                 + Character.digit(string.charAt(i+1), 16));
        }
        return data;
    }

}
