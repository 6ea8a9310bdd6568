/*
 * NB exception created from either an underlying cause or a plain message string.
 */
package com.cyvira.config.exception;

import com.cyvira.configclient.exception.NBException;

public class NBEncryptionException extends NBException{

    public NBEncryptionException(Throwable t) {
        super(t);
    }

    public NBEncryptionException(String s) {
        super(s);
    }
}
