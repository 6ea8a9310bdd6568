/*
 * Carries a failed validation result as one exception: a numeric code, a message and a list of
 * per-operation error details. Only the message reaches NBException, so the code is stored here
 * and getErrorCode is overridden to return it. The detail list is kept by reference and is not
 * checked for null.
 */
package com.cyvira.config.exception;

import com.cyvira.common.web.exception.OperationErrorDetails;
import com.cyvira.configclient.exception.NBException;

import java.util.List;

/**
 * This exception is thrown when the validation fails
 * in servicelayer
 * 
 */
public class SlpValidationFailedException extends NBException {

    private static final long serialVersionUID = 232099014984481310L;
    
    private final int errorCode;
    private final String errorMsg;
    private final List<OperationErrorDetails> operationValidationErrors;
	
	public SlpValidationFailedException(int errorCode,String errorMsg,List<OperationErrorDetails> errorDetails) {
		super(errorMsg);
		this.errorMsg = errorMsg;
		this.errorCode = errorCode;
		this.operationValidationErrors = errorDetails;
	}

    @Override
    public int getErrorCode()
    {
        return errorCode;
    }

    public String getErrorMsg()
    {
        return errorMsg;
    }
    
    public List<OperationErrorDetails> getOperationValidationErrors() {
    	return this.operationValidationErrors;
    }

}
