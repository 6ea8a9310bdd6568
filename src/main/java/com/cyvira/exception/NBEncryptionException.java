package com.cyvira.exception;

import com.cyvira.i18n.message.CyviRaMessage;

/**
 * This generic exception class is used to wrap all known and some unknown errors that occur during encryption/decryption operations.
 */
public class NBEncryptionException extends CyviRaLocalizableRuntimeException {

    /**
     * Every constructor but the int one uses status 130, and the message ones add it as the first
     * error detail.
     */
    public NBEncryptionException(CyviRaMessage errorMessage, Throwable originalException) {
        super(130, originalException);
        addErrorDetail(errorMessage);
    }

    public NBEncryptionException(CyviRaMessage errorMessage) {
        super(130);
        addErrorDetail(errorMessage);
    }

    public NBEncryptionException(Throwable originalException) {
        super(130, originalException);
    }

    /**
     * Only constructor that lets the caller pick the code; no detail or cause is attached.
     */
    public NBEncryptionException(int errorCode) {
        super(errorCode);
    }
}
