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
    // The encrypted result is kept per thread, so a caller reads back the result of its own last
    // encryption, not another thread's.
    private static final ILogger LOGGER = LoggerFactory.getLogger(NbarsSecureString.class);
    // This array only seeds each thread's value and is overwritten by that thread's first
    // successful encryption.
    private static final ThreadLocal<byte[]> encryptedBytes =
            ThreadLocal.withInitial(() -> new byte[] { 'D', 'U', 'M', 'M', 'Y' });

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
        encryptedBytes.set(EncryptionHelper.encryptString(publicKeyBytes, string));
        LOGGER.debug(who + "encryptedBytes=" + encryptedBytes.get().length);
    }

    // Returns a copy, so callers can zero their array without touching the stored one.
    public byte[] getEncryptedString() {
        byte[] bytes = encryptedBytes.get();
        return (bytes != null) ? Arrays.copyOf( bytes, bytes.length ) : null;
    }
}
