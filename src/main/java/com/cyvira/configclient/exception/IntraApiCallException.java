package com.cyvira.configclient.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.CyviRaMessage;

/**
 * Intra API call reuse model which is used when a microservice calling thrift or any other client
 * and want to send the exception received to browser along with it's detail. The call respective model
 * is not provided in CommonErrorResponse model of NBJava-Common because wanted to keep it only for browser
 * to client communication
 *
 */
public class IntraApiCallException extends CyviRaLocalizableException {

    /**
     * Checked exception used to pass an error from a nested client call on to the caller.
     */
    public IntraApiCallException(int errorCode) {
	super(errorCode);
    }

    public IntraApiCallException(int errorCode, Throwable cause) {
	super(errorCode, cause);
    }
    
    public IntraApiCallException(int errorCode, String exceptionMessage) {
        super(errorCode, exceptionMessage);
    }

    /**
     * The number is used as the error code, and the message is kept as an attached detail.
     */
    public IntraApiCallException(int messageNumber, CyviRaMessage message) {
	super(messageNumber);
	this.addErrorDetail(message);
    }

    /**
     * Without an explicit code, this constructor always uses the fixed code 8962.
     */
    public IntraApiCallException(CyviRaMessage message) {
	super(8962);
	this.addErrorDetail(message);
    }
}
