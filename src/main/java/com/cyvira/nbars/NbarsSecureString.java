package com.cyvira.nbars;

import Symantec.NetBackup.NBARS.DARSMgmt;

import Veritas.NetBackup.ActionFailedException;

import com.cyvira.exception.NBEncryptionException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbars.exception.NBConnectionException;
import com.cyvira.utilities.EncryptionHelper;

import java.util.Arrays;

import org.omg.CORBA.SystemException;
import org.springframework.stereotype.Component;

/**
 * Encrypts data using the NBARS public key.
 *
 */
@Component
@SuppressWarnings({"PMD.GuardLogStatementJavaUtil",
    "PMD.AvoidPrintStackTrace",
    "PMD.AvoidDuplicateLiterals",
    "PMD.AvoidThrowingRawExceptionTypes",
    "PMD.SystemPrintln"})
public class NbarsSecureString {
    // The encrypted result lives in one static field shared by every instance and thread. A caller
    // has to read it back before another encryption replaces it.
    private static final ILogger LOGGER = LoggerFactory.getLogger(NbarsSecureString.class);
    // This array only seeds the field and is overwritten by the first successful encryption.
    private static byte[] encryptedBytes = { 'D', 'U', 'M', 'M', 'Y' };

    public void encryptStringForNBARS(DARSMgmt serverRef, String string)
            throws NBEncryptionException, NBConnectionException, ActionFailedException {
        final String who = ":encryptStringForNBARS() - ";

        // Encrypt the string with the public key fetched from NBARS
        byte[] publicKeyBytes;
        try {
            // Only CORBA SystemException is converted to a connection error here.
            // ActionFailedException from getPublicKey propagates as declared.
            publicKeyBytes = serverRef.getPublicKey();
        } catch (SystemException e) {
            LOGGER.error(who + "failed to get public key from NBARS");
            throw new NBConnectionException( "NBARS, failed to get public key" );
        }
        encryptedBytes = EncryptionHelper.encryptString(publicKeyBytes, string);
        LOGGER.debug(who + "encryptedBytes=" + encryptedBytes.length);
    }

    // Returns a copy, so callers can zero their array without touching the shared field.
    public byte[] getEncryptedString() {
        return (encryptedBytes != null) ? Arrays.copyOf( encryptedBytes, encryptedBytes.length ) : null;
    }
}
