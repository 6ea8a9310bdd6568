package com.cyvira.config.exception;

import com.cyvira.configclient.exception.NBException;

/**
 * This exception is thrown when the error comes in delete
 * operation to the servicelayer
 * 
 */
public class SlpDeleteFailedException extends NBException {

    private static final long serialVersionUID = -7850619527284780052L;

    /**
     * Only the numeric code is passed on, so any detail about the failed delete must travel in
     * that code.
     */
    public SlpDeleteFailedException(int errorCode) {
        super(errorCode);
    }

}
