package com.cyvira.cloudstore.exception;

/**
 * This class is to be used any time an exception is thrown withing the cloud store.
 */
public class CloudStoreException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public CloudStoreException(String message){
        super(message);
    }
    public CloudStoreException(String message, Throwable cause){
        super(message,cause);
    }
}
